/*
 * Inflates a host screen layout with no parent and verifies that six required children exist
 * before building the binding. inflate() passes the root itself twice, as rootView and as
 * rootLayout, while the constructor separately resolves thumbnailHelperView through R.id instead
 * of the numeric ids used for every other lookup. A missing required child raises a
 * NullPointerException naming its resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;

/**
 * Binding for a host layout. Only the root, image, badge image and floating callout are
 * kept as fields. The fragment container and the footer views are checked for presence but not
 * stored.
 */
public final class FragmentHostBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final FrameLayout floatingCallout;

  /** The frame the template thumbnails are rendered in, off screen. */
  public final FrameLayout thumbnailHelperView;

  private FragmentHostBinding3(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView image,
      @NonNull FragmentContainerView contentFragment, @NonNull ImageView badgeImage,
      @NonNull FrameLayout floatingCallout, @NonNull TextView footerText,
      @NonNull ConstraintLayout footerView) {
    this.rootView = rootView;
    this.image = image;
    this.badgeImage = badgeImage;
    this.floatingCallout = floatingCallout;
    // findViewById searches rootView and all its descendants and returns null when no view has
    // this id; unlike the children looked up in inflate(), an absence here does not throw and
    // simply leaves the field null.
    this.thumbnailHelperView = rootView.findViewById(R.id.thumbnailHelperView);
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHostBinding3 inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not generated, so whatever
    // container later receives getRoot() supplies its own.
    View root = inflater.inflate(2131427381, null, false);
    // Cast before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException before a single child id is checked.
    ConstraintLayout rootLayout = (ConstraintLayout) root;
    int id;
    missingId: {
      id = 2131230942;
      ImageView image = (ImageView) ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      id = 2131231658;
      FragmentContainerView contentFragment = (FragmentContainerView) ViewBindings.findChildViewById(root, id);
      if (contentFragment == null) {
        break missingId;
      }

      id = 2131231762;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = 2131232969;
      FrameLayout floatingCallout = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (floatingCallout == null) {
        break missingId;
      }

      id = 2131233017;
      TextView footerText = (TextView) ViewBindings.findChildViewById(root, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131233052;
      ConstraintLayout footerView = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (footerView == null) {
        break missingId;
      }

      // rootLayout fills both of the first two parameters; both refer to the inflated root.
      return new FragmentHostBinding3(rootLayout, rootLayout, image, contentFragment,
          badgeImage, floatingCallout, footerText, footerView);
    }
    // id keeps the value of whichever lookup broke out, e.g. 2131233017 when footerText is absent,
    // and getResourceName turns it into a readable name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
