/*
 * Inflates a FrameLayout-rooted layout that contains a LinearLayout and a RecyclerView, and
 * exposes both as typed fields. inflate checks the list container first, then the recycler, and
 * throws naming whichever id is missing first. Only after both are found does it build the binding
 * around the root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class RecyclerContainerBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final LinearLayout listContainer;

  @NonNull public final RecyclerView recyclerView;

  private RecyclerContainerBinding(@NonNull final FrameLayout rootView,
      @NonNull final LinearLayout listContainer, @NonNull final RecyclerView recyclerView) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerContainerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent) {
    // attachToRoot is false, so the caller owns adding getRoot() to the parent it passed.
    View root = inflater.inflate(2131427457, parent, false);
    int id;
    missingId: {
      id = 2131231471;
      final LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (listContainer == null) {
        break missingId;
      }
      id = 2131232066;
      final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (recyclerView == null) {
        break missingId;
      }
      // The RecyclerView is only located here; inflate sets no adapter or other state on it.
      return new RecyclerContainerBinding((FrameLayout) root, listContainer, recyclerView);
    }
    final String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
