/*
 * Builds the developer and about settings screen: fixed version and build rows, legal rows, and a
 * developer category whose switches mirror stored debug flags. onCreatePreferences inflates the
 * XML and attaches PreferenceClickHandler instances with action codes 0 to 5. It then calls
 * refreshPreferenceStates, which reads flags through SettingsPrefs, PathUtils and default
 * SharedPreferences and pushes them into the rows. Several debug switches show as on whenever the
 * test-server config file named in SettingsPrefs exists, whatever their stored flag. The fragment
 * listens for SharedPreferences changes only between onResume and onPause.
 */
package app.settings;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultLauncher;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;
import androidx.preference.TwoStatePreference;

import app.activity.contract.StartActivityForResultContract;
import app.dialogs.MultiCallbackListener;
import app.quaverio.ListenerAdapter;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.fcm.AppFirebaseMessagingService;

import util.PathUtils;

public class DeveloperSettingsFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int DEFAULT_MODE = 0;

    public SharedPreferences preferences;
    public final int retryCount = 10;
    public final long delayMillis = 3000;

    public long lastClickTime = 0;
    public int clickCount = 10;
    public int tapLimit = 10;

    public final ActivityResultLauncher<Intent> resultLauncher;

    public DeveloperSettingsFragment() {
        // registerForActivityResult has to be called before the fragment is created, which doing
        // it in the constructor guarantees.
        resultLauncher = registerForActivityResult(new StartActivityForResultContract(), new MultiCallbackListener(3));
    }

    //----------------------------------------------------------------------------------------------
    // PreferenceFragmentCompat

    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_developer);
        // The host activity's default preferences. refreshPreferenceStates reads them, and
        // onResume and onPause register and unregister on them.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Preference preference;

        // The version and build rows are looked up without a null check, so both keys must exist
        // in the XML; their summaries are fixed literals.
        preference = findPreference("key_version");
        preference.setSummary("8.4.2");
        preference.setOnPreferenceClickListener(new PreferenceClickHandler(this, 0));

        preference = findPreference("Key_build_number");
        preference.setSummary(Integer.toString(280420));
        preference.setOnPreferenceClickListener(new PreferenceClickHandler(this, 1));

        // Codes 2 to 4 go to the legal rows; rows absent from the XML are skipped.
        preference = findPreference("key_end_user_license");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new PreferenceClickHandler(this, 2));
        }

        preference = findPreference("key_privacy_policy");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new PreferenceClickHandler(this, 3));
        }

        preference = findPreference("key_license_detail");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new PreferenceClickHandler(this, 4));
        }

        // Must run after the XML is inflated and preferences is set, because it reads both.
        refreshPreferenceStates();
    }

    /**
     * Pushes the current stored values into each row, overwriting whatever the rows showed, so it
     * can be called again to resync them.
     */
    public final void refreshPreferenceStates() {
        TwoStatePreference twoStatePreference;

        // developer mode section
        {
            boolean developerModeEnabled = preferences.getBoolean("key_enable_developer_mode", false);
            // The whole developer category stays hidden until key_enable_developer_mode is true.
            // The lookup has no null check, so the category key must exist.
            findPreference("key_developer_category").setVisible(developerModeEnabled);
        }

        // show template name section
        {
            twoStatePreference = (SwitchPreference) findPreference("Key_show_template_name");
            if (twoStatePreference != null) {
                // Checked when the stored flag is set or the test-server config file exists.
                boolean enabled = SettingsPrefs.isTemplateNameEnabled();
                twoStatePreference.setChecked(enabled);
            }
        }

        // service test domain section
        {
            twoStatePreference = (SwitchPreference) findPreference("Key_service_test_domain");
            if (twoStatePreference != null) {
                boolean enabled =  SettingsPrefs.isServiceTestDomainEnabled();
                twoStatePreference.setChecked(enabled);
            }
        }

        // UMA test domain section
        {
            twoStatePreference = (SwitchPreference) findPreference("Key_uma_test_domain");
            if (twoStatePreference != null) {
                final String testServerConfigPath = SettingsPrefs.testServerConfigPath;
                // Example: a stored flag of false with the config file present still gives a
                // checked switch; only a false flag and no file give an unchecked one.
                boolean enabled =
                        PathUtils.getBoolean(App.instance, "Key_uma_test_domain", false) ||
                        SettingsPrefs.isTestServerConfigPresent();
                twoStatePreference.setChecked(enabled);
            }
        }

        // Detail debug log
        {
            twoStatePreference = (SwitchPreference) findPreference("Key_detail_debug_log");
            if (twoStatePreference != null) {
                final String testServerConfigPath = SettingsPrefs.testServerConfigPath;
                // Same rule as the UMA domain switch: the stored flag or the config file turns it
                // on.
                boolean enabled =
                        PathUtils.getBoolean(App.instance, "Key_detail_debug_log", false) ||
                        SettingsPrefs.isTestServerConfigPresent();
                twoStatePreference.setChecked(enabled);
            }
        }

        // Developer UI
        {
            twoStatePreference = (SwitchPreference) findPreference("Key_show_developer_ui");
            if (twoStatePreference != null) {
                final String testServerConfigPath = SettingsPrefs.testServerConfigPath;
                // Unlike the switches above, this one reads only the default SharedPreferences, so
                // the config file does not force it on.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());
                twoStatePreference.setChecked(prefs.getBoolean("Key_show_developer_ui", false));
            }
        }

        // FCM token
        {
            EditTextPreference editTextPreference = (EditTextPreference) findPreference("Key_fcm_token");

            if (editTextPreference != null) {
                // The token fills both the editable text and the summary. ListenerAdapter receives
                // the same token with code 10 for taps, and MultiCallbackListener code 4 is
                // applied when the edit field is bound.
                String fcm_Token_ID = AppFirebaseMessagingService.getToken();
                editTextPreference.setText(fcm_Token_ID);
                editTextPreference.setSummary(fcm_Token_ID);
                editTextPreference.setOnBindEditTextListener(new MultiCallbackListener(4));
                ListenerAdapter tokenClickListener = new ListenerAdapter(fcm_Token_ID,10);
                editTextPreference.setOnPreferenceClickListener(tokenClickListener);
            }
        }

        // Send Log
        {
            Preference clickPreference = findPreference("key_send_log");
            // The summary is cleared and code 5 handles the tap; this row is looked up without a
            // null check.
            clickPreference.setSummary("");
            clickPreference.setOnPreferenceClickListener(new PreferenceClickHandler(this, 5));
        }
    }

    //----------------------------------------------------------------------------------------------
    // SharedPreferences.OnSharedPreferenceChangeListener

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so no change callbacks arrive while the screen
        // is paused.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // No key has its own case, so changes are received but cause no work.
        switch (key) {
            default:
                break;
        }
    }
}
