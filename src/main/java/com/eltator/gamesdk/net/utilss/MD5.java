/*
 * Returns the MD5 of a string's UTF-8 bytes as lowercase hex.
 */
package com.eltator.gamesdk.net.utilss;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // %032x restores the leading zeros that BigInteger drops, so a digest starting with
            // byte 0x0f still yields 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
