package app.launcher

import kotlin.jvm.internal.MutablePropertyReference0Impl
import com.torletro.videoaddesigner.databinding.FragmentLauncherProfileBinding

/**
 * Property reference to LauncherProfileFragment.binding; get and set go straight to the receiver's
 * property.
 */
internal class BindingPropertyReference2(
    receiver: Any?,
) : MutablePropertyReference0Impl(
    receiver,
    LauncherProfileFragment::class.java,
    "binding",
    "getBinding()Lcom/torletro/videoaddesigner/databinding/FragmentLauncherProfileBinding;",
    0
) {
    override fun get(): Any? = (receiver as LauncherProfileFragment).binding

    /**
     * The cast throws if value is null or not a FragmentLauncherProfileBinding.
     */
    override fun set(value: Any?) {
        (receiver as LauncherProfileFragment).binding = value as FragmentLauncherProfileBinding
    }
}
