/*
 * Fills two tables during class initialization, one for image source types and one for language
 * codes. Each maps an ordinal to a fixed case number starting at 1.
 */
package app.telrenor;

import app.zenvino.api.LanguageCode;

// Ordinal lookup tables for switches over enums.
public abstract class SwitchMapHolder {
    /**
     * Index by ImageSourceType ordinal: TTI gives 1, ProductBackground 2, FreeImport 3, and any
     * other constant 0.
     */
    public static final int[] IMAGE_SOURCE_TYPE_CASES;
    /**
     * Index by LanguageCode ordinal: deDE gives 1 up to zhCN at 16, e.g. enUS gives 14. Unlisted
     * constants give 0, which a switch sends to its default.
     */
    public static final int[] LANGUAGE_CODE_CASES;

    static {
        // Sized by the enum's constant count, so every ordinal is a valid index and unset entries
        // keep the default 0.
        int[] modes = new int[ImageSourceType.values().length];
        try {
            // A constant missing from the enum at run time raises NoSuchFieldError. Catching it
            // leaves that entry 0 and lets the other assignments and class loading go on.
            modes[ImageSourceType.TTI.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            modes[ImageSourceType.ProductBackground.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            modes[ImageSourceType.FreeImport.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        IMAGE_SOURCE_TYPE_CASES = modes;
        int[] languages = new int[LanguageCode.values().length];
        try {
            languages[LanguageCode.deDE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.esES.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.frFR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.hiIN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.idID.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.itIT.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.koKR.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.msMY.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.nlNL.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.ptBR.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.ruRU.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.thTH.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.jaJP.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.enUS.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.zhTW.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {}
        try {
            languages[LanguageCode.zhCN.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {}
        LANGUAGE_CODE_CASES = languages;
    }
}
