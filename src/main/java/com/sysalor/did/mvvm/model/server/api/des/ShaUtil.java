/*
 * Computes the SHA-1 digest of a string's bytes in the given charset and returns it as lowercase
 * hex, 40 characters for the 20-byte digest.
 */
package com.sysalor.did.mvvm.model.server.api.des;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShaUtil {
    public static String getShaStr(String str, String encode) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA");
            md.reset();
            md.update(str.getBytes(encode));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] sha1 = md.digest();
        StringBuilder buffer = new StringBuilder();
        for (byte aSha1 : sha1) {
            // Masking turns the signed byte into 0 to 255, so -1 becomes 255 and prints as "ff".
            int value = aSha1 & 0xFF;
            // Single-digit values get a leading zero, so 10 gives "0a" and every byte takes two
            // characters.
            if (Integer.toHexString(value).length() == 1) {
                buffer.append("0").append(Integer.toHexString(value));
            } else {
                buffer.append(Integer.toHexString(value));
            }
        }
        return buffer.toString();
    }
}
