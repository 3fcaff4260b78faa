/*
 * Reads and replaces the FontPanelFragment's binding through get and set.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import app.binding.MainContentBinding

class TextToolInitializer(private val receiver: FontPanelFragment) {
    fun get(): MainContentBinding = receiver.binding

    fun set(value: MainContentBinding) {
        receiver.binding = value
    }
}
