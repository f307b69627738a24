/*
 * Derives a fixed 24-character key string from a public key: the key text is hashed with MD5 (mode
 * 1) or SHA (mode 2), or Base64-encoded (mode 3), then padded or trimmed to exactly 24 characters.
 */
package com.sysalor.did.mvvm.model.server.api.des;

import android.util.Base64;

import com.sysalor.googlepay.enjoy.MD5Util;

import java.io.UnsupportedEncodingException;

public class PrivateKey {
    //默认采用Base64
    public static final int CURRENT_ENCRYPTION_MODE = 3;
    //内置的公钥
    public static final String CURRENT_PUBLIC_KEY = "PUBLIC_KEY_PLACEHOLDER";
    public static final String DEFAULT_CHARSET = "UTF-8";

    public static String makePrivateKey(String publicKey, int encryptionMode, String charset) {
        StringBuilder key = new StringBuilder();
        // Any mode other than 1 to 3 leaves the builder empty, so the result is 24 'X' characters.
        switch (encryptionMode) {
            case 1:
                key.append(MD5Util.getMd5Str(publicKey, charset));
                break;
            case 2:
                key.append(ShaUtil.getShaStr(publicKey, charset));
                break;
            case 3:
                try {
                    key.append(new String(Base64.encode(publicKey.getBytes(charset), Base64.NO_WRAP), charset));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
        int length = 24;
        int keyLength = key.length();
        if (length > keyLength) {
            while (keyLength < length) {
                key.append("X");
                keyLength++;
            }
        } else if (length < keyLength) {
            // Longer keys keep their first 12 and last 12 characters, so a 40-character SHA hex
            // string becomes 24.
            key = new StringBuilder(key.substring(0, 12) + key.substring(keyLength - 12));
        }
        return key.toString();
    }
}
