/*
 * Inflates a profile card layout with no parent and verifies seven child views in a fixed order: a
 * divider, two ShapeableImageViews, a ProgressBar, a TextView, a ConstraintLayout and an
 * ImageView. When all of them are found, the binding keeps the root and five of them in fields.
 * When one is missing, inflate throws a NullPointerException naming that view's resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;


public final class ProfileCardBinding implements ViewBinding {
  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView title;

  /**
   * avatarImage and avatarIcon are checked by inflate but not stored; text becomes title, and
   * constraintLayout becomes container.
   */
  private ProfileCardBinding(@NonNull ConstraintLayout rootLayout, @NonNull View divider,
      @NonNull ShapeableImageView avatar, @NonNull ShapeableImageView avatarImage,
      @NonNull ProgressBar progress, @NonNull TextView text,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView avatarIcon) {
    this.rootLayout = rootLayout;
    this.divider = divider;
    this.avatar = avatar;
    this.progress = progress;
    this.title = text;
    this.container = constraintLayout;
  }

  public static ProfileCardBinding inflate(LayoutInflater inflater) {
    View view = inflater.inflate(2131427641, null, false);
    int id = 2131231749;
    // The divider lookup has no cast, so the layout may use any View subclass there.
    View dividerView = ViewBindings.findChildViewById(view, 2131231749);
    if (dividerView != null) {
      id = 2131231824;
      // This first ShapeableImageView is the one stored as avatar; the second, found next, only
      // has to exist.
      ShapeableImageView shapeableImageView = (ShapeableImageView) ViewBindings.findChildViewById(view, 2131231824);
      if (shapeableImageView != null) {
        id = 2131232329;
        ShapeableImageView shapeableImageView2 = (ShapeableImageView) ViewBindings.findChildViewById(view, 2131232329);
        if (shapeableImageView2 != null) {
          id = 2131232400;
          ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131232400);
          if (progressBar != null) {
            id = 2131232679;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131232679);
            if (textView != null) {
              id = 2131232687;
              ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232687);
              if (constraintLayout != null) {
                id = 2131232688;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131232688);
                if (imageView != null) {
                  // The root is cast to ConstraintLayout only here, after all children are found,
                  // so a different root type fails with ClassCastException rather than the
                  // missing-view error.
                  return new ProfileCardBinding((ConstraintLayout) view, dividerView, shapeableImageView, shapeableImageView2, progressBar, textView, constraintLayout, imageView);
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null, so id still holds that lookup's value; for
    // example, a missing ProgressBar leaves id at the fourth value checked.
    String message2 = "Missing required view with ID: ";
    String message1 = view.getResources().getResourceName(id);
    message2 = message2.concat(message1);
    throw new NullPointerException(message2);
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootLayout;
  }
}
