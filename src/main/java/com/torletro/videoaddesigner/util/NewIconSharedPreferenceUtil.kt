package com.torletro.videoaddesigner.util

import android.view.View
import androidx.preference.PreferenceManager

import com.torletro.videoaddesigner.App

object NewIconSharedPreferenceUtil {

    enum class NewIconFeature: VersionPreference {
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

    enum class IconBadgeType: VersionPreference {
        AI_ZENVINO,
        AI_IMAGE;

        override val version get() = "8.0.0"
        override val key: String get() = "${version}_$name"
    }

    enum class V240: VersionPreference {
        ADD_STICKER;

        override val version get() = "2.4.0"
        override val key: String get() = "${version}_$name"
    }

    /** Flags whose keys carry no version: the key is the constant name. */
    enum class NewIconPreferenceKey: VersionPreference {
        IMAGE_TO_VIDEO;

        override val version get() = ""
        override val key: String get() = name
    }

    enum class AnimationKey: VersionPreference {
        PIP_IN_OUT_ANIMATION,
        TEXT_IN_OUT_ANIMATION;

        override val version get() = ""
        override val key: String get() = name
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
     * A flag is 0 (the default) while its new icon or badge shows; marking it seen stores
     * View.GONE, the visibility the badge takes from then on.
     */
    @JvmStatic
    fun markSeen(versionPreference: VersionPreference) {
        putPreference(versionPreference, View.GONE)
    }

    /**
     * Reads with getInt because defaultValue is Int. The result is typed Any?, so callers must
     * cast it.
     */
    @JvmStatic
    @JvmOverloads
    fun getValue(versionPreference: VersionPreference, defaultValue: Int = 0): Any? {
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
