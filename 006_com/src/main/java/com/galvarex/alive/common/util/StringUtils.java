package com.galvarex.alive.common.util;

/**
 * String helpers of the SDK.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return org.apache.commons.lang3.StringUtils.isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return org.apache.commons.lang3.StringUtils.isBlank(str);
    }

    /**
     * Splits around each whole occurrence of the separator, keeping empty elements
     * (so "a||||b" split by "||" gives "a", "", "b"). Returns null for null.
     */
    public static String[] split(String str, String separator) {
        return org.apache.commons.lang3.StringUtils.splitByWholeSeparatorPreserveAllTokens(str, separator);
    }

    public static int countMatches(String str, char ch) {
        return org.apache.commons.lang3.StringUtils.countMatches(str, ch);
    }

    /**
     * Hash code equal for strings that {@link String#compareToIgnoreCase} finds equal; 0 for null.
     */
    public static int hashStringIgnoreCase(String str) {
        int hash = 0;
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(str.charAt(i)));
            }
        }
        return hash;
    }
}
