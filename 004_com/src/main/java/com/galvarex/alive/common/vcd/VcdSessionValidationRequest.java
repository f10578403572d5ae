/*
 * Session validation request identified by a session id instead of credentials; getRequestType
 * reports VALIDATE_SESSION.
 */
package com.galvarex.alive.common.vcd;

/**
 * This class represents a request to validate VCD session.
 * 
 */
public class VcdSessionValidationRequest extends VcdCommunicationRequest {
	private static final long serialVersionUID = -6622792041165130771L;

	private final String sessionId;

	public VcdSessionValidationRequest(String vcdSessionId, Integer adapterInstResId) {
		// User name and password are passed as null, so the inherited credential getters return
		// null for this request.
		super(null, null, adapterInstResId);
		this.sessionId = vcdSessionId;
	}

	@Override
	public VcdCommunicationRequestTypes getRequestType() {
		return VcdCommunicationRequestTypes.VALIDATE_SESSION;
	}

	/**
	 * @return the vcdSessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

}
