/*
 * Wraps the single FrameLayout root of fragment_format. It finds no child views, so the binding
 * supplies only that root through getRoot.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;

/** The format page's container, which the format fragment fills. */
public final class FragmentFormatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Private, so instances come only from bind.
   */
  private FragmentFormatBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent for the addView that follows.
    View root = inflater.inflate(R.layout.fragment_format, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormatBinding bind(@NonNull View rootView) {
    // The only work is the cast, so a root that is not a FrameLayout throws ClassCastException.
    return new FragmentFormatBinding((FrameLayout) rootView);
  }
}
