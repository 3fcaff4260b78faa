/*
 * Gives typed, null-checked access to the views of the fragment_sticker layout. Both inflate
 * overloads end in bind, which also accepts a root inflated elsewhere. bind looks up nine views by
 * id in a fixed order, stops at the first one missing and throws a NullPointerException naming it.
 * The root is used twice: as the private root returned by getRoot and as the public viewSticker
 * field.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torletro.videoaddesigner.R;

public final class FragmentStickerBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as viewSticker.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout actualView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final CardView dragBar;

  @NonNull
  public final ConstraintLayout dragView;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Typed as a plain View, so any widget class under shadow_view_overlay passes the lookup; the
   * same holds for touchMaskView.
   */
  @NonNull
  public final View shadowViewOverlay;

  @NonNull
  public final RecyclerView stickerCategoryRecyclerview;

  @NonNull
  public final RecyclerView stickerRecyclerview;

  @NonNull
  public final View touchMaskView;

  /**
   * Not looked up by id: bind sets it to the root itself, so it is never a separate child view.
   */
  @NonNull
  public final ConstraintLayout viewSticker;

  private FragmentStickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actualView, @NonNull ImageView backButton,
      @NonNull CardView dragBar, @NonNull ConstraintLayout dragView, @NonNull ViewPager2 pager,
      @NonNull View shadowViewOverlay, @NonNull RecyclerView stickerCategoryRecyclerview,
      @NonNull RecyclerView stickerRecyclerview, @NonNull View touchMaskView,
      @NonNull ConstraintLayout viewSticker) {
    this.rootView = rootView;
    this.actualView = actualView;
    this.backButton = backButton;
    this.dragBar = dragBar;
    this.dragView = dragView;
    this.pager = pager;
    this.shadowViewOverlay = shadowViewOverlay;
    this.stickerCategoryRecyclerview = stickerCategoryRecyclerview;
    this.stickerRecyclerview = stickerRecyclerview;
    this.touchMaskView = touchMaskView;
    this.viewSticker = viewSticker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes get no LayoutParams from a parent, and the
    // view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and addView is used instead, so bind receives the layout root
    // rather than the parent. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that the failed id survives a break and reaches the
    // throw below.
    int id;
    missingId: {
      id = R.id.actual_view;
      ConstraintLayout actualView = rootView.findViewById(id);
      if (actualView == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.drag_bar;
      CardView dragBar = rootView.findViewById(id);
      if (dragBar == null) {
        break missingId;
      }

      id = R.id.drag_view;
      ConstraintLayout dragView = rootView.findViewById(id);
      if (dragView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.shadow_view_overlay;
      View shadowViewOverlay = rootView.findViewById(id);
      if (shadowViewOverlay == null) {
        break missingId;
      }

      id = R.id.sticker_category_recyclerview;
      RecyclerView stickerCategoryRecyclerview = rootView.findViewById(id);
      if (stickerCategoryRecyclerview == null) {
        break missingId;
      }

      id = R.id.sticker_recyclerview;
      RecyclerView stickerRecyclerview = rootView.findViewById(id);
      if (stickerRecyclerview == null) {
        break missingId;
      }

      id = R.id.touch_mask_view;
      View touchMaskView = rootView.findViewById(id);
      if (touchMaskView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException, and only after
      // all nine lookups have passed.
      ConstraintLayout viewSticker = (ConstraintLayout) rootView;

      return new FragmentStickerBinding((ConstraintLayout) rootView, actualView, backButton, dragBar,
          dragView, pager, shadowViewOverlay, stickerCategoryRecyclerview, stickerRecyclerview,
          touchMaskView, viewSticker);
    }
    // getResourceName gives the package:type/name form, for example a name ending in id/pager when
    // the pager lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
