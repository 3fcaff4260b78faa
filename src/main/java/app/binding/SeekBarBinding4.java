/*
 * Binds an existing view whose root is a ConstraintLayout, requiring four children and keeping
 * three of them, a SeekBar, an ImageView and a TextView, in public final fields; bind throws
 * NullPointerException naming the first missing id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class SeekBarBinding4 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  /**
   * textColPane is accepted but not stored; imageView is set from cancelIcon and titleText from
   * text.
   */
  private SeekBarBinding4(@NonNull ConstraintLayout rootView, @NonNull SeekBar seekBar,
      @NonNull ImageView cancelIcon, @NonNull TextView text, @NonNull ConstraintLayout textColPane) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.imageView = cancelIcon;
    this.titleText = text;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * No inflation happens here; the search covers only what lies below rootView, so all four ids
   * must sit on descendants of the view passed in.
   */
  @NonNull
  public static SeekBarBinding4 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = 2131232336;
      SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = 2131232363;
      ImageView cancelIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = 2131232365;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = 2131233178;
      ConstraintLayout textColPane = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (textColPane == null) {
        break missingId;
      }

      return new SeekBarBinding4((ConstraintLayout) rootView, seekBar, cancelIcon, text,
          textColPane);
    }
    // id holds the last id tried, for example 2131232365 when the TextView is missing, and
    // getResourceName turns it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
