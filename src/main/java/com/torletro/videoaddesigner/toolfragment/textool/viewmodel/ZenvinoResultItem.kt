package com.torletro.videoaddesigner.toolfragment.textool.viewmodel

/**
 * One result of the AI text panel: the source text, the written text (editable on its page), and
 * the values of the mode, tone and language it was written with.
 */
data class ZenvinoResultItem(
    val prompt: String,
    var text: String,
    val actionValue: String,
    val toneValue: String,
    val languageValue: String
) {
    /** The mode value under the name the result callback logs. */
    val style: String get() = actionValue
}
