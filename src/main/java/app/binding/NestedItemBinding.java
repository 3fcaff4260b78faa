/*
 * Binds the nested_item layout built from R.layout.nested_item. bind finds the icon image, the
 * included row and the title text by id, in that order, and wraps the included row in its own
 * AspectRatioRowBinding. It then passes all three with the root to the private constructor.
 * Lookups stop at the first missing view, whose id name goes into the thrown exception.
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

/**
 * Binding for the nested_item layout, the aspect ratio bottom sheet (AspectRatioDialog): the close
 * icon, the included row of ratio buttons and the confirm text.
 */
public final class NestedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  /**
   * A nested binding rather than a view; the row's views are reached through this object.
   */
  @NonNull
  public final AspectRatioRowBinding includedRow;

  @NonNull
  public final TextView titleText;

  private NestedItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
      @NonNull AspectRatioRowBinding includedRow, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.includedRow = includedRow;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View root = inflater.inflate(R.layout.nested_item, parent, false);
    return bind(root);
  }

  @NonNull
  public static NestedItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, and id then names that view.
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.included_view;
      // Found as a plain View and turned into a binding at once, so the row binding is built
      // before title_text has been checked.
      View includedRow = ViewBindings.findChildViewById(rootView, id);
      if (includedRow == null) {
        break missingId;
      }
      AspectRatioRowBinding binding_includedRow = AspectRatioRowBinding.bind(includedRow);

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all three lookups have succeeded.
      return new NestedItemBinding((ConstraintLayout) rootView, iconImage, binding_includedRow,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
