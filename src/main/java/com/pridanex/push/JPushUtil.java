/*
 * True when s is null or trims to nothing, so strings of only whitespace count as empty.
 */
package com.pridanex.push;

public class JPushUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
