/*
 * Builds key material for the credit, member-auth and purchase-verification exchanges: a random
 * key plus two byte arrays derived from the chosen seed. One constructor draws a 256-bit AES key
 * from KeyGenerator and stores the raw seed bytes in both other fields. The other draws a
 * 32-character alphanumeric key and hashes the request timestamp joined with the seed through MD5
 * and SHA-256. Failures are only logged, so any field not yet assigned stays null.
 */
package com.torletro.videoaddesigner.credit;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class CreditSystemAesKey {

    public enum KeySeed {
        Credit_System("<CREDIT_SYSTEM_KEY_SEED>"),
        MemberAuth("<MEMBER_AUTH_KEY_SEED>"),
        VerifyPurchase("<VERIFY_PURCHASE_KEY_SEED>");

        public final String seed;

        KeySeed(String seed) {
            this.seed= seed;
        }
    }

    public byte[] keyBytes;
    public byte[] hashBytes;
    public byte[] secondHashBytes;

    public CreditSystemAesKey(KeySeed keySeed) {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            SecureRandom secRandom = new SecureRandom();
            // A 256-bit key, so keyBytes holds 32 bytes.
            keyGen.init(256, secRandom);
            SecretKey secKey = keyGen.generateKey();
            keyBytes = secKey.getEncoded();
            hashBytes = keySeed.seed.getBytes(StandardCharsets.UTF_8);
            secondHashBytes = keySeed.seed.getBytes(StandardCharsets.UTF_8);
        } catch (Exception ex) {
            Log.e("[AIEditorCryptoUtil]", "CreditSystemAesKey ex:" + ex.getMessage());
        }
    }

    /**
     * For requestTimestamp 42 and seed S, the hash input is "42S". hashBytes is its 16-byte MD5
     * digest and secondHashBytes its 32-byte SHA-256 digest.
     */
    public CreditSystemAesKey(KeySeed keySeed, long requestTimestamp) {
        try {
            SecureRandom secureRandom = new SecureRandom();
            String AB = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            StringBuilder sb = new StringBuilder(32);
            for (int i = 0; i < 32; i++) {
                sb.append(AB.charAt(secureRandom.nextInt(AB.length())));
            }
            // Every character is ASCII, so this comes to exactly 32 bytes, the length of an
            // AES-256 key.
            this.keyBytes = sb.toString().getBytes();
            String hashString = requestTimestamp + keySeed.seed;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            this.hashBytes = md5.digest(hashString.getBytes(StandardCharsets.UTF_8));
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            this.secondHashBytes = sha256.digest(hashString.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            Log.e("[AIEditorCryptoUtil]", "CreditSystemAesKey ex:" + ex.getMessage());
        }
    }
}
