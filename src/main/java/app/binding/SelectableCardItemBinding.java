/*
 * Binds a selectable card item layout, inflated against an optional parent, to typed fields for a
 * MaterialCardView, several image views, name, count and duration texts, and a number of
 * ConstraintLayout groups. inflate looks up twenty-one descendants in a fixed order, stops with a
 * NullPointerException naming the first missing id, and otherwise passes all of them to the
 * private constructor, which keeps fifteen as public final fields. The casts fix each view's
 * class, so the layout must declare, for example, a MaterialCheckBox and a MaterialCardView at the
 * matching ids. getRoot returns the ConstraintLayout root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;


/**
 * Instances come only from inflate, because the constructor is private, so each field holds a view
 * that passed its null check.
 */
public final class SelectableCardItemBinding implements ViewBinding {
  /**
   * A ConstraintLayout group found by id; inflate changes nothing on it, so its initial visibility
   * is whatever the layout declares.
   */
  @NonNull
  public final ConstraintLayout blankProject;

  /**
   * Despite the name this is a ConstraintLayout, not a TextView; the scene count text itself is
   * sceneCountText.
   */
  @NonNull
  public final ConstraintLayout sceneCountView;

  /**
   * Typed as the Material MaterialCardView, so card-specific methods are available without a cast.
   */
  @NonNull
  public final MaterialCardView projectCardView;

  @NonNull
  public final ImageView checkmarkIcon;

  /**
   * An ImageView, even though its name mentions a count and price.
   */
  @NonNull
  public final ImageView countPricePlaceholder;

  @NonNull
  public final ImageView favoriteImage;

  @NonNull
  public final ImageView premiumLogo;

  @NonNull
  public final ImageView projectImageView;

  /**
   * A ConstraintLayout group; its count text is the separate videoTemplateGoodCount field.
   */
  @NonNull
  public final ConstraintLayout videoTemplateGood;

  @NonNull
  public final TextView videoTemplateGoodCount;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * A TextView looked up right before sceneCountView.
   */
  @NonNull
  public final TextView videoTemplateSeenCount;

  /**
   * A ConstraintLayout group found by id like the other layout fields.
   */
  @NonNull
  public final ConstraintLayout videoTemplateInfo;

  @NonNull
  public final TextView projectNameText;

  @NonNull
  public final TextView sceneCountText;

  /**
   * A TextView found by id; no text is set on it here.
   */
  @NonNull
  public final TextView projectDurationText;

  /**
   * Parameters follow the lookup order in inflate, not the field order, so adding or removing a
   * view means editing this list and the final call in inflate together.
   */
  private SelectableCardItemBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout blankProject, @NonNull final ImageView badgeImage,
      @NonNull final TextView badgeText, @NonNull final MaterialCheckBox checkBox,
      @NonNull final ImageView checkmarkIcon, @NonNull final ImageView countPricePlaceholder,
      @NonNull final ImageView favoriteImage, @NonNull final MaterialCardView projectCardView,
      @NonNull final TextView projectNameText, @NonNull final ImageView premiumLogo,
      @NonNull final ImageView projectImageView, @NonNull final TextView sceneCountText,
      @NonNull final TextView videoTemplateSeenCount, @NonNull final ConstraintLayout sceneCountView,
      @NonNull final ConstraintLayout videoTemplateGood, @NonNull final TextView videoTemplateGoodCount,
      @NonNull final ImageView priceIcon, @NonNull final ConstraintLayout videoTemplateInfo,
      @NonNull final ConstraintLayout selectionLayout, @NonNull final TextView projectDurationText,
      @NonNull final ImageView statusIcon) {
    // The root passed in is the same object getRoot returns.
    this.rootLayout = rootView;
    this.blankProject = blankProject;
    this.checkmarkIcon = checkmarkIcon;
    this.countPricePlaceholder = countPricePlaceholder;
    this.favoriteImage = favoriteImage;
    this.projectCardView = projectCardView;
    this.projectNameText = projectNameText;
    this.premiumLogo = premiumLogo;
    this.projectImageView = projectImageView;
    this.sceneCountText = sceneCountText;
    // Field names do not indicate type here: videoTemplateSeenCount is a TextView while
    // sceneCountView assigned next is a ConstraintLayout, so check the declared type before
    // calling text methods.
    this.videoTemplateSeenCount = videoTemplateSeenCount;
    this.sceneCountView = sceneCountView;
    this.videoTemplateGood = videoTemplateGood;
    this.videoTemplateGoodCount = videoTemplateGoodCount;
    this.videoTemplateInfo = videoTemplateInfo;
    this.projectDurationText = projectDurationText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SelectableCardItemBinding inflate(@NonNull final LayoutInflater inflater,
      final ViewGroup parent) {
    // parent may be null; since attachToRoot is false it only supplies LayoutParams for the root,
    // and the caller adds the returned view.
    final View rootView = inflater.inflate(2131427826, parent, false);
    final ConstraintLayout blankProject =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131230983);
    if (blankProject == null) {
      // The readable resource name goes into the message, and the throw ends inflate before any
      // later lookup runs.
      final String missingId = rootView.getResources().getResourceName(2131230983);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // This view must be present for inflate to succeed, even though no field keeps it.
    final ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131230984);
    if (badgeImage == null) {
      final String missingId = rootView.getResources().getResourceName(2131230984);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView badgeText = (TextView) ViewBindings.findChildViewById(rootView, 2131230985);
    if (badgeText == null) {
      final String missingId = rootView.getResources().getResourceName(2131230985);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the Material MaterialCheckBox class at this id; a plain CheckBox there
    // throws ClassCastException.
    final MaterialCheckBox checkBox = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, 2131231164);
    if (checkBox == null) {
      final String missingId = rootView.getResources().getResourceName(2131231164);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView checkmarkIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231222);
    if (checkmarkIcon == null) {
      final String missingId = rootView.getResources().getResourceName(2131231222);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView countPricePlaceholder = (ImageView) ViewBindings.findChildViewById(rootView, 2131231531);
    if (countPricePlaceholder == null) {
      final String missingId = rootView.getResources().getResourceName(2131231531);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView favoriteImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131232350);
    if (favoriteImage == null) {
      final String missingId = rootView.getResources().getResourceName(2131232350);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Likewise the layout must use MaterialCardView here, not a plain CardView.
    final MaterialCardView projectCardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, 2131232410);
    if (projectCardView == null) {
      final String missingId = rootView.getResources().getResourceName(2131232410);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView projectNameText = (TextView) ViewBindings.findChildViewById(rootView, 2131232411);
    if (projectNameText == null) {
      final String missingId = rootView.getResources().getResourceName(2131232411);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView premiumLogo = (ImageView) ViewBindings.findChildViewById(rootView, 2131232416);
    if (premiumLogo == null) {
      final String missingId = rootView.getResources().getResourceName(2131232416);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView projectImageView = (ImageView) ViewBindings.findChildViewById(rootView, 2131232417);
    if (projectImageView == null) {
      final String missingId = rootView.getResources().getResourceName(2131232417);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView sceneCountText = (TextView) ViewBindings.findChildViewById(rootView, 2131232420);
    if (sceneCountText == null) {
      final String missingId = rootView.getResources().getResourceName(2131232420);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Found by id as a TextView; the next lookup is the ConstraintLayout stored as sceneCountView.
    final TextView videoTemplateSeenCount = (TextView) ViewBindings.findChildViewById(rootView, 2131232597);
    if (videoTemplateSeenCount == null) {
      final String missingId = rootView.getResources().getResourceName(2131232597);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout sceneCountView =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232598);
    if (sceneCountView == null) {
      final String missingId = rootView.getResources().getResourceName(2131232598);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout videoTemplateGood =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131233163);
    if (videoTemplateGood == null) {
      final String missingId = rootView.getResources().getResourceName(2131233163);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView videoTemplateGoodCount = (TextView) ViewBindings.findChildViewById(rootView, 2131233164);
    if (videoTemplateGoodCount == null) {
      final String missingId = rootView.getResources().getResourceName(2131233164);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Required for inflate to succeed, like badgeImage and checkBox, though no field keeps it.
    final ImageView priceIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131233165);
    if (priceIcon == null) {
      final String missingId = rootView.getResources().getResourceName(2131233165);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout videoTemplateInfo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131233166);
    if (videoTemplateInfo == null) {
      final String missingId = rootView.getResources().getResourceName(2131233166);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Also only checked for presence; a layout without it fails here.
    final ConstraintLayout selectionLayout =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131233167);
    if (selectionLayout == null) {
      final String missingId = rootView.getResources().getResourceName(2131233167);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView projectDurationText = (TextView) ViewBindings.findChildViewById(rootView, 2131233168);
    if (projectDurationText == null) {
      final String missingId = rootView.getResources().getResourceName(2131233168);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The last lookup; only if all twenty earlier views were found does a missing view here get
    // reported.
    final ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131233169);
    if (statusIcon == null) {
      final String missingId = rootView.getResources().getResourceName(2131233169);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root cast requires the layout's top element to be a ConstraintLayout, or
    // ClassCastException is thrown.
    return new SelectableCardItemBinding((ConstraintLayout) rootView, blankProject, badgeImage,
        badgeText, checkBox, checkmarkIcon, countPricePlaceholder, favoriteImage, projectCardView,
        projectNameText, premiumLogo, projectImageView, sceneCountText, videoTemplateSeenCount, sceneCountView,
        videoTemplateGood, videoTemplateGoodCount, priceIcon, videoTemplateInfo, selectionLayout, projectDurationText, statusIcon);
  }
}
