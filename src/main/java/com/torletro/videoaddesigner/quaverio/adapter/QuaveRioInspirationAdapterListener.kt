package com.torletro.videoaddesigner.quaverio.adapter

/**
 * Returning true tells the adapter the click was handled and the selection must not move.
 */
interface QuaveRioInspirationAdapterListener {
    fun onPromptClicked(
        originalPromptData: app.data.QuaveRioPromptItem?,
        newPromptData: app.data.QuaveRioPromptItem,
        originalPosition: Int,
        newPosition: Int
    ): Boolean
}
