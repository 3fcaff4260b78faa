/*
 * Holds compile-time string keys; several Kotlin names differ from their stored strings, so use
 * the constant rather than its name.
 */
package app.background

object TipKeys {
    const val tipAddZaltaVik = "tips_add_ai_sticker"
    const val tipSearchReelsAds = "tips_search_reels_ads"
    const val tipEditReelsAds = "tips_edit_reels_ads"
    const val tipBlankProjectReplaceMedia = "tips_blank_project_replace_media"
    const val tipTemplateProjectReplaceMedia = "tips_template_project_replace_media"
}
