/*
 * Binds the result page layout fragment_image_to_template_result. The inflate methods create the
 * tree and pass the root to bind, which looks up twenty views by id in a fixed order. Two of them
 * are included selector layouts, which bind wraps in nested ItemImageToTemplateSelectorBinding
 * objects as soon as each is found. Lookup stops at the first missing id and throws a
 * NullPointerException naming it. When every view is found, the root is cast to ConstraintLayout
 * and stored twice, as the private getRoot value and as the public rootLayout field.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.torletro.videoaddesigner.R;

/**
 * Holds the views of R.layout.fragment_image_to_template_result, the AldeRix result page: the
 * source image, the generated template list, the ratio and language pickers with their panels,
 * and the generate button.
 */
public final class FragmentImageToTemplateResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as the root returned by getRoot, since bind passes the root for
   * both.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final FrameLayout aspectRatioContainer;

  @NonNull
  public final RecyclerView aspectRatioList;

  @NonNull
  public final FrameLayout aspectRatioPanel;

  /**
   * A nested binding for the included selector, not a view; its inner views are reached through
   * that binding.
   */
  @NonNull
  public final ItemImageToTemplateSelectorBinding aspectRatioSelector;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout bottomArea;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRight;

  @NonNull
  public final FrameLayout languageContainer;

  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final FrameLayout languagePanel;

  /**
   * Same nested binding type as aspectRatioSelector, built from a second included instance of the
   * selector.
   */
  @NonNull
  public final ItemImageToTemplateSelectorBinding languageSelector;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final ImageView sourceImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView upgradeBadge;

  /**
   * Private and taking every view at once, so an instance only exists after bind has found all of
   * them.
   */
  private FragmentImageToTemplateResultBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout, @NonNull MaterialButton actionButton, @NonNull FrameLayout aspectRatioContainer, @NonNull RecyclerView aspectRatioList, @NonNull FrameLayout aspectRatioPanel, @NonNull ItemImageToTemplateSelectorBinding aspectRatioSelector, @NonNull ImageView backButton, @NonNull LinearLayout bottomArea, @NonNull FrameLayout frameLayout, @NonNull ImageView imageLeft, @NonNull ImageView imageRight, @NonNull FrameLayout languageContainer, @NonNull RecyclerView languageList, @NonNull FrameLayout languagePanel, @NonNull ItemImageToTemplateSelectorBinding languageSelector, @NonNull ProgressBar loadingView, @NonNull ImageView moreButton, @NonNull RecyclerView resultList, @NonNull ImageView sourceImage, @NonNull TextView titleText, @NonNull ImageView upgradeBadge) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.actionButton = actionButton;
    this.aspectRatioContainer = aspectRatioContainer;
    this.aspectRatioList = aspectRatioList;
    this.aspectRatioPanel = aspectRatioPanel;
    this.aspectRatioSelector = aspectRatioSelector;
    this.backButton = backButton;
    this.bottomArea = bottomArea;
    this.frameLayout = frameLayout;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.languageContainer = languageContainer;
    this.languageList = languageList;
    this.languagePanel = languagePanel;
    this.languageSelector = languageSelector;
    this.loadingView = loadingView;
    this.moreButton = moreButton;
    this.resultList = resultList;
    this.sourceImage = sourceImage;
    this.titleText = titleText;
    this.upgradeBadge = upgradeBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageToTemplateResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageToTemplateResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching; when attachToParent is true the parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.fragment_image_to_template_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageToTemplateResultBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the failure path can name the first view not
    // found.
    int id;
    // Labeled block: a failed lookup breaks out to the exception below, and only a full set of
    // views reaches the constructor call.
    missingId: {
      id = R.id.action_button;
      // The assignment casts the generic result to MaterialButton, so a view of another type under
      // this id throws ClassCastException rather than taking the missing-view path.
      MaterialButton actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.aspect_ratio_container;
      FrameLayout aspectRatioContainer = rootView.findViewById(id);
      if (aspectRatioContainer == null) {
        break missingId;
      }

      id = R.id.aspect_ratio_list;
      RecyclerView aspectRatioList = rootView.findViewById(id);
      if (aspectRatioList == null) {
        break missingId;
      }

      id = R.id.aspect_ratio_panel;
      FrameLayout aspectRatioPanel = rootView.findViewById(id);
      if (aspectRatioPanel == null) {
        break missingId;
      }

      id = R.id.aspect_ratio_selector;
      // The included selector is found as a plain View so it can be null-checked before a nested
      // binding is built from it.
      View aspectRatioSelectorView = rootView.findViewById(id);
      if (aspectRatioSelectorView == null) {
        break missingId;
      }
      // The nested binding is built now, before the later ids such as back_button are checked.
      ItemImageToTemplateSelectorBinding aspectRatioSelector = ItemImageToTemplateSelectorBinding.bind(aspectRatioSelectorView);

      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottom_area;
      LinearLayout bottomArea = rootView.findViewById(id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.image_left;
      ImageView imageLeft = rootView.findViewById(id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.image_right;
      ImageView imageRight = rootView.findViewById(id);
      if (imageRight == null) {
        break missingId;
      }

      id = R.id.language_container;
      FrameLayout languageContainer = rootView.findViewById(id);
      if (languageContainer == null) {
        break missingId;
      }

      id = R.id.language_list;
      RecyclerView languageList = rootView.findViewById(id);
      if (languageList == null) {
        break missingId;
      }

      id = R.id.language_panel;
      FrameLayout languagePanel = rootView.findViewById(id);
      if (languagePanel == null) {
        break missingId;
      }

      id = R.id.language_selector;
      // The second included selector is looked up the same way, by its own id in this layout.
      View languageSelectorView = rootView.findViewById(id);
      if (languageSelectorView == null) {
        break missingId;
      }
      // Built immediately, like the ratio selector, before loading_view and the rest are checked.
      ItemImageToTemplateSelectorBinding languageSelector = ItemImageToTemplateSelectorBinding.bind(languageSelectorView);

      id = R.id.loading_view;
      ProgressBar loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageView moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.result_list;
      RecyclerView resultList = rootView.findViewById(id);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.source_image;
      ImageView sourceImage = rootView.findViewById(id);
      if (sourceImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.upgrade_badge;
      ImageView upgradeBadge = rootView.findViewById(id);
      if (upgradeBadge == null) {
        break missingId;
      }

      // The root is cast once per argument and passed twice, filling both rootView and rootLayout
      // with the same ConstraintLayout.
      return new FragmentImageToTemplateResultBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, actionButton, aspectRatioContainer, aspectRatioList, aspectRatioPanel, aspectRatioSelector, backButton, bottomArea, frameLayout, imageLeft, imageRight, languageContainer, languageList, languagePanel, languageSelector, loadingView, moreButton, resultList, sourceImage, titleText, upgradeBadge);
    }
    // For example, a missing upgrade_badge, the last lookup, gives a message ending in
    // com.torletro.videoaddesigner:id/upgrade_badge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
