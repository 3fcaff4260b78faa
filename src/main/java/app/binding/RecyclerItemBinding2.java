/*
 * Binds an item layout whose ConstraintLayout root holds a RecyclerView, a title text and two
 * images. inflate builds the tree against an optional parent without attaching it. It resolves all
 * four children by ID and, if any is absent, throws NullPointerException with the missing resource
 * name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class RecyclerItemBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A list nested in this item; the binding attaches no adapter to it.
   */
  @NonNull
  public final RecyclerView formatRecycleView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView xmasImage;

  @NonNull
  public final ImageView newYearImage;

  private RecyclerItemBinding2(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView formatRecycleView, @NonNull TextView titleText,
      @NonNull ImageView xmasImage, @NonNull ImageView newYearImage) {
    this.rootView = rootView;
    this.formatRecycleView = formatRecycleView;
    this.titleText = titleText;
    this.xmasImage = xmasImage;
    this.newYearImage = newYearImage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params for the root and may be null; with attachToRoot false the
   * caller adds the returned root, as item views in a list adapter are.
   */
  @NonNull
  public static RecyclerItemBinding2 inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    View rootView = inflater.inflate(2131427808, parent, false);
    int id;
    // Lookups run in a fixed order: if both titleText and newYearImage are missing, id holds
    // titleText's ID when the block is left, so only that name is reported.
    missingId: {
      id = 2131231650;
      RecyclerView formatRecycleView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (formatRecycleView == null) {
        break missingId;
      }

      id = 2131231652;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131232211;
      ImageView xmasImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (xmasImage == null) {
        break missingId;
      }

      id = 2131233226;
      ImageView newYearImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (newYearImage == null) {
        break missingId;
      }

      // Constructed only after all four lookups succeed; the root must be a ConstraintLayout or
      // the cast throws ClassCastException.
      return new RecyclerItemBinding2((ConstraintLayout) rootView, formatRecycleView, titleText,
          xmasImage, newYearImage);
    }
    // Reached only through a break, turning the failing numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
