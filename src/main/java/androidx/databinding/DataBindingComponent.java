package androidx.databinding;

/**
 * The data-binding build step writes this interface into the app: it has one getter for each
 * class whose instance binding adapters the layouts use. The app's layouts use only static
 * adapters, so it declares no getters; the binding classes pass it through to ViewDataBinding.
 */
public interface DataBindingComponent {
}
