package com.galvarex.alive.common.audit;

/**
 * Implementations are registered through AuditLogHolder.set and looked up by getAuditLogType().
 * The getInstance methods never return null: without a registration they return a logger that
 * discards everything.
 */
public interface IAuditLog {

	/**
	 * Same text as AuditLogFormatter.NOT_AVAILABLE. The formatter compares session ids against its
	 * own copy, so the two must stay equal.
	 */
	static final String NOT_AVAILABLE = "n/a";
	/**
	 * Kept together with SYSTEM_USER_NAME as one fixed identity. The id has the same textual UUID
	 * form as the hashed session ids written by the formatter.
	 */
	static final String SYSTEM_USER_ID = "00000000-0000-0000-0000-000000000000";
	static final String SYSTEM_USER_NAME = "system";

	/**
	 * Shorthand for the DEFAULT type. Calls made before a DEFAULT logger is registered are
	 * silently dropped.
	 */
	static IAuditLog getInstance() {
		return AuditLogHolder.get(AuditLogType.DEFAULT);
	}

	/**
	 * A null type also yields the no-op logger rather than an exception.
	 */
	static IAuditLog getInstance(final AuditLogType type) {
		return AuditLogHolder.get(type);
	}

	/**
	 * Registers "Info" event message, meaning that some action does not belong to the finite state of some other operation,
	 * so we just need to provide set of parameters of that action.
	 */
	public void logInfo(final String userId, final String userName, final String authSource,
						final String sessionId, final String clientIp, final AuditAction auditAction,
						final String postfixMessage, final String privilegeKey);
    /**
     * Registers "Info" event message, meaning that some action does not belong to the finite state of some other operation,
     * so we just need to provide set of parameters of that action.
     */
    public void logInfo(final AuditAction auditAction, final Object... args);

	/**
	 * Registers "Succeeded" event message, meaning that some operation ended successfully.
	 */
	public void logSucceeded(final AuditAction auditAction);

	/**
	 * Registers "Succeeded" event message, meaning that some operation ended successfully.
	 */
	public void logSucceeded(final String userID, final String userName, final String authSource, final String sessionId, final String clientIp, final AuditAction auditAction);

	/**
	 * Registers "Succeeded" event message, meaning that some operation ended successfully.
	 * Supports any format of audit message that is represented in AuditAction parameter.
	 */
	public void logSucceeded(final AuditAction auditAction, final Object ... args);

	/**
	 * Registers "Succeeded" event message, meaning that some operation ended successfully.
	 * Supports any format of audit message that is represented in AuditAction parameter.
	 */
	public void logSucceeded(final String userID, final String userName, final String authSource, final String sessionId, final String clientIp, final AuditAction auditAction, final Object ... args);

	/**
	 * Registers "Failed" event message, meaning that some operation ended unsuccessfully. It also requires to provide
	 * the error message. In order to capture the error message we should pass in parameter specific Java
	 * exception, the message of which we will use. Usually called from within a catch block.
	 */
	public void logFailed(final AuditAction auditAction, final String errorMessage);

	/**
	 * Registers "Failed" event message, meaning that some operation ended unsuccessfully. It also requires to provide
	 * the error message. In order to capture the error message we should pass in parameter specific Java
	 * exception, the message of which we will use. Usually called from within a catch block.
	 */
	public void logFailed(final AuditAction auditAction, final Throwable ex);

	/**
	 * Registers "Failed" event message, meaning that some operation ended unsuccessfully. It also requires to provide
	 * the error message. In order to capture the error message we should pass in parameter specific Java
	 * exception, the message of which we will use. Usually called from within a catch block.
	 */
	public void logFailed(final String userID, final String userName, final String authSource, final String sessionId, final String clientIp, final AuditAction auditAction, final String errorMessage);

	/**
	 * Registers "Failed" event message, meaning that some operation ended unsuccessfully. It also requires to provide
	 * the error message. In order to capture the error message we should pass in parameter specific Java
	 * exception, the message of which we will use. Usually called from within a catch block.
	 */
	public void logFailed(final String userID, final String userName, final String authSource, final String sessionId, final String clientIp, final AuditAction auditAction, final Throwable ex);

	/**
	 * Registers "Failed" event message, meaning that some operation ended unsuccessfully. It also requires to provide
	 * the error message. In order to capture the error message we should pass in parameter specific Java
	 * exception, the message of which we will use. Usually called from within a catch block.
	 * Supports any format of audit message that is represented in AuditAction parameter.
	 */
	public void logFailed(final AuditAction auditAction, final String errorMessage, Object... args);

	/**
	 * Registers "Failed" event message, meaning that some operation ended unsuccessfully. It also requires to provide
	 * the error message. In order to capture the error message we should pass in parameter specific Java
	 * exception, the message of which we will use. Usually called from within a catch block.
	 * Supports any format of audit message that is represented in AuditAction parameter.
	 */
	public void logFailed(final AuditAction auditAction, final Throwable ex, Object... args);

	/**
	 * Registers "Failed" event message, meaning that some operation ended unsuccessfully. It also requires to provide
	 * the error message. In order to capture the error message we should pass in parameter specific Java
	 * exception, the message of which we will use. Usually called from within a catch block.
	 * Supports any format of audit message that is represented in AuditAction parameter.
	 */
	public void logFailed(final String userID, final String userName, final String authSource, final String sessionId, final String clientIp, final AuditAction auditAction, final String errorMessage, Object... args);

	/**
	 * Registers "Failed" event message, meaning that some operation ended unsuccessfully. It also requires to provide
	 * the error message. In order to capture the error message we should pass in parameter specific Java
	 * exception, the message of which we will use. Usually called from within a catch block.
	 * Supports any format of audit message that is represented in AuditAction parameter.
	 */
	public void logFailed(final String userID, final String userName, final String authSource, final String sessionId, final String clientIp, final AuditAction auditAction, final Throwable ex, Object... args);

	/**
	 * AuditLogHolder.set reads this once and stores the instance under the returned type. It must
	 * not return null if the instance is to be found through getInstance. Two implementations
	 * returning the same type replace each other, and only the last one registered receives calls.
	 */
	AuditLogType getAuditLogType();
}
