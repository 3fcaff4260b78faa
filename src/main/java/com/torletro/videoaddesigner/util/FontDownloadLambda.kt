/*
 * Starts one download per font name, each mapped through FontManager.mapFontName, with argument 1
 * and an empty callback.
 */
package com.torletro.videoaddesigner.util

import app.background.FontManager

class FontDownloadLambda(
    private val fontNames: List<String>,
    private val pathResolver: FontManager
) {
    fun execute() {
        for (fontName in this.fontNames) {
            // The !! throws if a name maps to null, skipping the remaining names.
            MissingFontUtil.downloadFontByName(this.pathResolver.mapFontName(fontName)!!, 1, EmptyFontDownloadCallback())
        }
    }
}
