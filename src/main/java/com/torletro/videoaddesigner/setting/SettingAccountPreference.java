/*
 * Extends Preference so the title and summary text colours can be overridden per instance, and
 * applies them each time the row view is bound.
 */
package com.torletro.videoaddesigner.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class SettingAccountPreference extends Preference {
    /**
     * -1 means keep the theme's colour; as an ARGB int, -1 equals opaque white, which these fields
     * therefore treat as no override.
     */
    public int summaryColor;
    public int titleColor;

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // Base binding runs first and the overrides are applied to the views it has just bound, so
        // a changed field shows only after the next bind.
        super.onBindViewHolder(holder);
        if (this.titleColor != -1) {
            ((TextView)holder.findViewById(android.R.id.title)).setTextColor(this.titleColor);
        }

        if (this.summaryColor != -1) {
            ((TextView)holder.findViewById(android.R.id.summary)).setTextColor(this.summaryColor);
        }

    }

    /**
     * Each constructor mirrors a Preference constructor and resets both colours to -1.
     */
    public SettingAccountPreference(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.titleColor = -1;
        this.summaryColor = -1;
    }

    public SettingAccountPreference(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.titleColor = -1;
        this.summaryColor = -1;
    }

    public SettingAccountPreference(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.titleColor = -1;
        this.summaryColor = -1;
    }

    public SettingAccountPreference(@Nullable Context context) {
        super(context);
        this.titleColor = -1;
        this.summaryColor = -1;
    }

}
