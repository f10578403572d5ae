package com.vmware.vcops.common.l10n;

/**
 * LocalizedRuntimeException class. This class extends RuntimeException and the exception carries localizable messages.
 *
 */
public class LocalizedRuntimeException extends RuntimeException {
    /**
     * Changing this value makes instances serialized with the current value unreadable.
     */
    private static final long serialVersionUID = 1L;

    private final LocalizedMsg localizedMsg;

    /**
     * Get the message stored in the exception. If it does not contain the non-localized message, it will return the string representation of the localized message.
     * @return The message stored in the exception.
     */
    @Override
    public String getMessage() {
        // The constructor taking a message object and a cause passes the cause to super. Throwable
        // then uses cause.toString() as the message when the cause is not null, so the fallback
        // below does not apply.
        String message = super.getMessage();
        // Returns null when neither a message nor a localized message object is present.
        if (message == null && localizedMsg != null) {
            message = localizedMsg.toString();
        }
        return message;
    }

    /**
     * Get the localized message object.
     * @return The localized message object.
     */
    public LocalizedMsg getLocalizedMsg() {
        return localizedMsg;
    }

    /**
     * Construct the exception with a localized message object that can be localized later.
     * @param localizedMsg The localized message object.
     */
    public LocalizedRuntimeException(LocalizedMsg localizedMsg) {
        super();
        this.localizedMsg = localizedMsg;
    }

    /**
     * Construct the exception with a localized message object that can be localized later and the original exception.
     * @param localizedMsg The localized message object.
     * @param cause The original exception.
     */
    public LocalizedRuntimeException(LocalizedMsg localizedMsg, Throwable cause) {
        super(cause);
        this.localizedMsg = localizedMsg;
    }

    /**
     * Construct the exception with the non-localized message and the localized message object.
     * @param msg The original non-localized message.
     * @param localizedMsg The localized message object.
     */
    public LocalizedRuntimeException(String msg, LocalizedMsg localizedMsg) {
        super(msg);
        this.localizedMsg = localizedMsg;
    }

    /**
     * Construct the exception with the non-localized message, the localized message object and the original exception.
     * @param msg The original non-localized message.
     * @param localizedMsg The localized message object.
     * @param cause The original exception.
     */
    public LocalizedRuntimeException(String msg, LocalizedMsg localizedMsg, Throwable cause) {
        super(msg, cause);
        this.localizedMsg = localizedMsg;
    }
}
