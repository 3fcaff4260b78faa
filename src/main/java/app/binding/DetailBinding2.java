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
 * Binds the detail layout onto an existing view that has a ConstraintLayout root.
 */
public final class DetailBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageAppLogo1;

  @NonNull
  public final TextView textValue1;

  @NonNull
  public final ImageView imageAppLogo2;

  @NonNull
  public final TextView textValue2;

  @NonNull
  public final ConstraintLayout item1;

  @NonNull
  public final ImageView imageAppLogo3;

  @NonNull
  public final ConstraintLayout item2;

  @NonNull
  public final ConstraintLayout item3;

  /**
   * image_badge2 is required but is not stored as a field.
   */
  private DetailBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView imageAppLogo1,
      @NonNull TextView textValue1, @NonNull ImageView imageAppLogo2,
      @NonNull ImageView imageBadge2, @NonNull TextView textValue2,
      @NonNull ConstraintLayout item1, @NonNull ImageView imageAppLogo3,
      @NonNull ConstraintLayout item2, @NonNull ConstraintLayout item3) {
    this.rootView = rootView;
    this.imageAppLogo1 = imageAppLogo1;
    this.textValue1 = textValue1;
    this.imageAppLogo2 = imageAppLogo2;
    this.textValue2 = textValue2;
    this.item1 = item1;
    this.imageAppLogo3 = imageAppLogo3;
    this.item2 = item2;
    this.item3 = item3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The view must already be inflated. This method only looks up children and casts.
   */
  @NonNull
  public static DetailBinding2 bind(@NonNull View rootView) {
    int id;
    // The first missing id breaks out and is reported by name.
    missingId: {
      // imageAppLogo1 is read from app_total_count and cast to ImageView, so that id must be an
      // ImageView in this layout.
      id = R.id.app_total_count;
      ImageView imageAppLogo1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageAppLogo1 == null) {
        break missingId;
      }

      id = R.id.text_value1;
      TextView textValue1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textValue1 == null) {
        break missingId;
      }

      id = R.id.image_app_logo2;
      ImageView imageAppLogo2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageAppLogo2 == null) {
        break missingId;
      }

      // The badge must be present even though only its existence is used.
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

      id = R.id.item1;
      ConstraintLayout item1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.image_app_logo3;
      ImageView imageAppLogo3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageAppLogo3 == null) {
        break missingId;
      }

      id = R.id.item2;
      ConstraintLayout item2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      // item3 is the root itself, so it cannot be missing and is passed twice.
      ConstraintLayout item3 = (ConstraintLayout) rootView;

      // Arguments of matching types sit side by side, so order must follow the constructor.
      return new DetailBinding2((ConstraintLayout) rootView, imageAppLogo1, textValue1,
          imageAppLogo2, imageBadge2, textValue2, item1, imageAppLogo3, item2, item3);
    }
    // Reached only by a break, and id names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
