/*
 * Encrypts strings with Triple DES in CBC mode with PKCS5 padding and returns Base64 text; decrypt
 * reverses this. Both methods derive the key from the password the same way and use the same fixed
 * IV, so output decrypts only with the same password string. Ciphertext passes through
 * Base64Codec, so decrypt accepts encode's spaced output.
 */
package cn.galridor.common.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    public static String encrypt(String content, String password)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Doubles the password until it has at least 24 characters, e.g. 10 becomes 20 and then
        // 40; DESedeKeySpec then uses only the first 24 key bytes. The length check keeps the loop
        // from running forever.
        while (password.length() > 0 && password.length() < 24) {
            password = password + password;
        }
        DESedeKeySpec keySpec = new DESedeKeySpec(password.getBytes());
        SecretKey dekey = SecretKeyFactory.getInstance("desede").generateSecret(
                keySpec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("01234567".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, dekey, iv);
        // The plaintext is encoded as UTF-8 here, and decrypt decodes it as UTF-8, so non-ASCII
        // text survives a round trip.
        byte[] byteContent = content.getBytes("utf-8");
        byte[] encrypted = cipher.doFinal(byteContent);
        return Base64Codec.encode(encrypted);
    }

    public static String decrypt(String content, String password)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        while (password.length() > 0 && password.length() < 24) {
            password = password + password;
        }
        // A character outside the Base64 alphabet makes this throw a RuntimeException before any
        // decryption starts.
        byte[] bytes = Base64Codec.decode(content);
        DESedeKeySpec keySpec = new DESedeKeySpec(password.getBytes());
        SecretKey dekey = SecretKeyFactory.getInstance("desede").generateSecret(
                keySpec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("01234567".getBytes());

        cipher.init(Cipher.DECRYPT_MODE, dekey, iv);

        // A wrong password usually shows up here as a BadPaddingException, because the padding
        // check fails.
        bytes = cipher.doFinal(bytes);
        return new String(bytes, "utf-8");
    }
}
