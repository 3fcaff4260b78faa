package app.templatesearch

/**
 * The kinds of media a template format can be made of.
 */
enum class SelectionMediaType {
    SMB_VIDEO,
    SMB_IMAGE,
    SMB_GRAPHIC,
}
