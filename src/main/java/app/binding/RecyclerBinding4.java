/*
 * Inflates the recycler_view layout under an optional parent and exposes its ConstraintLayout root
 * and its single RecyclerView child. With only one lookup, inflate uses the recyclerView ID
 * directly rather than tracking it in a variable, and throws with that ID's name when the view is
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


/**
 * {@link ViewBinding} implementation for the layout file at res/layout/recycler_view.xml
 */
public final class RecyclerBinding4 implements ViewBinding {

  public final ConstraintLayout root;

  public final RecyclerView recyclerView;

  private RecyclerBinding4(@NonNull ConstraintLayout root, @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // parent only shapes the layout params; attachToRoot false leaves adding the root to the
    // caller.
    View view = inflater.inflate(R.layout.recycler_view, parent, false);
    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerView);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.recyclerView)));
    }
    // The cast requires the layout's top element to be a ConstraintLayout, or ClassCastException
    // is thrown.
    return new RecyclerBinding4((ConstraintLayout) view, recyclerView);
  }
}
