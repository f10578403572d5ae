package com.galvarex.alive.common.vcd;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;

/**
 * This class represents the base abstraction of the response to a {@link VcdCommunicationRequest}.
 *
 */
public class VcdCommunicationResponse implements Serializable {
	private static final long serialVersionUID = -6704960841142095734L;

	/** The type of the exception that occurred during the handling of the request. */
	private VcdExceptionTypes exceptionType;

	/** The details of the error that occurred during the handling of the request. */
	private LocalizedMsg localizedErrorMessage;

	/**
	 * UUID of the VCD instance.
	 */
	private String vcdUuid;

	/**
	 * Leaves exceptionType, message and vcdUuid null.
	 */
	public VcdCommunicationResponse() {
	}

	/**
	 * Constructors given only a message always set the type to ERROR.
	 */
	public VcdCommunicationResponse(String message) {
		this.exceptionType = VcdExceptionTypes.ERROR;
		this.localizedErrorMessage = new LocalizedMsg(message);
	}

	public VcdCommunicationResponse(LocalizedMsg localizedMsg) {
		super();
		this.exceptionType = VcdExceptionTypes.ERROR;
		this.localizedErrorMessage = localizedMsg;
	}

	public VcdCommunicationResponse(VcdExceptionTypes exceptionType, String message) {
		this.exceptionType = exceptionType;
		this.localizedErrorMessage = new LocalizedMsg(message);
	}

	public VcdCommunicationResponse(VcdExceptionTypes exceptionType, LocalizedMsg localizedMsg) {
		super();
		this.exceptionType = exceptionType;
		this.localizedErrorMessage = localizedMsg;
	}

	/**
	 * Null when no message was set; otherwise the message's toString.
	 */
	public String getErrorMessage() {
		return (localizedErrorMessage == null) ? null : localizedErrorMessage.toString();
	}

	/**
	 * Also overwrites exceptionType with ERROR. Call setExceptionType afterwards to keep a more
	 * specific type.
	 */
	public void setErrorMessage(String message) {
		this.exceptionType = VcdExceptionTypes.ERROR;
		this.localizedErrorMessage = new LocalizedMsg(message);
	}

	public LocalizedMsg getLocalizedMsg() {
		return localizedErrorMessage;
	}

	public VcdExceptionTypes getExceptionType() {
		return exceptionType;
	}

	/**
	 * Changes only the type; any existing message is kept.
	 */
	public void setExceptionType(VcdExceptionTypes exceptionType) {
		this.exceptionType = exceptionType;
	}

	public String getVcdUuid() {
		return vcdUuid;
	}

	public void setVcdUuid(String vcdUuid) {
		this.vcdUuid = vcdUuid;
	}
}
