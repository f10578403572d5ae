package com.galvarex.alive.common.audit;

/**
 * Interface definition for audit logging.
 * 
 */
public interface IAuditLog {
	/**
	 * Passing null as the second argument, as in logFailed(action, null), does not compile because
	 * the String and Throwable overloads both match. Cast the null to pick one.
	 * logSucceeded(action) binds to the single-argument overload, while logInfo(action) binds to
	 * the varargs overload with an empty array. NOT_AVAILABLE is the value to pass for a category
	 * or message that has none.
	 */
	public static final String NOT_AVAILABLE = "n/a";

	/**
	 * Constant user identity to pass alongside SYSTEM_USER_NAME.
	 */
	public static final String SYSTEM_USER_ID = "00000000-0000-0000-0000-000000000000";

	public static final String SYSTEM_USER_NAME = "system";

	/**
	 * Returns the instance of the IAuditLog implementation.
	 * 
	 * @return IAuditLog implementation
	 */
	static IAuditLog getInstance() {
		// Looked up from AuditLogHolder on every call rather than cached here.
		return AuditLogHolder.get();
	}

	/**
	 * Logs an informational audit message.
	 * 
	 * @param userID
	 * @param userName
	 * @param authSource
	 * @param sessionID
	 * @param auditAction
	 * @param category can be NOT_AVAILABLE
	 * @param message can be NOT_AVAILABLE
	 */
	void logInfo(String userID, String userName, String authSource, String sessionID, AuditAction auditAction,
			String category, String message);

	/**
	 * Logs an informational audit message.
	 * 
	 * @param auditAction
	 * @param params can be null
	 */
	void logInfo(AuditAction auditAction, Object... params);

	/**
	 * Logs a successful audit message.
	 * 
	 * @param auditAction
	 */
	void logSucceeded(AuditAction auditAction);

	/**
	 * Logs a successful audit message.
	 * 
	 * @param userID
	 * @param userName
	 * @param authSource
	 * @param sessionID
	 * @param auditAction
	 */
	void logSucceeded(String userID, String userName, String authSource, String sessionID, AuditAction auditAction);

	/**
	 * Logs a successful audit message.
	 * 
	 * @param auditAction
	 * @param params can be null
	 */
	void logSucceeded(AuditAction auditAction, Object... params);

	/**
	 * Logs a successful audit message.
	 * 
	 * @param userID
	 * @param userName
	 * @param authSource
	 * @param sessionID
	 * @param auditAction
	 * @param params can be null
	 */
	void logSucceeded(String userID, String userName, String authSource, String sessionID, AuditAction auditAction,
			Object... params);

	/**
	 * Logs a failed audit message.
	 * 
	 * @param auditAction
	 * @param message can be NOT_AVAILABLE
	 */
	void logFailed(AuditAction auditAction, String message);

	/**
	 * Logs a failed audit message.
	 * 
	 * @param auditAction
	 * @param throwable can be null
	 */
	void logFailed(AuditAction auditAction, Throwable throwable);

	/**
	 * Logs a failed audit message.
	 * 
	 * @param auditAction
	 * @param message can be NOT_AVAILABLE
	 * @param params can be null
	 */
	void logFailed(AuditAction auditAction, String message, Object... params);

	/**
	 * Logs a failed audit message.
	 * 
	 * @param auditAction
	 * @param throwable can be null
	 * @param params can be null
	 */
	void logFailed(AuditAction auditAction, Throwable throwable, Object... params);

	/**
	 * Logs a failed audit message.
	 * 
	 * @param userID
	 * @param userName
	 * @param authSource
	 * @param sessionID
	 * @param auditAction
	 * @param message can be NOT_AVAILABLE
	 */
	void logFailed(String userID, String userName, String authSource, String sessionID, AuditAction auditAction,
			String message);

	/**
	 * Logs a failed audit message.
	 * 
	 * @param userID
	 * @param userName
	 * @param authSource
	 * @param sessionID
	 * @param auditAction
	 * @param throwable can be null
	 */
	void logFailed(String userID, String userName, String authSource, String sessionID, AuditAction auditAction,
			Throwable throwable);

	/**
	 * Logs a failed audit message.
	 * 
	 * @param userID
	 * @param userName
	 * @param authSource
	 * @param sessionID
	 * @param auditAction
	 * @param message can be NOT_AVAILABLE
	 * @param params can be null
	 */
	void logFailed(String userID, String userName, String authSource, String sessionID, AuditAction auditAction,
			String message, Object... params);

	/**
	 * Logs a failed audit message.
	 * 
	 * @param userID
	 * @param userName
	 * @param authSource
	 * @param sessionID
	 * @param auditAction
	 * @param throwable can be null
	 * @param params can be null
	 */
	void logFailed(String userID, String userName, String authSource, String sessionID, AuditAction auditAction,
			Throwable throwable, Object... params);

}
