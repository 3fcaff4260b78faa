package com.torletro.videoaddesigner.toolfragment.layer

import androidx.activity.OnBackPressedCallback

/**
 * Back while the layer list shows: the new layer order is saved (commitLayers) and the list is
 * closed. LayerFragment adds it on resume and removes it on pause.
 */
class FavoriteCallback(private val fragment: LayerFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        LayerFragment.commitLayers(fragment)
        fragment.listener?.onClosedLayerFragment()
    }
}
