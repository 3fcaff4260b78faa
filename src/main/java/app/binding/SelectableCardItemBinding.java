package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;


/**
 * Binding for a selectable card item layout. Inflation succeeds only when all listed children are
 * present and of the declared types.
 */
public final class SelectableCardItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final ConstraintLayout badgeLayout;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView checkmarkIcon;

  @NonNull
  public final ImageView countPricePlaceholder;

  @NonNull
  public final ImageView filledIcon;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final ConstraintLayout priceLayout;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout table;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView usernameText;

  /**
   * Receives views that are already verified non-null; the fields are final and set only here.
   */
  private SelectableCardItemBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout actionLayout, @NonNull final ImageView badgeImage,
      @NonNull final TextView badgeText, @NonNull final MaterialCheckBox checkBox,
      @NonNull final ImageView checkmarkIcon, @NonNull final ImageView countPricePlaceholder,
      @NonNull final ImageView filledIcon, @NonNull final MaterialCardView cardView,
      @NonNull final TextView titleText, @NonNull final ImageView iconImage,
      @NonNull final ImageView iconImageView, @NonNull final TextView titleTextView,
      @NonNull final TextView subtitleText, @NonNull final ConstraintLayout badgeLayout,
      @NonNull final ConstraintLayout priceLayout, @NonNull final TextView priceText,
      @NonNull final ImageView priceIcon, @NonNull final ConstraintLayout table,
      @NonNull final ConstraintLayout selectionLayout, @NonNull final TextView usernameText,
      @NonNull final ImageView statusIcon) {
    this.rootLayout = rootView;
    this.actionLayout = actionLayout;
    this.checkmarkIcon = checkmarkIcon;
    this.countPricePlaceholder = countPricePlaceholder;
    this.filledIcon = filledIcon;
    this.cardView = cardView;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.iconImageView = iconImageView;
    this.titleTextView = titleTextView;
    this.subtitleText = subtitleText;
    this.badgeLayout = badgeLayout;
    this.priceLayout = priceLayout;
    this.priceText = priceText;
    this.table = table;
    this.usernameText = usernameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  /**
   * Inflates the card item detached from the parent, which only supplies layout parameters and may
   * be null, for example when the caller is a RecyclerView adapter creating an item view.
   */
  @NonNull
  public static SelectableCardItemBinding inflate(@NonNull final LayoutInflater inflater,
      final ViewGroup parent) {
    // attachToRoot is false, leaving attachment to the caller.
    final View rootView = inflater.inflate(2131427826, parent, false);
    // Every lookup below follows the same rule. A null result throws NullPointerException carrying
    // the resource name, so a layout change that drops or renames any of these IDs fails here
    // rather than later at first use.
    final ConstraintLayout actionLayout =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131230983);
    if (actionLayout == null) {
      final String missingId = rootView.getResources().getResourceName(2131230983);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131230984);
    if (badgeImage == null) {
      final String missingId = rootView.getResources().getResourceName(2131230984);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView badgeText = (TextView) ViewBindings.findChildViewById(rootView, 2131230985);
    if (badgeText == null) {
      final String missingId = rootView.getResources().getResourceName(2131230985);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The checkbox must be a MaterialCheckBox; a plain CheckBox under this ID would fail the cast
    // before the null check.
    final MaterialCheckBox checkBox = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, 2131231164);
    if (checkBox == null) {
      final String missingId = rootView.getResources().getResourceName(2131231164);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView checkmarkIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231222);
    if (checkmarkIcon == null) {
      final String missingId = rootView.getResources().getResourceName(2131231222);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView countPricePlaceholder = (ImageView) ViewBindings.findChildViewById(rootView, 2131231531);
    if (countPricePlaceholder == null) {
      final String missingId = rootView.getResources().getResourceName(2131231531);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView filledIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131232350);
    if (filledIcon == null) {
      final String missingId = rootView.getResources().getResourceName(2131232350);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The card must be a MaterialCardView, or the cast throws ClassCastException.
    final MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, 2131232410);
    if (cardView == null) {
      final String missingId = rootView.getResources().getResourceName(2131232410);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131232411);
    if (titleText == null) {
      final String missingId = rootView.getResources().getResourceName(2131232411);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131232416);
    if (iconImage == null) {
      final String missingId = rootView.getResources().getResourceName(2131232416);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView iconImageView = (ImageView) ViewBindings.findChildViewById(rootView, 2131232417);
    if (iconImageView == null) {
      final String missingId = rootView.getResources().getResourceName(2131232417);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView titleTextView = (TextView) ViewBindings.findChildViewById(rootView, 2131232420);
    if (titleTextView == null) {
      final String missingId = rootView.getResources().getResourceName(2131232420);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, 2131232597);
    if (subtitleText == null) {
      final String missingId = rootView.getResources().getResourceName(2131232597);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout badgeLayout =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232598);
    if (badgeLayout == null) {
      final String missingId = rootView.getResources().getResourceName(2131232598);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout priceLayout =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131233163);
    if (priceLayout == null) {
      final String missingId = rootView.getResources().getResourceName(2131233163);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, 2131233164);
    if (priceText == null) {
      final String missingId = rootView.getResources().getResourceName(2131233164);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView priceIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131233165);
    if (priceIcon == null) {
      final String missingId = rootView.getResources().getResourceName(2131233165);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout table = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131233166);
    if (table == null) {
      final String missingId = rootView.getResources().getResourceName(2131233166);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout selectionLayout =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131233167);
    if (selectionLayout == null) {
      final String missingId = rootView.getResources().getResourceName(2131233167);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView usernameText = (TextView) ViewBindings.findChildViewById(rootView, 2131233168);
    if (usernameText == null) {
      final String missingId = rootView.getResources().getResourceName(2131233168);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131233169);
    if (statusIcon == null) {
      final String missingId = rootView.getResources().getResourceName(2131233169);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast to ConstraintLayout, so the layout's top element must be one.
    return new SelectableCardItemBinding((ConstraintLayout) rootView, actionLayout, badgeImage,
        badgeText, checkBox, checkmarkIcon, countPricePlaceholder, filledIcon, cardView,
        titleText, iconImage, iconImageView, titleTextView, subtitleText, badgeLayout,
        priceLayout, priceText, priceIcon, table, selectionLayout, usernameText, statusIcon);
  }
}
