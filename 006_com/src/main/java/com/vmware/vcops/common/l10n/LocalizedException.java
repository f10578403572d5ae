/*
 * A checked exception that carries a LocalizedMsg alongside an optional plain message and cause.
 */
package com.vmware.vcops.common.l10n;

/**
 * An exception carrying a localized message.
 */
public class LocalizedException extends Exception {
	private static final long serialVersionUID = 1L;
	private final LocalizedMsg localizedMsg;

	@Override
	public String getMessage() {
		String message = super.getMessage();
		// When a cause is passed without a message, super(cause) already sets the message to
		// cause.toString(). In that case the LocalizedMsg text is used only if the cause itself
		// was null.
		if ((message == null) && (localizedMsg != null)) {
			message = localizedMsg.toString();
		}
		return message;
	}

	public LocalizedMsg getLocalizedMsg() {
		return localizedMsg;
	}

	public LocalizedException(LocalizedMsg localizedMsg) {
		this.localizedMsg = localizedMsg;
	}

	public LocalizedException(LocalizedMsg localizedMsg, Throwable cause) {
		super(cause);
		this.localizedMsg = localizedMsg;
	}

	public LocalizedException(String msg, LocalizedMsg localizedMsg) {
		super(msg);
		this.localizedMsg = localizedMsg;
	}

	public LocalizedException(String msg, LocalizedMsg localizedMsg, Throwable cause) {
		super(msg, cause);
		this.localizedMsg = localizedMsg;
	}

}
