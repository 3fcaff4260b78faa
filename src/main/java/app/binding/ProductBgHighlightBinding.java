/*
 * Inflates a highlight layout into a given custom parent view, attaches it there, and returns
 * typed references to its action button, divider and five icons. Unlike a plain inflate, the root
 * is added to the parent before any child is checked. It therefore stays attached even when a
 * lookup fails and the method throws a NullPointerException naming the missing id. Each child is
 * found in sequence inside a labeled block, and all must be present before the private constructor
 * runs.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.dorvarix.AIProductBgHighlightView;


/**
 * Only inflate builds instances; its parent parameter is fixed to one custom view class, so this
 * binding cannot be inflated into an arbitrary ViewGroup.
 */
public final class ProductBgHighlightBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView centerIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ImageView topIcon;

  @NonNull
  public final ImageView bottomIcon;

  private ProductBgHighlightBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button actionButton, @NonNull View divider, @NonNull ImageView leftIcon,
      @NonNull ImageView centerIcon, @NonNull ImageView rightIcon, @NonNull ImageView topIcon,
      @NonNull ImageView bottomIcon) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.divider = divider;
    this.leftIcon = leftIcon;
    this.centerIcon = centerIcon;
    this.rightIcon = rightIcon;
    this.topIcon = topIcon;
    this.bottomIcon = bottomIcon;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductBgHighlightBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull AIProductBgHighlightView parent) {
    // Passing the parent with attachToRoot false gives the root the parent's layout params without
    // attaching it; the next line attaches it explicitly.
    View rootView = inflater.inflate(2131427825, parent, false);
    // addView runs on every inflate call, so calling inflate twice with the same parent adds two
    // copies of the layout.
    parent.addView(rootView);
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = 2131231445;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131231749;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131232555;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = 2131232556;
      ImageView centerIcon = ViewBindings.findChildViewById(rootView, id);
      if (centerIcon == null) {
        break missingId;
      }

      id = 2131232557;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = 2131232558;
      ImageView topIcon = ViewBindings.findChildViewById(rootView, id);
      if (topIcon == null) {
        break missingId;
      }

      id = 2131232559;
      ImageView bottomIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomIcon == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; the same object is already a child of parent at this
      // point.
      return new ProductBgHighlightBinding((ConstraintLayout) rootView, actionButton, divider,
          leftIcon, centerIcon, rightIcon, topIcon, bottomIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
