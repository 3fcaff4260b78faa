package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.CalloutsCardView;

/**
 * Binds an already inflated view, so this class never inflates anything itself.
 */
public final class CalloutsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cardFirst;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final CardView cardSecond;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final CalloutsCardView calloutsCard;

  @NonNull
  public final View divider;

  @NonNull
  public final CardView cardThird;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final CardView cardFourth;

  @NonNull
  public final TextView textFourth;

  private CalloutsBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardFirst,
      @NonNull TextView textFirst, @NonNull CardView cardSecond, @NonNull TextView textSecond,
      @NonNull ImageButton button, @NonNull CalloutsCardView calloutsCard,
      @NonNull TextView calloutsText, @NonNull View divider, @NonNull TextView textSixth,
      @NonNull TextView textSeventh, @NonNull CardView cardThird, @NonNull TextView textThird,
      @NonNull CardView cardFourth, @NonNull TextView textFourth) {
    this.rootView = rootView;
    this.cardFirst = cardFirst;
    this.textFirst = textFirst;
    this.cardSecond = cardSecond;
    this.textSecond = textSecond;
    this.button = button;
    this.calloutsCard = calloutsCard;
    this.divider = divider;
    this.cardThird = cardThird;
    this.textThird = textThird;
    this.cardFourth = cardFourth;
    this.textFourth = textFourth;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalloutsBinding bind(@NonNull View rootView) {
    int id;
    // Every child is required; the first one not found is reported by its resource name.
    missingId: {
      id = R.id.card_first;
      CardView cardFirst = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardFirst == null) {
        break missingId;
      }

      id = R.id.text_first;
      TextView textFirst = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.card_second;
      CardView cardSecond = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardSecond == null) {
        break missingId;
      }

      id = R.id.text_second;
      TextView textSecond = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      // pref_type_item must be an ImageButton. A plain ImageView under this id fails the cast.
      id = R.id.pref_type_item;
      ImageButton button = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.editText;
      // editText must be a CalloutsCardView. Any other class under this id throws
      // ClassCastException.
      CalloutsCardView calloutsCard = (CalloutsCardView) ViewBindings.findChildViewById(rootView, id);
      if (calloutsCard == null) {
        break missingId;
      }

      // text_fifth, toBox_button and toColOrRowBox_button are each required even though no field
      // holds them. Removing any of them makes bind throw.
      id = R.id.text_fifth;
      TextView calloutsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (calloutsText == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is checked only for presence. It may be of any View class.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.toBox_button;
      TextView textSixth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSixth == null) {
        break missingId;
      }

      id = R.id.toColOrRowBox_button;
      TextView textSeventh = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSeventh == null) {
        break missingId;
      }

      // three_column_work is the third card and two_column_work is the fourth. Field order follows
      // these lookups, not the id names.
      id = R.id.three_column_work;
      CardView cardThird = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardThird == null) {
        break missingId;
      }

      id = R.id.text_third;
      TextView textThird = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.two_column_work;
      CardView cardFourth = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardFourth == null) {
        break missingId;
      }

      id = R.id.text_fourth;
      TextView textFourth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      return new CalloutsBinding((ConstraintLayout) rootView, cardFirst, textFirst, cardSecond,
          textSecond, button, calloutsCard, calloutsText, divider, textSixth, textSeventh, cardThird,
          textThird, cardFourth, textFourth);
    }
    // The resource name comes from rootView's Resources. id is the last one tried before the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
