package com.torletro.videoaddesigner.toolfragment.textool

import databinding.FragmentTextToolBinding

/**
 * Get/set pair for the fragment's binding. It keeps no state of its own.
 */
class TextToolInitializer(private val receiver: TextToolFragment2) {
    fun get(): FragmentTextToolBinding = receiver.binding

    fun set(value: FragmentTextToolBinding) {
        receiver.binding = value
    }
}
