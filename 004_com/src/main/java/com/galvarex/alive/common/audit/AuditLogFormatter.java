/*
 * Builds the plain-text strings written to audit logs. constructAuditLogString turns a LogMessage
 * into a chain of "Key : value" pairs, with null or empty values shown as "n/a" and the session id
 * replaced by a UUID, then adds the message text after a dash. The formatMessage overloads build
 * that message text from an AuditAction's message, an optional status, arguments and error text,
 * and collapse runs of spaces before returning. Collection and array arguments go through the
 * convert helpers. All members are static and keep no state.
 */
package com.galvarex.alive.common.audit;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class AuditLogFormatter
{
	/**
	 * Outcome word placed after the action message; toString gives the lower-case text that
	 * String.format inserts for %s.
	 */
	public enum Status
	{
		Succeeded("succeeded"),
		Failed("failed");

		private final String status;

		Status(String status)
		{
			this.status = status;
		}

		@Override
		public String toString()
		{
			return status;
		}
	}

	public static final String NOT_AVAILABLE = "n/a";

	public static final String DELIMITER = ", ";
	public static final String COLON_SEPARATOR = " : ";
	public static final String DASH_SEPARATOR = " - ";

	public static String constructAuditLogString(LogMessage logMessage)
	{
		// Every pair but the category ends with ", ", and the category takes an empty separator so
		// the dash follows it directly, e.g. "... ClientIP : n/a, Category : login - text".
		return constructKeyValuePair(AuditLogParamKey.USER_ID, getValueIfNotEmpty(logMessage.getUserID())) +
				constructKeyValuePair(AuditLogParamKey.USER_NAME, getValueIfNotEmpty(logMessage.getUserName())) +
				constructKeyValuePair(AuditLogParamKey.AUTH_SOURCE, getValueIfNotEmpty(logMessage.getAuthSource())) +
				constructKeyValuePair(AuditLogParamKey.SESSION_ID, (getValueIfNotEmpty(generateSessionUUID(logMessage.getSessionId())))) +
				constructKeyValuePair(AuditLogParamKey.CLIENT_IP, (getValueIfNotEmpty(logMessage.getClientIp()))) +
				constructKeyValuePair(AuditLogParamKey.CATEGORY, getValueIfNotEmpty(logMessage.getCategory()), "") +
				DASH_SEPARATOR + getValueIfNotEmpty(logMessage.getMessage());
	}

	// Replaces the raw session id with a name-based UUID so it is not written to the log as is
	private static String generateSessionUUID(final String sessionID) {
		// Null, empty and "n/a" ids, in any case, pass through unchanged for getValueIfNotEmpty to
		// handle; equal ids always give the same UUID, so entries of one session can still be
		// matched.
		if (!StringUtils.isEmpty(sessionID) && !StringUtils.equalsIgnoreCase(sessionID, NOT_AVAILABLE)) {
			return UUID.nameUUIDFromBytes(sessionID.getBytes()).toString();
		}
		return sessionID;
	}

	/**
	 * Format user action message: "{action} "{param}", {postfix_message}."
	 */
	public static String formatMessage(AuditAction auditAction, String postfixMessage, String param)
	{
		// For example, action "Delete" with param "x" and postfix "done" gives Delete "x", done.
		// Each part is skipped when empty.
		String message = auditAction.getMessage();

		if (StringUtils.isNotEmpty(param))
		{
			message += String.format(" \"%s\"", param);
		}

		if (StringUtils.isNotEmpty(postfixMessage))
		{
			message += String.format("%s%s", DELIMITER, postfixMessage);
		}

		message += ".";
		return message.replaceAll(" +", " ");
	}

	/**
	 * Format status message: "{action} {status}. Due to the following error: "{errorMessage}"."
	 */
	public static String formatMessage(AuditAction auditAction, Status status, String errorMessage)
	{
		String message = String.format("%s %s.", auditAction.getMessage(), status.toString());

		if (StringUtils.isNotEmpty(errorMessage))
		{
			message += String.format(" Due to the following error: \"%s\".", errorMessage);
		}

		return message.replaceAll(" +", " ");
	}

	public static String formatMessage(AuditAction auditAction, Status status, String errorMessage, Object... args)
	{
		String message = auditAction.getMessage();
		if(status != null){
			message += String.format(" %s.", status);
		}
		else{
			message += ".";
		}

		// With no args nothing is formatted, so the message keeps any % signs as written.
		if(args != null && args.length > 0) {
			Object[] argArray = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				Object arg = args[i];
				if (arg != null) {
					if (arg instanceof Collection) {
						argArray[i] = convertCollectionToString((Collection) arg);
					} else if (isArray(arg)) {
						argArray[i] = convertArrayToString(toObjectArray(arg));
					} else {
						argArray[i] = boundInQuotations(arg);
					}
				} else {
					argArray[i] = NOT_AVAILABLE;
				}
			}
			try {
				// With a parameters pattern, the converted args fill it after the status sentence;
				// without one, the message built so far is itself used as the format string.
				if (auditAction.getParameters() != null) {
					message += " ";
					message += String.format(auditAction.getParameters(), argArray);
					message += ".";
				} else {
					message = String.format(message, argArray);
				}
			} catch (Exception e) {
				return "ERROR: Invalid parameters count is provided for following action: " + auditAction.toString();
			}

		}

		if (StringUtils.isNotEmpty(errorMessage))
		{
			message += String.format(" Due to the following error: \"%s\".",errorMessage);
		}

		return message.replaceAll(" +", " ");
	}

	public static String convertCollectionToString(Collection objectCollection) {
		// One element is quoted, e.g. ["a"] gives "a" in quotes, while ["a", "b"] gives [a, b]
		// unquoted and an empty collection gives [].
		if (objectCollection.size() == 1) {
			return boundInQuotations(objectCollection.iterator().next());
		}
		return boundInBrackets(StringUtils.join(objectCollection, DELIMITER));
	}

	public static String convertArrayToString(Object[] objectArray) {
		if (objectArray.length == 1) {
			return boundInQuotations(objectArray[0]);
		}
		return boundInBrackets(StringUtils.join(objectArray, DELIMITER));
	}

	public static String constructKeyValuePair(AuditLogParamKey paramKey, String paramValue)
	{
		return constructKeyValuePair(paramKey, paramValue, DELIMITER);
	}

	public static String constructKeyValuePair(AuditLogParamKey paramKey, String paramValue, String separator)
	{
		if (paramKey != null)
		{
			return paramKey.getKey() + COLON_SEPARATOR + paramValue + separator;
		}
		return "";

	}

	private static boolean isArray(Object obj) {
		return obj != null && obj.getClass().isArray();
	}

	/**
	 * Boxes primitive arrays such as int[] one element at a time through reflection, so they join
	 * like object arrays.
	 */
	private static Object[] toObjectArray(Object array) {
		Object[] result = new Object[Array.getLength(array)];
		for (int i = 0; i < result.length; i++) {
			result[i] = Array.get(array, i);
		}
		return result;
	}

	private static String getValueIfNotEmpty(String value) {
		return StringUtils.isNotEmpty(value) ? value : NOT_AVAILABLE;
	}

	private static String boundInQuotations(Object obj) {
		return ("\"" + obj + "\"");
	}

	private static String boundInBrackets(Object obj) {
		return ("[" + obj + "]");
	}
}
