/*
 * Builds a lookup table from each FontLanguage ordinal to a case number: ENU 1, CHT 2, CHS 3, JPN
 * 4, KOR 5. Each assignment has its own try, so a constant missing at run time leaves only its
 * slot at 0. An ordinal with no entry reads as 0.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontLanguageItem;

public abstract class TextLanguageSwitchMap {
    /**
     * Sized to the enum's constant count, so any ordinal is a valid index.
     */
    public static final int[] FONT_LANGUAGE_CASES = new int[FontLanguageItem.FontLanguage.values().length];

    static {
        try {
            FONT_LANGUAGE_CASES[FontLanguageItem.FontLanguage.ENU.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            FONT_LANGUAGE_CASES[FontLanguageItem.FontLanguage.CHT.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            FONT_LANGUAGE_CASES[FontLanguageItem.FontLanguage.CHS.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            FONT_LANGUAGE_CASES[FontLanguageItem.FontLanguage.JPN.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            FONT_LANGUAGE_CASES[FontLanguageItem.FontLanguage.KOR.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
    }
}
