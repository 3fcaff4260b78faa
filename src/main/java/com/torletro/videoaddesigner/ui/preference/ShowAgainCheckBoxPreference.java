/*
 * Makes a preference row whose layout holds a CheckBox for a "don't show again" choice. The public
 * fields hold the state, and each bind writes that state into the CheckBox and then attaches a
 * change listener.
 */
package com.torletro.videoaddesigner.ui.preference;

import app.quaverio.ListenerAdapter;

import app.telrenor.CheckedChangeListener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.torletro.videoaddesigner.R;

/**
 * checked, highlightColor and dontShowAgainText reach the CheckBox only in onBindViewHolder; later field changes
 * show after the next bind.
 */
public class ShowAgainCheckBoxPreference extends Preference {
    /**
     * Refers to the CheckBox from the most recent bind.
     */
    public CheckBox checkBox;
    public ListenerAdapter listener;
    public boolean checked;
    public int highlightColor;
    public String dontShowAgainText;

    public ShowAgainCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ShowAgainCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Not null-checked, so the row's layout must contain this CheckBox id.
        checkBox = (CheckBox) holder.findViewById(R.id.checkBox);
        // Clearing the listener first keeps setChecked from reporting the restored state as a user
        // change through the handler from the last bind.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setTextColor(highlightColor);
        checkBox.setText(dontShowAgainText);
        // A new listener is attached only after checked state, colour and text are applied.
        checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 5));
    }

    public ShowAgainCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowAgainCheckBoxPreference(Context context) {
        super(context);
    }

    public interface ShowAgainCheckBoxPreferenceListener {
        void onChecked(boolean checked);
    }
}
