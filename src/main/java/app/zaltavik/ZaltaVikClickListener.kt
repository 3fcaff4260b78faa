/*
 * Handles a click in two ways chosen by kind. Kind 0 goes back only while the sticker_content
 * container holds a ZaltaVikSampleFragment. Any other kind always goes back and then sets the
 * image view to the rounded-corner sticker background.
 */
package app.zaltavik

import android.view.View
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.zaltavik.ZaltaVikActivity
import com.torletro.videoaddesigner.zaltavik.fragment.ZaltaVikSampleFragment

class ZaltaVikClickListener(
    val activity: ZaltaVikActivity,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {

        when (kind) {
            0 -> {
                val fragment =
                    activity.supportFragmentManager.findFragmentById(R.id.sticker_content)
                if (fragment is ZaltaVikSampleFragment) {
                    activity.onBackPressed()
                }
            }
            else -> {
                activity.onBackPressed()
                activity.binding.image.setImageResource(R.drawable.sticker_rounded_corner_bg)

            }
        }

    }
}
