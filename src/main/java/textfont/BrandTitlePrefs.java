package textfont;

/**
 * The brand kit's title fonts in the default shared preferences: the font names under
 * "brand_kit_main_title" and "brand_kit_sub_title" (the brand kit screen writes them on save,
 * SettingsPrefs reads them).
 */
public final class BrandTitlePrefs {
}
