/*
 * Inflates an action card layout and holds typed references to its child views. inflate() builds
 * the view tree without attaching it, looks up each required child by id in a fixed order, and
 * passes the results to the private constructor, after which getRoot() hands back the outer
 * FrameLayout. The first missing child stops the lookups at that point and becomes a
 * NullPointerException carrying that id's resource name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class ActionCardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout cardView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ConstraintLayout containerView;

  @NonNull
  public final MaterialCardView floatingContainer;

  @NonNull
  public final ImageView floatingImage;

  /**
   * floatingButton is accepted but not assigned to any field, so it is only checked for presence
   * during inflate(). Arguments are matched by position, so this parameter order must stay in step
   * with the call in inflate().
   */
  private ActionCardBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout cardView,
      @NonNull ImageButton closeButton, @NonNull ConstraintLayout containerView,
      @NonNull LinearLayout floatingButton,
      @NonNull MaterialCardView floatingContainer, @NonNull ImageView floatingImage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.closeButton = closeButton;
    this.containerView = containerView;
    this.floatingContainer = floatingContainer;
    this.floatingImage = floatingImage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false, so parent only supplies layout parameters and the caller must add
    // getRoot() to a container itself; parent is not annotated and may be null.
    View root = inflater.inflate(2131427455, parent, false);
    // id is declared outside the labeled block so that after a break it still holds the id of the
    // lookup that failed, e.g. 2131231099 when closeButton is absent.
    int id;
    missingId: {
      id = 2131231063;
      ConstraintLayout cardView = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131231099;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(root, id);
      if (closeButton == null) {
        break missingId;
      }

      id = 2131231471;
      ConstraintLayout containerView = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (containerView == null) {
        break missingId;
      }

      id = 2131231502;
      LinearLayout floatingButton = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (floatingButton == null) {
        break missingId;
      }

      id = 2131231598;
      MaterialCardView floatingContainer = (MaterialCardView) ViewBindings.findChildViewById(root, id);
      if (floatingContainer == null) {
        break missingId;
      }

      id = 2131232320;
      ImageView floatingImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (floatingImage == null) {
        break missingId;
      }

      return new ActionCardBinding((FrameLayout) root, cardView, closeButton, containerView,
          floatingButton, floatingContainer, floatingImage);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
