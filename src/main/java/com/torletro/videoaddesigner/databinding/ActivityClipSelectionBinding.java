/*
 * Holds typed references to the views of the activity_clip_selection layout, so callers can reach
 * them without their own lookups. Either inflate overload builds the view tree from that layout
 * and hands its root to bind. bind resolves every required child id in a fixed order and only then
 * calls the private constructor, so an instance exists only when every lookup succeeded. The
 * premium upgrade view is wrapped in its own ViewStockUpgradeBinding rather than stored as a View.
 * Instances do not change after construction, and getRoot returns the top ConstraintLayout.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ActivityClipSelectionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout; bind guarantees this by casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aiImageCategoryText;

  @NonNull
  public final TextView aiVideoCategoryText;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final HorizontalScrollView categoryScrollView;

  @NonNull
  public final TextView colorBoardCategoryText;

  @NonNull
  public final TextView favoriteCategoryText;

  @NonNull
  public final TextView photoCategoryText;

  @NonNull
  public final ImageView premiumIcon;

  @NonNull
  public final ImageView premiumIconUnsplash;

  /**
   * Holds a ViewStockUpgradeBinding made in bind from the view with id premium_upgrade_view, not
   * that View itself.
   */
  @NonNull
  public final ViewStockUpgradeBinding premiumUpgradeView;

  @NonNull
  public final ConstraintLayout sourceCategoryView;

  @NonNull
  public final FragmentContainerView sourceFragment;

  @NonNull
  public final LinearLayout stockCategory;

  @NonNull
  public final RelativeLayout stockCategoryRoot;

  @NonNull
  public final TextView stockCategoryText;

  @NonNull
  public final FragmentContainerView stockDisclaimerArea;

  @NonNull
  public final ImageView stockIcon;

  @NonNull
  public final TextView titleClipText;

  @NonNull
  public final FragmentContainerView toolFragmentContainerViewFull;

  @NonNull
  public final ConstraintLayout topClipView;

  @NonNull
  public final LinearLayout pixabayCategory;

  @NonNull
  public final RelativeLayout pixabayCategoryRoot;

  @NonNull
  public final TextView pixabayCategoryText;

  @NonNull
  public final ImageView unsplashInfoIcon;

  @NonNull
  public final TextView videoCategoryText;

  /**
   * Parameters do not follow the field declaration order: colorBoardCategoryText comes right after
   * aiVideoCategoryText here, before backButton. Many parameters share the type TextView or
   * ImageView, so a swapped argument in bind would compile and silently wire the wrong view to a
   * field.
   */
  private ActivityClipSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aiImageCategoryText, @NonNull TextView aiVideoCategoryText,
      @NonNull TextView colorBoardCategoryText, @NonNull ImageView backButton, @NonNull HorizontalScrollView categoryScrollView,
      @NonNull TextView favoriteCategoryText, @NonNull TextView photoCategoryText,
      @NonNull ImageView premiumIcon, @NonNull ImageView premiumIconUnsplash,
      @NonNull ViewStockUpgradeBinding premiumUpgradeView,
      @NonNull ConstraintLayout sourceCategoryView,
      @NonNull FragmentContainerView sourceFragment, @NonNull LinearLayout stockCategory,
      @NonNull RelativeLayout stockCategoryRoot, @NonNull TextView stockCategoryText,
      @NonNull FragmentContainerView stockDisclaimerArea, @NonNull ImageView stockIcon,
      @NonNull TextView titleClipText, @NonNull FragmentContainerView toolFragmentContainerViewFull,
      @NonNull ConstraintLayout topClipView, @NonNull LinearLayout pixabayCategory,
      @NonNull RelativeLayout pixabayCategoryRoot, @NonNull TextView pixabayCategoryText,
      @NonNull ImageView unsplashInfoIcon, @NonNull TextView videoCategoryText) {
    this.rootView = rootView;
    this.aiImageCategoryText = aiImageCategoryText;
    this.aiVideoCategoryText = aiVideoCategoryText;
    this.colorBoardCategoryText = colorBoardCategoryText;
    this.backButton = backButton;
    this.categoryScrollView = categoryScrollView;
    this.favoriteCategoryText = favoriteCategoryText;
    this.photoCategoryText = photoCategoryText;
    this.premiumIcon = premiumIcon;
    this.premiumIconUnsplash = premiumIconUnsplash;
    this.premiumUpgradeView = premiumUpgradeView;
    this.sourceCategoryView = sourceCategoryView;
    this.sourceFragment = sourceFragment;
    this.stockCategory = stockCategory;
    this.stockCategoryRoot = stockCategoryRoot;
    this.stockCategoryText = stockCategoryText;
    this.stockDisclaimerArea = stockDisclaimerArea;
    this.stockIcon = stockIcon;
    this.titleClipText = titleClipText;
    this.toolFragmentContainerViewFull = toolFragmentContainerViewFull;
    this.topClipView = topClipView;
    this.pixabayCategory = pixabayCategory;
    this.pixabayCategoryRoot = pixabayCategoryRoot;
    this.pixabayCategoryText = pixabayCategoryText;
    this.unsplashInfoIcon = unsplashInfoIcon;
    this.videoCategoryText = videoCategoryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root captured once in bind; no lookup happens here.
    return rootView;
  }

  @NonNull
  public static ActivityClipSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_* attributes on the layout's root element are not
    // applied and the result is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClipSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets parent supply layout parameters while
    // keeping inflate's return value the layout root itself rather than the parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.activity_clip_selection, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClipSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup below breaks out of this labeled block as soon as one view is absent. The
    // return inside it is reached only when every id resolved, so falling past the block always
    // means a failure.
    missingId: {
      // id is assigned before each findViewById so that, after a break, it still names the view
      // that was not found; because the lookups run in this order, only the first absent id is
      // reported.
      id = R.id.ai_image_category_text;
      TextView aiImageCategoryText = rootView.findViewById(id);
      if (aiImageCategoryText == null) {
        break missingId;
      }

      id = R.id.ai_video_category_text;
      TextView aiVideoCategoryText = rootView.findViewById(id);
      if (aiVideoCategoryText == null) {
        break missingId;
      }

      id = R.id.color_board_category_text;
      TextView colorBoardCategoryText = rootView.findViewById(id);
      if (colorBoardCategoryText == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.category_scroll_view;
      HorizontalScrollView categoryScrollView = rootView.findViewById(id);
      if (categoryScrollView == null) {
        break missingId;
      }

      id = R.id.favorite_category_text;
      TextView favoriteCategoryText = rootView.findViewById(id);
      if (favoriteCategoryText == null) {
        break missingId;
      }

      id = R.id.photo_category_text;
      TextView photoCategoryText = rootView.findViewById(id);
      if (photoCategoryText == null) {
        break missingId;
      }

      id = R.id.premium_icon;
      ImageView premiumIcon = rootView.findViewById(id);
      if (premiumIcon == null) {
        break missingId;
      }

      id = R.id.premium_icon_unsplash;
      ImageView premiumIconUnsplash = rootView.findViewById(id);
      if (premiumIconUnsplash == null) {
        break missingId;
      }

      id = R.id.premium_upgrade_view;
      // Looked up as a plain View because it is handed to ViewStockUpgradeBinding.bind rather than
      // stored; the null check runs first so that bind is never called with null.
      View premiumUpgradeView = rootView.findViewById(id);
      if (premiumUpgradeView == null) {
        break missingId;
      }
      ViewStockUpgradeBinding binding_premiumUpgradeView = ViewStockUpgradeBinding.bind(premiumUpgradeView);

      id = R.id.source_category_view;
      ConstraintLayout sourceCategoryView = rootView.findViewById(id);
      if (sourceCategoryView == null) {
        break missingId;
      }

      id = R.id.source_fragment;
      FragmentContainerView sourceFragment = rootView.findViewById(id);
      if (sourceFragment == null) {
        break missingId;
      }

      id = R.id.stock_category;
      LinearLayout stockCategory = rootView.findViewById(id);
      if (stockCategory == null) {
        break missingId;
      }

      id = R.id.stock_category_root;
      RelativeLayout stockCategoryRoot = rootView.findViewById(id);
      if (stockCategoryRoot == null) {
        break missingId;
      }

      id = R.id.stock_category_text;
      TextView stockCategoryText = rootView.findViewById(id);
      if (stockCategoryText == null) {
        break missingId;
      }

      id = R.id.stock_disclaimer_area;
      FragmentContainerView stockDisclaimerArea = rootView.findViewById(id);
      if (stockDisclaimerArea == null) {
        break missingId;
      }

      id = R.id.stock_icon;
      ImageView stockIcon = rootView.findViewById(id);
      if (stockIcon == null) {
        break missingId;
      }

      id = R.id.title_clip_text;
      TextView titleClipText = rootView.findViewById(id);
      if (titleClipText == null) {
        break missingId;
      }

      id = R.id.tool_fragment_container_view_full;
      FragmentContainerView toolFragmentContainerViewFull = rootView.findViewById(id);
      if (toolFragmentContainerViewFull == null) {
        break missingId;
      }

      id = R.id.top_clip_view;
      ConstraintLayout topClipView = rootView.findViewById(id);
      if (topClipView == null) {
        break missingId;
      }

      id = R.id.pixabay_category;
      LinearLayout pixabayCategory = rootView.findViewById(id);
      if (pixabayCategory == null) {
        break missingId;
      }

      id = R.id.pixabay_category_root;
      RelativeLayout pixabayCategoryRoot = rootView.findViewById(id);
      if (pixabayCategoryRoot == null) {
        break missingId;
      }

      id = R.id.pixabay_category_text;
      TextView pixabayCategoryText = rootView.findViewById(id);
      if (pixabayCategoryText == null) {
        break missingId;
      }

      id = R.id.unsplash_info_icon;
      ImageView unsplashInfoIcon = rootView.findViewById(id);
      if (unsplashInfoIcon == null) {
        break missingId;
      }

      id = R.id.video_category_text;
      TextView videoCategoryText = rootView.findViewById(id);
      if (videoCategoryText == null) {
        break missingId;
      }

      // The cast makes a ConstraintLayout root a precondition; any other root type fails here with
      // ClassCastException even after all lookups succeed.
      return new ActivityClipSelectionBinding((ConstraintLayout) rootView, aiImageCategoryText,
          aiVideoCategoryText, colorBoardCategoryText, backButton,
          categoryScrollView, favoriteCategoryText, photoCategoryText, premiumIcon,
          premiumIconUnsplash, binding_premiumUpgradeView, sourceCategoryView, sourceFragment,
          stockCategory, stockCategoryRoot, stockCategoryText, stockDisclaimerArea, stockIcon,
          titleClipText, toolFragmentContainerViewFull, topClipView, pixabayCategory, pixabayCategoryRoot, pixabayCategoryText, unsplashInfoIcon, videoCategoryText);
    }
    // Example: if favorite_category_text is absent but all ids before it resolved, the break
    // leaves id at R.id.favorite_category_text. getResourceName turns it into a name of the form
    // package:id/favorite_category_text, and the exception message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
