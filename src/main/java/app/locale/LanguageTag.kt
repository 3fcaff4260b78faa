/*
 * Wraps a Locale so that equality, hashing and printing all go through its BCP 47 language tag.
 * For example, LanguageTag("en-US") equals LanguageTag(Locale.US) because both give "en-US".
 */
package app.locale

import java.util.Locale

class LanguageTag(val locale: Locale){
    constructor(tag: String) : this(Locale.forLanguageTag(tag))
    companion object {
        const val DEFAULT_INDEX = 0
    }
    override fun equals(other: Any?): Boolean {
        when {
            other == null -> return false
            other !is LanguageTag -> return false
            this === other -> return true
            else -> return this.locale.toLanguageTag() == other.locale.toLanguageTag()
        }
    }
    override fun hashCode(): Int {
        return locale.toLanguageTag().hashCode()
    }

    override fun toString(): String {
        return locale.toLanguageTag()
    }
}
