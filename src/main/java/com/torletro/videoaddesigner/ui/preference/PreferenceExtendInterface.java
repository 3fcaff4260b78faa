/*
 * Lists the setters and click triggers shared by PreferenceExtend and the preference rows that
 * forward to it, so each row's methods map one to one onto the extension's.
 */
package com.torletro.videoaddesigner.ui.preference;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface PreferenceExtendInterface {
    void setBelowIcon(int belowIconRes);

    void setTitleRightIcon(int titleRightIconRes);

    void setBelowIcon(@Nullable Drawable belowIcon);

    void setTitleRightIcon(@Nullable Drawable titleRightIcon);

    void setDeleteIcon(boolean deleteIcon);

    void performBelowIconClick();

    void performDeleteButtonClick();

    void setOnIconClickListener(@Nullable PreferenceExtend.OnIconClickListener listener);
}
