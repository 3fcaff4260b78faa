/*
 * Inflates the title row layout with no parent and binds its root, two text views and a detail
 * layout. Lookups go top to bottom, each recording its ID before searching, and the first missing
 * view ends the search with an exception that carries its resource name. The root is cast to
 * ConstraintLayout only after all children are found.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class TitleRowBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final ConstraintLayout detailLayout;

  /**
   * Argument order must match the call in inflate. Four TextView parameters sit among the others,
   * so swapping two of them still compiles.
   */
  private TitleRowBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView primaryText,
      @NonNull ImageView iconImage, @NonNull TextView secondaryText, @NonNull TextView extraText,
      @NonNull ConstraintLayout detailLayout, @NonNull TextView detailText) {
    this.rootView = rootView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.detailLayout = detailLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleRowBinding2 inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.title_row, null, false);
    int id;
    missingId: {
      id = R.id.artistText;
      // primaryText comes from the view with ID artistText.
      TextView primaryText = (TextView) ViewBindings.findChildViewById(root, R.id.artistText);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.leadingIcon;
      // The icon is found under the ID leadingIcon and must be an ImageView, or the cast throws
      // ClassCastException.
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(root, R.id.leadingIcon);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.secondaryText;
      TextView secondaryText = (TextView) ViewBindings.findChildViewById(root, R.id.secondaryText);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.extraText;
      TextView extraText = (TextView) ViewBindings.findChildViewById(root, R.id.extraText);
      if (extraText == null) {
        break missingId;
      }

      id = R.id.detailLayout;
      ConstraintLayout detailLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.detailLayout);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.detailText;
      TextView detailText = (TextView) ViewBindings.findChildViewById(root, R.id.detailText);
      if (detailText == null) {
        break missingId;
      }

      // Because the root is cast only here, a missing child is reported before a wrong root type.
      return new TitleRowBinding2((ConstraintLayout) root, primaryText, iconImage, secondaryText,
          extraText, detailLayout, detailText);
    }
    // For example, if detailText is absent, id still holds its ID here and the message ends with
    // its resource name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
