/*
 * Binds the home screen's project list layout fragment_launcher_my_projects. The inflate methods
 * create the tree and pass the root to bind, which resolves the header, both lists, the card, the
 * render container and the progress bar by id. It throws at the first one that is missing. The
 * constructor stores the root twice, as the private getRoot value and as the public rootLayout
 * field.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Binding for the home screen's project list (ProjectSelectionFragment): the header, the project
 * grid, the hidden card and snapshot container an export renders into, and the loading bar.
 */
public final class FragmentLauncherMyProjectsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a constructor parameter; the constructor sets it from rootView, so it is always the same
   * object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final RecyclerView secondList;

  /** The AI creations (SyteVo) by type. */
  @NonNull
  public final RecyclerView aiList;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout launcherMyProjectsMovieViewContainer;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Parameter order differs from field order: aiList comes last, matching the order of the lookups
   * in bind.
   */
  private FragmentLauncherMyProjectsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout headerLayout, @NonNull RecyclerView secondList,
      @NonNull CardView cardView, @NonNull FrameLayout launcherMyProjectsMovieViewContainer,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView aiList) {
    this.rootView = rootView;
    // Filled from the root parameter rather than a separate lookup, so it always equals rootView.
    this.rootLayout = rootView;
    this.headerLayout = headerLayout;
    this.secondList = secondList;
    this.cardView = cardView;
    this.launcherMyProjectsMovieViewContainer = launcherMyProjectsMovieViewContainer;
    this.progressBar = progressBar;
    this.aiList = aiList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLauncherMyProjectsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLauncherMyProjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true, parent must be non-null for the addView that
    // follows.
    View root = inflater.inflate(R.layout.fragment_launcher_my_projects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLauncherMyProjectsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name a missing view.
    int id;
    // Labeled block: a failed lookup breaks to the exception after it, and only a full set of
    // views reaches the constructor.
    missingId: {
      id = R.id.header_layout;
      ConstraintLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.second_list;
      RecyclerView secondList = rootView.findViewById(id);
      if (secondList == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.launcher_my_projects_movie_view_container;
      FrameLayout launcherMyProjectsMovieViewContainer = rootView.findViewById(id);
      if (launcherMyProjectsMovieViewContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // ai_list is looked up last, so it is reported missing only when every earlier view was
      // found.
      id = R.id.ai_list;
      RecyclerView aiList = rootView.findViewById(id);
      if (aiList == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here; a root of another type throws
      // ClassCastException.
      return new FragmentLauncherMyProjectsBinding((ConstraintLayout) rootView, headerLayout,
          secondList, cardView, launcherMyProjectsMovieViewContainer, progressBar, aiList);
    }
    // For example, a missing progress_bar gives a message ending in
    // com.torletro.videoaddesigner:id/progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
