/*
 * Inflates a layout whose only required child is a RecyclerView and exposes it as list beside the
 * ConstraintLayout root; if the list is absent, inflate throws a NullPointerException naming its
 * id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class RecyclerBinding5 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  private RecyclerBinding5(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBinding5 inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // The parent only supplies layout params; the root is returned unattached.
    View rootView = inflater.inflate(2131427496, parent, false);
    // id of the view being looked up; its name is reported when the view is missing
    int id;
    missingId: {
      id = 2131231699;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131231699);
      if (list == null) {
        break missingId;
      }

      // A layout whose root is not a ConstraintLayout throws ClassCastException here.
      return new RecyclerBinding5((ConstraintLayout) rootView, list);
    }
    // With a single lookup, id can only hold the list's id when this runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
