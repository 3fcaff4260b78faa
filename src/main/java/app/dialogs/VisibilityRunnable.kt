package app.dialogs

import android.view.View

class VisibilityRunnable(
    val fragment: FeedbackFragment,
    val key: Int
): Runnable {

    override fun run() {
        when(key) {
            // Both branches hide the frame layout, whatever the key.
            0 -> fragment.binding.frameLayout.setVisibility(View.GONE)
            else -> fragment.binding.frameLayout.setVisibility(View.GONE)
        }
    }
}
