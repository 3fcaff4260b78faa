/*
 * Inflates or wraps the preview options layout and keeps its three option texts as final fields in
 * layout order. Both inflate forms route through bind, which resolves the first, second and third
 * option by ID. It throws NullPointerException naming the first that is absent.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;

/** Views of the template preview's three options. */
public final class PreviewOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView firstOption;

  @NonNull
  public final TextView secondOption;

  @NonNull
  public final TextView thirdOption;

  private PreviewOptionsBinding(@NonNull LinearLayout rootView, @NonNull TextView firstOption, @NonNull TextView secondOption, @NonNull TextView thirdOption) {
    this.rootView = rootView;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    this.thirdOption = thirdOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching; the caller adds the root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.preview_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor call, and id, set before each lookup, names
    // the failure; with second_option missing, third_option is never searched.
    missingId: {
      id = R.id.first_option;
      TextView firstOption = rootView.findViewById(id);
      if (firstOption == null) {
        break missingId;
      }

      id = R.id.second_option;
      TextView secondOption = rootView.findViewById(id);
      if (secondOption == null) {
        break missingId;
      }

      id = R.id.third_option;
      TextView thirdOption = rootView.findViewById(id);
      if (thirdOption == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout for this cast, the type getRoot later returns.
      return new PreviewOptionsBinding((LinearLayout) rootView, firstOption, secondOption, thirdOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
