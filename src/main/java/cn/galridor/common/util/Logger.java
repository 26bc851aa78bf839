/*
 * Accepts a tag and a message and discards both, so every call does nothing.
 */
package cn.galridor.common.util;

public class Logger {
    public static void log(String tag, String s) {
    }

}
