/*
 * Preference screen that shows a "don't show again" checkbox whose starting state comes from
 * default shared preferences, stored under a key the caller sets. onCreatePreferences loads the
 * preferences and registers the change listener. onViewCreated then copies the stored flag, the
 * highlight colour and the label text into the checkbox preference. onDestroyView removes the
 * listener again.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ui.preference.ShowAgainCheckBoxPreference;

import app.quaverio.ListenerAdapter;

public class DontShowAgainPreferenceFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Resolved through App.instance when the fragment is constructed, so the application instance
     * must already exist by then.
     */
    public int highlightColor = App.instance.getApplicationContext().getColor(2131034164);
    /**
     * Must be assigned before onViewCreated runs, because the checkbox state is read under this
     * key; when nothing is stored, the checkbox starts unchecked.
     */
    public String preferenceKey = "";
    public SharedPreferences preferences;
    public final String dontShowAgainText = App.instance.getApplicationContext().getString(2131756367);

    @Override // androidx.preference.PreferenceFragmentCompat
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(2131951625);
        // onViewCreated reads this field, which works because the preference framework calls
        // onCreatePreferences from onCreate, before the view exists.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        this.preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreatePreferences, so change callbacks stop once the
        // view is gone.
        this.preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override // androidx.preference.PreferenceFragmentCompat, androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        getListView().setOverScrollMode(2);
        ShowAgainCheckBoxPreference showAgainCheckBoxPreference = (ShowAgainCheckBoxPreference) findPreference("key_dont_show_again");
        showAgainCheckBoxPreference.checked = this.preferences.getBoolean(this.preferenceKey, false);
        showAgainCheckBoxPreference.highlightColor = this.highlightColor;
        showAgainCheckBoxPreference.dontShowAgainText = this.dontShowAgainText;
        showAgainCheckBoxPreference.listener = new ListenerAdapter(this, 28);
    }
}
