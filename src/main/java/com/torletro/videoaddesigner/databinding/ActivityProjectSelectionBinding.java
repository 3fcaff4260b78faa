/*
 * Gives typed, non-null access to the views of the project selection screen layout. Callers get an
 * instance from one of the two inflate methods, which build the view tree from
 * R.layout.activity_project_selection and hand its root to bind, or they call bind directly on a
 * tree they already have. bind finds every required view by ID inside that root, in a fixed order,
 * and passes them all to the private constructor, so an instance exists only when every lookup
 * succeeded. All fields are final and set once, and holding the binding keeps the whole view tree
 * reachable.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torletro.videoaddesigner.R;

/**
 * Each public field is one view from the layout, typed as bind looks it up. rootView,
 * constraintLayout and rootLayout all hold the same root object.
 */
public final class ActivityProjectSelectionBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot. Callers reach the same object through the public
   * constructorLayout-free fields constraintLayout and rootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every field below, bind will not build the binding without this view. Removing its ID
   * from the layout makes bind throw rather than leave the field null.
   */
  @NonNull
  public final ConstraintLayout bottomView;

  @NonNull
  public final RelativeLayout btnMyProject;

  @NonNull
  public final ImageView btnMyProjectImage;

  @NonNull
  public final TextView btnMyProjectText;

  @NonNull
  public final RelativeLayout btnTemplate;

  @NonNull
  public final ImageView btnTemplateImage;

  @NonNull
  public final TextView btnTemplateText;

  @NonNull
  public final RecyclerView categoryRecyclerView;

  /**
   * Not found by ID: bind fills it with the root view itself, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final LinearLayoutCompat favoriteEmptyMessage;

  @NonNull
  public final TextView findTemplateBtn;

  @NonNull
  public final Guideline guidelineCenterVertical;

  @NonNull
  public final Guideline guidelineEndVertical;

  @NonNull
  public final Guideline guidelineStartVertical;

  @NonNull
  public final View navigationBarSplitter;

  @NonNull
  public final ImageView noticeButton;

  @NonNull
  public final ImageView premiumButton;

  @NonNull
  public final RecyclerView projectRecycleView;

  @NonNull
  public final ImageView selectedBottomView;

  @NonNull
  public final ProgressBar serverQueryProgressBar;

  @NonNull
  public final ImageView settingButton;

  @NonNull
  public final ViewPager2 templateViewPager;

  @NonNull
  public final TextView titleProjectText;

  @NonNull
  public final TextView titleTemplateText;

  @NonNull
  public final ConstraintLayout topArea;

  @NonNull
  public final ConstraintLayout topProjectView;

  @NonNull
  public final ConstraintLayout topTemplateView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ConstraintLayout campaignBanner;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final ImageView premiumIcon;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final ConstraintLayout contentLayout;

  /** The root itself, by its id. */
  @NonNull
  public final ConstraintLayout rootLayout;

  /** Dims the screen behind the search filter panel (a transition from clear to dim). */
  @NonNull
  public final View dimView;

  /** The bottom edge that short messages on this screen are shown against. */
  @NonNull
  public final View snackbarAnchor;

  /**
   * Private, so bind is the only way to create an instance. It stores each argument as given and
   * does no checks of its own, relying on bind to have rejected nulls. The argument order must
   * match the call in bind exactly, because many neighbouring parameters share a type, such as
   * titleProjectText and titleTemplateText, and a swapped pair would still compile.
   */
  private ActivityProjectSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomView, @NonNull RelativeLayout btnMyProject,
      @NonNull ImageView btnMyProjectImage, @NonNull TextView btnMyProjectText,
      @NonNull RelativeLayout btnTemplate, @NonNull ImageView btnTemplateImage,
      @NonNull TextView btnTemplateText, @NonNull RecyclerView categoryRecyclerView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView emptyMessage,
      @NonNull LinearLayoutCompat favoriteEmptyMessage, @NonNull TextView findTemplateBtn,
      @NonNull Guideline guidelineCenterVertical, @NonNull Guideline guidelineEndVertical,
      @NonNull Guideline guidelineStartVertical, @NonNull View navigationBarSplitter,
      @NonNull ImageView noticeButton, @NonNull ImageView premiumButton,
      @NonNull RecyclerView projectRecycleView, @NonNull ImageView selectedBottomView,
      @NonNull ProgressBar serverQueryProgressBar, @NonNull ImageView settingButton,
      @NonNull ViewPager2 templateViewPager, @NonNull TextView titleProjectText,
      @NonNull TextView titleTemplateText, @NonNull ConstraintLayout topArea,
      @NonNull ConstraintLayout topProjectView, @NonNull ConstraintLayout topTemplateView,
      @NonNull ConstraintLayout bottomLayout, @NonNull ConstraintLayout campaignBanner, @NonNull TextView countdownText, @NonNull ProgressBar loadingView, @NonNull ImageView premiumIcon, @NonNull ConstraintLayout toolbar,
      @NonNull ConstraintLayout contentLayout, @NonNull View dimView, @NonNull View snackbarAnchor) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.btnMyProject = btnMyProject;
    this.btnMyProjectImage = btnMyProjectImage;
    this.btnMyProjectText = btnMyProjectText;
    this.btnTemplate = btnTemplate;
    this.btnTemplateImage = btnTemplateImage;
    this.btnTemplateText = btnTemplateText;
    this.categoryRecyclerView = categoryRecyclerView;
    this.constraintLayout = constraintLayout;
    this.emptyMessage = emptyMessage;
    this.favoriteEmptyMessage = favoriteEmptyMessage;
    this.findTemplateBtn = findTemplateBtn;
    this.guidelineCenterVertical = guidelineCenterVertical;
    this.guidelineEndVertical = guidelineEndVertical;
    this.guidelineStartVertical = guidelineStartVertical;
    this.navigationBarSplitter = navigationBarSplitter;
    this.noticeButton = noticeButton;
    this.premiumButton = premiumButton;
    this.projectRecycleView = projectRecycleView;
    this.selectedBottomView = selectedBottomView;
    this.serverQueryProgressBar = serverQueryProgressBar;
    this.settingButton = settingButton;
    this.templateViewPager = templateViewPager;
    this.titleProjectText = titleProjectText;
    this.titleTemplateText = titleTemplateText;
    this.topArea = topArea;
    this.topProjectView = topProjectView;
    this.topTemplateView = topTemplateView;
    this.bottomLayout = bottomLayout;
    this.campaignBanner = campaignBanner;
    this.countdownText = countdownText;
    this.loadingView = loadingView;
    this.premiumIcon = premiumIcon;
    this.toolbar = toolbar;
    this.contentLayout = contentLayout;
    // Assigned from the root parameter rather than from a lookup, so it is the same object as
    // rootView and as what getRoot returns.
    this.rootLayout = rootView;
    this.dimView = dimView;
    this.snackbarAnchor = snackbarAnchor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root stored at construction, the same object on each call.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from the XML are not turned into
   * layout params, and the root is left unattached.
   */
  @NonNull
  public static ActivityProjectSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, it is passed to the inflater so the root gets layout params that fit
   * that parent, but attaching is done here by addView, never by the inflater. parent must be
   * non-null whenever attachToParent is true, since it is dereferenced then.
   */
  @NonNull
  public static ActivityProjectSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned View is the layout root
    // itself and not the parent.
    View root = inflater.inflate(R.layout.activity_project_selection, parent, false);
    if (attachToParent) {
      // Attaches before bind runs, so if bind then throws, the new tree stays added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-built tree whose root is a ConstraintLayout; findViewById searches
   * rootView and all its descendants. A root of another type fails with ClassCastException once
   * the lookups reach the cast of the root.
   */
  @NonNull
  public static ActivityProjectSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by ID.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the error code
    // after it. id always holds the last ID tried, which is the one that failed. The label and the
    // later local variable of the same name don't clash, since labels have their own namespace in
    // Java.
    missingId: {
      // Lookup order decides which ID is reported when several are missing. If both bottom_view
      // and snackbar_anchor were absent, the message would name bottom_view.
      id = R.id.bottom_view;
      // findViewById is generic, so a view with this ID but of another class passes the null
      // check. It then fails with ClassCastException on assignment instead of reaching the
      // missing-ID path.
      ConstraintLayout bottomView = rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.btn_my_project;
      RelativeLayout btnMyProject = rootView.findViewById(id);
      if (btnMyProject == null) {
        break missingId;
      }

      id = R.id.btn_my_project_image;
      ImageView btnMyProjectImage = rootView.findViewById(id);
      if (btnMyProjectImage == null) {
        break missingId;
      }

      id = R.id.btn_my_project_text;
      TextView btnMyProjectText = rootView.findViewById(id);
      if (btnMyProjectText == null) {
        break missingId;
      }

      id = R.id.btn_template;
      RelativeLayout btnTemplate = rootView.findViewById(id);
      if (btnTemplate == null) {
        break missingId;
      }

      id = R.id.btn_template_image;
      ImageView btnTemplateImage = rootView.findViewById(id);
      if (btnTemplateImage == null) {
        break missingId;
      }

      id = R.id.btn_template_text;
      TextView btnTemplateText = rootView.findViewById(id);
      if (btnTemplateText == null) {
        break missingId;
      }

      id = R.id.category_recycler_view;
      RecyclerView categoryRecyclerView = rootView.findViewById(id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      // This cast runs after the first eight lookups. If the root has the wrong type and one of
      // those eight views is missing, the missing ID is reported, not a ClassCastException.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.empty_message;
      TextView emptyMessage = rootView.findViewById(id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.favorite_empty_message;
      LinearLayoutCompat favoriteEmptyMessage = rootView.findViewById(id);
      if (favoriteEmptyMessage == null) {
        break missingId;
      }

      id = R.id.find_template_btn;
      TextView findTemplateBtn = rootView.findViewById(id);
      if (findTemplateBtn == null) {
        break missingId;
      }

      id = R.id.guideline_center_vertical;
      Guideline guidelineCenterVertical = rootView.findViewById(id);
      if (guidelineCenterVertical == null) {
        break missingId;
      }

      id = R.id.guideline_end_vertical;
      Guideline guidelineEndVertical = rootView.findViewById(id);
      if (guidelineEndVertical == null) {
        break missingId;
      }

      id = R.id.guideline_start_vertical;
      Guideline guidelineStartVertical = rootView.findViewById(id);
      if (guidelineStartVertical == null) {
        break missingId;
      }

      // Looked up as a plain View, so a widget of any class carrying this ID passes.
      id = R.id.navigation_bar_splitter;
      View navigationBarSplitter = rootView.findViewById(id);
      if (navigationBarSplitter == null) {
        break missingId;
      }

      id = R.id.notice_button;
      ImageView noticeButton = rootView.findViewById(id);
      if (noticeButton == null) {
        break missingId;
      }

      id = R.id.premium_button;
      ImageView premiumButton = rootView.findViewById(id);
      if (premiumButton == null) {
        break missingId;
      }

      id = R.id.project_recycle_view;
      RecyclerView projectRecycleView = rootView.findViewById(id);
      if (projectRecycleView == null) {
        break missingId;
      }

      id = R.id.selected_bottom_view;
      ImageView selectedBottomView = rootView.findViewById(id);
      if (selectedBottomView == null) {
        break missingId;
      }

      id = R.id.server_query_progress_bar;
      ProgressBar serverQueryProgressBar = rootView.findViewById(id);
      if (serverQueryProgressBar == null) {
        break missingId;
      }

      id = R.id.setting_button;
      ImageView settingButton = rootView.findViewById(id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.template_view_pager;
      ViewPager2 templateViewPager = rootView.findViewById(id);
      if (templateViewPager == null) {
        break missingId;
      }

      id = R.id.title_project_text;
      TextView titleProjectText = rootView.findViewById(id);
      if (titleProjectText == null) {
        break missingId;
      }

      id = R.id.title_template_text;
      TextView titleTemplateText = rootView.findViewById(id);
      if (titleTemplateText == null) {
        break missingId;
      }

      id = R.id.top_area;
      ConstraintLayout topArea = rootView.findViewById(id);
      if (topArea == null) {
        break missingId;
      }

      id = R.id.top_project_view;
      ConstraintLayout topProjectView = rootView.findViewById(id);
      if (topProjectView == null) {
        break missingId;
      }

      id = R.id.top_template_view;
      ConstraintLayout topTemplateView = rootView.findViewById(id);
      if (topTemplateView == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      ConstraintLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.campaign_banner;
      ConstraintLayout campaignBanner = rootView.findViewById(id);
      if (campaignBanner == null) {
        break missingId;
      }

      id = R.id.countdown_text;
      TextView countdownText = rootView.findViewById(id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.premium_icon;
      ImageView premiumIcon = rootView.findViewById(id);
      if (premiumIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      // dimView and snackbarAnchor, like navigationBarSplitter, are typed only as View, so any
      // view class with these IDs satisfies the lookup.
      id = R.id.dim_view;
      View dimView = rootView.findViewById(id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.snackbar_anchor;
      View snackbarAnchor = rootView.findViewById(id);
      if (snackbarAnchor == null) {
        break missingId;
      }

      // Reached only once every lookup above returned non-null. The root is cast again here, and
      // the arguments follow the constructor's parameter order.
      return new ActivityProjectSelectionBinding((ConstraintLayout) rootView, bottomView,
          btnMyProject, btnMyProjectImage, btnMyProjectText, btnTemplate, btnTemplateImage,
          btnTemplateText, categoryRecyclerView, constraintLayout, emptyMessage,
          favoriteEmptyMessage, findTemplateBtn, guidelineCenterVertical, guidelineEndVertical,
          guidelineStartVertical, navigationBarSplitter, noticeButton, premiumButton,
          projectRecycleView, selectedBottomView, serverQueryProgressBar, settingButton,
          templateViewPager, titleProjectText, titleTemplateText, topArea, topProjectView,
          topTemplateView, bottomLayout, campaignBanner, countdownText, loadingView, premiumIcon, toolbar, contentLayout, dimView, snackbarAnchor);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. If the
    // ID has no resource entry, it throws Resources.NotFoundException instead of the
    // NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
