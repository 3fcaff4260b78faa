package textfont;

/**
 * The brand kit's colours in the default shared preferences: one comma-joined string of signed
 * ints under "brand_kit_colors" (the brand kit screen writes it on save, SettingsPrefs reads it).
 */
public final class BrandColorPrefs {
}
