/*
 * Holds one selectable output size with its pixel dimensions, and can be sent in a Parcel or used
 * wherever a ResolutionItem is expected.
 */
package com.torletro.videoaddesigner.bratevex.data

import android.os.Parcelable
import com.torletro.videoaddesigner.ui.widget.resolution.ResolutionItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class TryOnResolution(
    override val id: String,
    override val label: String,
    val width: Int,
    val height: Int,
    val aspectRatio: String,
    val resolutionTier: String
) : Parcelable, ResolutionItem {
    /**
     * Returns aspectRatio, so entries with equal ratio strings share one group label.
     */
    override val groupLabel: String get() = aspectRatio
}
