/*
 * Binds the editor screen's layout in the same way: inflate builds the layout, bind checks every
 * required id in a fixed order, and the private constructor stores the results. One entry,
 * premium_content_used_view, is wrapped in ViewPremiumContentUsedBinding instead of being kept as
 * a raw view. The constructor also looks up six more views on its own, with no null check. The
 * first of the checked ids that finds no view ends bind with a NullPointerException naming it.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.Scene.SceneRecyclerView;

public final class ActivityVadEditBinding implements ViewBinding {
  /**
   * The root, cast to ConstraintLayout by bind and also used by the constructor for its own six
   * lookups.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout background;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final TextView btnProduce;

  @NonNull
  public final ImageView btnRedo;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final Guideline indexBottomGuideline;

  @NonNull
  public final Guideline middleGuideLine;

  @NonNull
  public final ImageView ok;

  /**
   * A nested binding over the view with id premium_content_used_view; the views inside it are
   * reached through this object.
   */
  @NonNull
  public final ViewPremiumContentUsedBinding premiumContentUsedView;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final TextView sceneIndexText;

  /**
   * Typed as the project's SceneRecyclerView, so the view under id scenes must be that class or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final SceneRecyclerView scenes;

  @NonNull
  public final FrameLayout thumbnailHelperView;

  @NonNull
  public final FragmentContainerView toolFragmentContainerView;

  @NonNull
  public final FragmentContainerView toolFragmentContainerViewFull;

  @NonNull
  public final ConstraintLayout topArea;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final ConstraintLayout waitingContainer;

  @NonNull
  public final View waitingIndicator;

  @NonNull
  public final View anchorView;

  @NonNull
  public final View bottomPanel;

  @NonNull
  public final View contentView;

  @NonNull
  public final View reelsAdsTipView;

  @NonNull
  public final View replaceMediaTipView;

  @NonNull
  public final View tipSpacer;

  @NonNull
  public final View tipView;

  @NonNull
  public final View footerLayout;

  @NonNull
  public final View actionLayout;

  @NonNull
  public final View bottomBar;

  @NonNull
  public final Guideline actionGuideline;

  @NonNull
  public final Guideline sideGuideline;

  @NonNull
  public final View overlayView;

  /** The scene panel's views the add-scene panel reads: the scene list's frame, footer text, add
   *  and flag buttons, the container above the list and the frame its work is posted to. */
  public final ConstraintLayout listLayout;

  public final TextView footerText;

  public final ImageView imageAdd;

  public final ImageView imageFlag;

  public final FragmentContainerView fragmentTop;

  public final FrameLayout overlayFrame;

  /**
   * Only bind calls this, after every one of its lookups succeeded, so all parameters are
   * non-null; the six extra fields are filled afterwards from rootView.
   */
  private ActivityVadEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout background, @NonNull Guideline bottomGuideline,
      @NonNull TextView btnProduce, @NonNull ImageView btnRedo, @NonNull ImageView btnUndo,
      @NonNull ImageView cancel, @NonNull Guideline indexBottomGuideline,
      @NonNull Guideline middleGuideLine, @NonNull ImageView ok,
      @NonNull ViewPremiumContentUsedBinding premiumContentUsedView, @NonNull ImageView preview,
      @NonNull TextView sceneIndexText, @NonNull SceneRecyclerView scenes,
      @NonNull FrameLayout thumbnailHelperView,
      @NonNull FragmentContainerView toolFragmentContainerView,
      @NonNull FragmentContainerView toolFragmentContainerViewFull, @NonNull ConstraintLayout topArea,
      @NonNull Guideline topGuideline, @NonNull ConstraintLayout waitingContainer,
      @NonNull View waitingIndicator, @NonNull View anchorView, @NonNull View bottomPanel, @NonNull View contentView, @NonNull View reelsAdsTipView, @NonNull View replaceMediaTipView, @NonNull View tipSpacer, @NonNull View tipView,
      @NonNull View footerLayout, @NonNull View actionLayout, @NonNull View bottomBar,
      @NonNull Guideline actionGuideline, @NonNull Guideline sideGuideline, @NonNull View overlayView) {
    this.rootView = rootView;
    this.background = background;
    this.bottomGuideline = bottomGuideline;
    this.btnProduce = btnProduce;
    this.btnRedo = btnRedo;
    this.btnUndo = btnUndo;
    this.cancel = cancel;
    this.indexBottomGuideline = indexBottomGuideline;
    this.middleGuideLine = middleGuideLine;
    this.ok = ok;
    this.premiumContentUsedView = premiumContentUsedView;
    this.preview = preview;
    this.sceneIndexText = sceneIndexText;
    this.scenes = scenes;
    this.thumbnailHelperView = thumbnailHelperView;
    this.toolFragmentContainerView = toolFragmentContainerView;
    this.toolFragmentContainerViewFull = toolFragmentContainerViewFull;
    this.topArea = topArea;
    this.topGuideline = topGuideline;
    this.waitingContainer = waitingContainer;
    this.waitingIndicator = waitingIndicator;
    this.anchorView = anchorView;
    this.bottomPanel = bottomPanel;
    this.contentView = contentView;
    this.reelsAdsTipView = reelsAdsTipView;
    this.replaceMediaTipView = replaceMediaTipView;
    this.tipSpacer = tipSpacer;
    this.tipView = tipView;
    this.footerLayout = footerLayout;
    this.actionLayout = actionLayout;
    this.bottomBar = bottomBar;
    this.actionGuideline = actionGuideline;
    this.sideGuideline = sideGuideline;
    this.overlayView = overlayView;
    // These lookups search the whole tree under rootView with no null check, so each of the six
    // fields is null when the layout has no view with that id.
    this.listLayout = rootView.findViewById(R.id.scene_panel_list_layout);
    this.footerText = rootView.findViewById(R.id.scene_panel_footer_text);
    // The field names differ from the ids: imageAdd is found under image_one and imageFlag under
    // image_four, so search by id when tracing them in the layout.
    this.imageAdd = rootView.findViewById(R.id.image_one);
    this.imageFlag = rootView.findViewById(R.id.image_four);
    this.fragmentTop = rootView.findViewById(R.id.fragment_top);
    // overlayFrame is found under the id credit_frame, not under a name matching the field.
    this.overlayFrame = rootView.findViewById(R.id.credit_frame);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVadEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVadEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout's own root is returned; a non-null parent
    // still supplies its LayoutParams.
    View root = inflater.inflate(R.layout.activity_vad_edit, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVadEditBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that the code after the block can name the view that
    // was missing.
    int id;
    // Each failed check breaks out of this block to the throw; only the return at its end leaves
    // normally.
    missingId: {
      id = R.id.background;
      // The checks run in declaration order, so only the first missing id is reported: if cancel
      // and ok were both absent, the error would name cancel alone.
      FrameLayout background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bottomGuideline;
      Guideline bottomGuideline = rootView.findViewById(id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.btnProduce;
      TextView btnProduce = rootView.findViewById(id);
      if (btnProduce == null) {
        break missingId;
      }

      id = R.id.btnRedo;
      ImageView btnRedo = rootView.findViewById(id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      ImageView btnUndo = rootView.findViewById(id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.indexBottomGuideline;
      Guideline indexBottomGuideline = rootView.findViewById(id);
      if (indexBottomGuideline == null) {
        break missingId;
      }

      id = R.id.middleGuideLine;
      Guideline middleGuideLine = rootView.findViewById(id);
      if (middleGuideLine == null) {
        break missingId;
      }

      id = R.id.ok;
      ImageView ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.premium_content_used_view;
      // Taken as a plain View, because only its presence matters before
      // ViewPremiumContentUsedBinding.bind wraps it.
      View premiumContentUsedView = rootView.findViewById(id);
      if (premiumContentUsedView == null) {
        break missingId;
      }
      // Bound in the middle of the lookups, so whatever this nested bind throws surfaces before
      // the ids after it are checked.
      ViewPremiumContentUsedBinding binding_premiumContentUsedView = ViewPremiumContentUsedBinding.bind(premiumContentUsedView);

      id = R.id.preview;
      ImageView preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.scene_index_text;
      TextView sceneIndexText = rootView.findViewById(id);
      if (sceneIndexText == null) {
        break missingId;
      }

      id = R.id.scenes;
      SceneRecyclerView scenes = rootView.findViewById(id);
      if (scenes == null) {
        break missingId;
      }

      id = R.id.thumbnailHelperView;
      FrameLayout thumbnailHelperView = rootView.findViewById(id);
      if (thumbnailHelperView == null) {
        break missingId;
      }

      id = R.id.tool_fragment_container_view;
      // A FragmentContainerView is required under this id and under
      // tool_fragment_container_view_full; a plain layout there would fail the inferred cast.
      FragmentContainerView toolFragmentContainerView = rootView.findViewById(id);
      if (toolFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.tool_fragment_container_view_full;
      FragmentContainerView toolFragmentContainerViewFull = rootView.findViewById(id);
      if (toolFragmentContainerViewFull == null) {
        break missingId;
      }

      id = R.id.topArea;
      ConstraintLayout topArea = rootView.findViewById(id);
      if (topArea == null) {
        break missingId;
      }

      id = R.id.topGuideline;
      Guideline topGuideline = rootView.findViewById(id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.waitingContainer;
      ConstraintLayout waitingContainer = rootView.findViewById(id);
      if (waitingContainer == null) {
        break missingId;
      }

      id = R.id.waitingIndicator;
      View waitingIndicator = rootView.findViewById(id);
      if (waitingIndicator == null) {
        break missingId;
      }

      id = R.id.anchor_view;
      View anchorView = rootView.findViewById(id);
      if (anchorView == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      View bottomPanel = rootView.findViewById(id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.content_view;
      View contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.reels_ads_tip_view;
      View reelsAdsTipView = rootView.findViewById(id);
      if (reelsAdsTipView == null) {
        break missingId;
      }

      id = R.id.replace_media_tip_view;
      View replaceMediaTipView = rootView.findViewById(id);
      if (replaceMediaTipView == null) {
        break missingId;
      }

      id = R.id.tip_spacer;
      View tipSpacer = rootView.findViewById(id);
      if (tipSpacer == null) {
        break missingId;
      }

      id = R.id.tip_view;
      View tipView = rootView.findViewById(id);
      if (tipView == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      View footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.action_layout;
      View actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      View bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.action_guideline;
      Guideline actionGuideline = rootView.findViewById(id);
      if (actionGuideline == null) {
        break missingId;
      }

      id = R.id.side_guideline;
      Guideline sideGuideline = rootView.findViewById(id);
      if (sideGuideline == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      View overlayView = rootView.findViewById(id);
      if (overlayView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root class fails here after all the
      // checks have passed, and the constructor then runs its six unchecked lookups.
      return new ActivityVadEditBinding((ConstraintLayout) rootView, background, bottomGuideline,
          btnProduce, btnRedo, btnUndo, cancel, indexBottomGuideline, middleGuideLine, ok,
          binding_premiumContentUsedView, preview, sceneIndexText, scenes, thumbnailHelperView,
          toolFragmentContainerView, toolFragmentContainerViewFull, topArea, topGuideline,
          waitingContainer, waitingIndicator, anchorView, bottomPanel, contentView, reelsAdsTipView, replaceMediaTipView, tipSpacer, tipView,
          footerLayout, actionLayout, bottomBar, actionGuideline, sideGuideline, overlayView);
    }
    // getResourceName gives the package:type/entry form, so with tip_view absent, id still holds
    // R.id.tip_view and the message ends in id/tip_view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so code that catches failures from bind
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
