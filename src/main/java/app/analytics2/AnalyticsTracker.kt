package app.analytics2

import android.os.Parcelable
import app.analytics.events.TemplateEvent
import app.event.UmaEventObj
import kotlinx.parcelize.Parcelize

/**
 * Keeps how the user reached the templates (the entry), the filters last searched with and the
 * user type, and sends the template events built from them under the names the callers give.
 */
object AnalyticsTracker {

    /** The product a template event belongs to. */
    enum class EntryType(val value: String) {
        VIDEO_PHOTO("video_photo")
    }

    /** Where an entry came from. */
    enum class EntryCategory(val value: String) {
        CATEGORY("category"),
        SEE_ALL("see_all"),
        SEARCH("search"),
        FORMAT("format"),
        PROJECTS("projects"),
        PREMIUM("premium"),
        SCRATCH_PLUS("scratch_plus"),
        SCRATCH_FORMAT("scratch_format")
    }

    enum class UserType(val value: String) {
        UNKNOWN("unknown"),
        INTERNAL("internal"),
        OUTSIDER("outsider")
    }

    /** How the user reached a template: method, category, format and aspect ratio. */
    @Parcelize
    data class EntryData(
        var method: String,
        var category: String,
        var format: String,
        var aspRatio: String
    ) : Parcelable

    /** The filters selected in a template search. */
    data class FilterSearchData(
        val category: List<Any?>,
        val format: List<Any?>,
        val aspRatio: List<Any?>
    )

    /** Set from the like-status answer: whether the user is one of the team. */
    @JvmStatic
    var userType: UserType = UserType.UNKNOWN

    /** The last entry of each product. */
    private val entries = HashMap<EntryType, EntryData>()

    /** The filters of the last template search. */
    var filterSearchData: FilterSearchData? = null
        private set

    @JvmStatic
    fun trackEntry(entryType: EntryType, data: EntryData) {
        entries[entryType] = data
    }

    /** A category list was opened: it counts as a category entry. */
    @JvmStatic
    fun trackEntry(type: EntryType, categoryTitle: String?) {
        trackEntry(type, EntryData(EntryCategory.CATEGORY.value, categoryTitle.orEmpty(), "", ""))
    }

    /** A template search was filtered from the given entry. */
    @JvmStatic
    fun logFilterSearch(prodType: String, entryData: EntryData?, data: FilterSearchData) {
        filterSearchData = data
        if (entryData != null) {
            EntryType.values().firstOrNull { it.value == prodType }?.let { entries[it] = entryData }
        }
    }

    /**
     * The event object a template carries from the list to the preview and the editor; categories
     * holds the template's category names joined with commas.
     */
    @JvmStatic
    fun createTemplateEvent(
        type: EntryType,
        templateId: String,
        categories: String,
        aspectRatio: String,
        entryData: EntryData
    ): UmaEventObj {
        trackEntry(type, entryData)
        return UmaEventObj(type.value, templateId, categories, aspectRatio, entryData)
    }

    /**
     * Sends the template event under eventName with the given click type; returns the event object
     * for the next screen.
     */
    @JvmStatic
    fun updateEvent(eventName: String, event: UmaEventObj, clickType: String): UmaEventObj {
        event.clickType = clickType
        logEvent(eventName, event)
        return event
    }

    /** Sends the template event of the object under eventName. */
    @JvmStatic
    fun logEvent(eventName: String, event: UmaEventObj) {
        TemplateEvent(
            eventName,
            event.clickType.ifEmpty { event.prodType },
            userType,
            event.templateId,
            if (event.categories.isEmpty()) emptyList() else listOf(event.categories),
            event.aspectRatio,
            event.originalSmbType,
            event.smbType,
            event.entryEvent
        ).send()
    }
}
