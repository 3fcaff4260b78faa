package com.torletro.videoaddesigner.activity;

import android.os.Bundle;

import com.torletro.videoaddesigner.R;
import app.settings.AccountSettingsFragment;

/**
 * The account settings screen (login, logout, account deletion, about): hosts AccountSettingsFragment.
 */
public class SettingsAccountPreferenceActivity extends LoginCheckActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_container);
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_container_view, new AccountSettingsFragment())
                    .commit();
        }
    }
}
