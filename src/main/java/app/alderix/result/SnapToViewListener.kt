/*
 * Forwards snap events from the scene list to the detail fragment. The layout position of a
 * snapped view is selected, a null view is ignored, and position snaps do nothing.
 */
package app.alderix.result

import android.view.View
import com.torletro.videoaddesigner.ui.Scene.SceneSnapHelper

internal class SnapToViewListener(
    private val viewModel: ElteTiaDesignDetailFragment,
) : SceneSnapHelper.SceneSnapHelperListener {
    override fun OnSnapToView(view: View?) {
        if (view == null) return
        var position =
            viewModel.sceneBinding.sceneList.getChildLayoutPosition(view)
        viewModel.selectItem(position)
    }

    override fun OnSnapToPosition(position: Int) {}
}
