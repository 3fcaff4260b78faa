/*
 * Builds a full-screen two-button dialog from title, message and button-label fields that must be
 * set before the view is created. It inflates InfoTextBinding and labels the primary button with
 * confirmText and the secondary with cancelText. Both buttons route to DeleteAccountClickListener
 * with index 0 or 1, and deleteListener reuses the single-method callback type of BrandDialog.
 */
package com.torletro.videoaddesigner.setting;

import app.settings.DeleteAccountClickListener;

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

import app.binding.InfoTextBinding;

public class DeleteAccountDialog extends BaseDismissableDialogFragment {
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;
    public BrandDialog.Listener deleteListener;
    public InfoTextBinding binding;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(0, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new binding is inflated on every view creation, replacing any earlier one held in
        // binding.
        this.binding = InfoTextBinding.inflate(inflater);

        this.binding.primaryButton.setOnClickListener(new DeleteAccountClickListener(this, 0));

        this.binding.secondaryButton.setOnClickListener(new DeleteAccountClickListener(this, 1));

        this.binding.titleText.setText(this.title);
        this.binding.messageText.setText(this.message);
        // The message is drawn grey at 16 density-independent pixels regardless of theme.
        this.binding.messageText.setTextColor(Color.GRAY);
        this.binding.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.binding.secondaryButton.setText(this.cancelText);
        this.binding.primaryButton.setText(this.confirmText);
        return this.binding.getRoot();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Runs after super.onStart has shown the dialog; -1 for both sizes is
                // MATCH_PARENT, so the dialog covers the whole window.
                window.setLayout(-1, -1);
            }
        }

    }


    public interface Listener {
        void onClick();
    }
}
