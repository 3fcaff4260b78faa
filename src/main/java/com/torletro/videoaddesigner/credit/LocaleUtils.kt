/*
 * Maps the default locale to a three-letter language code, falling back to ENU for anything
 * unmatched.
 */
package com.torletro.videoaddesigner.credit

import java.util.Locale

object LocaleUtils {
    fun getLocaleCode(): String {
        // get language
        val localeLanguage = Locale.getDefault().language
        val localeLang = localeLanguage.split("_")
        val language = localeLang[0]
        var localeCode = if (language == "en") "ENU" else ""
        if (localeLanguage == "zh_TW") localeCode = "CHT"
        if (localeLanguage == "zh_CN") localeCode = "CHS"

        // For Chinese the country decides: CN gives CHS, TW gives CHT, and any other country keeps
        // the earlier value. For example, zh with country HK keeps the empty code and returns ENU.
        if (language == "zh") {
            localeCode = when (Locale.getDefault().country) {
                "CN" -> "CHS"
                "TW" -> "CHT"
                else -> localeCode
            }
        }
        if (language == "ja") localeCode = "JPN"
        if (language == "ko") localeCode = "KOR"
        if (language == "de") localeCode = "DEU"
        if (language == "es") localeCode = "ESP"
        if (language == "fr") localeCode = "FRA"
        if (language == "it") localeCode = "ITA"
        if (localeCode.isEmpty())
            localeCode = "ENU"
        return localeCode
    }
}
