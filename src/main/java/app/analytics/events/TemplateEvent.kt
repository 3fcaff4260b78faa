/*
 * Builds a template analytics event that describes a template's category list, its preset aspect
 * ratio, the entry data, the deep-link aspect ratio, the type it belonged to and the type it was
 * exported or shared as, tagged version "3". The deep-link value is read from the shared
 * AspectRatioFormats.selectedAspectRatio at construction time, so it holds whatever was selected
 * at that moment.
 */
package app.analytics.events

import app.analytics2.AnalyticsTracker.EntryData
import app.analytics2.AnalyticsTracker.UserType
import app.format.AspectRatioFormats

class TemplateEvent(
    eventName: String,
    clickType: String,
    userType: UserType,
    templateId: String?,
    list: List<String>?,
    ratio: String,
    originalSmbType: String,
    smbType: String,
    entryData: EntryData
) : AnalyticsEventBase(eventName) {

    /**
     * When templateId is null, the initializer adds none of the parameters below, not even the
     * version. When a template id is present, a null or empty category list is sent as "", and
     * otherwise as its toString, such as "[a, b]".
     */
    init {
        // nothing is reported without a template
        if (templateId != null) {

            /* Product type */
            putParam(PROD_TYPE, clickType)

            /* User type */
            putParam(USER_TYPE_PARAM, userType.value)

            /* Category belonged */
            putParam(CATEGORY_PARAM, if (list == null || list.isEmpty()) "" else list.toString())

            /* Template ID */
            putParam(TEMPLATE_ID, templateId)

            /* Preset Aspect ratio ID */
            putParam(ASP_RATIO, ratio)

            /* EntryData */putParam(ENTRANCE, entryData.method)
            putParam(ENTRANCE_CATEGORY, entryData.category)
            putParam(ENTRANCE_FORMAT, entryData.format)
            putParam(ENTRANCE_ASP_RATIO, entryData.aspRatio)

            /* Deep link Aspect ratio ID */
            putParam(FROM_DEEP_LINK, AspectRatioFormats.selectedAspectRatio)

            /* Type belonged */
            putParam(ORIGINAL_TYPE_BELONGED, originalSmbType)

            /* Type exported/shared */
            putParam(TYPE_BELONGED, smbType)

            /* Version */
            putParam(VER, "3")
        }
    }

    companion object {
        // custom params
        private const val PROD_TYPE = "prodType"
        private const val USER_TYPE_PARAM = "userType"
        private const val CATEGORY_PARAM = "category_belonged"
        private const val TEMPLATE_ID = "template"
        private const val ASP_RATIO = "asp_ratio"
        private const val ENTRANCE = "method"
        private const val ENTRANCE_CATEGORY = "method_category"
        private const val ENTRANCE_FORMAT = "method_format"
        private const val ENTRANCE_ASP_RATIO = "method_asp_ratio"
        private const val FROM_DEEP_LINK = "from_deep_link"
        private const val ORIGINAL_TYPE_BELONGED = "type_belonged"
        private const val TYPE_BELONGED = "type_exported_shared"
        private const val VER = "ver"
    }
}
