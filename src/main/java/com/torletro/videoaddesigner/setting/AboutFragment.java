/*
 * Shows the about screen from a preference resource and hides a developer section behind tap
 * bursts: ten taps on the build number within a short window turn developer mode on, and ten taps
 * on the version turn it off. Both click handlers share one timestamp and two countdowns through
 * checkThreshold and resetClickCount. After each toggle they rebuild the developer section with
 * setupDeveloperCategory, which reads its switches and the messaging token from the same default
 * shared preferences. Link items open a view intent and fall back to a toast when no app can
 * handle it.
 */
package com.torletro.videoaddesigner.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.activity.OpenSourceLicenseActivity;
import com.torletro.videoaddesigner.fcm.AppFirebaseMessagingService;

public class AboutFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String KEY_ENABLE_TRANSITION = "key_enable_transition";
    public static final String KEY_ENABLE_DEVELOPER_MODE = "key_enable_developer_mode";
    public static final String KEY_SERVICE_TEST_DOMAIN = "Key_service_test_domain";
    public static final String KEY_TEMPLATE_TEST_DOMAIN = "Key_template_test_domain";
    public static final String KEY_FCM_TOKEN = "Key_fcm_token";
    public static final String KEY_SHOW_TEMPLATE_NAME = "Key_show_template_name";
    public static final String EULA_LINK = "https://www.vendor.example/support/faq-content.do?id=24103";


    /**
     * Number of taps needed to toggle developer mode; both countdowns are reset to this value.
     */
    private int DEVELOPER_MODE_COUNT = 10;
    private long TIME_THRESHOLD_MILLI_SECONDS = 3000;
    /**
     * Start of the current tap window in epoch milliseconds; zero makes the first tap always open
     * a new window.
     */
    private long latestClickTime = 0;
    private int enableDeveloperModeCountDown = 10; // click ten times in 3 seconds to enable developer mode
    private int disableDeveloperModeCountDown = 10; // click ten times in 3 seconds to disable developer mode
    SharedPreferences pref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_about);
        // The listener registered in onResume needs this, and onResume runs after
        // onCreatePreferences.
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        setupPreference();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the listener is active only while the
        // screen is resumed.
        pref.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        pref.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Opens a new window when more than 3000 ms have passed since the window began.
     * latestClickTime is not moved by taps inside the window, so ten taps must land within 3000 ms
     * of the first one. Example: taps every 300 ms from t to t+2700 are ten taps and bring the
     * count from 10 to 0; a tap at t+3100 instead starts a new window, resets to 10 and leaves 9.
     */
    private void checkThreshold() {
        long clickTime = System.currentTimeMillis();
        if (clickTime - latestClickTime > TIME_THRESHOLD_MILLI_SECONDS) {
            latestClickTime = clickTime;
            resetClickCount();
        }
    }

    /**
     * Resets both countdowns together, so taps on one item never carry into the other.
     */
    private void resetClickCount() {
        disableDeveloperModeCountDown = enableDeveloperModeCountDown = DEVELOPER_MODE_COUNT;
    }

    /**
     * Called again after each toggle to show or hide the category; the category lookup has no null
     * check, so the resource must define key_developer_category.
     */
    private void setupDeveloperCategory() {
        boolean isDeveloperMode = pref.getBoolean(KEY_ENABLE_DEVELOPER_MODE, false);
        Preference preferenceCategory = findPreference("key_developer_category");
        preferenceCategory.setVisible(isDeveloperMode);

        SwitchPreference service_test_domain = findPreference(KEY_SERVICE_TEST_DOMAIN);
        if (service_test_domain != null) {
            service_test_domain.setChecked(SettingPreference.isServiceTestDomain());
        }

        SwitchPreference template_test_domain = findPreference(KEY_TEMPLATE_TEST_DOMAIN);
        if (template_test_domain != null) {
            template_test_domain.setChecked(SettingPreference.isTemplateTestDomain());
        }

        EditTextPreference fcm_token = findPreference(KEY_FCM_TOKEN);
        if (fcm_token != null) {
            // The token is read once per call and captured by the click listener below.
            String token = AppFirebaseMessagingService.getToken();
            fcm_token.setText(token);
            fcm_token.setSummary(token);
            // Selects the whole text when the edit dialog binds, so the token can be copied in one
            // step.
            fcm_token.setOnBindEditTextListener(editText -> {
                editText.selectAll();
            });
            // Restores the captured token on each click, which runs before the dialog opens, so
            // text edited in an earlier dialog is not shown again.
            fcm_token.setOnPreferenceClickListener(preference -> {
                if (preference instanceof EditTextPreference) {
                    EditTextPreference etp = (EditTextPreference) preference;
                    etp.setText(token);
                }
                return true;
            });
        }
    }

    private void setupPreference() {
        // Version and build number are dereferenced without null checks, so the resource must
        // define both keys.
        Preference version = findPreference("key_version");
        version.setSummary("2.4.0");
        version.setOnPreferenceClickListener(preference -> {
            // Must run before the decrement so that a stale window resets the count first.
            checkThreshold();
            boolean isDeveloperMode = pref.getBoolean(KEY_ENABLE_DEVELOPER_MODE, false);
            if (isDeveloperMode) {
                // Counts only while developer mode is on; the build number handler counts only in
                // the opposite case.
                disableDeveloperModeCountDown--;
                if (disableDeveloperModeCountDown == 0) {
                    pref.edit().putBoolean(KEY_ENABLE_DEVELOPER_MODE, false).apply();
                    setupDeveloperCategory();
                    // Back to ten so a later burst needs ten fresh taps; left at zero, further
                    // taps would go negative and not reach zero again until the window expired.
                    resetClickCount();
                }
            }
            return true;
        });

        Preference build_number = findPreference("Key_build_number");
        build_number.setSummary(Integer.toString(102128));
        build_number.setOnPreferenceClickListener(preference -> {
            checkThreshold();
            boolean isDeveloperMode = pref.getBoolean(KEY_ENABLE_DEVELOPER_MODE, false);
            if (!isDeveloperMode) {
                enableDeveloperModeCountDown--;
                if (enableDeveloperModeCountDown == 0) {
                    pref.edit().putBoolean(KEY_ENABLE_DEVELOPER_MODE, true).apply();
                    setupDeveloperCategory();
                    resetClickCount();
                }
            }
            return true;
        });

        Preference eula = findPreference("key_end_user_license");
        if (eula != null) {
            eula.setOnPreferenceClickListener(preference -> {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(EULA_LINK));
                    startActivity(intent);
                } catch(ActivityNotFoundException e){
                    App.showToast(R.string.cannot_open_link_check_browser, EULA_LINK);
                }
                return true;
            });
        }

        Preference pp = findPreference("key_privacy_policy");
        if (pp != null) {
            pp.setOnPreferenceClickListener(preference -> {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.vendor.example/prog/ap/privacy-redirect.jsp"));
                    startActivity(intent);
                } catch(ActivityNotFoundException e){
                    App.showToast(R.string.cannot_open_link_check_browser, "https://www.vendor.example/prog/ap/privacy-redirect.jsp");
                }
                return true;
            });
        }

        Preference license_detail = findPreference("key_license_detail");
        if (license_detail != null) {
            license_detail.setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getActivity(), OpenSourceLicenseActivity.class);
                startActivity(intent);
                return true;
            });
        }

        setupDeveloperCategory();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case KEY_ENABLE_TRANSITION:
                break;
        }
    }
}
