/*
 * Inflates an item layout containing a nested RecyclerView, title, time and description texts, and
 * two layout sections, and exposes six of these as fields. inflate checks eight children in a
 * fixed order and throws naming the first one missing. All eight must exist before any binding is
 * built, so a caller never sees a partly filled instance.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class ListItemBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView cardRecycler;

  @NonNull
  public final ConstraintLayout centerLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  private ListItemBinding3(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView cardRecycler, @NonNull ConstraintLayout centerLayout,
      @NonNull TextView description, @NonNull TextView location,
      @NonNull ConstraintLayout footerLayout, @NonNull TextView time, @NonNull TextView title,
      @NonNull TextView caption) {
    this.rootView = rootView;
    this.cardRecycler = cardRecycler;
    this.centerLayout = centerLayout;
    this.description = description;
    this.footerLayout = footerLayout;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding3 inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // The tree is created detached; parent only decides the root's LayoutParams.
    View rootView = inflater.inflate(2131427540, parent, false);
    int id;
    // Each failed check breaks from this block with id still naming the failed child, which skips
    // construction entirely.
    missingId: {
      id = 2131231148;
      // The cast throws ClassCastException if the view under this id is not a RecyclerView.
      RecyclerView cardRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (cardRecycler == null) {
        break missingId;
      }

      id = 2131231264;
      ConstraintLayout centerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (centerLayout == null) {
        break missingId;
      }

      id = 2131231265;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = 2131231691;
      TextView location = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = 2131231729;
      ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131231756;
      TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = 2131232731;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // caption is the last required child. A layout without it fails here after seven successful
      // lookups, and the message names caption's resource.
      id = 2131233026;
      TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // Five of the arguments are TextViews, so passing description, location, time, title or
      // caption in the wrong position would still compile but bind the wrong views.
      return new ListItemBinding3((ConstraintLayout) rootView, cardRecycler, centerLayout,
          description, location, footerLayout, time, title, caption);
    }
    // The name comes from the id set at the step that failed, never from a later lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
