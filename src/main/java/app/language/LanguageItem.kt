package app.language

import app.zenvino.api.LanguageCode

/**
 * One row of a language list: the language and the label shown for it.
 */
data class LanguageItem(val languageCode: LanguageCode, val displayName: String)
