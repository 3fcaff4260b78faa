/*
 * Shows a full-screen translucent two-button dialog whose texts come from public fields the caller
 * fills before the dialog is shown, because onCreateView copies them into the inflated
 * StatsPanelBinding only once. Each button gets a BrandDialogClickListener bound to this fragment
 * and a button index, and onStart stretches the dialog window to cover the screen.
 */
package com.torletro.videoaddesigner.setting;

import app.binding.StatsPanelBinding;
import app.settings.BrandDialogClickListener;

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

import com.torletro.videoaddesigner.activity.TemplatePreviewActivity;
import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment;

public class BrandDialog extends BaseDismissableDialogFragment {
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public TemplatePreviewActivity.PreviewCallback previewCallback;
    public Listener listener;
    public StatsPanelBinding binding;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL; the translucent no-title theme removes the title
        // bar and lets the content behind show through.
        this.setStyle(0, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = StatsPanelBinding.inflate(inflater);
        // Index 0 marks the primary button and 1 the secondary one, so one listener class can tell
        // them apart.
        this.binding.primaryButton.setOnClickListener(new BrandDialogClickListener(this, 0));

        this.binding.secondaryButton.setOnClickListener(new BrandDialogClickListener(this, 1));

        this.binding.titleText.setText(this.title);
        this.binding.messageText.setText(this.message);
        this.binding.messageText.setTextColor(Color.GRAY);
        this.binding.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.binding.secondaryButton.setText(this.positiveText);
        this.binding.primaryButton.setText(this.negativeText);
        return this.binding.getRoot();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The window exists only once the dialog has been created, which is why sizing
                // waits for onStart; -1 is MATCH_PARENT for both width and height.
                window.setLayout(-1, -1);
            }
        }

    }


    public interface Listener {
        void onClick();
    }
}
