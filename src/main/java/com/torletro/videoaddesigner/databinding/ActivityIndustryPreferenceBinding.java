/*
 * Binds the activity_industry_preference layout to typed fields: inflate builds the layout,
 * optionally adds it to a parent, and calls bind, which looks up each required id in a fixed
 * order. An instance is constructed only when every view exists; otherwise bind throws
 * NullPointerException naming the first id it could not find.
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

public final class ActivityIndustryPreferenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView applyButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FragmentContainerView settingFragmentContainerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout topProjectView;

  private ActivityIndustryPreferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView applyButton, @NonNull ImageView backButton,
      @NonNull FragmentContainerView settingFragmentContainerView, @NonNull TextView titleText,
      @NonNull ConstraintLayout topProjectView) {
    this.rootView = rootView;
    this.applyButton = applyButton;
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
  public static ActivityIndustryPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root is left detached, and its own layout_* attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIndustryPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root, not parent; attachment is done
    // separately below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_industry_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIndustryPreferenceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives all five checks one shared exit: any break lands on the throw after
    // it, while success returns from inside.
    missingId: {
      id = R.id.apply_button;
      ImageView applyButton = rootView.findViewById(id);
      if (applyButton == null) {
        break missingId;
      }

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

      // Arguments must follow the constructor order; applyButton and backButton are both
      // ImageView, so swapping them would still compile.
      return new ActivityIndustryPreferenceBinding((ConstraintLayout) rootView, applyButton,
          backButton, settingFragmentContainerView, titleText, topProjectView);
    }
    // If both title_text and top_project_view were absent, title_text is checked first, so only
    // its name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
