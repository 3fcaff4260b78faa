/*
 * Adds the shared icon and delete-button features to a switch row while leaving the checked state
 * with SwitchPreference. Calls forward to the owned PreferenceExtend. setOnBelowIconClickListener
 * adapts an ordinary OnPreferenceClickListener into the two-method icon listener, so callers that
 * only care about the below icon can pass a simple click listener.
 */
package com.torletro.videoaddesigner.ui.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

/**
 * A SwitchPreference (the checked state is the switch's); icons, delete button and clicks go
 * through the extension.
 */
public class CustomSwitchPreference extends SwitchPreference implements PreferenceExtendInterface {
    /**
     * Set in each constructor right after super(...); the forwarding methods and bindViews depend
     * on it being non-null.
     */
    public final PreferenceExtend extension;

    public CustomSwitchPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        extension = new PreferenceExtend(this);
    }

    public CustomSwitchPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extension = new PreferenceExtend(this);
    }

    public CustomSwitchPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extension = new PreferenceExtend(this);
    }

    public CustomSwitchPreference(@NonNull Context context) {
        super(context);
        extension = new PreferenceExtend(this);
    }

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // Binds the switch widget through SwitchPreference before the extension binds the extra
        // icon and delete views in the same holder.
        super.onBindViewHolder(holder);

        extension.bindViews(holder);
    }

    @Override
    public final void setBelowIcon(int belowIconRes) {
        extension.setBelowIcon(belowIconRes);
        // Icon setters follow the extension update with notifyChanged(); setDeleteIcon and the listener setter
        // do not.
        notifyChanged();
    }

    @Override
    public final void setTitleRightIcon(int titleRightIconRes) {
        extension.setTitleRightIcon(titleRightIconRes);
        notifyChanged();
    }

    @Override
    public final void setBelowIcon(@Nullable Drawable belowIcon) {
        extension.setBelowIcon(belowIcon);
        notifyChanged();
    }

    @Override
    public final void setTitleRightIcon(@Nullable Drawable titleRightIcon) {
        extension.setTitleRightIcon(titleRightIcon);
        notifyChanged();
    }

    @Override
    public final void setDeleteIcon(boolean deleteIcon) {
        extension.setDeleteIcon(deleteIcon);
    }

    @Override
    public final void performBelowIconClick() {
        // Reaches the listener only if one has been set, either directly or through
        // setOnBelowIconClickListener.
        extension.performBelowIconClick();
    }

    @Override
    public final void performDeleteButtonClick() {
        // With a listener from setOnBelowIconClickListener, this call gets false back and nothing
        // else happens.
        extension.performDeleteButtonClick();
    }

    @Override
    public final void setOnIconClickListener(@Nullable PreferenceExtend.OnIconClickListener listener) {
        extension.setOnIconClickListener(listener);
    }

    /**
     * Only the below icon's click reaches [listener]; the delete button's click does nothing.
     */
    public final void setOnBelowIconClickListener(@Nullable Preference.OnPreferenceClickListener listener) {
        // Passing null clears any icon listener, including one set through setOnIconClickListener.
        // Otherwise a new adapter replaces whatever listener was there.
        setOnIconClickListener(listener == null ? null : new PreferenceExtend.OnIconClickListener() {
            @Override
            public boolean onBelowIconClick(@NonNull Preference preference) {
                // Returns the wrapped listener's result, though PreferenceExtend does not use that
                // value.
                return listener.onPreferenceClick(preference);
            }

            @Override
            public boolean onDeleteButtonClick(@NonNull Preference preference) {
                return false;
            }
        });
    }
}
