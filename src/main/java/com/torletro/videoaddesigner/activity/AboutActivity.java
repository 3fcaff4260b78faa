package com.torletro.videoaddesigner.activity;

import android.os.Bundle;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.setting.AboutFragment;

/**
 * The about screen (version, policies, open source licenses): hosts AboutFragment.
 */
public class AboutActivity extends LoginCheckActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_container);
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_container_view, new AboutFragment())
                    .commit();
        }
    }
}
