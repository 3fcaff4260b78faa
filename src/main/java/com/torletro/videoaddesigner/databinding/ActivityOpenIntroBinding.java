/*
 * Collects the views of the activity_open_intro layout into a binding with typed fields. inflate
 * builds the tree and bind looks up each required id in turn. The first id that resolves to
 * nothing ends binding with a NullPointerException that names it, and only a complete lookup
 * reaches the private constructor.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torletro.videoaddesigner.R;

public final class ActivityOpenIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView letsGoButton;

  @NonNull
  public final LinearLayoutCompat pageIndicator;

  /**
   * A Guideline is a ConstraintLayout helper view, so it is found by id and bound like any visible
   * widget.
   */
  @NonNull
  public final Guideline videoBottomGuideline;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityOpenIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull TextView letsGoButton,
      @NonNull LinearLayoutCompat pageIndicator, @NonNull Guideline videoBottomGuideline,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.background = background;
    this.letsGoButton = letsGoButton;
    this.pageIndicator = pageIndicator;
    this.videoBottomGuideline = videoBottomGuideline;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpenIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpenIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the inflater returns the layout root rather than parent.
    // Attaching, when requested, happens on the next line.
    View root = inflater.inflate(R.layout.activity_open_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpenIntroBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break the message can name the one that
    // failed.
    int id;
    missingId: {
      // The lookups run in a fixed order: background, lets_go_button, page_indicator,
      // video_bottom_guideline, view_pager. If several are absent, the earliest in this order is
      // reported.
      id = R.id.background;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.lets_go_button;
      TextView letsGoButton = rootView.findViewById(id);
      if (letsGoButton == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      LinearLayoutCompat pageIndicator = rootView.findViewById(id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.video_bottom_guideline;
      Guideline videoBottomGuideline = rootView.findViewById(id);
      if (videoBottomGuideline == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout, otherwise
      // ClassCastException is thrown here.
      return new ActivityOpenIntroBinding((ConstraintLayout) rootView, background, letsGoButton,
          pageIndicator, videoBottomGuideline, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
