package com.torletro.videoaddesigner.util

import app.background.PremiumFlags
import app.pip.SceneEditor

/**
 * Keeps the project's "premium sticker in use" flag current: the sticker and PiP tools call
 * update after every add, delete or replace, before the premium badge is refreshed.
 */
object StickerUseManager {

    /** Whether a premium sticker of the project is in use, as the last update counted it. */
    val inUse: Boolean
        get() = PremiumFlags.premiumSticker

    @JvmStatic
    fun update(editor: SceneEditor?) {
        PremiumFlags.refreshPremiumSticker(editor)
    }
}
