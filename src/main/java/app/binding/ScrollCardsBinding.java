/*
 * Inflates the scroll_cards layout, whose root is a NestedScrollView, and exposes the two card
 * images and the end title and subtitle as fields. inflate checks that both MaterialCardViews and
 * all card texts are present and reports the first missing id by name. It then builds the binding.
 * The cards and their title and subtitle texts are required, but they can be reached only through
 * getRoot.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import com.torletro.videoaddesigner.R;

public final class ScrollCardsBinding implements ViewBinding {
  /**
   * Unlike the other bindings here, the root is a NestedScrollView, so the layout's top element
   * must be of that type or the cast in inflate throws.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ImageView card1Image;

  @NonNull
  public final ImageView card2Image;

  @NonNull
  public final TextView endSubtitle;

  @NonNull
  public final TextView endTitle;

  /**
   * Called only from inflate, with all ten views non-null. It stores just the root, the two images
   * and the two end texts.
   */
  private ScrollCardsBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView card1, @NonNull MaterialCardView card2,
      @NonNull ImageView card1Image, @NonNull ImageView card2Image,
      @NonNull TextView card2Subtitle, @NonNull TextView card2Title,
      @NonNull TextView cardSubtitle, @NonNull TextView endSubtitle,
      @NonNull TextView endTitle) {
    this.rootView = rootView;
    this.card1Image = card1Image;
    this.card2Image = card2Image;
    this.endSubtitle = endSubtitle;
    this.endTitle = endTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollCardsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent supplies the layout parameters, but the tree is not attached to it.
    View rootView = inflater.inflate(R.layout.scroll_cards, parent, false);
    int id;
    missingId: {
      id = R.id.card1;
      // card1 and card2 must be MaterialCardView instances from the Material library; a plain view
      // at either id fails the cast instead of producing the missing-view message.
      MaterialCardView card1 = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }

      id = R.id.card2;
      MaterialCardView card2 = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }

      id = R.id.card1_image;
      ImageView card1Image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (card1Image == null) {
        break missingId;
      }

      id = R.id.card2_image;
      ImageView card2Image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (card2Image == null) {
        break missingId;
      }

      id = R.id.card2_subtitle;
      TextView card2Subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (card2Subtitle == null) {
        break missingId;
      }

      id = R.id.card2_title;
      TextView card2Title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (card2Title == null) {
        break missingId;
      }

      id = R.id.card_subtitle;
      TextView cardSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cardSubtitle == null) {
        break missingId;
      }

      id = R.id.end_subtitle;
      TextView endSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endSubtitle == null) {
        break missingId;
      }

      id = R.id.end_title;
      TextView endTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endTitle == null) {
        break missingId;
      }

      // The root cast comes after every lookup, so a missing child is reported before any
      // ClassCastException caused by a wrong root type.
      return new ScrollCardsBinding((NestedScrollView) rootView, card1, card2, card1Image,
          card2Image, card2Subtitle, card2Title, cardSubtitle, endSubtitle, endTitle);
    }
    // id still holds the id whose lookup returned null, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
