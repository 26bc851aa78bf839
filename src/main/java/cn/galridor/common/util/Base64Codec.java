/*
 * Converts bytes to and from Base64 text using the standard alphabet with '=' padding. encode
 * emits four characters for every three bytes and inserts a space after every 60 characters.
 * decodeTo skips whitespace between four-character groups, so encode's output decodes back to the
 * same bytes.
 */
package cn.galridor.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
    private static final char[] ALPHABET
            =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                    .toCharArray();

    /**
     * Maps a Base64 character to its 6-bit value; '=' maps to 0 so padding adds no bits, and any
     * other character throws.
     */
    private static int decodeChar(char code) {
        if (code >= 'A' && code <= 'Z') {
            return code - 'A';

        } else if (code >= 'a' && code <= 'z') {
            return 26 + (code - 'a');

        } else if (code >= '0' && code <= '9') {
            return 26 + 26 + (code - '0');
        } else if (code == '+') {
            return 62;
        } else if (code == '/') {
            return 63;
        } else if (code == '=') {
            return 0;

        } else {
            throw new RuntimeException("unexpected code: " + code);
        }
    }

    /**
     * 字节数组转base64字串
     */
    public static String encode(byte[] data) {
        int start = 0;
        int len = data.length;
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);

        int end = len - 3;
        int i = start;
        int n = 0;

        // end is the last index that still starts a full three-byte group; with 7 bytes, end is 4,
        // groups start at 0 and 3, and i stops at 6, leaving a one-byte tail.
        while (i <= end) {
            int d = ((((int) data[i]) & 0x0ff) << 16) |
                    ((((int) data[i + 1]) & 0x0ff) << 8) |
                    (((int) data[i + 2]) & 0x0ff);

            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);
            buf.append(ALPHABET[(d >> 6) & 63]);
            buf.append(ALPHABET[d & 63]);

            i += 3;

            // n counts groups and is 14 on the 15th, so a space follows every 15 groups (60
            // characters) and the count restarts.
            if (n++ >= 14) {
                n = 0;
                buf.append(" ");
            }
        }

        // Two leftover bytes fill 16 of 24 bits, so three characters carry data and one '=' pads;
        // a single leftover byte gives two characters and "==".
        if (i == start + len - 2) {
            int d = ((((int) data[i]) & 0x0ff) << 16) |
                    ((((int) data[i + 1]) & 255) << 8);


            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);
            buf.append(ALPHABET[(d >> 6) & 63]);
            buf.append("=");

        } else if (i == start + len - 1) {
            int d = (((int) data[i]) & 0x0ff) << 16;

            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);
            buf.append("==");
        }

        return buf.toString();
    }

    private static void decodeTo(String s, OutputStream out) throws IOException {
        int i = 0;
        int len = s.length();

        while (true) {
            // Whitespace is skipped only before a group, so spaces must sit on group boundaries,
            // as encode places them, and each group needs all four characters.
            while (i < len && s.charAt(i) <= ' ') {
                ++i;
            }

            if (i == len) {
                break;
            }

            int tri = (decodeChar(s.charAt(i)) << 18)
                    + (decodeChar(s.charAt(i + 1)) << 12)
                    + (decodeChar(s.charAt(i + 2)) << 6)
                    + (decodeChar(s.charAt(i + 3)));
            out.write((tri >> 16) & 255);
            // Padding in the third position means the group held one byte, padding in the fourth
            // means two, so decoding stops there and anything after it is ignored.
            if (s.charAt(i + 2) == '=') {
                break;
            }

            out.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=') {
                break;
            }

            out.write(tri & 255);

            i += 4;
        }
    }

    /**
     * base64转字节数组
     */
    public static byte[] decode(String s) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        try {
            decodeTo(s, bout);
        } catch (IOException e) {
            throw new RuntimeException();
        }

        byte[] ret = bout.toByteArray();
        try {
            bout.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return ret;

    }
}
