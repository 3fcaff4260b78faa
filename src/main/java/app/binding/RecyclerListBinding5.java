/*
 * Binds a layout whose LinearLayout root wraps one RecyclerView. inflate creates it against an
 * optional parent without attaching it, and fails with the resource name if the RecyclerView is
 * missing.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class RecyclerListBinding5 implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerListBinding5(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params and may be null; attachToRoot is false, so the caller adds
   * the returned root to its container.
   */
  @NonNull
  public static RecyclerListBinding5 inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    View rootView = inflater.inflate(2131427501, parent, false);
    int id;
    missingId: {
      id = 2131230856;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, unlike the ConstraintLayout roots of the other bindings,
      // or this cast throws ClassCastException.
      return new RecyclerListBinding5((LinearLayout) rootView, recyclerView);
    }
    // Reached only when the single RecyclerView lookup returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
