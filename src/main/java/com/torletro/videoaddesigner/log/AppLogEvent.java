/*
 * Lists the named analytics events the app can send, each constant holding the exact string that
 * LogAgentUtils.logEvent reports as the event name through the Event interface's getKey. Only the
 * label leaves the app, so renaming a constant changes nothing outside the code. Changing a label
 * changes the event name that LogHelper and Mixpanel receive. Labels mix lower snake_case and
 * Title_Case, and each is sent exactly as written.
 */
package com.torletro.videoaddesigner.log;

public enum AppLogEvent implements LogAgentUtils.Event {
    /**
     * The constant name and its label need not match. For example, ZaltaVikClick is reported as
     * "ai_sticker_click", so search by label when matching events against recorded data.
     */
    ZaltaVikClick("ai_sticker_click"),
    ZaltaVikApplyToTimeline("ai_sticker_apply_to_timeline"),
    ZaltaVikProduceWith("ai_sticker_produce_with"),
    ZaltaVikGenerateSuccess("ai_sticker_generate_success"),
    ZaltaVikReachedDailyQuota("ai_sticker_reached_daily_quota"),
    AIImageClick("ai_image_click"),
    AIImageApplyToTimeline("ai_image_apply_to_timeline"),
    AIImageProduceWith("ai_image_produce_with"),
    AIImageGenerateSuccess("ai_image_generate_success"),
    AIImageReachedDailyQuota("ai_image_reached_daily_quota"),

    /**
     * From here the groups mostly use Title_Case labels such as "AI_Product_Background_Appear".
     * Case is part of the name Mixpanel receives, so keep it exactly.
     */
    AIProductBgAppear("AI_Product_Background_Appear"),
    AIProductBgGenerate("AI_Product_Background_Generate"),
    AIProductBgRegenerate("AI_Product_Background_Regenerate"),
    AIProductBgImport("AI_Product_Background_Import"),
    AIProductBgSave("AI_Product_Background_Save"),

    RemoveBgAppear("Remove_Background_Appear"),
    RemoveBgGenerate("Remove_Background_Generate"),

    BlurBgAppear("Blur_Background_Appear"),
    BlurBgGenerate("Blur_Background_Generate"),

    WhiteBgAppear("White_Background_Appear"),
    WhiteBgGenerate("White_Background_Generate"),

    ElmeToAppear("AI_Enhance_Appear"),
    ElmeToGenerate("AI_Enhance_Generate"),

    /**
     * Launch, demo and replace events use lower snake_case labels. Helpers such as
     * logLaunchSelectTemplate attach TemplateId and CategoryId to these.
     */
    LaunchTapCategory("launch_tap_category"),
    LaunchSelectTemplate("launch_select_template"),
    DemoBackBeforeLoaded("demo_back_before_loaded"),
    DemoBack("demo_back"),
    DemoStartEdit("demo_start_edit"),
    ReplaceSelectContinueFromPrevious("replace_select_continue_from_previous"),
    ReplaceDownloadSSVideo("replace_download_ss_video"),
    ReplaceDownloadSSPhoto("replace_download_ss_photo"),
    ReplaceDownloadSSAudio("replace_download_ss_audio"),
    ReplaceDownloadMetaAudio("replace_download_meta_audio"),
    ReplaceDownloadMixtapeAudio("replace_download_mixtape_audio"),
    ReplaceSelectSSVideo("replace_select_ss_video"),
    ReplaceSelectSSPhoto("replace_select_ss_photo"),
    ReplaceDownloadGettyImagesVideo("replace_download_getty_images_video"),
    ReplaceDownloadGettyImagesPhoto("replace_download_getty_images_photo"),
    ReplaceSelectGettyImagesVideo("replace_select_getty_images_video"),
    ReplaceSelectGettyImagesPhoto("replace_select_getty_images_photo"),
    IapPopup("iap_popup"),
    IapPaymentSuccess("iap_payment_success"),

    EditMenu("edit_menu"),
    EditMaster("edit_master"),
    EditMGT("edit_mgt"),
    EditROI("edit_roi"),
    /**
     * ProducedSuccess is sent by logProducedSuccess with template, scene, content and brand kit
     * parameters.
     */
    ProducedSuccess("produced_success"),
    /**
     * These labels begin "produced_w_", while the ProduceWith group below begins "produce_w_", so
     * each group is a separate event name.
     */
    ProducedWithSticker("produced_w_sticker"),
    ProducedWithFont("produced_w_font"),
    Share("share"),
    StockFavoriteTab("tap_stock_favorite_tab"),
    StockFavoriteSegment("tap_stock_favorite_segment"),
    MGTGraphicsColorChanged("mgt_graphics_color_changed"),
    clickPushNotification("click_push_notification"),
    IndustryPreference("category_pref"),
    EnableApplyBrandKit("enable_apply_brand_kit"),
    DesignSearch("design_search"),
    CreateBlankProject("create_blank_project"),
    ChooseDesign("choose_a_design_template"),

    TapTextEffect("edit_text_effect"),
    /**
     * The ProduceWith constants are distinct events from the ProducedWith ones above, even where
     * the subject is the same, as with font.
     */
    ProduceWithZalriTo("produce_w_ai_style"),
    ProduceWithFont("produce_w_font"),
    ProduceWithMGT("produce_w_mgt"),
    ProduceWithText("produce_w_text"),
    ProduceWithStaticSticker("produce_w_staticsitcker"),
    ProduceWithAnimatedSticker("produce_w_animatedsitcker"),
    ProduceWithMetaMusic("produce_w_metamusic"),
    ProduceWithColorBoard("produce_w_colorboard"),
    ProduceWithFilter("produce_w_filter"),
    ProduceWithShutterstock("produce_w_shutterstock"),
    ProduceWithGettyImages("produce_w_gettyimage"),
    ProduceWithUnsplash("produce_w_unsplash"),
    ProduceWithPixabay("produce_w_pixabay"),
    PremiumIAPDone("Premium_IAP_done"),
    MonetizeSubscriptionAppear("Monetize_Subscription_Appear"),
    MonetizeSubscriptionBuy("Monetize_Subscription_Buy"),
    MonetizeSubscriptionPay("Monetize_Subscription_Pay"),
    MonetizeTrialPay("Monetize_Trial_Pay"),
    MonetizeDontLeaveAppear("Monetize_DontLeave_Appear"),
    MonetizeDontLeaveClick("Monetize_DontLeave_Click"),

    /**
     * Appear events in this and similar groups are usually sent with a "from" parameter, through
     * helpers like logElteTiaAppear or logEventFrom.
     */
    ElteTiaAppear("AI_Magic_Designer_Appear"),
    ElteTiaGenerate("AI_Magic_Designer_Generate"),
    ElteTiaRegenerate("AI_Magic_Designer_Regenerate"),
    ElteTiaImport("AI_Magic_Designer_Import"),
    ElteTiaSave("AI_Magic_Designer_Save"),

    RenroZoAppear("Event_Invitation_Appear"),
    RenroZoGenerate("Event_Invitation_Generate"),
    RenroZoRegenerate("Event_Invitation_Regenerate"),

    PhotoEditFeatureAppear("PhotoEdit_Feature_Appear"),
    PhotoEditFeatureApply("PhotoEdit_Feature_Apply"),
    PhotoEditResultSave("PhotoEdit_Result_Save"),

    AldeRixGenerate("Image_to_Template_Generate"),
    AldeRixRegenerate("Image_to_Template_Regenerate"),
    AldeRixImport("Image_to_Template_Import"),
    TemplateEditResultSave("Template_Edit_Result_Save"),

    QuaveRioAppear("Image_to_Video_Appear"),
    QuaveRioGenerate("Image_to_Video_Generate"),
    QuaveRioMyPromptAppear("Image_to_Video_MyPrompt_Appear"),
    QuaveRioCustomAppear("Image_to_Video_Custom_Appear"),
    QuaveRioAddDesign("Image_to_Video_AddDesign"),
    /**
     * The lone semicolon closes the constant list so the field and constructor can follow. New
     * events go above it.
     */
    ;

    /**
     * Holds the label fixed at construction. getKey returns it, and it is public, so other code
     * can also read it directly.
     */
    public final String label;

    /**
     * Enum constructors are implicitly private, so the only labels are the ones written in the
     * constant list.
     */
    AppLogEvent(String label) {
        this.label = label;
    }

    /**
     * getKey returns the label, which is what logEvent uses as the event name.
     */
    @Override
    public final String getKey() {
        return label;
    }
}
