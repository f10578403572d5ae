/*
 * Static helpers that put the current instant and a space in front of messages. The list form
 * stamps each message separately and returns a new list of the same size and order.
 */
package com.galvarex.alive.common.util;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Prefixes messages with the current time (ISO-8601, UTC).
 */
public final class TimeStampUtil {
    private TimeStampUtil() {
    }

    public static String timeStampMessage(String message) {
        return Instant.now() + " " + message;
    }

    public static List<String> timeStampMessages(List<String> messages) {
        // Sized from the input list, so a null list fails here with NullPointerException before
        // anything is stamped.
        List<String> stamped = new ArrayList<>(messages.size());
        for (String message : messages) {
            stamped.add(timeStampMessage(message));
        }
        return stamped;
    }
}
