/*
 * Presents an enum constant array as a read-only list that also satisfies EnumEntries; contains
 * and indexOf look up the element's ordinal slot instead of scanning.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.enums

import java.io.Serializable
import kotlin.enums.EnumEntries

class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int get() = entries.size

    override fun get(index: Int): E {
        checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun contains(element: E): Boolean {
        return entries.getOrNull(element.ordinal) == element
    }

    /**
     * A match needs the array slot at the element's ordinal to hold that same constant, so each
     * constant occurs at most once and lastIndexOf can reuse indexOf.
     */
    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) == element) ordinal else -1
    }

    override fun lastIndexOf(element: E): Int = indexOf(element)
}
