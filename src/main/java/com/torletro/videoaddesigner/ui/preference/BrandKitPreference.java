/*
 * Makes a settings row that keeps the standard Preference behaviour and passes every icon,
 * delete-button and click feature to a PreferenceExtend it owns. Each interface method forwards
 * one to one to that extension. onBindViewHolder lets the base class bind first, then has the
 * extension fill the extra views. The icon setters call notifyChanged() so the row is bound again.
 */
package com.torletro.videoaddesigner.ui.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class BrandKitPreference extends Preference implements PreferenceExtendInterface {
    /**
     * A field initializer runs in every constructor once super(...) has returned, so all four
     * constructors get the extension without each assigning it.
     */
    public final PreferenceExtend extension = new PreferenceExtend(this);

    public BrandKitPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BrandKitPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BrandKitPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandKitPreference(@NonNull Context context) {
        super(context);
    }

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // The base binding runs first; the extension then finds its own views in the same holder
        // and sets their images, visibility and click handlers.
        super.onBindViewHolder(holder);

        extension.bindViews(holder);
    }

    @Override
    public final void setBelowIcon(int belowIconRes) {
        extension.setBelowIcon(belowIconRes);
        // Only the four icon setters follow the extension update with notifyChanged(); setDeleteIcon and the
        // listener setter do not.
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
        // Only the stored flag changes here, so the delete button shows or hides at the next bind
        // of this row.
        extension.setDeleteIcon(deleteIcon);
    }

    @Override
    public final void performBelowIconClick() {
        // Calls the listener's below-icon method if one is set; its boolean result is ignored.
        extension.performBelowIconClick();
    }

    @Override
    public final void performDeleteButtonClick() {
        extension.performDeleteButtonClick();
    }

    @Override
    public final void setOnIconClickListener(@Nullable PreferenceExtend.OnIconClickListener listener) {
        extension.setOnIconClickListener(listener);
    }
}
