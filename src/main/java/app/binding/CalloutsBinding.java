/*
 * Wraps an already inflated callouts layout, whose root must be a ConstraintLayout, in an object
 * that exposes its child views as final fields. The static bind method looks up each child by
 * resource id in a fixed order and casts it to the expected widget class. It stops at the first id
 * that finds no view; if every id is found, it hands the views to the private constructor. A
 * missing child ends in a NullPointerException naming that id, and a view of the wrong class ends
 * in a ClassCastException at its cast.
 */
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
 * Instances are created only by bind, so each field is set once and is non-null from then on.
 */
public final class CalloutsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView duration5sCard;

  @NonNull
  public final TextView duration5sText;

  @NonNull
  public final CardView otherDurationCard;

  @NonNull
  public final TextView otherDurationText;

  @NonNull
  public final ImageButton infoButton;

  @NonNull
  public final CalloutsCardView infoCallouts;

  @NonNull
  public final View touchArea;

  @NonNull
  public final CardView standardCard;

  @NonNull
  public final TextView standardText;

  @NonNull
  public final CardView nonStandardCard;

  @NonNull
  public final TextView nonStandardText;

  /**
   * Parameters follow bind's lookup order with the root first; several share a type, so swapping
   * two of them would still compile.
   */
  private CalloutsBinding(@NonNull ConstraintLayout rootView, @NonNull CardView duration5sCard,
      @NonNull TextView duration5sText, @NonNull CardView otherDurationCard, @NonNull TextView otherDurationText,
      @NonNull ImageButton infoButton, @NonNull CalloutsCardView infoCallouts,
      @NonNull TextView calloutsText, @NonNull View touchArea, @NonNull TextView textSixth,
      @NonNull TextView textSeventh, @NonNull CardView standardCard, @NonNull TextView standardText,
      @NonNull CardView nonStandardCard, @NonNull TextView nonStandardText) {
    this.rootView = rootView;
    this.duration5sCard = duration5sCard;
    this.duration5sText = duration5sText;
    this.otherDurationCard = otherDurationCard;
    this.otherDurationText = otherDurationText;
    this.infoButton = infoButton;
    this.infoCallouts = infoCallouts;
    this.touchArea = touchArea;
    this.standardCard = standardCard;
    this.standardText = standardText;
    this.nonStandardCard = nonStandardCard;
    this.nonStandardText = nonStandardText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Binds a view that already exists rather than inflating one, so the caller keeps ownership of
   * rootView. Each lookup searches below rootView, not rootView itself.
   */
  @NonNull
  public static CalloutsBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that its last value survives a break and reaches the
    // error message.
    int id;
    // Every child is required; the first one not found is reported by its resource name.
    missingId: {
      id = R.id.card_first;
      // The cast runs before the null check: a null passes it, but a non-null view of another
      // class throws ClassCastException here instead of being reported as missing.
      CardView duration5sCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (duration5sCard == null) {
        break missingId;
      }

      id = R.id.text_first;
      TextView duration5sText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (duration5sText == null) {
        break missingId;
      }

      id = R.id.card_second;
      CardView otherDurationCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (otherDurationCard == null) {
        break missingId;
      }

      id = R.id.text_second;
      TextView otherDurationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (otherDurationText == null) {
        break missingId;
      }

      // Field names differ from resource names here and in the next step; the id decides what is
      // bound, e.g. infoButton is whichever ImageButton carries R.id.pref_type_item.
      id = R.id.pref_type_item;
      ImageButton infoButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.editText;
      CalloutsCardView infoCallouts = (CalloutsCardView) ViewBindings.findChildViewById(rootView, id);
      if (infoCallouts == null) {
        break missingId;
      }

      id = R.id.text_fifth;
      TextView calloutsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (calloutsText == null) {
        break missingId;
      }

      id = R.id.divider;
      // touchArea is checked only for presence. It may be of any View class.
      View touchArea = ViewBindings.findChildViewById(rootView, id);
      if (touchArea == null) {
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

      id = R.id.three_column_work;
      CardView standardCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (standardCard == null) {
        break missingId;
      }

      id = R.id.text_third;
      TextView standardText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (standardText == null) {
        break missingId;
      }

      id = R.id.two_column_work;
      CardView nonStandardCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (nonStandardCard == null) {
        break missingId;
      }

      id = R.id.text_fourth;
      TextView nonStandardText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nonStandardText == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a ConstraintLayout
      // fails with ClassCastException, never as a missing id.
      return new CalloutsBinding((ConstraintLayout) rootView, duration5sCard, duration5sText, otherDurationCard,
          otherDurationText, infoButton, infoCallouts, calloutsText, touchArea, textSixth, textSeventh, standardCard,
          standardText, nonStandardCard, nonStandardText);
    }
    // Reached only through a break. For example, if R.id.card_first and R.id.text_first are found
    // but R.id.card_second is not, id still holds card_second, and its full package:type/entry
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
