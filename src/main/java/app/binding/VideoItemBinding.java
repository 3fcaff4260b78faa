/*
 * Inflates a ConstraintLayout item layout with no parent and binds its twenty required child
 * views: text, image, layout containers, an overlay View, a VideoView and a divider. inflate
 * checks the numeric ids in ascending order and checks the divider, taken from R.id, last. The
 * first missing view stops the process and triggers an exception carrying that view's resource
 * name. When all are found, they go positionally into a private constructor that keeps the exposed
 * ones in public final fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;


public final class VideoItemBinding implements ViewBinding {
  /**
   * The detached root of the inflated tree; getRoot returns it for the caller to attach.
   */
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ConstraintLayout card;

  @NonNull public final ConstraintLayout container;

  @NonNull public final LinearLayout footer;

  @NonNull public final RelativeLayout header;

  @NonNull public final ImageView coverImage;

  @NonNull public final ImageView playIcon;

  @NonNull public final TextView countText;

  @NonNull public final TextView durationText;

  @NonNull public final TextView infoText;

  @NonNull public final TextView nameText;

  @NonNull public final TextView subtitleText;

  @NonNull public final TextView titleText;

  @NonNull public final ImageView thumbnail;

  /**
   * Typed as plain View because inflate looks it up without a cast, so any view class with that id
   * satisfies it.
   */
  @NonNull public final View overlay;

  @NonNull public final VideoView videoView;

  @NonNull
  public final View divider;

  /**
   * Arguments are matched by position and several parameters share a type, so the order in the
   * call inside inflate must follow this list exactly or views end up in the wrong fields without
   * any compile error.
   */
  private VideoItemBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView countText, @NonNull final ImageView coverImage,
      @NonNull final ConstraintLayout contentLayout, @NonNull final ConstraintLayout card,
      @NonNull final TextView durationText, @NonNull final TextView infoText,
      @NonNull final ConstraintLayout container, @NonNull final ImageView playIcon,
      @NonNull final FrameLayout frame, @NonNull final ImageView thumbnail,
      @NonNull final TextView nameText, @NonNull final TextView subtitleText,
      @NonNull final RelativeLayout detailsLayout, @NonNull final TextView titleText,
      @NonNull final ConstraintLayout videoContainer, @NonNull final RelativeLayout header,
      @NonNull final LinearLayout footer, @NonNull final View overlay,
      @NonNull final VideoView videoView,
      @NonNull View divider) {
    this.rootView = rootView;
    this.countText = countText;
    this.coverImage = coverImage;
    this.card = card;
    this.durationText = durationText;
    this.infoText = infoText;
    this.container = container;
    this.playIcon = playIcon;
    this.thumbnail = thumbnail;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.header = header;
    this.footer = footer;
    this.overlay = overlay;
    this.videoView = videoView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoItemBinding inflate(@NonNull final LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes are not turned into LayoutParams,
    // so the caller supplies sizing when it adds getRoot() somewhere.
    View root = inflater.inflate(2131427384, null, false);
    int id;
    // Each break leaves id set to the view being searched for; for example, if the thumbnail is
    // absent, id is 2131232363 when control leaves the block, and that is the name reported.
    missingId: {
      id = 2131230800;
      final TextView countText = (TextView) ViewBindings.findChildViewById(root, id);
      if (countText == null) {
        break missingId;
      }
      id = 2131230942;
      final ImageView coverImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (coverImage == null) {
        break missingId;
      }
      id = 2131230998;
      final ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = 2131231299;
      final ConstraintLayout card = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (card == null) {
        break missingId;
      }
      id = 2131231330;
      final TextView durationText = (TextView) ViewBindings.findChildViewById(root, id);
      if (durationText == null) {
        break missingId;
      }
      id = 2131231397;
      final TextView infoText = (TextView) ViewBindings.findChildViewById(root, id);
      if (infoText == null) {
        break missingId;
      }
      id = 2131231426;
      final ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (container == null) {
        break missingId;
      }
      id = 2131231578;
      final ImageView playIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (playIcon == null) {
        break missingId;
      }
      id = 2131231655;
      // FrameLayout here is a descendant found by id; findChildViewById never matches the root, so
      // an id set on the root would be reported as missing.
      final FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (frame == null) {
        break missingId;
      }
      id = 2131232363;
      final ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(root, id);
      if (thumbnail == null) {
        break missingId;
      }
      id = 2131232709;
      final TextView nameText = (TextView) ViewBindings.findChildViewById(root, id);
      if (nameText == null) {
        break missingId;
      }
      id = 2131232851;
      final TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = 2131232975;
      final RelativeLayout detailsLayout = (RelativeLayout) ViewBindings.findChildViewById(root, id);
      if (detailsLayout == null) {
        break missingId;
      }
      id = 2131233018;
      final TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }
      id = 2131233052;
      final ConstraintLayout videoContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (videoContainer == null) {
        break missingId;
      }
      id = 2131233079;
      final RelativeLayout header = (RelativeLayout) ViewBindings.findChildViewById(root, id);
      if (header == null) {
        break missingId;
      }
      id = 2131233081;
      final LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (footer == null) {
        break missingId;
      }
      id = 2131233082;
      final View overlay = ViewBindings.findChildViewById(root, id);
      if (overlay == null) {
        break missingId;
      }
      id = 2131233155;
      // The VideoView is only located; inflate sets no video source or playback state on it.
      final VideoView videoView = (VideoView) ViewBindings.findChildViewById(root, id);
      if (videoView == null) {
        break missingId;
      }
      // The only id read from the R class instead of a literal; because it is checked last, a
      // missing divider is reported only once every other lookup has passed.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      // The root cast runs after all lookups, so a layout whose root is not a ConstraintLayout
      // fails with ClassCastException only when every child is present.
      return new VideoItemBinding((ConstraintLayout) root, countText, coverImage, contentLayout, card, durationText, infoText, container, playIcon, frame, thumbnail, nameText, subtitleText, detailsLayout, titleText, videoContainer, header, footer, overlay, videoView, divider);
    }
    // getResourceName turns the failing id into package:type/entry text for the message, and it
    // throws Resources.NotFoundException instead if the id is not a known resource.
    final String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
