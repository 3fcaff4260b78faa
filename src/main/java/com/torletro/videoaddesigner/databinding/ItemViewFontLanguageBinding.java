/*
 * Binds the font-language item layout. inflate builds the view tree and hands it to bind, which
 * finds the single TextView by ID and stores it with the root ConstraintLayout. A binding exists
 * only after every required view was found, so its fields are never null.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ItemViewFontLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleTextView;

  private ItemViewFontLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewFontLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewFontLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_view_font_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewFontLanguageBinding bind(@NonNull View rootView) {
    // Break out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.title_text_view;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      return new ItemViewFontLanguageBinding((ConstraintLayout) rootView, titleTextView);
    }
    // getResourceName turns the numeric ID left by the failed lookup into its resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
