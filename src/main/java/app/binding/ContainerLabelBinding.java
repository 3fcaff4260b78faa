/*
 * Wraps an already inflated view whose root is a ConstraintLayout with a container_icon image
 * child and a container_label text child. The root is exposed under two names, root and container.
 * bind verifies both children before it builds the instance and throws, naming the first one
 * missing, otherwise.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


/**
 * {@link ViewBinding} implementation for a layout with an icon and a label.
 */
public final class ContainerLabelBinding implements ViewBinding {

  public final ConstraintLayout root;

  public final ConstraintLayout container;

  public final TextView label;

  private ContainerLabelBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout container,
      @NonNull ImageView icon, @NonNull TextView label) {
    this.root = root;
    this.container = container;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ContainerLabelBinding bind(@NonNull View view) {
    // The cast happens before any lookup, so a root of another type fails with ClassCastException
    // even when both children exist. The same object is then passed as both root and container.
    ConstraintLayout container = (ConstraintLayout) view;
    int i = R.id.container_icon;
    ImageView icon = (ImageView) ViewBindings.findChildViewById(view, i);
    if (icon != null) {
      i = R.id.container_label;
      TextView label = (TextView) ViewBindings.findChildViewById(view, i);
      if (label != null) {
        return new ContainerLabelBinding(container, container, icon, label);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }
}
