package com.torletro.videoaddesigner.quaverio.notification

import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.App

/**
 * Helper class for managing preferences related to Image to Video notifications.
 * Used to track which processed items have already triggered a "completed" notification.
 */
class QuaveRioNotificationPrefs {

    companion object {
        // Preference key for storing pushed notification IDs
        const val KEY = "QuaveRioNotification_complete_notification_pushed"

        /**
         * Marks a notification ID as pushed.
         * @param id The ID to mark.
         */
        @JvmStatic
        fun markPushed(id: Int) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
            // The stored set is copied before adding, because the set returned by getStringSet
            // must not be modified in place.
            sharedPreferences.edit().apply {
                val ids = sharedPreferences.getStringSet(KEY, LinkedHashSet<String>())?.toMutableSet()
                // With a non-null default, ids is not null here; the else branch covers only a
                // null result.
                if (ids != null) {
                    // Adding an id that is already stored changes nothing, since it is a set.
                    ids.add(id.toString())
                    putStringSet(KEY, ids)
                } else {
                    val newIds = LinkedHashSet<String>()
                    newIds.add(id.toString())
                    putStringSet(KEY, newIds)
                }
                apply()
            }
        }

        /**
         * Checks if a notification ID has already been pushed.
         * @param id The ID to check.
         * @return True if pushed, false otherwise.
         */
        @JvmStatic
        fun isPushed(id: Int): Boolean {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
            val ids = sharedPreferences.getStringSet(KEY, LinkedHashSet<String>())
            // A missing key reads as the empty default, so unknown ids report false.
            return ids?.contains(id.toString()) ?: false
        }
    }
}
