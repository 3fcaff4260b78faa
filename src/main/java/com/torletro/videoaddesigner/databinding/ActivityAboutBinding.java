/*
 * Holds typed references to the back button, title text, top bar and settings fragment container
 * of the about screen, under a ConstraintLayout root. inflate builds the layout and passes its
 * root to bind, which finds every required view by id and builds the binding only if all four are
 * present. The first missing view ends the search and its resource name goes into a
 * NullPointerException. bind casts the root to ConstraintLayout, so any view passed to it must be
 * one.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * bind only checks that this container view exists; it does not place a fragment in it.
   */
  @NonNull
  public final FragmentContainerView settingFragmentContainerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout topProjectView;

  private ActivityAboutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull FragmentContainerView settingFragmentContainerView,
      @NonNull TextView titleText, @NonNull ConstraintLayout topProjectView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.settingFragmentContainerView = settingFragmentContainerView;
    this.titleText = titleText;
    this.topProjectView = topProjectView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and added afterwards, so getRoot returns the inflated layout even
    // when a parent is given.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so after a break it names the first view not found, for
    // example title_text when the back button and container exist but the title does not.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.setting_fragment_container_view;
      FragmentContainerView settingFragmentContainerView = rootView.findViewById(id);
      if (settingFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_project_view;
      ConstraintLayout topProjectView = rootView.findViewById(id);
      if (topProjectView == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root is cast to ConstraintLayout without
      // a check.
      return new ActivityAboutBinding((ConstraintLayout) rootView, backButton,
          settingFragmentContainerView, titleText, topProjectView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
