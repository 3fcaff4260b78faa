/*
 * Binds the personalized category layout to typed fields: inflate builds
 * R.layout.fragment_personalized_category, and bind resolves the category RecyclerView, the
 * continue layout, the continue text, the header, and the get-start, hint, skip and title texts,
 * then wraps them with the root. Both inflate and bind go through the same checks, so a missing
 * view fails at bind time instead of surfacing later as a null field.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentPersonalizedCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView categoryRecyclerView;

  @NonNull
  public final ConstraintLayout continueLayout;

  @NonNull
  public final TextView continueText;

  /**
   * Holds the view with ID get_start_text; it is a field, not a getter.
   */
  @NonNull
  public final TextView getStartText;

  @NonNull
  public final ConstraintLayout headerArea;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView skip;

  @NonNull
  public final TextView titleText;

  private FragmentPersonalizedCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView categoryRecyclerView, @NonNull ConstraintLayout continueLayout,
      @NonNull TextView continueText, @NonNull TextView getStartText,
      @NonNull ConstraintLayout headerArea, @NonNull TextView hintText, @NonNull TextView skip,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.categoryRecyclerView = categoryRecyclerView;
    this.continueLayout = continueLayout;
    this.continueText = continueText;
    this.getStartText = getStartText;
    this.headerArea = headerArea;
    this.hintText = hintText;
    this.skip = skip;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonalizedCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonalizedCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false keeps the returned view as the layout's own root,
    // which bind needs for its cast; a true attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.fragment_personalized_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPersonalizedCategoryBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Checks run in this order and stop at the first null, e.g. if header_area and skip are both
    // missing, only header_area is reported because the block exits before skip is looked up.
    missingId: {
      id = R.id.category_recycler_view;
      RecyclerView categoryRecyclerView = rootView.findViewById(id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.continue_layout;
      ConstraintLayout continueLayout = rootView.findViewById(id);
      if (continueLayout == null) {
        break missingId;
      }

      id = R.id.continue_text;
      TextView continueText = rootView.findViewById(id);
      if (continueText == null) {
        break missingId;
      }

      id = R.id.get_start_text;
      TextView getStartText = rootView.findViewById(id);
      if (getStartText == null) {
        break missingId;
      }

      id = R.id.header_area;
      ConstraintLayout headerArea = rootView.findViewById(id);
      if (headerArea == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.skip;
      TextView skip = rootView.findViewById(id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast requires the layout root to be a
      // ConstraintLayout.
      return new FragmentPersonalizedCategoryBinding((ConstraintLayout) rootView,
          categoryRecyclerView, continueLayout, continueText, getStartText, headerArea, hintText,
          skip, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
