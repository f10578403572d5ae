package com.galvarex.alive.common.audit;

import java.lang.reflect.Array;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class AuditLogFormatter {    
    public static final String NOT_AVAILABLE = "n/a";
    public static final String DELIMITER = ", ";
    
    public static final String COLON_SEPARATOR = " : ";
    public static final String DASH_SEPARATOR = " - ";    

    public static enum Status {
        Succeeded("succeeded"),
        Failed("failed");
        
        private final String status;
        
        Status(String status) {
            this.status = status;
        }
        
        public String toString() {
            return status;
        }
    }

    /**
     * Constructs an audit log message in following format:
     * UserId : user-id, UserName : user-name, AuthSource : auth-source, Session : session-id, Category : category - message
     * where every empty value is written as "n/a" (not applicable).
     * 
     * @param logMessage to be formatted
     * @return audit log message as a string
     */
    public static String constructAuditLogString(LogMessage logMessage) {
        // Category takes an empty separator because the dash follows it. Example: "UserId : u1,
        // UserName : system, AuthSource : n/a, Session : n/a, Category : c - m".
        return constructKeyValuePair(AuditLogParamKey.USER_ID, getValueIfNotEmpty(logMessage.getUserID())) +
               constructKeyValuePair(AuditLogParamKey.USER_NAME, getValueIfNotEmpty(logMessage.getUserName())) +
               constructKeyValuePair(AuditLogParamKey.AUTH_SOURCE, getValueIfNotEmpty(logMessage.getAuthSource())) +
               constructKeyValuePair(AuditLogParamKey.SESSION_ID, getValueIfNotEmpty(logMessage.getSessionId())) +
               constructKeyValuePair(AuditLogParamKey.CATEGORY, getValueIfNotEmpty(logMessage.getCategory()), StringUtils.EMPTY) +
               DASH_SEPARATOR + getValueIfNotEmpty(logMessage.getMessage());
    }
    
    /**
     * Constructs an audit log message in following format:
     * action "param-1", param-2.
     * 
     * @param auditAction - the audit action providing the message
     * @param postfixMessage - optional postfix parameter added for some AUDIT LOG messages
     * @param param - optional parameter passed by audit provider
     */
    public static String formatMessage(AuditAction auditAction, String postfixMessage, String param) {
        // Example: message Login, param admin and postfix x give: Login "admin", x.
        String message = auditAction.getMessage();

        if (StringUtils.isNotEmpty(param)) {
            message += String.format(" \"%s\"", param);
        }

        if (StringUtils.isNotEmpty(postfixMessage)) {
            message += String.format(DELIMITER + "%s", postfixMessage);
        }
        
        message += ".";
        
        // Collapses every run of spaces, including runs inside the param or postfix text.
        return message.replaceAll(" +", " ");
    }

    /**
     * Constructs an audit log message in following format:
     * action succeeded. or
     * action failed. Due to the following error: "error-message".
     * 
     * @param auditAction is the audit action providing the message
     * @param status is an action status
     * @param errorMessage is an error message passed by audit provider in the case of failure
     */
    public static String formatMessage(AuditAction auditAction, Status status, String errorMessage) {
        // status must not be null here, unlike in the varargs overload.
        String message = String.format("%s %s.", auditAction.getMessage(), status.toString());
         
        if (StringUtils.isNotEmpty(errorMessage)) {
            // The trailing space survives because replaceAll only collapses runs and does not
            // trim.
            message += String.format(" Due to the following error: \"%s\". ", errorMessage);
        }
        
        return message.replaceAll(" +", " ");
    }

    /**
     * Constructs an audit log message in following format:
     * action succeeded. or
     * action failed. Due to the following error: "error-message".
     * 
     * @param auditAction is the audit action providing the message
     * @param status is an action status
     * @param errorMessage is an error message passed by audit provider in the case of failure
     * @param args are the message arguments (a null argument is presented as an "n/a")
     */
    public static String formatMessage(AuditAction auditAction, Status status, String errorMessage, Object ... args) {
        String message = auditAction.getMessage();

        // A null status gives just "message. " with no status word.
        if (status != null) {
            message += String.format(" %s. ", status.toString());
        } else {
            message += ". ";
        }

        // With null or no args, no formatting happens, so any placeholders in the action message
        // stay as written.
        if ((args != null) && (args.length > 0)) {
            Object[] argArray = new Object[args.length];
            
            for (int i = 0; i < args.length; ++i) {
                Object arg = args[i];

                // Examples: a one-element list gives "a" in quotes, a list of a and b gives [a, b]
                // without quotes, and null gives n/a without quotes.
                if (arg != null) {
                    if (arg instanceof Collection) {
                        argArray[i] = convertCollectionToString((Collection) arg);
                    } else if (isArray(arg)) {
                        // Primitive arrays such as int[] are boxed element by element, so they
                        // join the same way as object arrays.
                        argArray[i] = convertArrayToString(toObjectArray(arg));
                    } else {
                        argArray[i] = boundInQuotations(arg);
                    }
                } else {
                    argArray[i] = NOT_AVAILABLE;
                }
            }
            try {
                // actions with a parameter format get the formatted arguments appended; otherwise the message is the format
                if (auditAction.getParameters() != null) {
                    // String.format ignores extra arguments but throws when there are too few,
                    // which leads to the error text below.
                    message += String.format(auditAction.getParameters(), argArray);
                    message += ". ";
                } else {
                    // Here the action message, with the status text already appended, is the
                    // format itself, so any '%' in it is read as a format specifier.
                    message = String.format(message, argArray);
                }
            } catch (Exception e) {
                // The error text carries the message built so far, and no error message is added.
                return "ERROR: Invalid parameters count is provided for following action: " + message;
            }
        }

        if (StringUtils.isNotEmpty(errorMessage)) {
            message += String.format(" Due to the following error: \"%s\". ", errorMessage);
        }

        return message.replaceAll(" +", " ");
    }

    /**
     * An empty collection gives "[]". Null elements are joined as empty strings.
     */
    public static String convertCollectionToString(Collection objectCollection) {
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

    /**
     * Constructs parameter in the following format: "param-key : param-value, ".
     * 
     * @param paramKey is a parameter key
     * @param paramValue is a parameter value
     */
    public static String constructKeyValuePair(AuditLogParamKey paramKey, String paramValue) {
        return constructKeyValuePair(paramKey, paramValue, DELIMITER);
    }

    /**
     * Constructs parameter in the following format: "param-key : param-value[separator]".
     * 
     * @param paramKey is a parameter key
     * @param paramValue is a parameter value
     * @param separator is used between parameters
     */
    public static String constructKeyValuePair(AuditLogParamKey paramKey, String paramValue, String separator) {
        // A null key drops the value and the separator as well, giving an empty string.
        if (paramKey != null) {
            return paramKey.getKey() + COLON_SEPARATOR + paramValue + separator;
        }
        return StringUtils.EMPTY;
    }
    
    private static boolean isArray(Object obj) {
        return (obj != null) && obj.getClass().isArray();
    }

    /**
     * Object arrays, including subtype arrays, are returned as they are; only primitive arrays are
     * converted into a new array.
     */
    private static Object[] toObjectArray(Object array) {
        if (array instanceof Object[]) {
            return (Object[]) array;
        }
        int length = Array.getLength(array);
        Object[] result = new Object[length];
        for (int i = 0; i < length; ++i) {
            result[i] = Array.get(array, i);
        }
        return result;
    }
    
    /**
     * Both null and empty become n/a.
     */
    private static String getValueIfNotEmpty(String value) {
        return StringUtils.isNotEmpty(value) ? value : NOT_AVAILABLE;
    }
    
    private static String boundInQuotations(final Object obj) {
        return "\"" + obj + "\"";
    }

    private static String boundInBrackets(final Object obj) {
        return "[" + obj + "]";
    }

}
