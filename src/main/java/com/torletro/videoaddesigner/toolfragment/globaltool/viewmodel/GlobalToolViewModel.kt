package com.torletro.videoaddesigner.toolfragment.globaltool.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the colours the global tool menu's palette button shows; the palette listener pushes new
 * colours with updateColorsItem after each pick, undo or redo.
 */
class GlobalToolViewModel(initialColors: List<Int>) : ViewModel() {
    private val _colorsItem = MutableLiveData(initialColors)
    val colorsItem: LiveData<List<Int>> = _colorsItem

    fun updateColorsItem(colors: List<Int>) {
        _colorsItem.value = colors
    }
}
