/*
 * Inflates the list layout under an optional parent and binds its root ConstraintLayout and the
 * one RecyclerView it must contain, throwing with the view's resource name if that RecyclerView is
 * absent.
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

import com.torletro.videoaddesigner.R;


public final class RecyclerListBinding4 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView itemList;

  private RecyclerListBinding4(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.itemList = itemList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the root is not added to parent; parent only supplies layout
    // parameters, and the caller must attach the root.
    View root = inflater.inflate(R.layout.recycler_list, parent, false);
    int id;
    missingId: {
      id = R.id.itemList;
      RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(root, R.id.itemList);
      if (itemList == null) {
        break missingId;
      }

      // The root is cast after the child check, so a missing itemList is reported ahead of a wrong
      // root type.
      return new RecyclerListBinding4((ConstraintLayout) root, itemList);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
