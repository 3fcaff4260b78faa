/*
 * Starts the result screen once its inputs are ready. When the current image has no recognized
 * text yet, it first caches the source image and loads the template file. Only if both succeed
 * does it prepare the scene and launch MarkLoadedCoroutine on the main thread. On failure it shows
 * the decode-failure text and leaves the screen only while converting, and pendingState is cleared
 * on both paths.
 */
package app.alderix.result

import androidx.lifecycle.lifecycleScope
import app.background.AldeRixManager
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class FragmentStartCoroutine(private val fragment: AldeRixResultFragment) {

    suspend fun run() {
        var outcome = true
        // without recognized text the source image and template file have to be prepared first
        if (AldeRixManager.currentImage.information.isNullOrEmpty()) {
            // Comparing with true lets only an explicit true result pass, and && skips loading the
            // template when caching fails.
            outcome = fragment.cacheSourceImage() == true && fragment.loadTemplateFile()
        }
        if (outcome) {
            fragment.ensureSceneReady()
            fragment.lifecycleScope.launch(context = Dispatchers.Main) { MarkLoadedCoroutine(fragment).run() }
            fragment.pendingState = null
        } else {
            fragment.postDelayedVisibility(false)
            App.setViewText(R.string.image_to_template_decode_fail, fragment.binding.rootLayout)
            if (fragment.isConverting) {
                fragment.returnToPreviousScreen()
            }
            fragment.pendingState = null
        }
    }
}
