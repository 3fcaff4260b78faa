/*
 * Inflates the credit_layout layout with no parent and binds its children, among them a fragment
 * container and a RemainCreditView, into final fields. inflate finds each child by id in a fixed
 * order and breaks out of the labelled block at the first one that is absent. It then throws a
 * NullPointerException naming that id. The root is cast to ConstraintLayout before any lookup and
 * is stored twice, as rootView and as layout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.credit.RemainCreditView;

public final class CreditLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView imageFrame;

  @NonNull
  public final RemainCreditView creditView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  /**
   * When called from inflate, the first two parameters are the same ConstraintLayout, so anything
   * done through layout also affects the view returned by getRoot().
   */
  private CreditLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull ImageView imageView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ImageView iconView,
      @NonNull LinearLayout linearLayout, @NonNull ImageView imageFrame,
      @NonNull RemainCreditView creditView, @NonNull ImageView closeImage,
      @NonNull TextView titleText, @NonNull FrameLayout frameLayout,
      @NonNull TextView subtitleText, @NonNull TextView footerText,
      @NonNull ConstraintLayout extraLayout) {
    this.rootView = rootView;
    this.layout = layout;
    this.imageView = imageView;
    this.iconView = iconView;
    this.linearLayout = linearLayout;
    this.imageFrame = imageFrame;
    this.creditView = creditView;
    this.closeImage = closeImage;
    this.titleText = titleText;
    this.frameLayout = frameLayout;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root is inflated detached and without container layout params; the
   * caller must add getRoot() somewhere itself.
   */
  @NonNull
  public static CreditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.credit_layout, null, false);
    int id;
    // Every child is required; the first one not found is reported by its resource name.
    missingId: {
      // This step has no id and no null check because the root itself is used; a root that is not
      // a ConstraintLayout throws ClassCastException before any child is looked up.
      ConstraintLayout layout = (ConstraintLayout) root;

      id = R.id.image_view;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment_container;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(root, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The field name iconView differs from the resource name imageView5; the id, not the field
      // name, decides which ImageView is bound.
      id = R.id.imageView5;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(root, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.image_frame;
      ImageView imageFrame = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageFrame == null) {
        break missingId;
      }

      id = R.id.credit_view;
      RemainCreditView creditView = (RemainCreditView) ViewBindings.findChildViewById(root, id);
      if (creditView == null) {
        break missingId;
      }

      id = R.id.close_image;
      ImageView closeImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = (TextView) ViewBindings.findChildViewById(root, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.extra_layout;
      ConstraintLayout extraLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (extraLayout == null) {
        break missingId;
      }

      // Passing layout for both root parameters is what makes rootView and layout refer to one
      // view.
      return new CreditLayoutBinding(layout, layout, imageView, fragmentContainer,
          iconView, linearLayout, imageFrame, creditView, closeImage, titleText, frameLayout,
          subtitleText, footerText, extraLayout);
    }
    // Reached only through a break, with id still set to the failing step. For example, if
    // everything up to R.id.title_text is found but R.id.frameLayout is missing, the message
    // carries frameLayout's full resource name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
