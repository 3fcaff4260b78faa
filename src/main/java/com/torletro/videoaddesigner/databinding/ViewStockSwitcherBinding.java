/*
 * Binds the view_stock_switcher layout, which exposes two LinearLayoutCompat containers for photo
 * and video switching, while the root stays private behind getRoot. Both inflate overloads inflate
 * the tree detached, optionally add it to a parent, and pass it to bind. bind looks up
 * photo_switch before video_switch and throws, naming the first that is absent.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ViewStockSwitcherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat photoSwitch;

  @NonNull
  public final LinearLayoutCompat videoSwitch;

  private ViewStockSwitcherBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat photoSwitch, @NonNull LinearLayoutCompat videoSwitch) {
    this.rootView = rootView;
    this.photoSwitch = photoSwitch;
    this.videoSwitch = videoSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStockSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is allowed only when attachToParent is false, because addView is called on it
    // otherwise.
    View root = inflater.inflate(R.layout.view_stock_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStockSwitcherBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name a missing view.
    int id;
    missingId: {
      id = R.id.photo_switch;
      LinearLayoutCompat photoSwitch = rootView.findViewById(id);
      if (photoSwitch == null) {
        break missingId;
      }

      id = R.id.video_switch;
      LinearLayoutCompat videoSwitch = rootView.findViewById(id);
      if (videoSwitch == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new ViewStockSwitcherBinding((ConstraintLayout) rootView, photoSwitch, videoSwitch);
    }
    // If only video_switch is missing, photo_switch passes, id holds R.id.video_switch, and that
    // name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
