/*
 * Inflates a callout-controls layout with no parent and wraps its root ConstraintLayout together
 * with typed references to its child views. The constructor is private, so the static inflate
 * method is the only way to build an instance. It inflates the layout, looks up twenty-three
 * children by id in a fixed order and passes them all to the constructor, which keeps eleven of
 * them plus the root in public final fields. If any lookup returns null, no binding is created and
 * a NullPointerException naming that id is thrown instead.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.widget.CalloutsCardView;


public final class CalloutControlsBinding implements ViewBinding {
  /**
   * The root is cast to ConstraintLayout only after every child lookup has succeeded, so a missing
   * child is reported before a wrong root type would be.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final CalloutsCardView calloutsCardView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView thumbIconView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final View separator;

  /**
   * Arguments arrive in lookup order, and only some are assigned to fields; iconReverse,
   * textPercentage, textLayout and the other unassigned views still have to exist, or inflate
   * fails before this constructor is reached.
   */
  private CalloutControlsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull ImageView iconReverse, @NonNull SeekBar seekBar,
      @NonNull ImageButton actionButton, @NonNull CalloutsCardView calloutsCardView,
      @NonNull TextView titleText, @NonNull View divider,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView textPercentage,
      @NonNull CardView textLayout, @NonNull TextView textMaxant,
      @NonNull TextView textMinValue, @NonNull TextView text20, @NonNull ImageView textreverse,
      @NonNull CardView text, @NonNull TextView text80, @NonNull TextView textDimension,
      @NonNull TextView textSize, @NonNull View view, @NonNull TextView textMaxant74,
      @NonNull TextView textMaxant75, @NonNull ConstraintLayout constraintLayout,
      @NonNull ConstraintLayout text76) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.seekBar = seekBar;
    this.actionButton = actionButton;
    this.calloutsCardView = calloutsCardView;
    this.titleText = titleText;
    this.divider = divider;
    this.contentLayout = contentLayout;
    // The field names differ from the argument names: descriptionText gets the textMaxant view,
    // thumbIconView gets textreverse and subtitleText gets text80, so to find which lookup id
    // backs a field, follow these assignments rather than the names.
    this.descriptionText = textMaxant;
    this.thumbIconView = textreverse;
    this.subtitleText = text80;
    this.separator = view;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalloutControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root is not attached anywhere and gets no
    // LayoutParams from the layout attributes on the file's root, so the caller must place it in a
    // container.
    View rootView = inflater.inflate(2131427559, null, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup runs break missingId, which leaves the block and skips the return; control
    // then reaches the throw with id still holding the id just tried, so if the seekBar lookup
    // returns null, id is 2131231429 there.
    missingId: {
      id = 2131231135;
      // findChildViewById searches the children of rootView and their descendants, but not
      // rootView itself, and returns null on no match; the cast throws ClassCastException if a
      // view of another type carries this id.
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131231428;
      // iconReverse gets no field, but this lookup still makes its presence a requirement for
      // inflate to succeed.
      ImageView iconReverse = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconReverse == null) {
        break missingId;
      }

      id = 2131231429;
      SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = 2131231850;
      ImageButton actionButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131231851;
      CalloutsCardView calloutsCardView =
          (CalloutsCardView) ViewBindings.findChildViewById(rootView, id);
      if (calloutsCardView == null) {
        break missingId;
      }

      id = 2131231874;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231876;
      // Fetched as a plain View, so no cast can fail here and any view type with this id is
      // accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131231934;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131231980;
      TextView textPercentage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPercentage == null) {
        break missingId;
      }

      id = 2131232207;
      CardView textLayout = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = 2131232208;
      TextView textMaxant = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textMaxant == null) {
        break missingId;
      }

      id = 2131232209;
      TextView textMinValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textMinValue == null) {
        break missingId;
      }

      id = 2131232210;
      TextView text20 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text20 == null) {
        break missingId;
      }

      id = 2131232236;
      ImageView textreverse = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (textreverse == null) {
        break missingId;
      }

      id = 2131232272;
      CardView text = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = 2131232273;
      TextView text80 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text80 == null) {
        break missingId;
      }

      id = 2131232274;
      TextView textDimension = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDimension == null) {
        break missingId;
      }

      id = 2131232275;
      TextView textSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSize == null) {
        break missingId;
      }

      id = 2131232705;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = 2131232831;
      TextView textMaxant74 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textMaxant74 == null) {
        break missingId;
      }

      id = 2131232832;
      TextView textMaxant75 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textMaxant75 == null) {
        break missingId;
      }

      id = 2131233047;
      ConstraintLayout constraintLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = 2131233051;
      ConstraintLayout text76 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (text76 == null) {
        break missingId;
      }

      return new CalloutControlsBinding((ConstraintLayout) rootView, iconView, iconReverse, seekBar,
          actionButton, calloutsCardView, titleText, divider, contentLayout, textPercentage,
          textLayout, textMaxant, textMinValue, text20, textreverse, text, text80, textDimension,
          textSize, separator, textMaxant74, textMaxant75, constraintLayout, text76);
    }
    // getResourceName turns the id into its package:type/entry name for the message, or throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
