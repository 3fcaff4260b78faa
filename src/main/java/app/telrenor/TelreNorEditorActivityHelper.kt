package app.telrenor

/** Helper of the screens that open an editor and hear its outcome through [ResultListener]. */
object TelreNorEditorActivityHelper {

    /** The editor's answer: its status, the file it wrote (null when none) and its layout type. */
    interface ResultListener {
        fun onGetResult(status: Int, resultFilePath: String?, layoutType: Int)
    }
}
