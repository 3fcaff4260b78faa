/*
 * Inflates a screen with two RecyclerViews, a logo, several layout sections and an included info
 * block. It exposes six of these as fields, plus a nested InfoBinding. inflate checks nine
 * children in order. The last one, placeholder, is handed to InfoBinding.bind, so its title and
 * description are reached through placeholder. A missing child, whether found missing here or
 * inside InfoBinding.bind, ends the call with a NullPointerException naming it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class ListScreenBinding6 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * cardRecycler and subRecycler are distinct RecyclerViews under different ids, so each one can
   * receive its own adapter.
   */
  @NonNull
  public final RecyclerView cardRecycler;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final RecyclerView subRecycler;

  @NonNull
  public final View footerHeader;

  @NonNull
  public final ConstraintLayout topLayout;

  /**
   * This is the nested binding for the included info block. Its texts are read as
   * placeholder.titleText and placeholder.descText.
   */
  @NonNull
  public final InfoBinding placeholder;

  private ListScreenBinding6(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView cardRecycler, @NonNull ImageView logo,
      @NonNull ConstraintLayout container, @NonNull RecyclerView subRecycler,
      @NonNull View footerHeader, @NonNull ConstraintLayout topLayout,
      @NonNull ConstraintLayout footerHead2, @NonNull ConstraintLayout topMenuLayout,
      @NonNull InfoBinding placeholder) {
    this.rootView = rootView;
    this.cardRecycler = cardRecycler;
    this.logo = logo;
    this.subRecycler = subRecycler;
    this.footerHeader = footerHeader;
    this.topLayout = topLayout;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding6 inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // The inflated tree is not attached to parent; the caller adds the returned root.
    View rootView = inflater.inflate(2131427541, parent, false);
    int id;
    // A null result breaks out here with id kept, so only the first missing child of the nine is
    // reported.
    missingId: {
      id = 2131230893;
      RecyclerView cardRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (cardRecycler == null) {
        break missingId;
      }

      id = 2131230942;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = 2131231118;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131231148;
      RecyclerView subRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (subRecycler == null) {
        break missingId;
      }

      id = 2131232705;
      View footerHeader = ViewBindings.findChildViewById(rootView, id);
      if (footerHeader == null) {
        break missingId;
      }

      id = 2131232716;
      ConstraintLayout topLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = 2131233033;
      ConstraintLayout footerHead2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerHead2 == null) {
        break missingId;
      }

      id = 2131233053;
      ConstraintLayout topMenuLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topMenuLayout == null) {
        break missingId;
      }

      id = 2131233176;
      // This child is found as a plain View because InfoBinding.bind does the typed lookups inside
      // it, and that method requires this view to be a ConstraintLayout.
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }
      // A missing description or title inside the placeholder throws from InfoBinding.bind, with a
      // message naming that inner id rather than the placeholder.
      InfoBinding binding_placeholder = InfoBinding.bind(placeholder);

      // cardRecycler and subRecycler share a type, as do several ConstraintLayouts, so the
      // argument order must follow the constructor exactly to avoid binding the wrong views.
      return new ListScreenBinding6((ConstraintLayout) rootView, cardRecycler, logo, container,
          subRecycler, footerHeader, topLayout, footerHead2, topMenuLayout, binding_placeholder);
    }
    // The failing id is resolved to its resource name to build the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
