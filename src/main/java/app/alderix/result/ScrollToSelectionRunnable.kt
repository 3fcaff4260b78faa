/*
 * Runs one deferred action on the result fragment, chosen by kind. The panel kinds scroll their
 * list so the row for the current image's aspect ratio or language is shown.
 */
package app.alderix.result

import app.background.AldeRixManager
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

internal class ScrollToSelectionRunnable(
    private val fragment: AldeRixResultFragment,
    private val kind: Int, // 0 = return to previous screen, 1 = aspect ratio panel, 2 = language panel.
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                fragment.returnToPreviousScreen()
            }
            // Falls back to row 0 when the adapter is null or the lookup gives null. A null layout
            // manager skips the scroll entirely.
            1 ->
                fragment.binding.aspectRatioList.layoutManager?.scrollToPosition(
                    fragment.aspectRatioAdapter?.findPosition(
                        AldeRixManager.currentImage.aspectRatio
                    ) ?: 0
                )
            else ->
                fragment.binding.languageList.layoutManager?.scrollToPosition(
                    fragment.languageAdapter?.positionOf(
                        AldeRixManager.currentImage.language
                    ) ?: 0
                )
        }
    }
}
