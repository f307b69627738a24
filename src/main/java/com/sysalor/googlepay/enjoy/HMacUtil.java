/*
 * Computes an HMAC-SHA256 of a string with a key fixed in the code and returns it as lowercase
 * hex. PrivateKey calls it for mode 4.
 */
package com.sysalor.googlepay.enjoy;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * HMacSHA256 加密算法工具类
 */
public class HMacUtil {
    public static final String KEY_MAC = "HMACSHA256";

    /**
     * 计算HMacSHA256并以十六进制字符串返回
     */
    public static String getHMac(String str, String charset) {
        SecretKeySpec key = null;
        byte[] mac_src = null;
        Mac mac = null;
        try {
            mac = Mac.getInstance(KEY_MAC);
            // The key and the message are both encoded with the caller's charset, so the same text
            // in another charset gives a different result.
            byte[] mac_key = "HMAC_KEY_PLACEHOLDER".getBytes(charset);
            mac_src = str.getBytes(charset);
            key = new SecretKeySpec(mac_key, KEY_MAC);
            mac.init(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] result = mac.doFinal(mac_src);
        Hex encoder = new Hex();

        // Hex encoding doubles the length, so the 32-byte MAC becomes the 64 characters that main
        // prints.
        result = encoder.encode(result);
        return new String(result);
    }

    public static void main(String[] args) throws Exception {
        String str = "I am a singer" + "I am a singer" + "I am a singer" + "I am a singer" + "I am a singer";
        String utf = getHMac(str, "UTF-8");
        System.out.println("encryStr: " + utf);
        System.out.println(utf.length());
    }
}
