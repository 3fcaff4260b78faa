/*
 * Gives typed, null-checked access to three views of the fragment_sticker_swipe layout: a
 * LinearLayoutCompat, a TextView and a RecyclerView. Both inflate overloads end in bind, which
 * looks these views up by id in that order and throws a NullPointerException naming the first one
 * that is missing.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentStickerSwipeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat favoriteEmptyMessage;

  @NonNull
  public final TextView findBtn;

  @NonNull
  public final RecyclerView stickerRecyclerview;

  /**
   * Private; bind is the only caller, so all fields are non-null once an instance exists.
   */
  private FragmentStickerSwipeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat favoriteEmptyMessage, @NonNull TextView findBtn,
      @NonNull RecyclerView stickerRecyclerview) {
    this.rootView = rootView;
    this.favoriteEmptyMessage = favoriteEmptyMessage;
    this.findBtn = findBtn;
    this.stickerRecyclerview = stickerRecyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated detached and its layout_* attributes get no
    // LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView instead of the inflater keeps root as the layout root for bind. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sticker_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerSwipeBinding bind(@NonNull View rootView) {
    // Held outside the labelled block so that the throw can name whichever lookup broke out.
    int id;
    missingId: {
      id = R.id.favorite_empty_message;
      LinearLayoutCompat favoriteEmptyMessage = rootView.findViewById(id);
      if (favoriteEmptyMessage == null) {
        break missingId;
      }

      id = R.id.find_btn;
      TextView findBtn = rootView.findViewById(id);
      if (findBtn == null) {
        break missingId;
      }

      id = R.id.sticker_recyclerview;
      RecyclerView stickerRecyclerview = rootView.findViewById(id);
      if (stickerRecyclerview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new FragmentStickerSwipeBinding((ConstraintLayout) rootView, favoriteEmptyMessage,
          findBtn, stickerRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
