/*
 * Binds the view_stock_upgrade layout, holding a cancel image and an upgrade text view. Callers
 * get an instance from either inflate overload or from bind on an existing root. Each route ends
 * in bind, which checks btn_cancel_upgrade and then btn_upgrade, and constructs the binding only
 * if both exist.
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

public final class ViewStockUpgradeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnCancelUpgrade;

  @NonNull
  public final TextView btnUpgrade;

  private ViewStockUpgradeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnCancelUpgrade, @NonNull TextView btnUpgrade) {
    this.rootView = rootView;
    this.btnCancelUpgrade = btnCancelUpgrade;
    this.btnUpgrade = btnUpgrade;
  }

  /**
   * The root is returned typed as ConstraintLayout, so callers need no cast to use its
   * ConstraintLayout methods.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStockUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the layout root as the view handed to bind. When attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.view_stock_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStockUpgradeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name a missing view.
    int id;
    missingId: {
      id = R.id.btn_cancel_upgrade;
      ImageView btnCancelUpgrade = rootView.findViewById(id);
      if (btnCancelUpgrade == null) {
        break missingId;
      }

      id = R.id.btn_upgrade;
      TextView btnUpgrade = rootView.findViewById(id);
      if (btnUpgrade == null) {
        break missingId;
      }

      return new ViewStockUpgradeBinding((ConstraintLayout) rootView, btnCancelUpgrade, btnUpgrade);
    }
    // When the second lookup fails, id still holds R.id.btn_upgrade, and the message carries its
    // full name in package:id/btn_upgrade form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
