/*
 * Inflates the card item layout and binds its root, image, tag image and title text, failing fast
 * if any required child is absent. Only inflate creates instances, and getRoot returns the root as
 * a ConstraintLayout rather than a plain View.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class CardItemBinding15 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView hotTag;

  @NonNull
  public final TextView title;

  private CardItemBinding15(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull ImageView image, @NonNull ImageView hotTag, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.hotTag = hotTag;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding15 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With attachToRoot false, the parent only supplies layout parameters, so the caller must add
    // the returned root to a container. A null parent is accepted.
    View root = inflater.inflate(R.layout.card_item, parent, false);
    int id;
    missingId: {
      id = R.id.cardView;
      // A missing cardView stops the bind at once, and the exception names the cardView ID.
      CardView cardView = (CardView) ViewBindings.findChildViewById(root, R.id.cardView);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.leftIcon;
      // The image field comes from the view with ID leftIcon.
      ImageView image = (ImageView) ViewBindings.findChildViewById(root, R.id.leftIcon);
      if (image == null) {
        break missingId;
      }

      // hotTag is found by R.id.progressCirc and must be an ImageView.
      id = R.id.progressCirc;
      ImageView hotTag = (ImageView) ViewBindings.findChildViewById(root, R.id.progressCirc);
      if (hotTag == null) {
        break missingId;
      }

      // title is found by the ID R.id.text.
      id = R.id.text;
      TextView title = (TextView) ViewBindings.findChildViewById(root, R.id.text);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a missing child is reported before a
      // wrong root type would raise ClassCastException.
      return new CardItemBinding15((ConstraintLayout) root, cardView, image, hotTag,
          title);
    }
    // getResourceName turns the recorded int into the "package:id/name" form; for example, a
    // missing title view gives a message ending in id/text.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
