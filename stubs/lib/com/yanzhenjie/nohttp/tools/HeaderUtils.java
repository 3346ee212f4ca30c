package com.yanzhenjie.nohttp.tools;

/**
 * Stand-in for nohttp's HeaderUtils: the longest life given to a stored entry.
 */
public class HeaderUtils {

    /** One hundred years, in milliseconds. */
    public static long getMaxExpiryMillis() {
        return 100L * 365 * 24 * 60 * 60 * 1000;
    }
}
