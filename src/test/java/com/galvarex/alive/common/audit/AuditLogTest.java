/*
 * Captures the messages that AuditLog writes through the log4j logger named after the AuditLog
 * class. An appender that collects formatted text is attached before each test and detached after
 * it. The tests then compare the exact audit line formats, suppression by lock and by a filter,
 * and the formatting of array arguments.
 */
package com.galvarex.alive.common.audit;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AuditLogTest {
    private final List<String> lines = new ArrayList<String>();
    /**
     * The cast to the core Logger gives access to addAppender and setLevel, which the API Logger
     * interface lacks.
     */
    private final Logger auditLogger = (Logger) org.apache.logging.log4j.LogManager.getLogger(AuditLog.class);
    /**
     * No filter and no layout are given, and only the formatted message is kept, so level and
     * logger name are not part of what is compared.
     */
    private final AbstractAppender appender = new AbstractAppender("audit-test", null, null, true, Property.EMPTY_ARRAY) {
        @Override
        public void append(LogEvent event) {
            lines.add(event.getMessage().getFormattedMessage());
        }
    };

    @Before
    public void capture() {
        // log4j sends no events to an appender that has not been started.
        appender.start();
        auditLogger.addAppender(appender);
        // INFO keeps the audit lines from being dropped by a stricter configured level.
        auditLogger.setLevel(Level.INFO);
    }

    @After
    public void release() {
        // Detaching keeps later tests from appending into this instance's list.
        auditLogger.removeAppender(appender);
    }

    @Test
    public void writesOneLinePerAuditedAction() {
        AuditLog audit = new AuditLog();
        audit.logSucceeded("u1", "alice", "LDAP", "s1", AuditAction.AUTHENTICATION_LOGOUT);
        audit.logSucceeded(AuditAction.CREDENTIAL_CREATE, "id-1", "vc creds");
        audit.logFailed(AuditAction.AUTHENTICATION_LOGIN, new IllegalStateException("stack details"));
        // The first line carries the caller's identity. Calls without one show the system user
        // with the all-zero UUID and n/a. Arguments are quoted in ID, Name order. The exception's
        // own message does not appear; the line says Internal error.
        assertEquals(Arrays.asList(
                "UserId : u1, UserName : alice, AuthSource : LDAP, Session : s1, Category : AUTHENTICATION_LOGOUT - Log out succeeded.",
                "UserId : 00000000-0000-0000-0000-000000000000, UserName : system, AuthSource : n/a, Session : n/a,"
                        + " Category : CREDENTIAL_CREATE - Creating credential succeeded. ID: \"id-1\", Name: \"vc creds\". ",
                "UserId : 00000000-0000-0000-0000-000000000000, UserName : system, AuthSource : n/a, Session : n/a,"
                        + " Category : AUTHENTICATION_LOGIN - Log in failed. Due to the following error: \"Internal error\". "),
                lines);
    }

    @Test
    public void lockedThreadsAndRejectedMessagesAreNotLogged() {
        AuditLog audit = new AuditLog();
        // Lines logged between lock and unlock are not written, and unlocking in finally keeps a
        // throwing call from leaving the lock held.
        audit.lock();
        try {
            audit.logSucceeded(AuditAction.AUTHENTICATION_LOGOUT);
        } finally {
            audit.unlock();
        }
        // The predicate returns false for categories starting with AUTHENTICATION, so this message
        // is rejected before it is written.
        new AuditLog(message -> !message.getCategory().startsWith("AUTHENTICATION")).logSucceeded(AuditAction.AUTHENTICATION_LOGOUT);
        assertEquals(0, lines.size());
        // After unlock the same instance writes again, so exactly one line is captured.
        audit.logSucceeded(AuditAction.AUTHENTICATION_LOGOUT);
        assertEquals(1, lines.size());
    }

    @Test
    public void primitiveArrayArgumentIsFormattedLikeAnObjectArray() {
        AuditLog audit = new AuditLog();
        audit.logSucceeded(AuditAction.CREDENTIAL_CREATE, new int[] { 1, 2 }, "vc creds");
        audit.logSucceeded(AuditAction.CREDENTIAL_CREATE, new Integer[] { 1, 2 }, "vc creds");
        assertEquals(2, lines.size());
        // An int[] argument must print exactly like an Integer[] with the same values.
        assertEquals(lines.get(1), lines.get(0));
    }
}
