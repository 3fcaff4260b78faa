package app.dialogs

class VisibilityRunnable(
    val fragment: FeedbackFragment,
    val key: Int
): Runnable {

    override fun run() {
        when(key) {
            // Both branches hide the frame layout with 8, View.GONE, whatever the key.
            0 -> fragment.binding.frameLayout.setVisibility(8)
            else -> fragment.binding.frameLayout.setVisibility(8)
        }
    }
}
