/*
 * Inflates a layout containing three included card items and wraps each in its own
 * CardItemBinding10. inflate finds each item's view by id, binds it at once, then moves to the
 * next. If any of them is missing it throws a NullPointerException naming that id; otherwise it
 * builds the binding through the private constructor.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ThreeItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final CardItemBinding10 firstItem;

  @NonNull
  public final CardItemBinding10 secondItem;

  @NonNull
  public final CardItemBinding10 thirdItem;

  /**
   * The second and third bindings arrive as includedLayout2 and includedLayout3 and are stored as
   * secondItem and thirdItem.
   */
  private ThreeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardItemBinding10 firstItem, @NonNull CardItemBinding10 includedLayout2,
      @NonNull CardItemBinding10 includedLayout3) {
    this.rootLayout = rootView;
    this.firstItem = firstItem;
    this.secondItem = includedLayout2;
    this.thirdItem = includedLayout3;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ThreeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so parent only lends layout params and the caller attaches getRoot().
    View rootView = inflater.inflate(2131427460, parent, false);
    // Each included layout is required; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = 2131232735;
      View firstItem = ViewBindings.findChildViewById(rootView, 2131232735);
      if (firstItem == null) {
        break missingId;
      }
      // Binding happens before the next lookup. If the second item is missing, the first has
      // already been bound, but that binding is dropped when the exception is thrown.
      CardItemBinding10 binding_firstItem = CardItemBinding10.bind(firstItem);

      id = 2131232737;
      View secondItem = ViewBindings.findChildViewById(rootView, 2131232737);
      if (secondItem == null) {
        break missingId;
      }
      CardItemBinding10 binding_secondItem = CardItemBinding10.bind(secondItem);

      id = 2131232738;
      View thirdItem = ViewBindings.findChildViewById(rootView, 2131232738);
      if (thirdItem == null) {
        break missingId;
      }
      CardItemBinding10 binding_thirdItem = CardItemBinding10.bind(thirdItem);

      return new ThreeItemBinding((ConstraintLayout) rootView, binding_firstItem, binding_secondItem,
          binding_thirdItem);
    }
    // For example, if the first and second items are found but the third is missing, id holds the
    // third lookup's value and its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
