/*
 * Turns Base64 text into an RSA PublicKey, logging and returning null on any decoding or key
 * error.
 */
package com.torletro.videoaddesigner.credit

import android.util.Base64
import app.log.LogHelper
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

class PublicKeyUtils {
    companion object {
        @JvmField
        val TAG: String? = PublicKeyUtils::class.qualifiedName

        fun parsePublicKey(publicKeyString: String): PublicKey? {
            return try {
                // Whitespace, including line breaks in wrapped text, is removed before decoding,
                // and the bytes must form an X.509 SubjectPublicKeyInfo encoding.
                val publicKeyData = Base64.decode(publicKeyString.replace("\\s+".toRegex(), ""), Base64.DEFAULT)
                val keySpec = X509EncodedKeySpec(publicKeyData)
                val keyFactory = KeyFactory.getInstance("RSA")
                keyFactory.generatePublic(keySpec)
            } catch (e: Exception) {
                LogHelper.errorWithThrowable(TAG, "Get publicKeyFromString error.", e)
                null
            }
        }
    }
}
