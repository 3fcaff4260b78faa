package app.background

import java.util.Locale

/**
 * The device locale in the forms the servers and the localized lists ask for.
 */
object LocaleUtils {
    /** The "lang" code of the service requests ("enu", "cht", "chs", ...). */
    @JvmStatic
    fun getLanguageCode(): String = LocaleCodes.getLanguageCode()

    /** language_COUNTRY, as the localization maps key it ("en_US", "zh_TW", ...). */
    @JvmStatic
    fun localeTag(): String {
        val locale = Locale.getDefault()
        return locale.language + "_" + locale.country
    }

    @JvmStatic
    fun isTraditionalChinese(): Boolean = getLanguageCode() == "cht"

    @JvmStatic
    fun isSimplifiedChinese(): Boolean = getLanguageCode() == "chs"
}
