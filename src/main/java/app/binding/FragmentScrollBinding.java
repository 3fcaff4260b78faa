/*
 * Inflates a layout with no parent and gives typed access to its required child views. The static
 * inflate method builds the view tree, resolves each child by id in turn, and either returns a
 * binding holding those views or throws an exception naming the first id it could not find.
 * getRoot then hands back the outermost view, which the caller must attach.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;


public final class FragmentScrollBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final Button actionButton;

  /**
   * Holds the same object as rootView, because inflate passes the cast root for both constructor
   * arguments.
   */
  @NonNull public final ConstraintLayout container;

  @NonNull public final FragmentContainerView fragmentContainer;

  private FragmentScrollBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView label1, @NonNull final ScrollView scrollView,
      @NonNull final TextView label2, @NonNull final ConstraintLayout container,
      @NonNull final Button actionButton, @NonNull final FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.container = container;
    this.actionButton = actionButton;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScrollBinding inflate(@NonNull final LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the returned root is detached and its own layout_
    // attributes are not turned into LayoutParams, so the caller sets sizing when adding it to a
    // hierarchy.
    View root = inflater.inflate(2131427566, null, false);
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id it searched
    // for, so the code after the block reports exactly that view; for example, if the button is
    // absent, id is 2131232236 when the break runs.
    missingId: {
      id = 2131231366;
      final TextView label1 = (TextView) ViewBindings.findChildViewById(root, id);
      if (label1 == null) {
        break missingId;
      }
      id = 2131231367;
      final ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(root, id);
      if (scrollView == null) {
        break missingId;
      }
      id = 2131231369;
      final TextView label2 = (TextView) ViewBindings.findChildViewById(root, id);
      if (label2 == null) {
        break missingId;
      }
      // The cast throws ClassCastException, not the missing-view exception, if the layout's root
      // is not a ConstraintLayout.
      final ConstraintLayout container0 = (ConstraintLayout) root;
      id = 2131232236;
      final Button actionButton = (Button) ViewBindings.findChildViewById(root, id);
      if (actionButton == null) {
        break missingId;
      }
      id = 2131232722;
      final FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(root, id);
      if (fragmentContainer == null) {
        break missingId;
      }
      return new FragmentScrollBinding(container0, label1, scrollView, label2, container0, actionButton, fragmentContainer);
    }
    final String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
