package com.galvarex.alive.common.audit;

/**
 * Judges a built LogMessage; each implementation defines the criteria.
 */
public interface IAuditLogValidator {
	/**
	 * Verifies the contents of a given LogMessage.
	 *
	 * @param logMessage that is verified.
	 * @return true if message is valid, false otherwise.
	 */
	boolean validate(LogMessage logMessage);
}
