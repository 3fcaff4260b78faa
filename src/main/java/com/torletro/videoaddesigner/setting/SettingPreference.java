/*
 * Static read-only accessors over the app's default shared preferences, the same store that the
 * about and setting fragments write, so values set on those screens are seen here on the next
 * call. Each method fetches the preferences from the application context and reads one key.
 * Transitions and pan-zoom default to on, and every other boolean defaults to off.
 */
package com.torletro.videoaddesigner.setting;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingPreference {
    /**
     * Null when no logo is applied; the setting screen clears it when the logo switch is turned
     * off.
     */
    public static String getUserDefaultLogoPath() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return pref.getString(SettingFragment.KEY_DEFAULT_LOGO_PATH, null);
    }

    /**
     * Reports only the switch state; callers that need a readable file must also check the path.
     */
    public static boolean isApplyUserDefaultLogo() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return pref.getBoolean(SettingFragment.KEY_DEFAULT_LOGO, false);
    }

    public static boolean isApplyTransition() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return pref.getBoolean(AboutFragment.KEY_ENABLE_TRANSITION, true);
    }

    public static boolean isServiceTestDomain() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return pref.getBoolean(AboutFragment.KEY_SERVICE_TEST_DOMAIN, false);
    }

    public static boolean isTemplateTestDomain() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return pref.getBoolean(AboutFragment.KEY_TEMPLATE_TEST_DOMAIN, false);
    }

    public static boolean showTemplateName() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return pref.getBoolean(AboutFragment.KEY_SHOW_TEMPLATE_NAME, false);
    }

    /**
     * Splits the stored comma list into a new mutable list. A missing or empty value yields one
     * empty string rather than an empty list, and trailing empty entries are dropped: "a,b," gives
     * [a, b].
     */
    public static ArrayList<String> getUsedIndustryPreference() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        String[] categories = pref.getString("personalized_categories", "").split(",");
        ArrayList<String> data = new ArrayList<>();
        data.addAll(Arrays.asList(categories));
        return data;
    }

    /**
     * Whether the personalized category list should be used; this flag is stored under a separate
     * key from the list itself.
     */
    public static boolean isUseIndustryPreference() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return pref.getBoolean("is_category_personalized", false);
    }

    public static boolean isApplyPanZoom() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return pref.getBoolean(SettingFragment.KEY_IMAGE_PAN_ZOOM, true);
    }
}
