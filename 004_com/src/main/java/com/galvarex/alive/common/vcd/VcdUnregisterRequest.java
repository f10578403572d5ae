/*
 * Unregister request carrying only the inherited user name, password and adapter resource id;
 * getRequestType reports UNREGISTER.
 */
package com.galvarex.alive.common.vcd;

/**
 * This class represents a request to unregister a plugin.
 *
 */
public class VcdUnregisterRequest extends VcdCommunicationRequest {
	private static final long serialVersionUID = 8883743817572372693L;

	public VcdUnregisterRequest(String vcUserName, String vcPassword, Integer adapterInstResId) {
		super(vcUserName, vcPassword, adapterInstResId);
	}

	@Override
	public VcdCommunicationRequestTypes getRequestType() {
		return VcdCommunicationRequestTypes.UNREGISTER;
	}
}
