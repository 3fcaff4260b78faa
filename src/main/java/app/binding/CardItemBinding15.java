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


/**
 * Holds the views of the card_item layout. cardView must exist but is not kept as a field.
 */
public final class CardItemBinding15 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView titleText;

  private CardItemBinding15(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The view is inflated against parent for layout params only and is not attached to it; parent
   * may be null.
   */
  @NonNull
  public static CardItemBinding15 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View root = inflater.inflate(R.layout.card_item, parent, false);
    int id;
    missingId: {
      // The missing-view check covers cardView even though the binding drops it. Removing it from
      // the layout makes inflate throw.
      id = R.id.cardView;
      CardView cardView = (CardView) ViewBindings.findChildViewById(root, R.id.cardView);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.leftIcon;
      ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.leftIcon);
      if (leftIcon == null) {
        break missingId;
      }

      // rightIcon is found by R.id.progressCirc and must be an ImageView.
      id = R.id.progressCirc;
      ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.progressCirc);
      if (rightIcon == null) {
        break missingId;
      }

      // titleText is found by the ID R.id.text.
      id = R.id.text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, R.id.text);
      if (titleText == null) {
        break missingId;
      }

      return new CardItemBinding15((ConstraintLayout) root, cardView, leftIcon, rightIcon,
          titleText);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
