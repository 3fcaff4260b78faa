/*
 * Inflates the credit form layout with no parent and looks up each required child view by ID in a
 * fixed sequence. Each lookup writes its ID to one shared local before searching. The first lookup
 * that returns null ends the labeled block, and the method then throws with that view's resource
 * name. The root is cast to ConstraintLayout and serves as both the binding's root and its main
 * layout argument. Every field is final and set once by the private constructor, so a binding
 * reflects exactly one inflation.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.zaltavik.utils.ZaltaVikEditText;
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;


/**
 * Instances come only from inflate; there is no bind method that takes an existing view.
 */
public final class CreditFormBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextView titleText;

  /**
   * creditButton and secondaryCreditButton share the CreditButtonV3 type but come from different
   * IDs, so only the field name tells them apart.
   */
  @NonNull
  public final CreditButtonV3 creditButton;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * iconImage holds the view whose ID is closeIcon.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView hintText;

  /**
   * promptInput, negativePromptInput and sizeInput share the ZaltaVikEditText type; each is tied
   * to its own ID in inflate.
   */
  @NonNull
  public final ZaltaVikEditText promptInput;

  /**
   * dividerTop, dividerBottom, separator and footerDivider are typed as plain View, so any view
   * class in the layout with that ID satisfies them.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final TextView labelFirst;

  @NonNull
  public final TextView labelSecond;

  @NonNull
  public final ZaltaVikEditText negativePromptInput;

  @NonNull
  public final CreditButtonV3 secondaryCreditButton;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final TextView advancedText;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final ZaltaVikEditText sizeInput;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  /**
   * The argument list in inflate must match this parameter order exactly. Many neighbouring
   * parameters share a type (TextView, ConstraintLayout, View), so a swap still compiles and
   * silently binds the wrong view.
   */
  private CreditFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton confirmButton, @NonNull TextView titleText,
      @NonNull CreditButtonV3 creditButton, @NonNull NestedScrollView scrollView,
      @NonNull ConstraintLayout headerLayout, @NonNull ImageView iconImage,
      @NonNull ConstraintLayout mainLayout, @NonNull TextView subtitleText,
      @NonNull TextView hintText, @NonNull ConstraintLayout promptLayout,
      @NonNull ZaltaVikEditText promptInput, @NonNull TextView promptLabel,
      @NonNull View dividerTop, @NonNull View dividerBottom,
      @NonNull MaterialButton aspectRatioButton, @NonNull TextView labelFirst,
      @NonNull TextView labelSecond, @NonNull ConstraintLayout negativePromptLayout,
      @NonNull ZaltaVikEditText negativePromptInput,
      @NonNull CreditButtonV3 secondaryCreditButton, @NonNull NestedScrollView contentScroll,
      @NonNull TextView advancedText, @NonNull TextView captionText,
      @NonNull ConstraintLayout captionLayout, @NonNull View separator,
      @NonNull TextView extraLabel, @NonNull TextView valueText, @NonNull TextView unitText,
      @NonNull ConstraintLayout sizeLayout, @NonNull ZaltaVikEditText sizeInput,
      @NonNull TextView extraValue, @NonNull View footerDivider, @NonNull TextView footerText,
      @NonNull MaterialButtonToggleGroup toggleGroup, @NonNull ConstraintLayout footerLayout) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.creditButton = creditButton;
    this.scrollView = scrollView;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
    this.promptInput = promptInput;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.labelFirst = labelFirst;
    this.labelSecond = labelSecond;
    this.negativePromptInput = negativePromptInput;
    this.secondaryCreditButton = secondaryCreditButton;
    this.contentScroll = contentScroll;
    this.advancedText = advancedText;
    this.separator = separator;
    this.valueText = valueText;
    this.unitText = unitText;
    this.sizeInput = sizeInput;
    this.footerDivider = footerDivider;
    this.toggleGroup = toggleGroup;
  }

  /**
   * Returns the same ConstraintLayout that inflate cast from the inflated root.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Always inflates with a null parent, so the root gets no layout parameters from a container and
   * stays unattached until the caller adds it somewhere.
   */
  @NonNull
  public static CreditFormBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.credit_form, null, false);
    int id;
    // break missingId jumps past the return to the throw below, with id still holding the ID of
    // the lookup that failed.
    missingId: {
      id = R.id.confirmButton;
      // Lookups run top to bottom, so when several views are missing only the first in this
      // sequence is reported; for example, with both confirmButton and footerLayout absent, the
      // message names confirmButton.
      MaterialButton confirmButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.confirmButton);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, R.id.titleText);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.creditButton;
      CreditButtonV3 creditButton = (CreditButtonV3) ViewBindings.findChildViewById(root, R.id.creditButton);
      if (creditButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(root, R.id.scrollView);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.headerLayout);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.closeIcon;
      // The binding's iconImage is taken from the closeIcon ID, so renaming either side means
      // changing this lookup.
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(root, R.id.closeIcon);
      if (iconImage == null) {
        break missingId;
      }
      // The root cast sits between lookups, so any missing view above this line is reported before
      // a wrong root type could raise ClassCastException.
      ConstraintLayout rootView = (ConstraintLayout) root;

      id = R.id.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, R.id.subtitleText);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = (TextView) ViewBindings.findChildViewById(root, R.id.hintText);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.promptLayout;
      ConstraintLayout promptLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.promptLayout);
      if (promptLayout == null) {
        break missingId;
      }

      id = R.id.promptInput;
      ZaltaVikEditText promptInput = (ZaltaVikEditText) ViewBindings.findChildViewById(root, R.id.promptInput);
      if (promptInput == null) {
        break missingId;
      }

      id = R.id.promptLabel;
      TextView promptLabel = (TextView) ViewBindings.findChildViewById(root, R.id.promptLabel);
      if (promptLabel == null) {
        break missingId;
      }

      id = R.id.dividerTop;
      // There is no cast here, so any view carrying this ID is accepted; only its absence fails.
      View dividerTop = ViewBindings.findChildViewById(root, R.id.dividerTop);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(root, R.id.dividerBottom);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.aspectRatioButton;
      // aspectRatioButton must exist and be a MaterialButton for inflate to return at all.
      MaterialButton aspectRatioButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.aspectRatioButton);
      if (aspectRatioButton == null) {
        break missingId;
      }

      id = R.id.labelFirst;
      TextView labelFirst = (TextView) ViewBindings.findChildViewById(root, R.id.labelFirst);
      if (labelFirst == null) {
        break missingId;
      }

      id = R.id.labelSecond;
      TextView labelSecond = (TextView) ViewBindings.findChildViewById(root, R.id.labelSecond);
      if (labelSecond == null) {
        break missingId;
      }

      id = R.id.negativePromptLayout;
      ConstraintLayout negativePromptLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.negativePromptLayout);
      if (negativePromptLayout == null) {
        break missingId;
      }

      id = R.id.negativePromptInput;
      ZaltaVikEditText negativePromptInput = (ZaltaVikEditText) ViewBindings.findChildViewById(root, R.id.negativePromptInput);
      if (negativePromptInput == null) {
        break missingId;
      }

      id = R.id.secondaryCreditButton;
      CreditButtonV3 secondaryCreditButton = (CreditButtonV3) ViewBindings.findChildViewById(root, R.id.secondaryCreditButton);
      if (secondaryCreditButton == null) {
        break missingId;
      }

      id = R.id.contentScroll;
      NestedScrollView contentScroll = (NestedScrollView) ViewBindings.findChildViewById(root, R.id.contentScroll);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.advancedText;
      TextView advancedText = (TextView) ViewBindings.findChildViewById(root, R.id.advancedText);
      if (advancedText == null) {
        break missingId;
      }

      id = R.id.captionText;
      TextView captionText = (TextView) ViewBindings.findChildViewById(root, R.id.captionText);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.captionLayout;
      ConstraintLayout captionLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.captionLayout);
      if (captionLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(root, R.id.separator);
      if (separator == null) {
        break missingId;
      }

      id = R.id.extraLabel;
      TextView extraLabel = (TextView) ViewBindings.findChildViewById(root, R.id.extraLabel);
      if (extraLabel == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = (TextView) ViewBindings.findChildViewById(root, R.id.valueText);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.unitText;
      TextView unitText = (TextView) ViewBindings.findChildViewById(root, R.id.unitText);
      if (unitText == null) {
        break missingId;
      }

      id = R.id.sizeLayout;
      ConstraintLayout sizeLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.sizeLayout);
      if (sizeLayout == null) {
        break missingId;
      }

      id = R.id.sizeInput;
      ZaltaVikEditText sizeInput = (ZaltaVikEditText) ViewBindings.findChildViewById(root, R.id.sizeInput);
      if (sizeInput == null) {
        break missingId;
      }

      id = R.id.extraValue;
      TextView extraValue = (TextView) ViewBindings.findChildViewById(root, R.id.extraValue);
      if (extraValue == null) {
        break missingId;
      }

      id = R.id.footerDivider;
      View footerDivider = ViewBindings.findChildViewById(root, R.id.footerDivider);
      if (footerDivider == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = (TextView) ViewBindings.findChildViewById(root, R.id.footerText);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.toggleGroup;
      // A view with this ID that is not a MaterialButtonToggleGroup throws ClassCastException at
      // the cast, not the missing-view exception.
      MaterialButtonToggleGroup toggleGroup = (MaterialButtonToggleGroup) ViewBindings.findChildViewById(root, R.id.toggleGroup);
      if (toggleGroup == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.footerLayout);
      if (footerLayout == null) {
        break missingId;
      }

      // rootView fills both the root slot and the main layout slot, so those two arguments are the
      // same ConstraintLayout.
      return new CreditFormBinding(rootView, confirmButton, titleText, creditButton,
          scrollView, headerLayout, iconImage, rootView, subtitleText, hintText,
          promptLayout, promptInput, promptLabel, dividerTop, dividerBottom, aspectRatioButton,
          labelFirst, labelSecond, negativePromptLayout, negativePromptInput,
          secondaryCreditButton, contentScroll, advancedText, captionText, captionLayout,
          separator, extraLabel, valueText, unitText, sizeLayout, sizeInput, extraValue,
          footerDivider, footerText, toggleGroup, footerLayout);
    }
    // Reached only through a break. getResourceName turns the recorded int into "package:id/name";
    // for example, a missing sizeInput gives a message ending in id/sizeInput.
    String missingId = root.getResources().getResourceName(id);
    // Nothing is caught here, so the NullPointerException propagates out of inflate to the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
