/*
 * Builds, once at class load, a table from each LanguageCode ordinal to a fixed case number from 1
 * to 16 for the sixteen listed codes.
 */
package renrozo;

import app.zenvino.api.LanguageCode;

// Maps LanguageCode ordinals to switch case indices.
public abstract class LocaleSwitchMap {
    public static final int[] LANGUAGE_CODE_CASES;

    static {
        // Sized from values(), so every constant has a slot; a constant not listed keeps 0,
        // meaning no matching case. For example, the slot at deDE's ordinal holds 1 and zhCN's
        // holds 16.
        int[] map = new int[LanguageCode.values().length];
        try {
            // Each entry has its own try, so a constant missing at run time raises
            // NoSuchFieldError for that entry only, and the remaining entries still fill in.
            map[LanguageCode.deDE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.esES.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.frFR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.hiIN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.idID.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.itIT.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.koKR.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.msMY.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.nlNL.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.ptBR.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.ruRU.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.thTH.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.jaJP.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.enUS.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.zhTW.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[LanguageCode.zhCN.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {}
        LANGUAGE_CODE_CASES = map;
    }
}
