/*
 * Inflates an option-card layout and holds typed references to its container, card, texts, radio
 * button, buttons and dividers. inflate creates the view tree under an optional parent without
 * attaching it, then resolves the nine children one by one. The first absent id stops the sequence
 * and is reported through a NullPointerException carrying its resource name. Only a fully resolved
 * set reaches the private constructor, and getRoot returns the outer ConstraintLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


/**
 * All ten fields are final and non-null once constructed, so callers read them directly rather
 * than calling findViewById.
 */
public final class OptionCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final MaterialCardView optionCard;

  @NonNull
  public final TextView optionTitle;

  @NonNull
  public final View optionDivider;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RadioButton optionRadio;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView optionSubtitle;

  @NonNull
  public final View bottomDivider;

  private OptionCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout optionsLayout, @NonNull MaterialCardView optionCard,
      @NonNull TextView optionTitle, @NonNull View optionDivider, @NonNull Button cancelButton,
      @NonNull RadioButton optionRadio, @NonNull Button confirmButton,
      @NonNull TextView optionSubtitle, @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.optionsLayout = optionsLayout;
    this.optionCard = optionCard;
    this.optionTitle = optionTitle;
    this.optionDivider = optionDivider;
    this.cancelButton = cancelButton;
    this.optionRadio = optionRadio;
    this.confirmButton = confirmButton;
    this.optionSubtitle = optionSubtitle;
    this.bottomDivider = bottomDivider;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionCardBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // Inflation happens before any lookup, so a layout lacking a child still costs a full inflate
    // before the exception is thrown.
    View rootView = inflater.inflate(2131427634, parent, false);
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Lookups run in the order of the ids below; that order decides which id is named when more
    // than one child is missing.
    missingId: {
      id = 2131231241;
      LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = 2131231242;
      MaterialCardView optionCard = ViewBindings.findChildViewById(rootView, id);
      if (optionCard == null) {
        break missingId;
      }

      id = 2131231344;
      TextView optionTitle = ViewBindings.findChildViewById(rootView, id);
      if (optionTitle == null) {
        break missingId;
      }

      id = 2131231393;
      View optionDivider = ViewBindings.findChildViewById(rootView, id);
      if (optionDivider == null) {
        break missingId;
      }

      id = 2131232092;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131232452;
      RadioButton optionRadio = ViewBindings.findChildViewById(rootView, id);
      if (optionRadio == null) {
        break missingId;
      }

      id = 2131232826;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = 2131233027;
      TextView optionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (optionSubtitle == null) {
        break missingId;
      }

      id = 2131233065;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order, since several parameters
      // share a type (two TextViews, two Buttons, two Views) and a swap would still compile and
      // bind the wrong view.
      return new OptionCardBinding((ConstraintLayout) rootView, optionsLayout, optionCard,
          optionTitle, optionDivider, cancelButton, optionRadio, confirmButton, optionSubtitle,
          bottomDivider);
    }
    // id is definitely assigned here because each break follows an assignment to it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
