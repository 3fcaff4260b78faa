package com.torletro.videoaddesigner.activity;

import android.os.Bundle;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.setting.SettingsFragment;

/**
 * The account screen, opened from the settings list's account row: logout and account deletion
 * (SettingsFragment).
 */
public class SettingsAccountPreferenceActivity extends LoginCheckActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_container);
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_container_view, new SettingsFragment())
                    .commit();
        }
    }
}
