/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters; ApiClient uses
 * it for all of its request signatures.
 */
package cn.galridor.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            hash = null;
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            // Any failure other than the encoding one returns an empty string.
            return "";
        }

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Integer.toHexString drops leading zeros, so bytes below 0x10 get a "0" prepended,
            // e.g. 0x0a becomes "0a" rather than "a".
            if ((hash[i] & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(hash[i] & 0xFF));
        }

        return hex.toString();
    }
}
