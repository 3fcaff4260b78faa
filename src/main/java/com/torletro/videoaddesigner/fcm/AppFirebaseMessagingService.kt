package com.torletro.videoaddesigner.fcm

import androidx.preference.PreferenceManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.torletro.videoaddesigner.App

/**
 * The push service the manifest declares. It keeps the FCM registration token, which the AI
 * session tasks hand to the server so that it can notify this device when a session is done.
 */
class AppFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putString(KEY_TOKEN, token).apply()
    }

    companion object {
        private const val KEY_TOKEN = "fcm_token"

        /** The last token Firebase issued, or null before the first one. */
        @JvmStatic
        fun getToken(): String? = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getString(KEY_TOKEN, null)
    }
}
