/*
 * Inflates a layout and wraps its ConstraintLayout root, a Button and a RecyclerView in final
 * fields, so callers reach those views without repeated lookups. The static inflate method is the
 * only way to build an instance. It inflates the layout, then looks up three children by id in a
 * fixed order. It throws NullPointerException naming the first absent id; otherwise it passes the
 * already-checked views to the private constructor.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ButtonRecyclerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final RecyclerView recyclerView;

  private ButtonRecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout spare) {
    this.rootView = rootView;
    this.button = button;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * With attachToRoot false, the returned root is not added to container, and a null container is
   * accepted. The caller must attach getRoot() itself.
   */
  public static ButtonRecyclerBinding inflate(LayoutInflater inflater, ViewGroup container){
    View root = inflater.inflate(2131427445, container, false);
    Button button = (Button)ViewBindings.findChildViewById(root,R.id.button);
    if (button == null){
      String missingId = root.getResources().getResourceName(R.id.button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    RecyclerView recyclerView =(RecyclerView) ViewBindings.findChildViewById(root,R.id.recycler_view);
    if (recyclerView == null){
      String missingId = root.getResources().getResourceName(R.id.recycler_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // spare is required like the other two views: if it is absent, inflation aborts with the same
    // message.
    ConstraintLayout spare = (ConstraintLayout)ViewBindings.findChildViewById(root,R.id.spare);
    if (spare == null){
      String missingId = root.getResources().getResourceName(R.id.spare);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException unless the layout's top view is a ConstraintLayout.
    return new ButtonRecyclerBinding((ConstraintLayout) root, button, recyclerView, spare);

  }
}
