package app.zenvino.api

/**
 * The languages the AI text service writes in. [code] is the locale code the app stores and sends
 * ("en_US"); [value] is what the service's requests and results carry, the same code.
 * [unknown] stands for no language chosen yet.
 */
enum class LanguageCode(val code: String) {
    deDE("de_DE"),
    esES("es_ES"),
    frFR("fr_FR"),
    hiIN("hi_IN"),
    idID("id_ID"),
    itIT("it_IT"),
    koKR("ko_KR"),
    msMY("ms_MY"),
    nlNL("nl_NL"),
    ptBR("pt_BR"),
    ruRU("ru_RU"),
    thTH("th_TH"),
    jaJP("ja_JP"),
    enUS("en_US"),
    zhTW("zh_TW"),
    zhCN("zh_CN"),
    unknown("");

    val value: String
        get() = code

    companion object LanguageLookup {
        /**
         * The language with this code, or [unknown] when no language has it.
         */
        @JvmStatic
        fun fromCode(code: String?): LanguageCode = entries.firstOrNull { it.code == code } ?: unknown

        /**
         * The language with this service value, or [unknown] when no language has it.
         */
        @JvmStatic
        fun fromValue(value: String?): LanguageCode = entries.firstOrNull { it.value == value } ?: unknown
    }
}
