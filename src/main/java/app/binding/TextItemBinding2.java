/*
 * Inflates a search row layout with a text, a delete image and an extra view, and keeps typed
 * references to them. inflate looks up three children and treats the root itself as
 * searchItemView. It throws a NullPointerException naming the first missing id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


/**
 * Binding where searchItemView is the root view itself, not a separate child.
 */
public final class TextItemBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView searchDelete;

  @NonNull
  public final ConstraintLayout searchItemView;

  @NonNull
  public final TextView searchText;

  @NonNull
  public final View view;

  /**
   * Called only from inflate, after all three lookups have succeeded.
   */
  private TextItemBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView searchDelete,
      @NonNull ConstraintLayout searchItemView, @NonNull TextView searchText, @NonNull View view) {
    this.rootView = rootView;
    this.searchDelete = searchDelete;
    this.searchItemView = searchItemView;
    this.searchText = searchText;
    this.view = view;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextItemBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // The parent is used only for layout params; the caller attaches the returned root.
    View rootView = inflater.inflate(2131427667, parent, false);
    // id of the view being looked up; its name is reported when the view is missing
    int id;
    missingId: {
      id = 2131232629;
      ImageView searchDelete = (ImageView) ViewBindings.findChildViewById(rootView, 2131232629);
      if (searchDelete == null) {
        break missingId;
      }

      // Runs after searchDelete is found and before searchText is looked up; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout searchItemView = (ConstraintLayout) rootView;

      id = 2131232640;
      TextView searchText = (TextView) ViewBindings.findChildViewById(rootView, 2131232640);
      if (searchText == null) {
        break missingId;
      }

      id = 2131232695;
      // Taken as a plain View with no cast, so any view class at this id passes.
      View view = ViewBindings.findChildViewById(rootView, 2131232695);
      if (view == null) {
        break missingId;
      }

      // rootView and searchItemView are the same object.
      return new TextItemBinding2((ConstraintLayout) rootView, searchDelete, searchItemView, searchText, view);
    }
    // id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
