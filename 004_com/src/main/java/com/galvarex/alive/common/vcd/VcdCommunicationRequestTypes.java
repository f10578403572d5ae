package com.galvarex.alive.common.vcd;

/**
 * The types of {@link VcdCommunicationRequest}.
 *
 */
public enum VcdCommunicationRequestTypes {
	/**
	 * Each concrete request subclass returns exactly one of these.
	 */
	REGISTER, UNREGISTER, VALIDATE_SESSION

}
