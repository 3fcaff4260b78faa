/*
 * Exposes a LauncherProfileFragment's binding property as a bound, mutable property reference, so
 * reading or writing it reads or writes that fragment's WebViewBinding.
 */
package app.launcher

import kotlin.jvm.internal.MutablePropertyReference0Impl
import app.binding.WebViewBinding

internal class BindingPropertyReference2(
    receiver: Any?,
) : MutablePropertyReference0Impl(
    receiver,
    LauncherProfileFragment::class.java,
    "binding",
    "getBinding()Lapp/binding/WebViewBinding;",
    0
) {
    /**
     * Throws ClassCastException if the receiver is not a LauncherProfileFragment.
     */
    override fun get(): Any? = (receiver as LauncherProfileFragment).binding

    /**
     * The cast throws if value is null or not a WebViewBinding.
     */
    override fun set(value: Any?) {
        (receiver as LauncherProfileFragment).binding = value as WebViewBinding
    }
}
