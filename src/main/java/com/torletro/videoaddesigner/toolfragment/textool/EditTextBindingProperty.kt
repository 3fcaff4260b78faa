/*
 * Passes reads and writes of binding straight through to the edit-text fragment's own binding.
 */
package com.torletro.videoaddesigner.toolfragment.textool

internal class EditTextBindingProperty(private val receiver: EditTextFragment) {
    var binding: app.binding.GuidelineBinding
        get() = receiver.binding
        set(value) {
            receiver.binding = value
        }
}
