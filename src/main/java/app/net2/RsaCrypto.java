/*
 * Wraps JCA RSA operations: decrypting with a PKCS#8 private key under PKCS#1 v1.5 padding, and
 * encrypting with an X.509 public key under either PKCS#1 v1.5 or OAEP with SHA-256. Keys come in
 * as encoded byte arrays and are rebuilt through KeyFactory on each call. Security failures are
 * wrapped in KeyException or CipherException. The PKCS#1 encryption passes its output through
 * reverseBytes before returning it.
 */
package app.net2;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import app.crypto.CipherException;
import app.crypto.KeyException;

public class RsaCrypto {
    static {
        "#PART#".getBytes();
    }

    /**
     * On any caught security failure with the default provider, this calls itself once with
     * useBouncyCastle set to true. A failure on that second pass is thrown as a KeyException
     * wrapping the second error. Unchecked exceptions, such as one from building the key spec
     * outside the try, are not caught and skip the retry.
     */
    public static byte[] decryptRsaPkcs8(byte[] data, byte[] keyBytes, boolean useBouncyCastle) throws KeyException {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);

        GeneralSecurityException failure;
        try {
            KeyFactory keyFactory;
            if (useBouncyCastle) {
                keyFactory = KeyFactory.getInstance("RSA", "BC");
            } else {
                keyFactory = KeyFactory.getInstance("RSA");
            }

            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, privateKey);
            byte[] result = cipher.doFinal(data);
            return result;
        } catch (NoSuchAlgorithmException e) {
            failure = e;
        } catch (InvalidKeyException e) {
            failure = e;
        } catch (NoSuchPaddingException e) {
            failure = e;
        } catch (BadPaddingException e) {
            failure = e;
        } catch (InvalidKeySpecException e) {
            failure = e;
        } catch (IllegalBlockSizeException e) {
            failure = e;
        } catch (NoSuchProviderException e) {
            failure = e;
        }

        // Retry once with the "BC" provider before giving up
        if (useBouncyCastle) {
            throw new KeyException(failure);
        } else {
            return decryptRsaPkcs8(data, keyBytes, true);
        }
    }

    /**
     * Returns the PKCS#1 v1.5 ciphertext with its bytes in reverse order, last byte first,
     * relative to what Cipher produced. Each caught checked failure becomes a CipherException, and
     * there is no provider retry.
     */
    public static byte[] encryptRsaPkcs1(byte[] data, byte[] keyBytes) throws CipherException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, publicKey);
            byte[] result = reverseBytes(cipher.doFinal(data));
            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new CipherException(e);
        } catch (InvalidKeyException e) {
            throw new CipherException(e);
        } catch (NoSuchPaddingException e) {
            throw new CipherException(e);
        } catch (BadPaddingException e) {
            throw new CipherException(e);
        } catch (InvalidKeySpecException e) {
            throw new CipherException(e);
        } catch (IllegalBlockSizeException e) {
            throw new CipherException(e);
        }
    }

    /**
     * Uses SHA-256 for both the OAEP digest and MGF1, with the default empty label. The Cipher
     * output is returned unreversed, and any exception, checked or not, is wrapped in
     * CipherException.
     */
    public static byte[] encryptRsaOaep(byte[] data, byte[] keyBytes) throws CipherException {
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            OAEPParameterSpec oaepSpec = new OAEPParameterSpec("SHA-256", "MGF1", new MGF1ParameterSpec("SHA-256"), PSource.PSpecified.DEFAULT);
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            cipher.init(1, publicKey, oaepSpec);
            byte[] result = cipher.doFinal(data);
            return result;
        } catch (Exception e) {
            throw new CipherException(e);
        }
    }

    /**
     * Builds a new array and leaves the input untouched; for example {1, 2, 3} gives {3, 2, 1},
     * and an empty array gives an empty array.
     */
    public static byte[] reverseBytes(byte[] data) {
        byte[] reversed = new byte[data.length];
        int index = 0;

        byte[] result;
        // result aliases reversed, so filling reversed fills the returned array; position i takes
        // data[length - 1 - i].
        for (result = reversed; index < data.length; ++index) {
            reversed[index] = data[data.length - 1 - index];
        }

        return result;
    }
}
