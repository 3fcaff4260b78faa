package util

import android.widget.ImageView

import app.alderix.result.ElteTiaDesignDetailFragment
import app.launcher.LauncherHomeFragment
import app.launcher.LauncherHomeTemplateFragment
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.WebShareableActivity
import com.torletro.videoaddesigner.activity.WebShareablePreviewActivity
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.dorvarix.DorvaRixActivity
import com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment
import com.torletro.videoaddesigner.toolfragment.textool.TextAnimationToolSubFragment
import com.torletro.videoaddesigner.toolfragment.textool.TextArchiveDownloadListener

/**
 * Runs one of several main-thread steps on [target] with an int [value] (an index, an offset or a
 * progress), chosen by [kind].
 */
class ActivityProgressRunnable(
    val target: Any,
    val value: Int,
    val kind: Int
) : Runnable {

    /** Callers that pass the value first. */
    constructor(value: Int, target: Any, kind: Int) : this(target, value, kind)

    /** The result list of [DorvaRixActivity], kind 0. */
    constructor(activity: DorvaRixActivity, firstNewIndex: Int) : this(activity, firstNewIndex, 0)

    /**
     * Dispatches on kind, and target must be of the type that branch casts to; a mismatch throws
     * ClassCastException. Kinds with no branch do nothing.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Brings the first of the newly added results into view.
                (target as DorvaRixActivity).binding.resultRecyclerView.smoothScrollToPosition(value)
            }
            1 -> {
                // The footer holds the placeholder tiles; the extracted frame replaces tile [value].
                val activity = target as QuaveRioArtworkPreviewActivity
                (activity.binding.footer.getChildAt(value) as? ImageView)?.setImageBitmap(activity.thumbnails[value])
            }
            5 -> {
                // The player was just moved into this fragment's container: refresh and reselect the scene.
                target as PiPTrimMoveFragment
                ScenePlayer.getInstance().refreshMovie()
                ScenePlayer.getInstance().currentSceneIndex = value
            }
            7 -> {
                (target as DorvaRixPreviewFragment).binding.list.scrollToPosition(value)
            }
            8 -> {
                (target as TrimThumbnailsManager).notifyThumbnail(value)
            }
            9 -> {
                (target as StickerFragment).binding.pager.setCurrentItem(value)
            }
            16 -> {
                (target as WebShareableActivity).progressDialog.setProgress(value)
            }
            17 -> {
                (target as WebShareablePreviewActivity).progressFragment.updateProgress(value, false)
            }
            18 -> {
                // The remaining credit is already stored; only the listeners are told.
                (target as CreditManager).notifyCreditUpdate(value)
            }
            19 -> {
                // Puts the first item of the tapped category at the start of the main list.
                (target as TextAnimationToolSubFragment).layoutManager.scrollToPositionWithOffset(value, 0)
            }
            20 -> {
                (target as TextArchiveDownloadListener).fragment.progressDialog.setProgress(value)
            }
            22 -> {
                // Receives the app bar's verticalOffset; nothing in the tree shows what it updates.
                target as LauncherHomeFragment
            }
            23 -> {
                // Receives 0 after toolbar action 2 and 1 after the others; nothing in the tree shows what it does.
                target as LauncherHomeTemplateFragment
            }
            26 -> {
                (target as ElteTiaDesignDetailFragment).sceneBinding.sceneList.smoothScrollToPosition(value)
            }
        }
    }
}
