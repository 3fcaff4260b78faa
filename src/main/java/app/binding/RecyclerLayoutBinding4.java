/*
 * Inflates a layout whose root is a ConstraintLayout holding a RecyclerView, and binds both.
 * inflate throws a NullPointerException naming the id if the RecyclerView cannot be found.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class RecyclerLayoutBinding4 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerLayoutBinding4(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout pagerRootLayout) {
    this.rootLayout = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RecyclerLayoutBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the caller must add getRoot() to its container.
    View rootView = inflater.inflate(2131427513, parent, false);
    int id;
    missingId: {
      id = 2131230819;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131230819);
      if (recyclerView == null) {
        break missingId;
      }

      // The root itself is passed again as a ConstraintLayout. It needs no lookup because it is
      // the inflated view, so it cannot be missing.
      ConstraintLayout pagerRootLayout = (ConstraintLayout) rootView;

      return new RecyclerLayoutBinding4((ConstraintLayout) rootView, recyclerView,
          pagerRootLayout);
    }
    // Reachable only through the break above, when the RecyclerView lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
