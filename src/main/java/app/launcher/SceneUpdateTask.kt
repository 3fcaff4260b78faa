package app.launcher

/** Hands the given path over to the preview fragment. */
class SceneUpdateTask(
    private val host: CloudPreviewFragment,
    private val value: String?,
) {
    suspend operator fun invoke() {
        // Throws NullPointerException if no path value was given.
        CloudPreviewFragment.handlePath(host, value!!)
    }
}
