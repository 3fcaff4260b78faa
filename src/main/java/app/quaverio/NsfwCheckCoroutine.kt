/*
 * Awaits an NSFW check of the form's resized file, then posts QuaveRioActionRunnable actions to
 * the main looper: action 1 hides frameContainer once the check returns, then 2, 3 or 4 follows
 * for a failed check, an NSFW image or a clean image.
 */
package app.quaverio

import android.os.Handler
import android.os.Looper
import app.log.LogHelper
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity

suspend fun QuaveRioActivity.checkNsfw() {
    // formState.resizedFile must be set before this runs; the !! throws otherwise.
    val imgNsfwCheckerResult = checkImageNsfw(
        this.formState.resizedFile!!
    )
    Handler(Looper.getMainLooper()).post( QuaveRioActionRunnable(this, 1))
    LogHelper.info(
        "QuaveRioActivity",
        "imgNsfwCheckerResult: $imgNsfwCheckerResult"
    )
    if (!imgNsfwCheckerResult.isSuccess) {
        Handler(Looper.getMainLooper()).post( QuaveRioActionRunnable(this, 2))
    } else {
        when (imgNsfwCheckerResult.isNsfw) {
            true -> {
                Handler(Looper.getMainLooper()).post( QuaveRioActionRunnable(this, 3))
            }
            false -> {
                Handler(Looper.getMainLooper()).post( QuaveRioActionRunnable(this, 4))
            }
            null -> {

            }
        }
    }
}
