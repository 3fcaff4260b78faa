package app.garnobex

/**
 * The style tool's running piece of work: which step it is (download, apply, face detection...).
 * StyleToolSubFragment keeps the current one in `styleTask`.
 */
class StyleTask(val type: Type) {

    enum class Type {
        Download,
        Apply,
        FaceDetection,
        ObjectRemoval,
        ApplyRemoval,
        ElteTia,
        ElteTiaDownload,
        QuaveRioPreview
    }
}
