package com.torletro.videoaddesigner.toolfragment.textool

internal class EditTextBindingProperty(private val receiver: EditTextFragment) {
    /**
     * Forwards reads and writes to the fragment's own binding field.
     */
    var binding: com.torletro.videoaddesigner.databinding.FragmentEditTextBinding
        get() = receiver.binding
        set(value) {
            receiver.binding = value
        }
}
