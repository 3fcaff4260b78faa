/*
 * Bundles RSA and AES helpers: RsaKeyHelper makes a key pair and does RSA-OAEP encryption under a
 * public key parsed from PEM or bare Base64, while encrypt and decrypt run AES-GCM with the key
 * and 12-byte IV a SessionCipherKey produces. Key generation and cipher calls catch every
 * exception, log it under TAG, and return null or keep null or empty values instead of throwing,
 * so callers must check results.
 */
package ai.effect

import android.util.Base64
import app.log.LogHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoUtils {
    /**
     * Makes a fresh 2048-bit pair on every construction; if generation fails, both keys stay null,
     * and only publicKey can be read from outside.
     */
    class RsaKeyHelper {
        var publicKey: PublicKey? = null
            private set
        private var privateKey: PrivateKey? = null

        init {
            try {
                val rsaKeyPairGen = KeyPairGenerator.getInstance("RSA")
                // 建議使用 2048 以上的長度
                rsaKeyPairGen.initialize(2048)
                val keyPair = rsaKeyPairGen.genKeyPair()
                publicKey = keyPair.public
                privateKey = keyPair.private
            } catch (e: Exception) {
                LogHelper.error(TAG, e.toString())
            }
        }

        companion object {
            /**
             * 使用 OAEP (Optimal Asymmetric Encryption Padding) with SHA-256
             *
             */
            fun encryptWithPublicKey(data: ByteArray?, key: PublicKey?): ByteArray? {
                // Any failure, such as a null key or data above the OAEP limit (190 bytes for a
                // 2048-bit key: 256 - 2*32 - 2), is logged and returns null.
                return try {
                    val cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-256andMGF1Padding")
                    cipher.init(Cipher.ENCRYPT_MODE, key)
                    cipher.doFinal(data)
                } catch (e: Exception) {
                    LogHelper.error(TAG, e.toString())
                    null
                }
            }

            /**
             * 將字串或 Base64 字串轉為 PublicKey 物件
             */
            fun parsePublicKey(publicKeyString: String): PublicKey? {
                return try {
                    // Both PEM header styles and all whitespace are removed, so armoured text and
                    // bare Base64 reduce to the same body.
                    val publicKeyPEM = publicKeyString
                        .replace("-----BEGIN RSA PUBLIC KEY-----", "")
                        .replace("-----BEGIN PUBLIC KEY-----", "")
                        .replace("-----END RSA PUBLIC KEY-----", "")
                        .replace("-----END PUBLIC KEY-----", "")
                        .replace("\\s+".toRegex(), "")
                    val keyBytes = Base64.decode(publicKeyPEM, Base64.DEFAULT)
                    // The body is read as X.509 SubjectPublicKeyInfo; bad Base64 or bad key bytes
                    // end in the catch and return null.
                    val spec = X509EncodedKeySpec(keyBytes)
                    val keyFactory = KeyFactory.getInstance("RSA")
                    keyFactory.generatePublic(spec)
                } catch (e: Exception) {
                    LogHelper.error(TAG, e.toString())
                    null
                }
            }
        }
    }

    /**
     * Output is the ciphertext followed by the GCM tag, which is 16 bytes with the default 128-bit
     * tag, so 10 bytes of content give 26. The key must be 16, 24 or 32 bytes.
     */
    fun encrypt(key: ByteArray?, iv: ByteArray?, content: ByteArray?): ByteArray? {
        return try {
            val ivSpec = IvParameterSpec(iv)
            val keySpec = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            cipher.doFinal(content)
        } catch (e: Exception) {
            LogHelper.error(TAG, e.toString())
            null
        }
    }

    /**
     * GCM checks the tag in doFinal, so an altered ciphertext, a wrong key or a wrong IV returns
     * null rather than wrong plaintext.
     */
    fun decrypt(key: ByteArray?, iv: ByteArray?, encryptedContent: ByteArray?): ByteArray? {
        return try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val keySpec = SecretKeySpec(key, "AES")
            val gcmSpec = IvParameterSpec(iv)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, gcmSpec)
            cipher.doFinal(encryptedContent)
        } catch (e: Exception) {
            LogHelper.error(TAG, e.toString())
            null
        }
    }

    class SessionCipherKey {
        val createdAt: Long
        private var key: ByteArray = ByteArray(0)
        private var iv: ByteArray = ByteArray(0)

        init {
            try {
                val keyGen = KeyGenerator.getInstance("AES")
                keyGen.init(256, SecureRandom())
                key = keyGen.generateKey().encoded
            } catch (e: Exception) {
                LogHelper.error(TAG, e.toString())
            }
            // Set after the try so that it exists even if key generation fails, and before the IV
            // because the IV is built from it with counter 0.
            createdAt = System.currentTimeMillis()
            iv = SessionCipherKey.createNonce(0, createdAt)
        }

        /**
         * Returns the stored array, not a copy, so changing it changes this key.
         */
        fun getKey(): ByteArray {
            return key
        }

        fun getIV(): ByteArray {
            return iv
        }

        companion object {
            /**
             * 產生一個由 Long 與 Int 組成的 byte 陣列。
             */
            fun createNonce(value: Int, timestamp: Long): ByteArray {
                // ByteBuffer is big-endian by default; e.g. value 1 and timestamp 256 give 00 00
                // 00 00 00 00 01 00 00 00 00 01.
                val longBytes = ByteBuffer.allocate(8).putLong(timestamp).order(ByteOrder.BIG_ENDIAN).also { it.position(0) }.array()
                val intBytes = ByteBuffer.allocate(4).putInt(value).order(ByteOrder.BIG_ENDIAN).also { it.position(0) }.array()
                val result = ByteArray(12)

                // 將 longBytes 的 8 個位元組放到 result 的 0..7
                System.arraycopy(longBytes, 0, result, 0, 8)

                // 將 intBytes 的 4 個位元組放到 result 的 8..11
                System.arraycopy(intBytes, 0, result, 8, 4)
                return result
            }
        }
    }

    private val TAG: String = "ZaltaVikServerAPI"
}
