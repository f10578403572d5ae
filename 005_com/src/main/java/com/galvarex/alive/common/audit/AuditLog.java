/*
 * Writes audit entries as info lines. Every public overload first builds a message text with
 * AuditLogFormatter from the action, a status, and optional error text and arguments. It then
 * calls one of two private log methods, with or without user, auth source and session fields. Both
 * build a LogMessage and pass it to log(LogMessage). That method drops the entry when the current
 * thread is locked, validates it and fills in default user fields, then formats and writes the
 * line. lock and unlock act on a static set shared by all instances.
 */
package com.galvarex.alive.common.audit;

import com.galvarex.alive.common.util.StringUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Class is used to write audit entries to log file.<br/>
 * It forms a line of entry according to parameters set by user.<br/>
 * Optionally it could validate audit information before logging.<br/>
 * 
 */
public class AuditLog implements IAuditLog {
    /**
     * Receives both the formatted audit lines and any error raised while formatting them.
     */
    private final static Logger appLogger = LogManager.getLogger(AuditLog.class);

    /**
     * Holds thread ids, is static and is synchronized, so a lock taken through any instance
     * silences logging from every instance on that thread. Being a set, it doesn't count: calling
     * lock twice and unlock once re-enables logging.
     */
    private static final Set<Long> lockedThreadsForLogging = Collections.synchronizedSet(new HashSet<>());
    
    // Optional validator of the audit messages
    private IAuditLogValidator auditLogValidator;

    /**
     * Default constructor
     */
    public AuditLog() {
        
    }
    
    /**
     * Constructor
     * @param alv optional validator of the audit messages
     */
    public AuditLog(IAuditLogValidator alv) {
        // A null validator is allowed; validateLogMessage then skips that step.
        auditLogValidator = alv;
    }
    
    /**
     * Keyed by the calling thread's id, so unlock must run on the same thread, for example in a
     * finally block. An id left in the set keeps suppressing entries for any thread that later
     * gets that id.
     */
    public void lock() {
        lockedThreadsForLogging.add(Thread.currentThread().getId());
    }
    
    public void unlock() {
        lockedThreadsForLogging.remove(Thread.currentThread().getId());        
    }

    /**
     * privilegeKey is passed as the quoted parameter and postfixMessage as the trailer. If the
     * action message is Login, privilegeKey is X and postfix is ok, the text becomes: Login "X",
     * ok.
     */
    @Override
    public void logInfo(String userId, String userName, String authSource, String sessionId, AuditAction auditAction, String postfixMessage, String privilegeKey) {
        String message = AuditLogFormatter.formatMessage(auditAction, postfixMessage, privilegeKey);
        log(userId, userName, authSource, sessionId, auditAction.toString(), message);
    }

    /**
     * Passes a null status, so the formatter appends only a period before the formatted arguments.
     * No user fields are set, so validation fills in the defaults.
     */
    @Override
    public void logInfo(AuditAction auditAction, Object ... args) {
        String message = AuditLogFormatter.formatMessage(auditAction, null, null, args);
        log(auditAction.toString(), message);
    }

    @Override
    public void logSucceeded(AuditAction auditAction) {
        String message = AuditLogFormatter.formatMessage(auditAction, AuditLogFormatter.Status.Succeeded, null);
        log(auditAction.toString(), message);
     }

    @Override
    public void logSucceeded(String userId, String userName, String authSource, String sessionId, AuditAction auditAction) {
        String message = AuditLogFormatter.formatMessage(auditAction, AuditLogFormatter.Status.Succeeded, null);
        log(userId, userName, authSource, sessionId, auditAction.toString(), message);
    }

    @Override
    public void logSucceeded(String userId, String userName, String authSource, String sessionId, AuditAction auditAction, Object ... args) {
        String message = AuditLogFormatter.formatMessage(auditAction, AuditLogFormatter.Status.Succeeded, null, args);
        log(userId, userName, authSource, sessionId, auditAction.toString(), message);
    }

    @Override
    public void logSucceeded(AuditAction auditAction, Object ... args) {
        String message = AuditLogFormatter.formatMessage(auditAction, AuditLogFormatter.Status.Succeeded, null, args);
        log(auditAction.toString(), message);
    }

    @Override
    public void logFailed(AuditAction auditAction, String errorMessage) {
        String message = AuditLogFormatter.formatMessage(auditAction, AuditLogFormatter.Status.Failed, errorMessage);
        log(auditAction.toString(), message);
    }

    /**
     * Throwable overloads convert the exception through getErrorMessage and then reuse the string
     * overload.
     */
    @Override
    public void logFailed(AuditAction auditAction, Throwable ex) {
        logFailed(auditAction, getErrorMessage(ex));
    }

    @Override
    public void logFailed(String userId, String userName, String authSource, String sessionId, AuditAction auditAction, String errorMessage) {
        String message = AuditLogFormatter.formatMessage(auditAction, AuditLogFormatter.Status.Failed, errorMessage);
        log(userId, userName, authSource, sessionId, auditAction.toString(), message);
    }

    @Override
    public void logFailed(String userId, String userName, String authSource, String sessionId, AuditAction auditAction, Throwable ex) {
        logFailed(userId, userName, authSource, sessionId, auditAction, getErrorMessage(ex));
    }

    @Override
    public void logFailed(AuditAction auditAction, String errorMessage, Object ... args) {
        String message = AuditLogFormatter.formatMessage(auditAction, AuditLogFormatter.Status.Failed, errorMessage, args);
        log(auditAction.toString(), message);
    }

    @Override
    public void logFailed(AuditAction auditAction, Throwable ex, Object ... args) {
        logFailed(auditAction, getErrorMessage(ex), args);
    }

    @Override
    public void logFailed(String userId, String userName, String authSource, String sessionId, AuditAction auditAction, String errorMessage, Object ... args) {
        String message = AuditLogFormatter.formatMessage(auditAction, AuditLogFormatter.Status.Failed, errorMessage, args);
        log(userId, userName, authSource, sessionId, auditAction.toString(), message);
    }

    @Override
    public void logFailed(String userId, String userName, String authSource, String sessionId, AuditAction auditAction, Throwable ex, Object ... args) {
        logFailed(userId, userName, authSource, sessionId, auditAction, getErrorMessage(ex), args);
    }

    /**
     * No user fields are set, so validateLogMessage later fills in the default user id and the
     * name system.
     */
    private void log(String auditAction, String message) {
       LogMessage logMessage = new LogMessage.LogMessageBuilder(auditAction, message).build();
       log(logMessage);
    }

    private void log(String userId, String userName, String authSource, String sessionId, String auditAction, String message) {
        LogMessage logMessage = new LogMessage.LogMessageBuilder(auditAction, message)
                                                .setUserId(userId)
                                                .setUserName(userName)
                                                .setAuthSource(authSource)
                                                .setSessionId(sessionId)
                                                .build();
        log(logMessage);
    }

    /**
     * The lock check runs first, so the validator is not called for a locked thread. Validation
     * must come before formatting because it writes the default user fields into the message.
     * Formatting errors are caught and only their message is logged, so the caller never sees an
     * exception.
     */
    private void log(LogMessage logMessage) {
        if (lockedThreadsForLogging.contains(Thread.currentThread().getId())) {
            return;
        }

        if (!validateLogMessage(logMessage)) {
            return;
        }

        try {
            String str = AuditLogFormatter.constructAuditLogString(logMessage);
            appLogger.info(str);
        }
        catch(Exception e) {
            appLogger.error(e.getMessage());
        }
    }


    /**
     * Perform checks for parameters
     * @param logMessage the log message to validate
     * @return true if audit information is valid, false otherwise
     */
    private boolean validateLogMessage(LogMessage logMessage) {
        if (logMessage == null) {
            return false;
        }

        if (auditLogValidator != null) {
            if (!auditLogValidator.validate(logMessage)) {
                return false;
            }
       }

        // Changes the message in place, so these defaults show up in the line that
        // constructAuditLogString builds.
        if (StringUtils.isEmpty(logMessage.getUserID())) {
            logMessage.setUserID("00000000-0000-0000-0000-000000000000");
        }

        if (StringUtils.isEmpty(logMessage.getUserName())) {
            logMessage.setUserName("system");
        }

        return true;
    }
 
    /**
     * Runtime exception text is replaced by a generic phrase. For example,
     * IllegalStateException("db down") gives "Internal error", while IOException("disk full")
     * gives "disk full". A null message makes the formatter leave out the error clause.
     */
    private static String getErrorMessage(Throwable ex) {
        return ex instanceof RuntimeException ? "Internal error" : ex.getMessage();
    }

}
