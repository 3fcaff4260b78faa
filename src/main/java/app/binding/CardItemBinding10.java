/*
 * Binds an item view the caller has already inflated, checking thirteen child views in a fixed
 * order and exposing them as fields. Unlike the inflate-based bindings, the caller owns view
 * creation and passes only the root to bind. Seven children go through the constructor into final
 * fields. content and the five children looked up through R.id are written to non-final fields
 * after construction, so an instance is complete only once bind returns.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.torletro.videoaddesigner.R;


public final class CardItemBinding10 implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageButton cardFavButton;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final ConstraintLayout top;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView verifiedIcon;

  @NonNull
  public final TextView location;

  @NonNull
  public ConstraintLayout content;

  @NonNull
  public TextView caption;

  @NonNull
  public ImageView avatar;

  @NonNull
  public ImageView icon;

  /**
   * This field is typed as a plain View, so callers must cast it before using button-specific
   * methods.
   */
  @NonNull
  public View primaryButton;

  @NonNull
  public View secondaryButton;

  private CardItemBinding10(@NonNull FrameLayout rootView, @NonNull ImageButton cardFavButton,
      @NonNull ImageButton shareButton, @NonNull ConstraintLayout top, @NonNull ImageView image,
      @NonNull MaterialCardView card, @NonNull ConstraintLayout content,
      @NonNull ImageView verifiedIcon, @NonNull TextView location) {
    this.rootView = rootView;
    this.cardFavButton = cardFavButton;
    this.shareButton = shareButton;
    this.top = top;
    this.image = image;
    this.card = card;
    this.verifiedIcon = verifiedIcon;
    this.location = location;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding10 bind(@NonNull View rootView) {
    int id;
    // Every null check jumps to the shared error path with id naming the failed child. Nothing is
    // constructed until all thirteen children have been found.
    missingId: {
      id = 2131231099;
      ImageButton cardFavButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (cardFavButton == null) {
        break missingId;
      }

      id = 2131231103;
      ImageButton shareButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = 2131231471;
      ConstraintLayout top = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = 2131231501;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131231598;
      MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131231828;
      ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = 2131232320;
      ImageView verifiedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (verifiedIcon == null) {
        break missingId;
      }

      id = 2131232736;
      TextView location = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      // From this point ids come from the R class, but the lookup and the failure path stay the
      // same as above.
      id = R.id.caption;
      TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.primary_button;
      View primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      View secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // rootView must be a FrameLayout or this cast throws ClassCastException. content is passed
      // here and is also assigned directly below.
      CardItemBinding10 binding = new CardItemBinding10((FrameLayout) rootView, cardFavButton,
          shareButton, top, image, card, content, verifiedIcon, location);
      // These six assignments must run before return because the constructor leaves these fields
      // unset.
      binding.content = content;
      binding.caption = caption;
      binding.avatar = avatar;
      binding.icon = icon;
      binding.primaryButton = primaryButton;
      binding.secondaryButton = secondaryButton;
      return binding;
    }
    // If the missing child was, for example, the one under R.id.icon, the message shows that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
