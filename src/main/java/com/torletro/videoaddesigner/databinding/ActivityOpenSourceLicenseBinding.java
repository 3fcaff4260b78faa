/*
 * Collects the four required views of the activity_open_source_license layout into a binding.
 * inflate creates the tree and passes its root to bind. bind resolves each id in order and either
 * constructs the binding or throws a NullPointerException naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ActivityOpenSourceLicenseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView licenseContent;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout topProjectView;

  /**
   * Private, so bind's null checks are the only path to an instance, and every field is therefore
   * non-null.
   */
  private ActivityOpenSourceLicenseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView licenseContent, @NonNull TextView titleText,
      @NonNull ConstraintLayout topProjectView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.licenseContent = licenseContent;
    this.titleText = titleText;
    this.topProjectView = topProjectView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpenSourceLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpenSourceLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the return value equal to the layout root, which is
    // what bind expects.
    View root = inflater.inflate(R.layout.activity_open_source_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpenSourceLicenseBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every null check one shared exit to the error path below.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.license_content;
      TextView licenseContent = rootView.findViewById(id);
      if (licenseContent == null) {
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

      // The cast of rootView to ConstraintLayout depends on the layout's root element being that
      // type.
      return new ActivityOpenSourceLicenseBinding((ConstraintLayout) rootView, backButton,
          licenseContent, titleText, topProjectView);
    }
    // After a break, id still holds the failed lookup, so the message names exactly that resource,
    // such as one ending in id/title_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
