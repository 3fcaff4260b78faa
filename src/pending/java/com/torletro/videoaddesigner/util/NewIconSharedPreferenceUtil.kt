package com.torletro.videoaddesigner.util

import androidx.preference.PreferenceManager

import com.torletro.videoaddesigner.App

object NewIconSharedPreferenceUtil {

    enum class Version670Preference: VersionPreference {
        MAGAZINE,
        TEXT_EFFECT,
        DOUBLE_BORDER,
        HOLLOW_SHADOW,
        DOUBLE_SHADOW;

        override val version get() = "6.7.0"
        /**
         * Key is version plus constant name, e.g. "6.7.0_MAGAZINE"; renaming a constant or its
         * version changes the key, and the stored value is no longer found.
         */
        override val key: String get() = "${version}_$name"
    }

    enum class Version690Preference: VersionPreference {
        OBJECT_REMOVAL;

        override val version get() = "6.9.0"
        override val key: String get() = "${version}_$name"
    }

    enum class Version800Preference: VersionPreference {
        AI_ZENVINO,
        AI_IMAGE;

        override val version get() = "8.0.0"
        override val key: String get() = "${version}_$name"
    }

    interface VersionPreference {
        val version: String
        val key: String
    }

    fun putPreference(versionPreference: VersionPreference, value: Int) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getContext())
        val editor = sharedPreferences.edit()
        val key = versionPreference.key

        // value is statically Int, so it is always written with putInt.
        when (val current: Any = value) {
            is Boolean -> editor.putBoolean(key, current)
            is Int -> editor.putInt(key, current)
            is Long -> editor.putLong(key, current)
            is String -> editor.putString(key, current)
            is Float -> editor.putFloat(key, current)
        }

        editor.apply() // Can also be editor.commit() for synchronous storage
    }

    /**
     * Accepts only Version670Preference keys and reads with getInt because defaultValue is Int.
     * The result is typed Any?, so callers must cast it.
     */
    fun getPreference(versionPreference: Version670Preference, defaultValue: Int): Any? {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getContext())
        val key = versionPreference.key

        return when (val current: Any = defaultValue) {
            is Boolean -> sharedPreferences.getBoolean(key, current)
            is Int -> sharedPreferences.getInt(key, current)
            is Long -> sharedPreferences.getLong(key, current)
            is String -> sharedPreferences.getString(key, current)
            is Float -> sharedPreferences.getFloat(key, current)
            else -> null
        }
    }


}
