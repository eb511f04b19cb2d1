/*
 * Hashes a string's UTF-8 bytes with MD5 and hex-encodes the digest, two lowercase digits per
 * byte.
 */
package com.dorlalia.kewaiwang.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密，返回32位小写十六进制字符串
 */
public class MD5 {

    public static String md5(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives a value from 0 to 255, so each byte prints as exactly two digits,
                // e.g. 0x0a → "0a" and -1 → "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this case is surfaced as an unchecked
            // error.
            throw new IllegalStateException(e);
        }
    }
}
