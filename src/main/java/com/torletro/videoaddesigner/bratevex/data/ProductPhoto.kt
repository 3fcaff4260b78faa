package com.torletro.videoaddesigner.bratevex.data

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A single garment image the user has picked (or captured).
 *
 * [localUri] points at the local file of the photo. [slot] identifies which slot
 * of the outfit set the photo belongs to and is null when it has no slot.
 */
@Parcelize
data class ProductPhoto(
    val localUri: Uri,
    val slot: OutfitSlot? = null
) : Parcelable
