/*
 * Enumerates the parameter names attached to analytics log events, and each constant carries the
 * exact string that getKey hands to the logging layer through the LogAgentUtils.Parameter
 * contract. Callers refer to a parameter by its constant, so the constant name and the logged
 * string are separate: renaming a constant leaves the logged key unchanged, while editing a string
 * changes what is recorded. The strings mix snake_case, camelCase and a leading capital, and each
 * is kept exactly as written.
 */
package com.torletro.videoaddesigner.log;

import org.jetbrains.annotations.NotNull;

public enum LogKey implements LogAgentUtils.Parameter {
    TapAction("tap_action"),
    Reason("reason"),
    ElapseDay("elapse_day"),
    IsFreeUser("is_free_user"),
    IsFavorite("is_favorite"),
    Category("category"),
    CategorySet("category_set"),
    CategoryId("category_id"),
    TemplateId("template_id"),
    AspectRatio("aspect_ratio"),
    SceneCount("scene_count"),
    HasSSContent("has_ss_content"),
    HasUserContent("has_user_content"),
    OnlyOriginalContent("only_original_content"),
    UseColorPalette("use_color_palette"),
    /**
     * The constant name and the key differ here: StickerId is logged under the generic key guid.
     */
    StickerId("guid"),
    FontId("font_id"),
    segmentCount("segment_count"),
    IsApplyBrandKit("is_apply_brand_kit"),
    FavoriteType("favorite_type"),
    PushNotificationLink("pushNotificationLink"),
    FormatName("format_name"),
    Entry("entry"),
    IapPaymentSuccess("iap_payment_success"),

    /**
     * The first two keys keep a capital first letter in the logged string. The rest of this block
     * comes in pairs that split one kind of content by user type, such as FontGuidPaidUser to
     * font_paid_user and FontGuidFreeUser to font_free_user.
     */
    TagPremiumUsed("Tag_premium_used"),
    ProducePremiumUsedTemplate("Produce_premium_used_Template"),
    ZalriToFaceGuidPaidUser("zalrito_face_paid_user"),
    ZalriToFaceGuidFreeUser("zalrito_face_free_user"),
    ZalriToSceneryGuidPaidUser("zalrito_scenery_paid_user"),
    ZalriToSceneryGuidFreeUser("zalrito_scenery_free_user"),
    FontGuidPaidUser("font_paid_user"),
    FontGuidFreeUser("font_free_user"),
    MgtGuidPaidUser("mgt_paid_user"),
    MgtGuidFreeUser("mgt_free_user"),
    TextPaidUser("text_paid_user"),
    TextFreeUser("text_free_user"),
    StaticStickerGuidPaidUser("static_sticker_paid_user"),
    StaticStickerGuidFreeUser("static_sticker_free_user"),
    AnimatedStickerGuidPaidUser("animated_sticker_paid_user"),
    AnimatedStickerGuidFreeUser("animated_sticker_free_user"),
    MetaMusicGuidPaidUser("metamusic_paid_user"),
    MetaMusicGuidFreeUser("metamusic_free_user"),
    ColorBoardPaidUser("colorboard_paid_user"),
    ColorBoardFreeUser("colorboard_free_user"),
    FilterGuidPaidUser("filter_paid_user"),
    FilterGuidFreeUser("filter_free_user"),
    MusicPaidUser("music_paid_user"),
    MusicFreeUser("music_free_user"),
    PhotoPaidUser("photo_paid_user"),
    PhotoFreeUser("photo_free_user"),
    VideoPaidUser("video_paid_user"),
    VideoFreeUser("video_free_user"),

    fromWhat("fromWhat"),
    count("count"),
    style("style"),

    from("from"),

    /**
     * The entries after these two extend the same used_premium_ prefix with one content type each,
     * for example templates, fonts or transitions.
     */
    usedPremiumContents("used_premium_contents"),
    usedPremiumFeatures("used_premium_features"),
    usedPremiumFeatureT2img("used_premium_feature_t2img"),
    usedPremiumContentTemplates("used_premium_content_templates"),
    usedPremiumContentFonts("used_premium_content_fonts"),
    usedPremiumContentDesignAssets("used_premium_content_design_assets"),
    usedPremiumContentStaticStickers("used_premium_content_static_stickers"),
    usedPremiumContentAnimatedStickers("used_premium_content_animated_stickers"),
    usedPremiumContentGettyImages("used_premium_content_getty_images"),
    usedPremiumContentGettyVideos("used_premium_content_getty_videos"),
    usedPremiumContentAnimatedTexts("used_premium_content_animated_texts"),
    usedPremiumContentStaticTexts("used_premium_content_static_texts"),
    usedPremiumContentGraphics("used_premium_content_graphics"),
    usedPremiumContentTransitions("used_premium_content_transitions"),
    usedPremiumContentMusics("used_premium_content_musics"),
    usedPremiumContentTitleAnimations("used_premium_content_title_animations"),

    usedProductBackground("used_product_background"),

    sku("sku"),

    trial("trial"),
    status("status"),
    click("click"),
    duration("duration"),
    quality("quality"),

    inspiration("inspiration"),
    prompt("prompt"),
    prompt_use_entry("prompt_use_entry"),
    video_destination("video_destination"),
    imageType("image_type"),
    textProduct("text_product"),
    textKeyword("text_keyword"),
    preferredLanguage("preferred_language"),
    colorStyle("color_style"),
    colorStyleSeasonal("color_style_seasonal"),
    colorStyleBrandkit("color_style_brandkit"),
    productBackgroundStyle("product_background_style"),
    customProductBackgroundStyleBackground("custom_product_background_style_background"),
    customProductBackgroundStyleSurface("custom_product_background_style_surface"),
    ratio("ratio"),

    templateGuid("template_guid"),
    usedFeature("used_feature"),

    saveType("save_type"),
    saveMethod("save_method"),
    savePlatform("save_platform"),

    eventTitle("event_title"),
    eventDescription("event_description"),
    eventImage("event_image"),

    feature("feature");


    /**
     * Runs once per constant when the enum is initialised; every constant passes a string literal,
     * so key is never null.
     */
    LogKey(String key) {
        this.key = key;
    }

    /**
     * Public and final, so it can be read directly; it holds the same value getKey returns.
     */
    public final String key;

    /**
     * Being final, no constant body can override this to return a different key.
     */
    @NotNull
    @Override
    public final String getKey() {
        return key;
    }

}
