/*
 * Inflates a video card layout and returns a binding whose public final fields hold its root
 * ConstraintLayout, a VideoView, two MaterialCardViews, three ImageViews, a FrameLayout and two
 * ZaltaVikEditBinding objects. inflate looks up eleven children in a fixed order and wraps two of
 * them with ZaltaVikEditBinding.bind as soon as each is found. Only after that does it call the
 * private constructor; a null lookup instead raises a NullPointerException naming that id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


/**
 * Binds the video card layout. Two of its children are wrapped in their own ZaltaVikEditBinding,
 * and the text and constraintLayout views are checked but not stored.
 */
public final class VideoCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ZaltaVikEditBinding itemOne;

  @NonNull
  public final ZaltaVikEditBinding itemTwo;

  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView badgeView;

  @NonNull
  public final MaterialCardView overlayCardView;

  /**
   * imageView comes from copyIcon, itemOne from imageViewTwo, itemTwo from layoutCopy,
   * thumbnailView from Copyimage, frameLayout from overlayImage, badgeView from copyImage1 and
   * overlayCardView from overlayCopyImage1.
   */
  private VideoCardBinding(@NonNull ConstraintLayout rootView, @NonNull VideoView videoView,
      @NonNull MaterialCardView cardView, @NonNull ImageView copyIcon,
      @NonNull ZaltaVikEditBinding imageViewTwo, @NonNull ZaltaVikEditBinding layoutCopy,
      @NonNull ImageView Copyimage, @NonNull FrameLayout overlayImage,
      @NonNull ImageView copyImage1, @NonNull MaterialCardView overlayCopyImage1,
      @NonNull TextView text, @NonNull ConstraintLayout constraintLayout) {
    this.rootView = rootView;
    this.videoView = videoView;
    this.cardView = cardView;
    this.imageView = copyIcon;
    this.itemOne = imageViewTwo;
    this.itemTwo = layoutCopy;
    this.thumbnailView = Copyimage;
    this.frameLayout = overlayImage;
    this.badgeView = copyImage1;
    this.overlayCardView = overlayCopyImage1;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCardBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // With attachToRoot false, the root is returned unattached, and parent, which may be null,
    // only shapes its LayoutParams.
    View rootView = inflater.inflate(2131427502, parent, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = 2131230869;
      VideoView videoView = (VideoView) ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = 2131230870;
      MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131230942;
      ImageView copyIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (copyIcon == null) {
        break missingId;
      }

      id = 2131231464;
      // Kept as a plain View and passed straight to ZaltaVikEditBinding.bind, so no cast is
      // applied at this step.
      View copyImage = ViewBindings.findChildViewById(rootView, id);
      if (copyImage == null) {
        break missingId;
      }
      // The nested binding is given the found child, not rootView, and is made before the
      // remaining lookups run, so a later missing view still makes inflate throw after this bind
      // has already run.
      ZaltaVikEditBinding imageViewTwo = ZaltaVikEditBinding.bind(copyImage);

      id = 2131231584;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }
      // This second nested binding is built on the child with a different id, so itemOne and
      // itemTwo are bound to two different child views.
      ZaltaVikEditBinding layoutCopy = ZaltaVikEditBinding.bind(view);

      id = 2131232236;
      ImageView Copyimage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (Copyimage == null) {
        break missingId;
      }

      id = 2131232402;
      FrameLayout overlayImage = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      id = 2131232762;
      ImageView copyImage1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (copyImage1 == null) {
        break missingId;
      }

      id = 2131232763;
      MaterialCardView overlayCopyImage1 =
          (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (overlayCopyImage1 == null) {
        break missingId;
      }

      id = 2131233026;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = 2131233060;
      ConstraintLayout constraintLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Only after all eleven lookups and both nested binds is the root cast to ConstraintLayout,
      // which throws ClassCastException for another root type.
      return new VideoCardBinding((ConstraintLayout) rootView, videoView, cardView, copyIcon,
          imageViewTwo, layoutCopy, Copyimage, overlayImage, copyImage1, overlayCopyImage1, text,
          constraintLayout);
    }
    // id still holds the last id tried, 2131233026 if the TextView lookup fails, and
    // getResourceName turns it into the name in the message or throws Resources.NotFoundException
    // for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
