/*
 * Exposes the progress dialog's binding as a mutable property reference, where get and set cast
 * the stored receiver to StyleProgressDialog and access its binding property directly.
 */
package app.garnobex

import app.binding.CardActionBinding
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Mutable property reference to the progress dialog's binding.
 */
class StyleBindingGetter(receiverObject: Any?) : MutablePropertyReference0Impl(
    receiverObject,
    StyleProgressDialog::class.java,
    "binding",
    "getBinding()Lcom/torletro/videoaddesigner/databinding/FragmentStyleDownloadApplyProgressDialogBinding;",
    0
) {
    override fun get() = (receiver as StyleProgressDialog).binding
    /**
     * The assigned value is cast to CardActionBinding before it is stored.
     */
    override fun set(value: Any?) {
        (receiver as StyleProgressDialog).binding = value as CardActionBinding
    }
}
