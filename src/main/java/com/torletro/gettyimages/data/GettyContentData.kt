/*
 * Read-only description of a content item's identity, credits, length, thumbnail, preview and
 * tempo, with no behaviour.
 */
package com.torletro.gettyimages.data

interface GettyContentData {
    val id: String?

    val type: Int

    fun artist(): String?

    val title: String?

    fun duration(): Long

    fun thumbnail(): String?

    fun previewUrl(): String?

    fun previewWidth(): Int

    fun previewHeight(): Int

    fun whRatio(): Float

    val bpm: Int
}
