package com.torletro.videoaddesigner.toolfragment.cutouttool.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preview.ListItemModel
import com.torletro.videoaddesigner.R

/**
 * The cutout tool's list: automatic cutout (an action), eraser and brush (the mask modes). The
 * items stay disabled until the image is loaded and [enableAll] is called.
 */
class CutoutToolViewModel : ViewModel() {

    val toolItems = MutableLiveData<List<Any>>(createItems(false))

    fun enableAll() {
        toolItems.value = createItems(true)
    }

    private fun createItems(enabled: Boolean): List<Any> =
        listOf(R.string.cutout_tool_cutout, R.string.cutout_tool_eraser, R.string.cutout_tool_brush).map {
            ListItemModel().apply {
                label = it
                this.enabled = enabled
            }
        }
}
