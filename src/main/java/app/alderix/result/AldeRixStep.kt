package app.alderix.result

/**
 * The pages of the image-to-template flow, in order: describe the image, pick the details, see
 * the resulting templates.
 */
enum class AldeRixStep {
    DESCRIPTION,
    DETAIL,
    RESULT,
}
