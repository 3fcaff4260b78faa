/*
 * Pairs one of the font language values with the string resource used as its label in the language
 * filter list.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import androidx.annotation.StringRes;

public class FontLanguageItem {
    public final FontLanguage language;
    public final int labelResId;

    public FontLanguageItem(FontLanguage fontLanguage, @StringRes int i) {
        this.language = fontLanguage;
        this.labelResId = i;
    }

    public enum FontLanguage {
        ALL,
        ENU,
        CHT,
        CHS,
        KOR,
        JPN
    }
}
