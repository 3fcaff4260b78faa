package app.dialogs

/** The QuaveRio screens' name for the see-through dialog that closes when its text is tapped. */
typealias DismissibleDialog = TransparentDialogFragment
