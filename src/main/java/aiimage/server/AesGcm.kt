/*
 * Encrypts bytes with AES in GCM mode and builds the 12-byte nonces that
 * AIImageManager.buildSignature feeds into it. encrypt turns every failure into a null result
 * instead of throwing. SessionKey creates a random 256-bit AES key and derives its nonce from its
 * creation time with index 0.
 */
package aiimage.server

import app.log.LogHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyPairGenerator
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesGcm {
    // Returns null if encryption fails
    fun encrypt(key: ByteArray?, iv: ByteArray, input: ByteArray?): ByteArray? {
        try {
            val algorithmParameterSpec = IvParameterSpec(iv)
            // A null key, or one that is not a valid AES length, throws here or in init, and that
            // ends in a null result.
            val secretKeySpec = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // Mode 1 is Cipher.ENCRYPT_MODE. The result from doFinal is the ciphertext with the
            // GCM authentication tag appended.
            cipher.init(1, secretKeySpec, algorithmParameterSpec)
            return cipher.doFinal(input)
        } catch (ex: Exception) {
            LogHelper.error("AIImageServerAPI", ex.toString())
            return null
        }
    }

    class RsaKeyGen {
        init {
            try {
                val keyPairGenerator = KeyPairGenerator.getInstance("RSA")
                keyPairGenerator.initialize(2048)
                val keyPair = keyPairGenerator.genKeyPair()
                keyPair.public
                keyPair.private
            } catch (ex: Exception) {
                LogHelper.error("AIImageServerAPI", ex.toString())
            }
        }

        companion object
    }

    class SessionKey {
        var key: ByteArray = ByteArray(0)

        var nonce: ByteArray = ByteArray(0)

        val timestamp: Long

        constructor() {
            try {
                val keyGenerator = KeyGenerator.getInstance("AES")
                keyGenerator.init(256, SecureRandom())
                // If key generation fails, key remains an empty array.
                this.key = keyGenerator.generateKey().encoded
            } catch (ex: Exception) {
                LogHelper.error("AIImageServerAPI", ex.toString())
            }
            // The timestamp is captured once, so the nonce and the timestamp field always match.
            this.timestamp = System.currentTimeMillis()
            this.nonce = buildNonce(0, this.timestamp)
        }

        companion object {
            // 12-byte nonce: 8-byte timestamp followed by 4-byte index
            fun buildNonce(index: Int, timestamp: Long): ByteArray {
                // For example, timestamp 1 with index 2 gives the bytes 0,0,0,0,0,0,0,1 followed
                // by 0,0,0,2.
                val timeBuffer = ByteBuffer.allocate(8).putLong(timestamp)
                timeBuffer.order(ByteOrder.BIG_ENDIAN)
                timeBuffer.position(0)
                val timeBytes = timeBuffer.array()
                val indexBuffer = ByteBuffer.allocate(4).putInt(index)
                indexBuffer.order(ByteOrder.BIG_ENDIAN)
                indexBuffer.position(0)
                val indexBytes = indexBuffer.array()
                // Twelve bytes is the standard GCM IV length.
                val nonce = ByteArray(12)
                System.arraycopy(timeBytes, 0, nonce, 0, 8)
                System.arraycopy(indexBytes, 0, nonce, 8, 4)
                return nonce
            }
        }
    }
}
