/*
 * Gives the fragment's binding as a property reference rather than its value.
 */
package com.torletro.videoaddesigner.toolfragment.textool

inline val EditTextFragment.bindingPropertyReference
    get() = this::binding
