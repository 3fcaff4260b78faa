/*
 * Tests FontItems for a fontId equal to the given target's fontId.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel

class SameNamePredicate(private val target: FontItem): (FontItem) -> Boolean{
    override fun invoke(d: FontItem): Boolean {
        return d.fontId == target.fontId
    }
}
