/*
 * Shows a full-screen translucent dialog whose footnote and caption show a title and a message
 * taken from string resources. Callers create it with newInstance, and may then set an action
 * listener, cancelListener and dimBias before it is shown. These settings are applied in onStart,
 * so they take effect each time the dialog starts, not when it is created.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintSet;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment;

import app.telrenor.ClickDispatcher;
import app.binding.StatsCardBinding;

public class ClipMessageDialog extends BaseDismissableDialogFragment {
    public String title;
    public String message;
    public String actionText;
    public StatsCardBinding binding;
    public View.OnClickListener actionListener;
    public View.OnClickListener cancelListener;
    /**
     * Vertical bias for the card inside the root ConstraintLayout; the default -1 keeps the
     * layout's own bias, and any larger value replaces it in onStart.
     */
    public float dimBias = -1f;

    public static ClipMessageDialog newInstance(@StringRes int title, @StringRes int message) {
        ClipMessageDialog instance = new ClipMessageDialog();
        instance.title = App.getResString(title);
        instance.message = App.getResString(message);
        return instance;
    }

    public final void setActionListener(View.OnClickListener actionListener) {
        // The action button always gets this fixed label; onStart reveals the button only when
        // both the label and the listener are set.
        this.actionText = App.getResString(2131757170);
        this.actionListener = actionListener;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent theme with no title bar lets the dialog's own layout cover the screen.
        this.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = StatsCardBinding.inflate(inflater);
        // The value label starts with a ClickDispatcher; onStart replaces it whenever
        // cancelListener is set.
        binding.valueLabel.setOnClickListener(new ClickDispatcher(this, 24));

        binding.footnote.setText(title);
        binding.captionLabel.setText(message);
        return binding.rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (this.dimBias > -1) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this.binding.rootView);
            constraintSet.getConstraint(this.binding.card.getId()).layout.verticalBias = this.dimBias;
            constraintSet.applyTo(this.binding.rootView);
        }
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // -1 is MATCH_PARENT for both width and height, so the window fills the screen and the
            // card is placed by the constraint layout.
            dialog.getWindow().setLayout(-1, -1);
        }

        // With either value missing, the name label keeps the visibility given by the layout.
        if (this.actionText != null && this.actionListener != null) {
            this.binding.nameLabel.setVisibility(View.VISIBLE);
            this.binding.nameLabel.setText(this.actionText);
            this.binding.nameLabel.setOnClickListener(this.actionListener);
        }

        // Runs after onCreateView, so a cancelListener set before showing overrides the
        // ClickDispatcher.
        if (this.cancelListener != null) {
            this.binding.valueLabel.setOnClickListener(this.cancelListener);
        }
    }
}
