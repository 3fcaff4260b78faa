/*
 * Binds a view that was already inflated elsewhere to typed references for its child views, so
 * callers read fields instead of repeating id lookups. bind looks up each required id in a fixed
 * order and stops at the first one that is missing, throwing with that id's resource name. When
 * every lookup succeeds, all the views go to the private constructor, which keeps a subset of them
 * as public final fields. getRoot returns the same root that bind received, cast to
 * ConstraintLayout.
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

public final class DetailBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView actionButton;

  @NonNull
  public final TextView instructionText;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final TextView textValue2;

  @NonNull
  public final ConstraintLayout uploadButton;

  @NonNull
  public final ImageView imageIndicator;

  @NonNull
  public final ConstraintLayout previewContainer;

  @NonNull
  public final ConstraintLayout placeholderView;

  /**
   * Reachable only through bind, so every argument has passed a null check and each field stays
   * fixed for the life of the binding.
   */
  private DetailBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView actionButton,
      @NonNull TextView instructionText, @NonNull ImageView previewImage,
      @NonNull ImageView imageBadge2, @NonNull TextView textValue2,
      @NonNull ConstraintLayout uploadButton, @NonNull ImageView imageIndicator,
      @NonNull ConstraintLayout previewContainer, @NonNull ConstraintLayout placeholderView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.instructionText = instructionText;
    this.previewImage = previewImage;
    this.textValue2 = textValue2;
    this.uploadButton = uploadButton;
    this.imageIndicator = imageIndicator;
    this.previewContainer = previewContainer;
    this.placeholderView = placeholderView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBinding2 bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so a break leaves it naming the missing view. For
    // example, if text_value1 is absent, the block stops there with id = R.id.text_value1 and the
    // later ids are never checked.
    missingId: {
      // actionButton is read from app_total_count and cast to ImageView, so that id must be an
      // ImageView in this layout.
      id = R.id.app_total_count;
      ImageView actionButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.text_value1;
      TextView instructionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (instructionText == null) {
        break missingId;
      }

      id = R.id.image_app_logo2;
      ImageView previewImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.image_badge2;
      ImageView imageBadge2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBadge2 == null) {
        break missingId;
      }

      id = R.id.text_value2;
      TextView textValue2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textValue2 == null) {
        break missingId;
      }

      // placeholderView comes from item1 and previewContainer from item2. Both are
      // ConstraintLayouts, so swapping the two ids in the layout would swap the fields without any
      // error.
      id = R.id.item1;
      ConstraintLayout placeholderView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }

      id = R.id.image_app_logo3;
      ImageView imageIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageIndicator == null) {
        break missingId;
      }

      id = R.id.item2;
      ConstraintLayout previewContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      // uploadButton is the root itself (the whole tile, around the placeholder and the preview),
      // so it cannot be missing and is passed twice.
      ConstraintLayout uploadButton = (ConstraintLayout) rootView;

      return new DetailBinding2((ConstraintLayout) rootView, actionButton, instructionText,
          previewImage, imageBadge2, textValue2, uploadButton, imageIndicator, previewContainer, placeholderView);
    }
    // getResourceName gives the full name, such as "<package>:id/text_value1" in the example
    // above, which becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
