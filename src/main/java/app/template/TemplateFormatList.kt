/*
 * Builds, in its init block, the 16 format entries that TemplateFormatAdapter shows. Each entry
 * pairs a drawable, an aspect ratio, a name and category read from string resources, the
 * showNewIcon flag, a logName and a guid. Names and categories are looked up once, when the list
 * is constructed. Three entries are 1:1, nine are 9:16 and four are 16:9; eight use
 * special_set_general, and each of the other eight has a guid of its own.
 */
package app.template

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio
import app.template.FormatAdapter.FormatData

/**
 * Fixed list of formats in display order; logNames and guids are string keys, and several formats
 * share special_set_general.
 */
class TemplateFormatList: ArrayList<FormatData>() {

    init {
        // Every entry passes showNewIcon = false, so TemplateFormatAdapter hides the new badge for
        // each of them.
        add(FormatData(R.drawable.ic_format_ig_post_1_1, AspectRatio.TAR_1_1, name = App.getResString(R.string.format_instragram_post), category = App.getResString(R.string.format_instragram_post_category), showNewIcon = false, logName = "format_instagram_post", guid = "special_set_general"))
        // Same drawable as the entry above but a 9:16 ratio, so only the ratio, text and logName
        // tell the two apart.
        add(FormatData(R.drawable.ic_format_ig_post_1_1, AspectRatio.TAR_9_16, name = App.getResString(R.string.format_instragram_story_reel), category = App.getResString(R.string.format_instragram_story_reel_category), showNewIcon = false, logName = "format_instagram_storyreel", guid = "special_set_general"))
        // Also 9:16, but with its own drawable and its own guid, special_set_reel_ad.
        add(FormatData(R.drawable.ic_format_reel_ad, AspectRatio.TAR_9_16, name = App.getResString(R.string.instagram_reel_ad), category = App.getResString(R.string.instagram_reel_ad_category), showNewIcon = false, logName = "format_instagram_reel_ad", guid = "special_set_reel_ad"))
        add(FormatData(R.drawable.ic_format_collage, AspectRatio.TAR_9_16, name = App.getResString(R.string.format_collage), category = App.getResString(R.string.format_collage_category), showNewIcon = false, logName = "format_collage", guid = "special_set_collage"))
        // This and the next entry share a drawable and the 16:9 ratio; their guids differ, with
        // the video entry in special_set_general.
        add(FormatData(R.drawable.ic_format_yt_thumbnail, AspectRatio.TAR_16_9, name = App.getResString(R.string.format_youtube_thumbnail), category = App.getResString(R.string.format_youtube_thumbnail_category), showNewIcon = false, logName = "format_youtube_thumbnail", guid = "special_set_yt_thumbnail"))
        add(FormatData(R.drawable.ic_format_yt_thumbnail, AspectRatio.TAR_16_9, name = App.getResString(R.string.format_youtube_video), category = App.getResString(R.string.format_youtube_video_category), showNewIcon = false, logName = "format_youtube_video", guid = "special_set_general"))
        // Position in this list is the order the adapter binds and the position handed to
        // AdapterClickListener.
        add(FormatData(R.drawable.ic_format_tiktok, AspectRatio.TAR_9_16, name = App.getResString(R.string.format_tiktok_video), category = App.getResString(R.string.format_tiktok_video_category), showNewIcon = false, logName = "format_tiktok_video", guid = "special_set_general"))
        add(FormatData(R.drawable.ic_format_fb_post, AspectRatio.TAR_16_9, name = App.getResString(R.string.format_facebook_post), category = App.getResString(R.string.format_facebook_post_category), showNewIcon = false, logName = "format_facebook_post", guid = "special_set_general"))
        // This and the next entry share a drawable but differ in ratio, 1:1 for the video and 16:9
        // for the tweet; both use special_set_general.
        add(FormatData(R.drawable.ic_format_tw_post, AspectRatio.TAR_1_1, name = App.getResString(R.string.format_tweet_video), category = App.getResString(R.string.format_tweet_video_category), showNewIcon = false, logName = "format_twitter_video", guid = "special_set_general"))
        add(FormatData(R.drawable.ic_format_tw_post, AspectRatio.TAR_16_9, name = App.getResString(R.string.format_tw_post), category = App.getResString(R.string.format_tw_post_category), showNewIcon = false, logName = "format_twitter_tweet", guid = "special_set_general"))
        add(FormatData(R.drawable.ic_format_whats_app, AspectRatio.TAR_9_16, name = App.getResString(R.string.format_whats_app), category = App.getResString(R.string.format_whats_app_category), showNewIcon = false, logName = "format_whatsapp", guid = "special_set_whatsapp"))
        // Its category string is the one TemplateFormatAdapter compares against when deciding on
        // the new badge.
        add(FormatData(R.drawable.ic_format_magazine, AspectRatio.TAR_9_16, name = App.getResString(R.string.format_magazine), category = App.getResString(R.string.format_magazine_category), showNewIcon = false, logName = "format_magazine", guid = "special_set_magazine"))
        add(FormatData(R.drawable.ic_format_poster, AspectRatio.TAR_9_16, name = App.getResString(R.string.format_poster), category = App.getResString(R.string.format_poster_category), showNewIcon = false, logName = "format_poster", guid = "special_set_poster"))
        add(FormatData(R.drawable.ic_format_profile_pic, AspectRatio.TAR_1_1, name = App.getResString(R.string.format_profile_picture_video), category = App.getResString(R.string.format_profile_picture_video_category), showNewIcon = false, logName = "format_profile_pic", guid = "special_set_profile_pic"))
        add(FormatData(R.drawable.ic_format_flyer, AspectRatio.TAR_9_16, name = App.getResString(R.string.format_flyer), category = App.getResString(R.string.format_flyer_category), showNewIcon = false, logName = "format_flyer", guid = "special_set_flyer"))
        // Last entry, so index 15 is the highest position the adapter binds.
        add(FormatData(R.drawable.ic_format_portrait, AspectRatio.TAR_9_16, name = App.getResString(R.string.format_portrait), category = App.getResString(R.string.format_portrait_category), showNewIcon = false, logName = "format_portrait", guid = "special_set_general"))
    }
}
