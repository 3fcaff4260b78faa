/*
 * Holds one try-on outcome for a modelId: a nullable local file path, error and NSFW flags, an
 * optional message, and the output size.
 */
package com.torletro.videoaddesigner.bratevex.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TryOnResult(
    val modelId: String,
    val localPath: String?,
    val isError: Boolean = false,
    val isNsfw: Boolean = false,
    val errorMessage: String? = null,
    val aspectRatio: String? = null,
    val width: Int = 0,
    val height: Int = 0
) : Parcelable
