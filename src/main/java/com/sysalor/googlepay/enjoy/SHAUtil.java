/*
 * Hashes a string with the JDK's "SHA" digest, which is SHA-1, and returns the 20-byte result as
 * 40 lowercase hex characters. PrivateKey calls it for mode 2.
 */
package com.sysalor.googlepay.enjoy;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA加密
 */
public class SHAUtil {
    public static String getSHAStr(String decript, String charset) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA");
            digest.reset();
            digest.update(decript.getBytes(charset));
        } catch (NoSuchAlgorithmException e) {
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteBuffer = digest.digest();

        StringBuilder sb = new StringBuilder();
        for (byte b : byteBuffer) {
            // Masking with 0xff turns a negative byte into the range 0 to 255 before hex
            // conversion. A single digit gets a leading 0, so byte 10 becomes "0a" and every byte
            // yields exactly two characters.
            int i = b & 0xff;
            int len = Integer.toHexString(i).length();
            if (len == 1) {
                sb.append("0");
                sb.append(Integer.toHexString(i));
            } else {
                sb.append(Integer.toHexString(i));
            }
        }
        return sb.toString();
    }


    public static void main(String[] args) {
        String str = "I am a singer." + "I am a singer." + "I am a singer." + "I am a singer." + "I am a singer." +
                "I am a singer.";
        String encryStr = getSHAStr(str, "UTF-8");
        System.out.println(encryStr);
        System.out.println(encryStr.length());
    }
}
