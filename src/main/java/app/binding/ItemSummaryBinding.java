/*
 * Inflates a summary layout rooted in a ConstraintLayout and binds a label, a RecyclerView and a
 * count text. It also requires an inner ConstraintLayout to be present. inflate performs the
 * lookups in order and either returns a binding whose public view fields are all non-null or
 * throws a NullPointerException naming the missing resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class ItemSummaryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final RecyclerView entryList;

  @NonNull
  public final TextView countText;

  private ItemSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelText,
      @NonNull RecyclerView entryList, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView countText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.entryList = entryList;
    this.countText = countText;
  }

  @NonNull
  public static ItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With attachToRoot false the root is not added to parent; parent only contributes layout
    // parameters, and a null parent is allowed.
    View rootView = inflater.inflate(2131427524, parent, false);
    int id;
    missingId: {
      id = 2131231042;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131232566;
      RecyclerView entryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (entryList == null) {
        break missingId;
      }

      id = 2131233047;
      // The inner layout is required, so a null here aborts inflation, although the constructor
      // stores no field for it.
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131233091;
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      return new ItemSummaryBinding((ConstraintLayout) rootView, labelText, entryList,
          contentLayout, countText);
    }
    // This point is reached only by a break, so id is the value assigned just before the lookup
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
