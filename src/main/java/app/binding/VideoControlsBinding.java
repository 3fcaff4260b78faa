/*
 * Inflates a video controls layout with no parent and binds typed references to its seek bar,
 * progress bar, images, text labels, cards and nested layouts. inflate resolves twenty-three
 * children by id in ascending order inside a labeled block. The first child that is absent exits
 * the block and ends in a NullPointerException naming that resource. Only when every lookup
 * succeeds does it call the private constructor with the root and all found views, and getRoot
 * then returns that root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;


/**
 * Fields are final and assigned once: seventeen view fields plus the root, giving callers direct
 * access to each view without repeated findViewById calls.
 */
public final class VideoControlsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View overlay;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final CardView leftCard;

  @NonNull
  public final CardView rightCard;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ConstraintLayout controlsLayout;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ConstraintLayout topLayout;

  /**
   * Parameters follow the lookup order in inflate, so the twenty-four arguments line up by
   * position; adjacent ones can share a type, such as leftCard and rightCard.
   */
  private VideoControlsBinding(@NonNull ConstraintLayout rootView, @NonNull View overlay,
      @NonNull FrameLayout previewFrame, @NonNull ImageView coverImage,
      @NonNull ConstraintLayout containerLayout, @NonNull TextView captionText,
      @NonNull ImageView markerIcon, @NonNull CardView leftCard, @NonNull CardView rightCard,
      @NonNull SeekBar seekBar, @NonNull ConstraintLayout controlsLayout,
      @NonNull ImageView playIcon, @NonNull ConstraintLayout infoLayout,
      @NonNull TextView titleText, @NonNull ImageView thumbnail, @NonNull TextView subtitleText,
      @NonNull ConstraintLayout bottomLayout, @NonNull ProgressBar loadingBar,
      @NonNull TextView durationText, @NonNull FrameLayout contentFrame,
      @NonNull ImageView closeIcon, @NonNull CardView iconCard,
      @NonNull ConstraintLayout topLayout, @NonNull Guideline infoEnd) {
    this.rootView = rootView;
    this.overlay = overlay;
    this.coverImage = coverImage;
    this.leftCard = leftCard;
    this.rightCard = rightCard;
    this.seekBar = seekBar;
    this.controlsLayout = controlsLayout;
    this.playIcon = playIcon;
    this.infoLayout = infoLayout;
    this.titleText = titleText;
    this.thumbnail = thumbnail;
    this.subtitleText = subtitleText;
    this.bottomLayout = bottomLayout;
    this.loadingBar = loadingBar;
    this.durationText = durationText;
    this.contentFrame = contentFrame;
    this.closeIcon = closeIcon;
    this.topLayout = topLayout;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout params are dropped and the view comes back
    // detached, so attaching it is left to the caller.
    View rootView = inflater.inflate(2131427391, null, false);
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each step below assigns id before its lookup, so when a break fires, id names exactly the
    // view that failed; a layout with no seek bar is reported under the seek bar's id even if
    // later views are missing too.
    missingId: {
      id = 2131230888;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = 2131230945;
      FrameLayout previewFrame = ViewBindings.findChildViewById(rootView, id);
      if (previewFrame == null) {
        break missingId;
      }

      id = 2131231133;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = 2131231223;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = 2131231394;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = 2131231662;
      ImageView markerIcon = ViewBindings.findChildViewById(rootView, id);
      if (markerIcon == null) {
        break missingId;
      }

      id = 2131232098;
      CardView leftCard = ViewBindings.findChildViewById(rootView, id);
      if (leftCard == null) {
        break missingId;
      }

      id = 2131232099;
      CardView rightCard = ViewBindings.findChildViewById(rootView, id);
      if (rightCard == null) {
        break missingId;
      }

      id = 2131232336;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = 2131232362;
      ConstraintLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = 2131232363;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = 2131232364;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131232365;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131232379;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = 2131232381;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131232382;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131232388;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = 2131232389;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = 2131232969;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = 2131232975;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = 2131232976;
      CardView iconCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCard == null) {
        break missingId;
      }

      id = 2131233044;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = 2131233045;
      // A Guideline is looked up like any other child; it must be present in the layout or this
      // inflate fails.
      Guideline infoEnd = ViewBindings.findChildViewById(rootView, id);
      if (infoEnd == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. Argument order mirrors the constructor, where
      // same-typed neighbours such as the three CardViews or five nested ConstraintLayouts would
      // still compile if swapped.
      return new VideoControlsBinding((ConstraintLayout) rootView, overlay, previewFrame,
          coverImage, containerLayout, captionText, markerIcon, leftCard, rightCard, seekBar,
          controlsLayout, playIcon, infoLayout, titleText, thumbnail, subtitleText, bottomLayout,
          loadingBar, durationText, contentFrame, closeIcon, iconCard, topLayout, infoEnd);
    }
    // Resolving the name uses the inflated view's resources; if the id is not a known resource,
    // Resources.NotFoundException is thrown in place of the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
