/*
 * Inflates a card layout whose root is a MaterialCardView and binds nine required child views:
 * three images, four texts, a linear layout and a progress bar. inflate looks each child up by ID
 * in ascending ID order and stops at the first one that is absent. Only if all nine are found does
 * it call the private constructor. getRoot returns the card, which is the view a caller adds to
 * its container.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


public final class CardItemBinding9 implements ViewBinding {
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView statusIcon;

  /**
   * Parameter order follows the lookup order in inflate, not the field order. Swapping two
   * ImageView or TextView arguments would still compile but bind the wrong views.
   */
  private CardItemBinding9(@NonNull MaterialCardView card, @NonNull ImageView arrowIcon,
      @NonNull LinearLayout infoLayout, @NonNull ImageView avatar, @NonNull TextView countText,
      @NonNull ProgressBar loadingBar, @NonNull TextView dateText,
      @NonNull TextView detailText, @NonNull TextView nameText,
      @NonNull ImageView statusIcon) {
    this.card = card;
    this.arrowIcon = arrowIcon;
    this.avatar = avatar;
    this.countText = countText;
    this.dateText = dateText;
    this.detailText = detailText;
    this.infoLayout = infoLayout;
    this.loadingBar = loadingBar;
    this.nameText = nameText;
    this.statusIcon = statusIcon;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return card;
  }

  @NonNull
  public static CardItemBinding9 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With attachToRoot false the card is returned detached; a non-null parent only lets the
    // inflater build layout parameters for it.
    View root = inflater.inflate(2131427845, parent, false);
    int id;
    // id is reassigned before every lookup, and breaking out of this block skips the constructor
    // with id naming the missing view. For example, if the first two views exist but the third
    // lookup returns null, id is 2131233130 when the exception is built.
    missingId: {
      id = 2131233126;
      ImageView arrowIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = 2131233129;
      LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131233130;
      ImageView avatar = (ImageView) ViewBindings.findChildViewById(root, id);
      if (avatar == null) {
        break missingId;
      }

      id = 2131233131;
      TextView countText = (TextView) ViewBindings.findChildViewById(root, id);
      if (countText == null) {
        break missingId;
      }

      id = 2131233135;
      ProgressBar loadingBar = (ProgressBar) ViewBindings.findChildViewById(root, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = 2131233138;
      TextView dateText = (TextView) ViewBindings.findChildViewById(root, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131233139;
      TextView detailText = (TextView) ViewBindings.findChildViewById(root, id);
      if (detailText == null) {
        break missingId;
      }

      id = 2131233140;
      TextView nameText = (TextView) ViewBindings.findChildViewById(root, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131233141;
      ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (statusIcon == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // MaterialCardView.
      return new CardItemBinding9((MaterialCardView) root, arrowIcon, infoLayout, avatar,
          countText, loadingBar, dateText, detailText, nameText, statusIcon);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view rather than a number.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
