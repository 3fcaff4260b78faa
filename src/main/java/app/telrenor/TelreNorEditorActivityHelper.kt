package app.telrenor

/** The editor pages' result hand-back: what the editor opened for a result answers. */
object TelreNorEditorActivityHelper {

    /** Told the editor's outcome: its status, the file it wrote (if any) and the layout type. */
    interface ResultListener {
        fun onGetResult(status: Int, resultFilePath: String?, layoutType: Int)
    }
}
