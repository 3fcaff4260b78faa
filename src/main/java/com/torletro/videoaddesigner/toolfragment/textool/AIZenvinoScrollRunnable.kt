/*
 * Runs one of two deferred UI steps chosen by actionId: id 0 asks the fragment's listener holder
 * to show at its anchor, and any other id scrolls the language list to the selected language.
 */
package com.torletro.videoaddesigner.toolfragment.textool

class AIZenvinoScrollRunnable(
    val fragment: AIZenvinoFragment,
    val actionId: Int
) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> fragment.fragmentListenerHolder?.showAtAnchor()
            else -> fragment.binding.itemList.layoutManager?.scrollToPosition(fragment.languageAdapter?.positionOf(fragment.language) ?: 0)
        }
    }
}
