/*
 * Derives a 24-character string from the input by mode number: 1 uses MD5Util, 2 uses SHAUtil, 3
 * uses Base64 and 4 uses HMacUtil. Any other mode leaves the string empty before the length step.
 * The result is then padded with X or cut down to exactly 24 characters.
 */
package com.sysalor.googlepay.enjoy;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 获取 私钥的工具类
 */
public class PrivateKey {

    public static final int CURRENT_ENCRYPTION_MODE = 3;

    public static final String CURRENT_PUBLIC_KEY = "PUBLIC_KEY_PLACEHOLDER";

    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 生成私钥，结果补齐或截取为24位
     */
    public static String makePrivateKey(String publicKey, int encryptionMode, String charset) {
        String privateKey = "";
        switch (encryptionMode) {
            case 1:
                privateKey = MD5Util.getMd5Str(publicKey, charset);
                break;
            case 2:
                privateKey = SHAUtil.getSHAStr(publicKey, charset);
                break;

            case 3:
                //使用Base64加密算法
                //加密
                try {
                    // NO_WRAP keeps the Base64 output on a single line, so no line breaks end up
                    // in the key.
                    byte[] encodedBytes = Base64.encode(publicKey.getBytes(charset), Base64.NO_WRAP);
                    privateKey = new String(encodedBytes, charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                privateKey = HMacUtil.getHMac(publicKey, charset);
                break;

            default:
                break;
        }

        // outLen is 12 shifted left by one, which is 24. A shorter result gets X appended: mode 3
        // on "a" gives "YQ==" plus 20 X. A longer one keeps its first and last 12 characters, so
        // the 40-character hex from mode 2 loses its middle 16.
        final int l1 = 12;

        int outLen = l1 << 1;

        int len = privateKey.length();

        if (outLen > len) {
            while (len < outLen) {
                privateKey += "X";
                len++;
            }
        } else if (outLen < len) {
            //截取到24位
            privateKey = privateKey.substring(0, l1) + privateKey.substring(len - l1);
        }

        return privateKey;
    }

    public static void main(String[] args) {
        System.out.println(makePrivateKey("a", 1, DEFAULT_CHARSET).length());
        System.out.println(makePrivateKey("a", 2, DEFAULT_CHARSET).length());
        System.out.println(makePrivateKey("a", 3, DEFAULT_CHARSET).length());
        System.out.println(makePrivateKey("a", 4, DEFAULT_CHARSET).length());
        System.out.println(makePrivateKey("8964sawefrw", 2, DEFAULT_CHARSET));
    }
}
