/*
 * Binds the item_card layout. inflate inflates the tree, finds five required children by ID in a
 * fixed order and hands them to the private constructor, which stores four of them in public final
 * fields beside the root. The first lookup that returns null stops the chain, and inflate throws a
 * NullPointerException naming that ID, so a returned binding has every field set. getRoot hands
 * back the inflated root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.google.android.material.card.MaterialCardView;


public final class CardItemBinding16 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final ConstraintLayout content;

  /**
   * Arguments are matched by position. The card view is required by inflate but is assigned to no
   * field, and the image argument becomes thumbnail.
   */
  private CardItemBinding16(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView card,
      @NonNull TextView title, @NonNull TextView subtitle, @NonNull ImageView image,
      @NonNull ConstraintLayout content) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.thumbnail = image;
    this.content = content;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding16 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Because attachToRoot is false, the inflater uses parent only to build the root's
    // LayoutParams, and the caller must still add the returned view itself.
    View rootView = inflater.inflate(R.layout.item_card, parent, false);
    int id;
    // Each step writes its ID to id before the lookup, so a break leaves id naming the missing
    // view. For example, a layout without card_subtitle passes two lookups and then breaks with id
    // == R.id.card_subtitle.
    missingId: {
      id = R.id.card_view;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.card_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.card_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The cast assumes the root of item_card is a ConstraintLayout. Any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new CardItemBinding16((ConstraintLayout) rootView, card, title, subtitle, thumbnail,
          content);
    }
    // This is reached only through a break, and it turns the numeric id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
