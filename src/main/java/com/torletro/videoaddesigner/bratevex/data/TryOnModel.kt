package com.torletro.videoaddesigner.bratevex.data

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/**
 * A human/figure image used as the try-on target.
 *
 * Lookup precedence for the actual loadable source is: [localUri] → [assetPath] →
 * [thumbUrl] → [thumbDrawableRes].
 */
@Parcelize
data class TryOnModel(
    val id: String,
    val displayName: String? = null,
    val thumbUrl: String? = null,
    @DrawableRes val thumbDrawableRes: Int = 0,
    /** Path relative to `assets/`. */
    val assetPath: String? = null,
    /** True for bundled presets; false for user uploads stored in app storage. */
    val isSample: Boolean = true,
    /** Local file Uri for user uploads. */
    val localUri: Uri? = null
) : Parcelable {

    /** Highest-priority image source. */
    fun loadable(): Any? = localUri
        ?: assetPath?.let { "file:///android_asset/$it" }
        ?: thumbUrl
        ?: thumbDrawableRes.takeIf { it != 0 }
}
