/*
 * Binds R.layout.activity_settings_delete_data_preference to four typed view fields, plus its
 * root. The steps are the same as in the other bindings here: inflate builds the tree, optionally
 * attaches it, and passes the root to bind. bind finds each view by ID and builds the binding only
 * when none is missing. It uses the same IDs as the settings binding, except notice_icon, which it
 * neither looks up nor requires.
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

public final class ActivitySettingsDeleteDataPreferenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FragmentContainerView settingFragmentContainerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout topProjectView;

  /**
   * Private, so bind is the only caller. It stores the views without checks, relying on bind's
   * null tests.
   */
  private ActivitySettingsDeleteDataPreferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton,
      @NonNull FragmentContainerView settingFragmentContainerView, @NonNull TextView titleText,
      @NonNull ConstraintLayout topProjectView) {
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
  public static ActivitySettingsDeleteDataPreferenceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsDeleteDataPreferenceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields the layout root itself with parent-fitting
    // layout params. Attaching happens only through addView below.
    View root = inflater.inflate(R.layout.activity_settings_delete_data_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsDeleteDataPreferenceBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      // The search covers only rootView's subtree, so IDs shared with other layouts resolve to
      // this layout's views.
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

      // The root is cast to ConstraintLayout only at this point, so a root of another type fails
      // here with ClassCastException, after all lookups passed.
      return new ActivitySettingsDeleteDataPreferenceBinding((ConstraintLayout) rootView, backButton,
          settingFragmentContainerView, titleText, topProjectView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps a binding with a null field from ever being returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
