package com.beldarex.oneway;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** DESede (triple DES) encryption of the material server's request bodies. */
public class ThreeDes {
    /** [src] encrypted with the 24-byte [keyBytes]; null when it can't be. */
    public static byte[] encryptMode(byte[] keyBytes, byte[] src) {
        try {
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
