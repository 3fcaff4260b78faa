/*
 * Inflates a list-item layout and binds six required child views to final fields, one of them a
 * divider kept as a plain View. The static inflate() is the only way to build an instance: it
 * looks the children up one after another, stops at the first missing one, and otherwise wraps the
 * root ConstraintLayout together with the children.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CardItemBinding18 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView alreadyDoneIcon;

  @NonNull
  public final ImageView contentImage;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final ImageView headerImage;

  /**
   * A child ConstraintLayout found by its own id, separate from rootView, which is the inflated
   * root itself.
   */
  @NonNull
  public final ConstraintLayout listItemRoot;

  @NonNull
  public final View recentDivider;

  private CardItemBinding18(@NonNull ConstraintLayout rootView, @NonNull ImageView alreadyDoneIcon,
      @NonNull ImageView contentImage, @NonNull TextView contentText,
      @NonNull ImageView headerImage, @NonNull ConstraintLayout listItemRoot,
      @NonNull View recentDivider) {
    this.rootView = rootView;
    this.alreadyDoneIcon = alreadyDoneIcon;
    this.contentImage = contentImage;
    this.contentText = contentText;
    this.headerImage = headerImage;
    this.listItemRoot = listItemRoot;
    this.recentDivider = recentDivider;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding18 inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // The inflated root is cast to ConstraintLayout in the return below, so a layout whose root is
    // another type fails there with a ClassCastException after every lookup has succeeded.
    View root = inflater.inflate(2131427680, parent, false);
    int id;
    missingId: {
      id = 2131231799;
      ImageView alreadyDoneIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (alreadyDoneIcon == null) {
        break missingId;
      }

      id = 2131231824;
      ImageView contentImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (contentImage == null) {
        break missingId;
      }

      id = 2131232190;
      TextView contentText = (TextView) ViewBindings.findChildViewById(root, id);
      if (contentText == null) {
        break missingId;
      }

      id = 2131232347;
      ImageView headerImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (headerImage == null) {
        break missingId;
      }

      id = 2131232700;
      ConstraintLayout listItemRoot = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (listItemRoot == null) {
        break missingId;
      }

      id = 2131232919;
      // No cast here because the field is typed View, so any view class carrying this id is
      // accepted.
      View recentDivider = ViewBindings.findChildViewById(root, id);
      if (recentDivider == null) {
        break missingId;
      }

      return new CardItemBinding18((ConstraintLayout) root, alreadyDoneIcon, contentImage,
          contentText, headerImage, listItemRoot, recentDivider);
    }
    // Reached only by a break; getResourceName turns the last assigned id into its
    // package:type/entry name for the exception message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
