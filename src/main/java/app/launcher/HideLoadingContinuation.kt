/*
 * Suspending callable that switches off the host activity's loading indicator.
 */
package app.launcher

class HideLoadingContinuation(val fragment: ProjectSelectionFragment) {
    suspend operator fun invoke() {
        fragment.projectSelectionActivity.setLoading(false)
    }
}
