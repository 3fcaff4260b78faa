/*
 * Inflates the detail-panel layout and checks that each required descendant view exists before any
 * binding object is made. inflate looks the views up one at a time inside a labelled block. The
 * first null result breaks out, and the code after the block turns the remembered id into a
 * resource name and throws. When every lookup succeeds, the views go by position to the private
 * constructor, which assigns the public fields. getRoot then hands out the top ConstraintLayout so
 * a caller can place it in a parent or window.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class DetailPanelBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Filled from the view with id effect_thumbnail, not from an id named after this field, so that
   * id must stay in the layout for inflate to succeed.
   */
  @NonNull
  public final ImageView backdropBackground;

  @NonNull
  public final ImageButton buyButton;

  @NonNull
  public final HorizontalScrollView buttonScrollView;

  @NonNull
  public final TextView categoryDivider;

  @NonNull
  public final ProgressBar contentProgress;

  @NonNull
  public final TextView creditAllAccess;

  @NonNull
  public final ConstraintLayout detailLayout;

  @NonNull
  public final ConstraintLayout detailPanel;

  @NonNull
  public final TextView duration;

  @NonNull
  public final RelativeLayout featureLayout;

  @NonNull
  public final ImageView featureLayoutBackground;

  @NonNull
  public final ConstraintLayout layoutFeatureSupports;

  @NonNull
  public final TextView musicInfoArtist;

  @NonNull
  public final ImageView musicInfoLink;

  @NonNull
  public final TextView panelTitleText;

  @NonNull
  public final ImageView songsCount;

  @NonNull
  public final ImageView songsTitle;

  /**
   * Parameters are matched by position with the call at the end of inflate. Each one was already
   * checked against null there, so the constructor does no checks of its own.
   */
  private DetailPanelBinding2(@NonNull ConstraintLayout root, @NonNull ImageView backdropBackground,
      @NonNull ImageButton buyButton, @NonNull HorizontalScrollView buttonScrollView,
      @NonNull TextView category, @NonNull TextView categoryDivider,
      @NonNull ProgressBar contentProgress, @NonNull TextView creditAllAccess,
      @NonNull ConstraintLayout detailLayout, @NonNull ConstraintLayout detailPanel,
      @NonNull TextView duration, @NonNull RelativeLayout featureLayout,
      @NonNull ImageView featureLayoutBackground, @NonNull ImageView featureLayoutView,
      @NonNull ConstraintLayout layoutFeatureSupports, @NonNull TextView musicInfoArtist,
      @NonNull RelativeLayout musicInfoLayout, @NonNull ImageView musicInfoLink,
      @NonNull ImageView musicInfoLinkText, @NonNull FragmentContainerView panelAnimContainer,
      @NonNull TextView panelTitleText, @NonNull ImageView songsCount, @NonNull ImageView songsTitle,
      @NonNull FragmentContainerView trayFragmentContainer, @NonNull ConstraintLayout trayLayout,
      @NonNull ConstraintLayout trayPanel, @NonNull Guideline videoInfoSpace) {
    this.root = root;
    this.backdropBackground = backdropBackground;
    this.buyButton = buyButton;
    this.buttonScrollView = buttonScrollView;
    this.categoryDivider = categoryDivider;
    this.contentProgress = contentProgress;
    this.creditAllAccess = creditAllAccess;
    this.detailLayout = detailLayout;
    this.detailPanel = detailPanel;
    this.duration = duration;
    this.featureLayout = featureLayout;
    this.featureLayoutBackground = featureLayoutBackground;
    this.layoutFeatureSupports = layoutFeatureSupports;
    this.musicInfoArtist = musicInfoArtist;
    this.musicInfoLink = musicInfoLink;
    this.panelTitleText = panelTitleText;
    this.songsCount = songsCount;
    this.songsTitle = songsTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same object inflate cast from the inflated root view.
    return root;
  }

  @NonNull
  public static DetailPanelBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes get no container to apply to. The caller
    // sets layout params when adding getRoot() somewhere.
    View root = inflater.inflate(R.layout.detail_panel, null, false);
    // Each lookup first stores its id here, so after a break this value names the view that was
    // not found.
    int id;
    // Any failed lookup breaks out of this block; only a full pass reaches the return inside it.
    missingId: {
      id = R.id.effect_thumbnail;
      // findChildViewById searches below root. If a view with this id exists but is of another
      // class, the cast throws ClassCastException rather than the missing-view error.
      ImageView backdropBackground = (ImageView) ViewBindings.findChildViewById(root, id);
      if (backdropBackground == null) {
        break missingId;
      }

      // Lookups run in a fixed order. If both buy_button and duration are absent, only buy_button
      // is reported, because the block exits at the first miss.
      id = R.id.buy_button;
      ImageButton buyButton = (ImageButton) ViewBindings.findChildViewById(root, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.button_scroll_view;
      HorizontalScrollView buttonScrollView =
          (HorizontalScrollView) ViewBindings.findChildViewById(root, id);
      if (buttonScrollView == null) {
        break missingId;
      }

      // category, feature_layout_view, music_info_layout, music_info_link_text,
      // panel_anim_container and the tray and video_info_space views must also exist, or inflation
      // stops here with the missing-view error.
      id = R.id.category;
      TextView category = (TextView) ViewBindings.findChildViewById(root, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.category_divider;
      TextView categoryDivider = (TextView) ViewBindings.findChildViewById(root, id);
      if (categoryDivider == null) {
        break missingId;
      }

      id = R.id.content_progress;
      ProgressBar contentProgress = (ProgressBar) ViewBindings.findChildViewById(root, id);
      if (contentProgress == null) {
        break missingId;
      }

      id = R.id.credit_all_access;
      TextView creditAllAccess = (TextView) ViewBindings.findChildViewById(root, id);
      if (creditAllAccess == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      ConstraintLayout detailLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.detail_panel;
      ConstraintLayout detailPanel = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (detailPanel == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = (TextView) ViewBindings.findChildViewById(root, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.feature_layout;
      RelativeLayout featureLayout = (RelativeLayout) ViewBindings.findChildViewById(root, id);
      if (featureLayout == null) {
        break missingId;
      }

      id = R.id.feature_layout_background;
      ImageView featureLayoutBackground = (ImageView) ViewBindings.findChildViewById(root, id);
      if (featureLayoutBackground == null) {
        break missingId;
      }

      id = R.id.feature_layout_view;
      ImageView featureLayoutView = (ImageView) ViewBindings.findChildViewById(root, id);
      if (featureLayoutView == null) {
        break missingId;
      }

      // This lookup is split over two lines only because of its length; it follows the same
      // break-on-null rule as the others.
      id = R.id.layout_feature_supports;
      ConstraintLayout layoutFeatureSupports =
          (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (layoutFeatureSupports == null) {
        break missingId;
      }

      id = R.id.music_info_artist;
      TextView musicInfoArtist = (TextView) ViewBindings.findChildViewById(root, id);
      if (musicInfoArtist == null) {
        break missingId;
      }

      id = R.id.music_info_layout;
      RelativeLayout musicInfoLayout = (RelativeLayout) ViewBindings.findChildViewById(root, id);
      if (musicInfoLayout == null) {
        break missingId;
      }

      id = R.id.music_info_link;
      ImageView musicInfoLink = (ImageView) ViewBindings.findChildViewById(root, id);
      if (musicInfoLink == null) {
        break missingId;
      }

      id = R.id.music_info_link_text;
      ImageView musicInfoLinkText = (ImageView) ViewBindings.findChildViewById(root, id);
      if (musicInfoLinkText == null) {
        break missingId;
      }

      id = R.id.panel_anim_container;
      FragmentContainerView panelAnimContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(root, id);
      if (panelAnimContainer == null) {
        break missingId;
      }

      id = R.id.panel_title_text;
      TextView panelTitleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (panelTitleText == null) {
        break missingId;
      }

      id = R.id.songs_count;
      ImageView songsCount = (ImageView) ViewBindings.findChildViewById(root, id);
      if (songsCount == null) {
        break missingId;
      }

      id = R.id.songs_title;
      ImageView songsTitle = (ImageView) ViewBindings.findChildViewById(root, id);
      if (songsTitle == null) {
        break missingId;
      }

      // The last four lookups, down to video_info_space, still gate construction. A layout that
      // drops any of them makes inflate throw even after all earlier views were found.
      id = R.id.tray_fragment_container;
      FragmentContainerView trayFragmentContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(root, id);
      if (trayFragmentContainer == null) {
        break missingId;
      }

      id = R.id.tray_layout;
      ConstraintLayout trayLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (trayLayout == null) {
        break missingId;
      }

      id = R.id.tray_panel;
      ConstraintLayout trayPanel = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (trayPanel == null) {
        break missingId;
      }

      id = R.id.video_info_space;
      Guideline videoInfoSpace = (Guideline) ViewBindings.findChildViewById(root, id);
      if (videoInfoSpace == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout, or
      // ClassCastException is thrown here after all lookups pass.
      return new DetailPanelBinding2((ConstraintLayout) root, backdropBackground, buyButton,
          buttonScrollView, category, categoryDivider, contentProgress, creditAllAccess,
          detailLayout, detailPanel, duration, featureLayout, featureLayoutBackground,
          featureLayoutView, layoutFeatureSupports, musicInfoArtist, musicInfoLayout,
          musicInfoLink, musicInfoLinkText, panelAnimContainer, panelTitleText, songsCount,
          songsTitle, trayFragmentContainer, trayLayout, trayPanel, videoInfoSpace);
    }
    // Reached only by a break. For example, if R.id.duration is absent, id still holds it and the
    // message reads "Missing required view with ID: <package>:id/duration".
    String missingId = root.getResources().getResourceName(id);
    // The error surfaces as a NullPointerException, so code that wants to catch it must catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
