/*
 * Inflates a media card layout and exposes its root and five child views as public fields: three
 * ImageViews, a MaterialCardView and a TextView, all of them required. inflate finds each child by
 * ID in a fixed order. The first one missing ends the search, and its resource name goes into a
 * NullPointerException.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


/**
 * Fields are renamed from the lookup variables. For example, templateSeeAll is imageFile, projectNameText is
 * summary, and premiumLogo is clickableImage.
 */
public final class MediaCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView projectImageView;

  @NonNull
  public final MaterialCardView projectCardView;

  @NonNull
  public final ImageView templateSeeAll;

  @NonNull
  public final TextView projectNameText;

  @NonNull
  public final ImageView premiumLogo;

  /**
   * Every verified view is stored here. The argument order from inflate must match this parameter
   * list, because three parameters share the ImageView type and a swap would still compile.
   */
  private MediaCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView projectImageView,
      @NonNull MaterialCardView projectCardView, @NonNull ImageView imageFile, @NonNull TextView summary,
      @NonNull ImageView clickableImage) {
    this.rootView = rootView;
    this.projectImageView = projectImageView;
    this.projectCardView = projectCardView;
    this.templateSeeAll = imageFile;
    this.projectNameText = summary;
    this.premiumLogo = clickableImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Because attachToParent is false, the caller must attach getRoot() to parent; parent only
    // shapes the root's layout params.
    View root = inflater.inflate(2131427828, parent, false);
    int id;
    missingId: {
      id = 2131232350;
      ImageView projectImageView = (ImageView) ViewBindings.findChildViewById(root, id);
      if (projectImageView == null) {
        break missingId;
      }

      id = 2131232410;
      // A MaterialCardView is required here; a plain CardView under this ID would be found by the
      // lookup but would fail the cast with a ClassCastException.
      MaterialCardView projectCardView = (MaterialCardView) ViewBindings.findChildViewById(root, id);
      if (projectCardView == null) {
        break missingId;
      }

      id = 2131232416;
      ImageView imageFile = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageFile == null) {
        break missingId;
      }

      id = 2131232420;
      TextView summary = (TextView) ViewBindings.findChildViewById(root, id);
      if (summary == null) {
        break missingId;
      }

      id = 2131232894;
      ImageView clickableImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (clickableImage == null) {
        break missingId;
      }

      return new MediaCardBinding((ConstraintLayout) root, projectImageView, projectCardView, imageFile, summary,
          clickableImage);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
