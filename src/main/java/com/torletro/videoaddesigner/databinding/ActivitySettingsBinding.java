/*
 * Binds the settings screen layout to typed fields. inflate builds the tree from
 * R.layout.activity_settings and can add it to a parent, then bind finds the five required views
 * by ID under the root and passes them to the private constructor. A binding exists only if all
 * five lookups succeed; otherwise bind throws, naming the first missing ID in lookup order.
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

/**
 * Holds the views of the settings layout; all five fields are required and non-null once built.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FragmentContainerView settingFragmentContainerView;

  @NonNull
  public final ImageView noticeIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout topProjectView;

  /**
   * Private, so instances come only from bind. Two parameters are ImageView, so the argument order
   * in bind must match this list.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull FragmentContainerView settingFragmentContainerView, @NonNull ImageView noticeIcon,
      @NonNull TextView titleText, @NonNull ConstraintLayout topProjectView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.settingFragmentContainerView = settingFragmentContainerView;
    this.noticeIcon = noticeIcon;
    this.titleText = titleText;
    this.topProjectView = topProjectView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout params from it even when attachToParent is false.
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      // IDs such as back_button and top_project_view also appear in other layouts here.
      // findViewById only searches rootView and its descendants, so each binding gets the views of
      // its own tree.
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      // Typed as FragmentContainerView. A view of another class under this ID throws
      // ClassCastException on assignment rather than breaking out.
      id = R.id.setting_fragment_container_view;
      FragmentContainerView settingFragmentContainerView = rootView.findViewById(id);
      if (settingFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.notice_icon;
      ImageView noticeIcon = rootView.findViewById(id);
      if (noticeIcon == null) {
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

      // The root is cast to ConstraintLayout only here, after every lookup passed. A root of
      // another type fails with ClassCastException at this point.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, backButton,
          settingFragmentContainerView, noticeIcon, titleText, topProjectView);
    }
    // Resolves the failed ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
