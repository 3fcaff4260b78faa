/*
 * Maps the default locale to a three-letter code from its language and, for Chinese and
 * Portuguese, its country. Unlisted languages give "enu".
 */
package app.background;

import java.util.Locale;

public class LocaleCodes {
    private LocaleCodes() {}

    // Three-letter language code for the default locale
    public static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String country = locale.getCountry();

        if (lang.equals(Locale.ENGLISH.getLanguage())) {
            return "enu";
        } else if (lang.equals(Locale.CHINESE.getLanguage())) {
            // TRADITIONAL_CHINESE carries country TW and SIMPLIFIED_CHINESE carries CN. Hong Kong
            // and every other or empty country also give "cht", so only CN yields "chs".
            if (country.equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
                return "cht";
            } else if (country.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                return "chs";
            } else if (country.equals("HK")) {
                return "cht";
            }
            return "cht";
        } else if (lang.equals(Locale.GERMAN.getLanguage())) {
            return "deu";
        } else if (lang.equals("es")) {
            return "esp";
        } else if (lang.equals(Locale.FRENCH.getLanguage())) {
            return "fra";
        } else if (lang.equals(Locale.ITALIAN.getLanguage())) {
            return "ita";
        } else if (lang.equals(Locale.JAPANESE.getLanguage())) {
            return "jpn";
        } else if (lang.equals(Locale.KOREAN.getLanguage())) {
            return "kor";
        } else if (lang.equals("pt")) {
            // Only Brazil gives "ptb"; Portugal and any other country give "ptg".
            if (country.equals("BR")) {
                return "ptb";
            }
            return "ptg";
        } else if (lang.equals("ru")) {
            return "rus";
        }
        // Default
        return "enu";
    }
}
