/*
 * Inflates a card layout and exposes its root ConstraintLayout plus eleven of its children, mostly
 * TextViews, through public final fields. inflate looks up fifteen children in a fixed order, and
 * any null lookup ends in a NullPointerException naming that id. Only when all fifteen are found
 * does the private constructor run; it receives all fifteen and stores eleven.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


public final class ProgressCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final ConstraintLayout controlsLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView iconView;

  /**
   * The field names differ from the argument names: the subtitleText field gets valueOne,
   * valueText gets titleView, captionText gets the subtitleText argument and durationText gets
   * valueTwo, so to find which lookup id backs a field, follow this mapping rather than the names.
   */
  private ProgressCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dashboardLayout, @NonNull MaterialCardView cardView,
      @NonNull TextView title, @NonNull TextView valueOne, @NonNull ProgressBar titleBar,
      @NonNull TextView titleView, @NonNull TextView subtitleText, @NonNull TextView valueTwo,
      @NonNull TextView textCategory, @NonNull ConstraintLayout infoLayout,
      @NonNull ConstraintLayout layoutButton, @NonNull TextView text, @NonNull TextView textCount,
      @NonNull View gradientLine, @NonNull ImageView view) {
    this.rootView = rootView;
    this.titleText = title;
    this.subtitleText = valueOne;
    this.valueText = titleView;
    // The argument subtitleText shadows the field of the same name and is assigned to captionText
    // here, while the subtitleText field was already set from valueOne above.
    this.captionText = subtitleText;
    this.durationText = valueTwo;
    this.infoLayout = infoLayout;
    this.controlsLayout = layoutButton;
    this.statusText = text;
    this.counterText = textCount;
    this.dividerView = gradientLine;
    this.iconView = view;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressCardBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // With attachToRoot false, parent, which may be null, only provides LayoutParams, and the
    // caller must attach the returned root.
    View rootView = inflater.inflate(2131427616, parent, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Every lookup that returns null jumps out past the return; if the ProgressBar is missing, for
    // example, id is 2131231400 when the throw runs.
    missingId: {
      id = 2131230903;
      ConstraintLayout dashboardLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (dashboardLayout == null) {
        break missingId;
      }

      id = 2131231140;
      MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131231280;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131231385;
      TextView valueOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueOne == null) {
        break missingId;
      }

      id = 2131231400;
      // The ProgressBar must be present for inflate to succeed, but it gets no field, so it cannot
      // be reached through this binding.
      ProgressBar titleBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = 2131231421;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131231489;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131231517;
      TextView valueTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueTwo == null) {
        break missingId;
      }

      id = 2131231518;
      TextView textCategory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCategory == null) {
        break missingId;
      }

      id = 2131231519;
      ConstraintLayout infoLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131232378;
      ConstraintLayout layoutButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = 2131232515;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = 2131232542;
      TextView textCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }

      id = 2131232683;
      // gradientLine is fetched as a plain View, so any view type with this id passes.
      View gradientLine = ViewBindings.findChildViewById(rootView, id);
      if (gradientLine == null) {
        break missingId;
      }

      id = 2131232968;
      ImageView view = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout comes last, after every child has been found, and throws
      // ClassCastException if the layout's root is another type.
      return new ProgressCardBinding((ConstraintLayout) rootView, dashboardLayout, cardView, title,
          valueOne, titleBar, titleView, subtitleText, valueTwo, textCategory, infoLayout,
          layoutButton, text, textCount, gradientLine, view);
    }
    // getResourceName gives the package:type/entry form used in the message, or throws
    // Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
