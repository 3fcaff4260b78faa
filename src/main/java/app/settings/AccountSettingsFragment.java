/*
 * Builds the account settings screen from an XML preference resource and keeps its login, account
 * and premium rows in step with login state and billing state. onCreatePreferences gives every row
 * a SettingsPreferenceClickListener with an integer action code. It also observes the billing
 * wrapper's subscribed and pending LiveData, whose PremiumChangeObserver calls back into
 * updatePremiumPreference. onResume decides which of the login and account rows is visible and,
 * for a logged-in user, starts a user-info fetch whose UserInfoCallback later fills the account
 * row through updateAccountPreference. The fragment registers itself as a SharedPreferences
 * listener in onCreatePreferences and unregisters in onDestroy, so the preferences field must
 * already be set when onDestroy runs.
 */
package app.settings;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.torletro.csemobile.CSEMobile;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.setting.SettingAccountPreference;
import com.torletro.videoaddesigner.ui.preference.CustomPreference;

import app.billing.GoogleBillingWrapper;

public class AccountSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Taken from App again each time the rows refresh; both updateLoginPreferences and onResume
     * reassign it.
     */
    public CSEMobile cloudClient;
    public SharedPreferences preferences;
    /**
     * Used by action code 8 to open the feedback screen; when it is null that action falls back to
     * a plain startActivity.
     */
    public ActivityResultLauncher<Intent> activityLauncher;

    /**
     * Called by UserInfoCallback with either fetched or cached values. It shows the account row
     * with the email as its summary and hides the login row. Both rows are looked up without a
     * null check, so the preference XML must contain both keys.
     */
    public static void updateAccountPreference(AccountSettingsFragment cloudFragment, String displayName, String email) {
        SettingAccountPreference accountPreference = (SettingAccountPreference) cloudFragment.findPreference("key_account_preference");
        // A member whose name is not known yet (none stored after a failed fetch) keeps the row's own title.
        if (displayName != null && !displayName.isEmpty() && !displayName.equals(accountPreference.getTitle())) {
            accountPreference.setTitle(displayName);
        }
        accountPreference.summaryColor = -16777216;
        accountPreference.setSummary(email);
        accountPreference.setVisible(true);
        Preference loginPreference = cloudFragment.findPreference("key_login_preference");
        loginPreference.setVisible(false);
    }

    /**
     * Rebuilds the premium row from the billing wrapper's current state rather than from any
     * observed value, so either observer can call it at any time. A subscriber gets a fixed icon,
     * a summary string and a disabled row. Anyone else gets the upgrade icon, no summary and click
     * action 1, which opens the purchase dialog.
     */
    public final void updatePremiumPreference() {
        CustomPreference preference2 = (CustomPreference) findPreference("key_get_premium");
        // Returns quietly when the XML has no premium row.
        if (preference2 == null) return;
        if (GoogleBillingWrapper.Companion.getInstance(App.instance).isSubscribing2()) {
            preference2.setTitleRightIcon(2131166685);
            final String summary = preference2.getContext().getString(2131757090);
            preference2.setSummary(summary);
            if (preference2.isEnabled()) {
                preference2.setEnabled(false);
            }
        } else {
            preference2.setTitleRightIcon(R.drawable.setting_btn_upgrade_super);
            preference2.setSummary(null);
            preference2.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 1));
        }
    }

    //----------------------------------------------------------------------------------------------
    // PreferenceFragmentCompat

    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        // Rows must be inflated before the findPreference lookups below; otherwise those lookups
        // return null and the rows get no click handlers.
        addPreferencesFromResource(R.xml.preference_account);
        preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        // Paired with the unregister call in onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(this);
        Preference preference;

        // The action code picks what SettingsPreferenceClickListener opens: 2 login dialog, 3
        // account screen, 4 industry, 5 brand kit, 6 delete data, 7 store listing, 8 feedback, 9
        // about (its default branch), 0 the remote-config link. Code 1 is attached separately by
        // updatePremiumPreference. Rows missing from the XML are skipped.
        preference = findPreference("key_login_preference");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 2));
        }
        preference = findPreference("key_account_preference");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 3));
        }
        preference = findPreference("key_industry_preference");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 4));
        }
        preference = findPreference("key_brand_kit");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 5));
        }
        preference = findPreference("key_delete_data");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 6));
        }
        preference = findPreference("key_rate_this_app");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 7));
        }
        preference = findPreference("key_send_feedback");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 8));
        }
        preference = findPreference("key_about");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 9));
        }
        preference = findPreference("key_follow_us_ig");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 0));
        }
        // Sets the initial login and account visibility; onResume repeats this on every return to
        // the screen.
        updateLoginPreferences();

        App context = App.instance;
        GoogleBillingWrapper.Companion companion = GoogleBillingWrapper.Companion;
        GoogleBillingWrapper wrapper = companion.getInstance(context);
        MutableLiveData<Boolean> subscribeState = wrapper.getSubscribedState();
        // Observed with the fragment as lifecycle owner, so updates stop once it is destroyed.
        // Codes 0 and 1 both end in updatePremiumPreference, so a change in either the subscribed
        // or the pending state redraws the premium row.
        PremiumChangeObserver observer2 = new PremiumChangeObserver(this, 0);
        subscribeState.observe(this, observer2);

        wrapper = companion.getInstance(App.instance);
        MutableLiveData<Boolean> pendingState = wrapper.getPendingState();
        observer2 = new PremiumChangeObserver(this, 1);
        pendingState.observe(this, observer2);
    }

    /**
     * Shows exactly one of the login and account rows, chosen by App.isLoggedIn(), and refreshes
     * cloudClient on the way.
     */
    public final void updateLoginPreferences() {
        cloudClient = App.instance.getCseMobile();
        Preference loginPreference = findPreference("key_login_preference");
        Preference accountPreference = findPreference("key_account_preference");
        if (loginPreference != null) {
            loginPreference.setVisible(!App.isLoggedIn());
        }
        if (accountPreference != null) {
            accountPreference.setVisible(App.isLoggedIn());
        }
    }

    //----------------------------------------------------------------------------------------------
    // SharedPreferences.OnSharedPreferenceChangeListener

    @Override
    public final void onDestroy() {
        super.onDestroy();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only a logged-in user triggers a fetch. Its result arrives later through
        // UserInfoCallback, which can run after updateLoginPreferences below has already set
        // visibility.
        cloudClient = App.instance.getCseMobile();
        if (App.isLoggedIn()) {
            cloudClient.fetchUserInfo(new UserInfoCallback(this));
        }
        updateLoginPreferences();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only dereferences key, which throws a NullPointerException for a null key; no change
        // triggers any other work.
        key.getClass();
    }
}
