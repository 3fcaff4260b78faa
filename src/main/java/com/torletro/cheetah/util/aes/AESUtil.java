/*
 * Encrypts or decrypts a whole file with AES in CBC mode with PKCS5 padding, reading the file
 * fully into memory and writing the result to a target path. The key and IV for an id come as hex
 * strings from AESInterface. rebuild unscrambles each string according to the parity of the id,
 * and the result is then parsed into bytes. Errors from file access or from the cipher propagate
 * to the caller.
 */
package com.torletro.cheetah.util.aes;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static final String TAG = "AESUtil";
    /**
     * When true, encrypt and decrypt log their start and the elapsed time.
     */
    private static final Boolean debug = false;

    /**
     * Inverse of rebuild: for an even id, characters at even positions go to the first half and
     * those at odd positions to the second half, so ABCD becomes ACBD. An odd id swaps the halves,
     * so ABCD becomes BDAC. The key length must be even. The method logs the result and its
     * rebuild round trip.
     */
    private static void build(int id, String key) {
        char[] mixData = new char[key.length()];
        int offset;
        int pairOffset;
        if (id % 2 == 0) {
            offset = 0;
            pairOffset = key.length() / 2;
        } else {
            offset = key.length() / 2;
            pairOffset = 0;
        }
        for (int i = 0; i < key.length(); i += 2) {
            mixData[offset] = key.charAt(i);
            mixData[pairOffset] = key.charAt(i + 1);
            pairOffset++;
            offset++;
        }
        Log.d(TAG, "build: " + String.valueOf(mixData));
        Log.d(TAG, "rebuild: " + rebuild(id, String.valueOf(mixData)));
    }

    public static void decrypt(String source, String target, int id) throws Exception {
        long startTime = 0;
        if (debug) {
            Log.d(TAG, "Start decrypt.");
            startTime = System.currentTimeMillis();
        }
        // Reading the whole file first means memory use grows with file size.
        byte[] raw = readFileToByte(source);
        // doFinal throws when the padding does not check out, as with a wrong key or a truncated
        // file, and nothing is written then.
        byte[] newData = decrypt(getKey(id), getIV(id), raw);
        writeFileFromByte(newData, target);
        if (debug) {
            Log.d(TAG, "Decrypt success: " + target + ", time: " + (System.currentTimeMillis() - startTime) + " ms.");
        }
    }

    public static void encrypt(String source, String target, int id) throws Exception {
        long startTime = 0;
        if (debug) {
            Log.d(TAG, "Start encrypt.");
            startTime = System.currentTimeMillis();
        }
        byte[] raw = readFileToByte(source);
        byte[] newData = encrypt(getKey(id), getIV(id), raw);
        writeFileFromByte(newData, target);
        if (debug) {
            Log.d(TAG, "Encrypt success: " + target + ", time: " + (System.currentTimeMillis() - startTime) + " ms.");
        }
    }

    private static byte[] decrypt(byte[] key, IvParameterSpec iv, byte[] data) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(data);
    }

    private static byte[] encrypt(byte[] key, IvParameterSpec iv, byte[] data) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(data);
    }

    /**
     * The IV and the key are derived the same way, each unscrambled by id parity before hex
     * parsing.
     */
    private static IvParameterSpec getIV(int id) {
        String data = AESInterface.getImages(id);
        String newData = rebuild(id, data);
        return new IvParameterSpec(hexToByteArray(newData));
    }

    private static byte[] getKey(int id) throws NoSuchAlgorithmException {
        String data = AESInterface.getKindles(id);
        String newData = rebuild(id, data);
        return hexToByteArray(newData);
    }

    /**
     * Two hex digits make one byte, high digit first, e.g. 1f gives 31; the input must have even
     * length.
     */
    private static byte[] hexToByteArray(String rawData) {
        int len = rawData.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(rawData.charAt(i), 16) << 4)
                    + Character.digit(rawData.charAt(i+1), 16));
        }
        return data;
    }

    private static byte[] readFileToByte(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int)file.length()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int offset = 0;
            int count;
            // Stops once the buffer is full or read returns 0, or -1 at end of file.
            while (offset < data.length && (count = fis.read(data, offset, data.length - offset)) > 0) {
                offset += count;
            }
        } finally {
            if (fis != null) {
               fis.close();
            }
        }
        return data;
    }

    /**
     * Undoes build: for an even id the first half of the input fills the even positions and the
     * second half the odd ones, so ACBD becomes ABCD. For an odd id the halves swap roles, so BDAC
     * becomes ABCD. Positions past the end wrap around by modulo.
     */
    private static String rebuild(int id, String key) {
        char[] mixData = new char[key.length()];
        int sequence = 0;
        for (int i = 0; i < key.length(); i++) {
            if (id % 2 != 0) {
                sequence = i * 2 + 1;
                if (sequence >= key.length()) {
                    sequence = (i * 2) % key.length();
                }
            } else {
                sequence = i * 2;
                if (sequence >= key.length()) {
                    sequence = ((i * 2) + 1) % key.length();
                }
            }
            mixData[sequence] = key.charAt(i);
        }
        return String.valueOf(mixData);
    }

    private static void writeFileFromByte(byte[] data, String path) throws IOException {
        FileOutputStream fos = null;
        try {
            // Opening the stream replaces any existing file at the path.
            fos = new FileOutputStream(path);
            fos.write(data);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }
}
