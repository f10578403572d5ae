/*
 * Response to a session validation request that adds user session details to the base error
 * fields; the details are filled in through the setter.
 */
package com.galvarex.alive.common.vcd;

import com.vmware.vcops.common.l10n.LocalizedMsg;

public class VcdSessionValidationResponse extends VcdCommunicationResponse {

	private static final long serialVersionUID = -4049902996550178413L;

	private VcdUserSessionDetails vcdUserSessionDetails;

	public VcdSessionValidationResponse() {
	}

	/**
	 * Only the error fields are set here; vcdUserSessionDetails stays null.
	 */
	public VcdSessionValidationResponse(VcdExceptionTypes exceptionType, LocalizedMsg localizedMsg) {
		super(exceptionType, localizedMsg);
	}

	public VcdUserSessionDetails getVcdUserSessionDetails() {
		return vcdUserSessionDetails;
	}

	public void setVcdUserSessionDetails(VcdUserSessionDetails vcdUserSessionDetails) {
		this.vcdUserSessionDetails = vcdUserSessionDetails;
	}
}
