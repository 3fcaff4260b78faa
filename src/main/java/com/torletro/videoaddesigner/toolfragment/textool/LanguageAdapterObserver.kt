/*
 * Function object that casts its argument to a list, with no check on element types, and assigns
 * it to the adapter's languages.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontLanguageAdapter

class LanguageAdapterObserver(private val receiver: FontLanguageAdapter): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        @Suppress("UNCHECKED_CAST")
        val p1 = p1 as List<Nothing>
        receiver.languages = p1
    }
}
