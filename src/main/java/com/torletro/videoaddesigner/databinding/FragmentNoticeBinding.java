/*
 * Binds the notice layout to typed fields: inflate builds R.layout.fragment_notice and passes its
 * root to bind, which looks up the back button, expandable list, title text and top view by ID and
 * wraps them with the root. A missing view or a non-ConstraintLayout root stops binding with an
 * exception, so a returned instance always has all four views set.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ExpandableListView expandableListView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout topView;

  private FragmentNoticeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull ExpandableListView expandableListView, @NonNull TextView titleText,
      @NonNull ConstraintLayout topView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.expandableListView = expandableListView;
    this.titleText = titleText;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout parameters; when attachToParent is true, parent must be non-null
    // because addView is then called on it directly.
    View root = inflater.inflate(R.layout.fragment_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoticeBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Each break leaves id at the ID that failed, e.g. a layout lacking title_text but holding
    // back_button and expandable_list_view exits at R.id.title_text and reports that name.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.expandable_list_view;
      ExpandableListView expandableListView = rootView.findViewById(id);
      if (expandableListView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_view;
      ConstraintLayout topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      // Casts the given view, so bind accepts only a view tree whose root is a ConstraintLayout.
      return new FragmentNoticeBinding((ConstraintLayout) rootView, backButton, expandableListView,
          titleText, topView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
