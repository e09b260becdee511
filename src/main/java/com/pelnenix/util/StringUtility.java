/*
 * Treats a null string and a zero-length string alike as empty.
 */
package com.pelnenix.util;

public class StringUtility {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
