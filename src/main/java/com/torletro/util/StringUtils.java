package com.torletro.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The heap in use and the heap limit of this process, for logs.
     */
    public static String getMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        long usedMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
        long maxMb = runtime.maxMemory() / (1024 * 1024);
        return String.format(Locale.US, "Memory: %d/%d MB", usedMb, maxMb);
    }

    /**
     * The MD5 of the parts joined together, as 32 lower-case hex digits.
     */
    public static String md5Hash(String... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            for (String part : parts) {
                digest.update(part.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * XORs the UTF-8 bytes of data with the key, repeated, and gives the result as Base64 (no
     * line breaks); decodeXOR reverses it with the same key.
     */
    public static String encodeXOR(String data, byte[] key) {
        return Base64.encodeToString(xor(data.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    public static String decodeXOR(String data, byte[] key) {
        return new String(xor(Base64.decode(data, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] bytes, byte[] key) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = (byte) (bytes[i] ^ key[i % key.length]);
        }
        return result;
    }
}
