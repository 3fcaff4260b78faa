/*
 * A read-only collection of LanguageTag values, built from a list, from varargs or from
 * comma-separated text. Membership checks and equality rely on LanguageTag's tag comparison.
 */
package app.locale

class LanguageTagList(val tags: List<LanguageTag>):Collection<LanguageTag> {
    constructor(vararg tags: LanguageTag) : this(tags.toList())
    /**
     * Each piece is trimmed, so "en-US, fr" yields the two tags en-US and fr.
     */
    constructor(s: String) : this(s.split(",").map{ LanguageTag(it.trim())})
    companion object {
        val EMPTY = LanguageTagList(emptyList())
    }
    override val size: Int = tags.size

    override fun contains(element: LanguageTag): Boolean = tags.contains(element)

    override fun containsAll(elements: Collection<LanguageTag>): Boolean = tags.containsAll(elements)

    override fun isEmpty(): Boolean = tags.isEmpty()

    override fun iterator(): Iterator<LanguageTag> = tags.iterator()

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is LanguageTagList) return false
        // List equality is order-sensitive, so [en, fr] differs from [fr, en].
        if(tags != other.tags) return false
        return true
    }

    override fun hashCode(): Int = tags.hashCode()
    override fun toString(): String {
        return "LocaleList(localeList=$tags)"
    }
}
