package app.zaltavik

import android.graphics.drawable.TransitionDrawable
import androidx.lifecycle.ViewModelProvider
import app.dranoro.StickerQuotaViewModel
import com.torletro.videoaddesigner.zaltavik.ZaltaVikActivity

/**
 * A task chosen by kind. Kind 0 starts a 200 ms transition on the content background and returns
 * Unit. Any other kind returns the StickerQuotaViewModel scoped to the activity, which is the same
 * instance on every call.
 */
class ZaltaVikTask(
    val activity: ZaltaVikActivity,
    val kind: Int,
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // This throws ClassCastException unless the content background is a
                // TransitionDrawable.
                val transition =
                    activity.binding.content.background as TransitionDrawable
                transition.startTransition(200)
                Unit
            }
            else -> {
                val quotaViewModel = ViewModelProvider(activity).get(StickerQuotaViewModel::class.java)
                quotaViewModel
            }
        }

    }

}
