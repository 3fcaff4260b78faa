package app.event

import android.os.Parcelable
import app.analytics2.AnalyticsTracker.EntryData
import kotlinx.parcelize.Parcelize

/**
 * A template's analytics record, passed between screens as the "umaEventObj" extra: the product,
 * the template, its categories and ratio, and the entry it was reached from.
 */
@Parcelize
data class UmaEventObj(
    var prodType: String,
    var templateId: String,
    var categories: ArrayList<String>,
    var aspectRatio: String,
    var entryEvent: EntryData,
    var clickType: String = "",
    var originalSmbType: String = "",
    var smbType: String = ""
) : Parcelable
