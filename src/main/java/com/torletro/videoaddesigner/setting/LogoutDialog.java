/*
 * Presents a full-screen two-button dialog built from StatsRowBinding, with texts read once from
 * public fields that must be set before the view is created. A click on either button goes to a
 * LogoutDialogClickListener carrying this fragment and an index. The secondary button shows
 * confirmText and the primary shows cancelText.
 */
package com.torletro.videoaddesigner.setting;

import app.settings.AccountLogoutClickListener;
import app.settings.LogoutDialogClickListener;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment;

import app.binding.StatsRowBinding;

public class LogoutDialog extends BaseDismissableDialogFragment {
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;
    public AccountLogoutClickListener logoutListener;
    public StatsRowBinding binding;
    /**
     * Single no-argument callback for a button press.
     */
    public interface Listener {
        void onClick();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a dialog style has to be in place before the dialog itself is
        // built.
        this.setStyle(0, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = StatsRowBinding.inflate(inflater);

        // Index 0 goes with the primary button and 1 with the secondary one.
        this.binding.primaryButton.setOnClickListener(new LogoutDialogClickListener(this, 0));

        this.binding.secondaryButton.setOnClickListener(new LogoutDialogClickListener(this, 1));

        this.binding.titleText.setText(this.title);
        this.binding.messageText.setText(this.message);
        this.binding.messageText.setTextColor(Color.GRAY);
        this.binding.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.binding.secondaryButton.setText(this.confirmText);
        this.binding.primaryButton.setText(this.cancelText);
        return this.binding.getRoot();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Matches the parent in both directions; it waits for onStart because getDialog
                // and its window are null until the dialog exists.
                window.setLayout(-1, -1);
            }
        }

    }


}
