/*
 * RSA helper. encrypt applies OAEP padding with SHA-256 and MGF1 under the given public key and
 * returns null if any step fails, so callers must check for null. The constructor builds a
 * 2048-bit key pair.
 */
package com.torletro.videoaddesigner.credit;

import android.util.Log;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class RsaUtil {

    public static byte[] encrypt(byte[] data, PublicKey pubKey) {
        try {
            // 根據公開密鑰，加密明文字串
            Cipher cipher = null;
            cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-256andMGF1Padding"); // 格式為 RSA/ECB/[padding]。
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // With a 2048-bit key this padding fits at most 190 bytes of input (256 − 2×32 − 2);
            // larger data throws, which makes encrypt return null.
            return cipher.doFinal(data);
        } catch (Exception ex) {
            Log.e("[AIEditorCryptoUtil]", "encrypt ex:" + ex.getMessage());
        }
        return null;
    }

    public RsaUtil() {
        try {
            // Generate an RSA key pair; the keys are not kept.
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(2048);
            KeyPair keyPair = keyPairGenerator.genKeyPair();
            keyPair.getPublic();
            keyPair.getPrivate();
        } catch (Exception ex) {
            Log.e("[AIEditorCryptoUtil]", "RSAUtil ex:" + ex.getMessage());
        }
    }
}
