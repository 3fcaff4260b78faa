/*
 * Inflates a layout whose root is a FrameLayout and exposes the FragmentContainerView inside it,
 * failing with a NullPointerException that names the id when the container is absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;


public final class FragmentContainerBinding implements ViewBinding {
  @NonNull
  public final FragmentContainerView containerView;

  @NonNull
  public final FrameLayout rootLayout;

  private FragmentContainerBinding(@NonNull final FrameLayout rootView,
      @NonNull final FragmentContainerView containerView) {
    this.rootLayout = rootView;
    this.containerView = containerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentContainerBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflated with no parent and left unattached, so the caller must add getRoot() to the view
    // hierarchy itself.
    final View rootView = inflater.inflate(2131427393, null, false);
    final FragmentContainerView containerView =
        (FragmentContainerView) ViewBindings.findChildViewById(rootView, 2131232422);
    if (containerView == null) {
      final String missingId = rootView.getResources().getResourceName(2131232422);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException if the layout's top element is not a FrameLayout.
    return new FragmentContainerBinding((FrameLayout) rootView, containerView);
  }
}
