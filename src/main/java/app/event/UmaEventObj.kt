package app.event

import android.os.Parcelable
import app.analytics2.AnalyticsTracker.EntryData
import kotlinx.parcelize.Parcelize

/**
 * A template's analytics record, passed between screens as the "umaEventObj" extra: the product,
 * the template, its category names (joined with commas) and ratio, and the entry it was reached from.
 */
@Parcelize
data class UmaEventObj(
    var prodType: String,
    var templateId: String,
    var categories: String,
    var aspectRatio: String,
    @JvmField var entryEvent: EntryData,
    var clickType: String = "",
    var originalSmbType: String = "",
    var smbType: String = ""
) : Parcelable
