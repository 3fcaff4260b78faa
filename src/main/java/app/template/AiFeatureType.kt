package app.template

/**
 * The AI background features; value is the feature type passed between screens as
 * "product_image_feature_type".
 */
enum class AiFeatureType(val value: String) {
    AI_PRODUCT_BACKGROUND("ai_product_background"),
    REMOVE_BACKGROUND("remove_background"),
    WHITE_BACKGROUND("white_background"),
    BLUR_BACKGROUND("blur_background"),
}
