package com.torletro.videoaddesigner.toolfragment.globaltool.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates GlobalToolViewModel seeded with the given colours; the colours are used only when the
 * view model does not exist yet.
 */
class GlobalToolViewModelFactory(private val colors: List<Int>) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(GlobalToolViewModel::class.java)) {
            return GlobalToolViewModel(colors) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
