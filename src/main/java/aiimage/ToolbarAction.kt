package aiimage

/** What the AI image result toolbar does with the chosen images. */
enum class ToolbarAction {
    /** Save them to the device's pictures. */
    Save,

    /** Bring them into the project being edited. */
    Import,

    /** Start a new project from them. */
    ExportProject
}
