/*
 * Maps a locale to the legacy charset its text is most often saved in, by choosing a charset name
 * from the language and then asking Charset.forName for it. Only Chinese also looks at the
 * country: Taiwan, Hong Kong and Macau get Big5, and every other Chinese locale gets GBK.
 */
package com.torletro.media.utility;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * The legacy (non-Unicode) charset that text files written in a locale's language usually use,
 * such as subtitle files without a byte order mark.
 */
public final class Charsets {
    private Charsets() {
    }

    /**
     * @throws java.nio.charset.UnsupportedCharsetException when the device lacks that charset.
     */
    public static Charset forLocale(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String name;
        if ("zh".equals(language)) {
            name = ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) ? "Big5" : "GBK";
        } else if ("ja".equals(language)) {
            name = "Shift_JIS";
        } else if ("ko".equals(language)) {
            name = "EUC-KR";
        } else if ("ru".equals(language) || "uk".equals(language) || "bg".equals(language)
                || "be".equals(language) || "sr".equals(language) || "mk".equals(language)) {
            name = "windows-1251";
        } else if ("pl".equals(language) || "cs".equals(language) || "sk".equals(language)
                || "hu".equals(language) || "sl".equals(language) || "hr".equals(language)
                || "ro".equals(language)) {
            name = "windows-1250";
        } else if ("el".equals(language)) {
            name = "windows-1253";
        } else if ("tr".equals(language)) {
            name = "windows-1254";
        } else if ("he".equals(language) || "iw".equals(language)) {
            // Both codes are tested because Java's Locale may report Hebrew under the older "iw"
            // code.
            name = "windows-1255";
        } else if ("ar".equals(language) || "fa".equals(language)) {
            name = "windows-1256";
        } else if ("th".equals(language)) {
            name = "TIS-620";
        } else if ("vi".equals(language)) {
            name = "windows-1258";
        } else {
            // Any language not matched above ends here, including an empty one.
            name = "windows-1252";
        }
        // The lookup happens only after a name is chosen, so a charset the device lacks fails here
        // with no second choice.
        return Charset.forName(name);
    }
}
