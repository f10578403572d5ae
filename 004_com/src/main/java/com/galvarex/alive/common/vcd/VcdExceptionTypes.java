package com.galvarex.alive.common.vcd;

/**
 * The types of errors that can occur during the handling of a {@link VcdCommunicationRequest}. This is
 * the enum that's carried in {@link VcdCommunicationResponse}.
 *
 */
public enum VcdExceptionTypes {
	/**
	 * ERROR is the type the response assigns whenever only a message is supplied.
	 */
	INVALID_LOCALE, INVALID_LOGIN, PLUGIN_ALREADY_REGISTERED, OTHER_PLUGIN_ALREADY_REGISTERED, VCD_EXCEPTION, ERROR, NO_PERMISSION, INVALID_REQUEST
}
