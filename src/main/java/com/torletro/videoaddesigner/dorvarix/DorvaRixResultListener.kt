/*
 * Opens a preview of the tapped generated result, but only when generation is not running. The
 * whole result list and the tapped index go to DorvaRixPreviewFragment as "results" and
 * "selectIndex". The fragment is added over the activity's fragment container and pushed on the
 * back stack.
 */
package com.torletro.videoaddesigner.dorvarix

import android.os.Bundle
import androidx.core.view.isVisible
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgResultAdapter
import dorvarix.model.ProductBackgroundResult

class DorvaRixResultListener(val activity: DorvaRixActivity) : AIProdBgResultAdapter.ItemClickListener {
    override fun onClicked(results: List<ProductBackgroundResult>, position: Int) {
        with(activity.binding) {
            // Taps are ignored while the progress container is visible.
            if (generateProgressContainer.isVisible) {
                return
            }
            var previewFragment = DorvaRixPreviewFragment().apply {
                arguments = Bundle().apply {
                    // putParcelableArrayList takes an ArrayList, so the list is copied into one.
                    putParcelableArrayList("results", ArrayList(results))
                    putInt("selectIndex", position)
                }
            }
            activity.supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                add(fragmentContainer.id, previewFragment)
                addToBackStack(null)
                commit()
            }
        }
    }
}
