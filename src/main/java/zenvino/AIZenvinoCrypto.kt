package zenvino

import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM of the AI text service's session: the receipt is encrypted with a fresh key (sent to the
 * server RSA-wrapped), and request nonces are encrypted with the session key the server returns.
 */
object AIZenvinoCrypto {
    /** A fresh 256-bit AES key with its 12-byte IV, built from the time of creation. */
    class AIZenvinoCryptoKeys {
        val timestamp: Long = System.currentTimeMillis()
        val key: ByteArray = KeyGenerator.getInstance("AES").apply { init(256, SecureRandom()) }.generateKey().encoded
        val iv: ByteArray = createNonce(0, timestamp)
    }

    fun encrypt(key: ByteArray?, iv: ByteArray?, content: ByteArray?): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher.doFinal(content)
    }

    /** The 12 bytes of a nonce: the time (8 bytes, big-endian) followed by the value (4 bytes). */
    fun createNonce(value: Int, timestamp: Long): ByteArray =
        ByteBuffer.allocate(12).putLong(timestamp).putInt(value).array()
}
