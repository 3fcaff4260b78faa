package com.torletro.videoaddesigner.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.torletro.videoaddesigner.databinding.ActivitySettingsBinding;
import com.torletro.videoaddesigner.notice.NoticeFragment;
import com.torletro.videoaddesigner.notice.NoticeViewModel;

import app.settings.AccountSettingsFragment;
import app.zennotor.preview.LiveDataDispatcher;

/**
 * The settings screen, opened from the home screen's settings button: the settings list
 * (AccountSettingsFragment: login or account, premium, industries, brand kit, data, feedback,
 * about) under a title bar whose notice icon shows whether an unread notice is waiting
 * (LiveDataDispatcher kind 5 sets it) and opens the notices list (NoticeFragment) in the list's place.
 */
public class SettingsActivity extends LoginCheckActivity {

    public ActivitySettingsBinding binding;
    /** Whether an unread notice is waiting, as the notice icon shows it. */
    public boolean unreadNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivitySettingsBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        this.binding.backButton.setOnClickListener(view -> this.onBackPressed());
        this.binding.noticeIcon.setOnClickListener(view -> this.getSupportFragmentManager().beginTransaction()
                .replace(this.binding.settingFragmentContainerView.getId(), new NoticeFragment()).addToBackStack(null).commit());
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction()
                    .replace(this.binding.settingFragmentContainerView.getId(), new AccountSettingsFragment())
                    .commit();
        }
        new ViewModelProvider(this).get(NoticeViewModel.class).isUnreadNotice()
                .observe(this, new LiveDataDispatcher(this, 5));
    }
}
