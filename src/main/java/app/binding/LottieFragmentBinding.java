/*
 * Holds final references to the widgets of one inflated layout, so callers use typed fields
 * instead of searching the tree. The layout holds a Lottie animation view, several icon-and-text
 * panels and fragment container views. The static inflate method creates the tree without a
 * parent, then looks up each required child by ID in ascending ID order. The first lookup that
 * returns null ends the search and produces a NullPointerException naming that resource. Only when
 * every lookup succeeds does it call the private constructor, which copies the views into fields;
 * getRoot returns the ConstraintLayout root for the caller to place.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;


/**
 * Fields are set once in the constructor and never refreshed, so if views are later removed or
 * replaced in the tree, these references still point at the original objects.
 */
public final class LottieFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RelativeLayout topPanel;

  /**
   * The binding only holds this reference and starts no animation, so loading and playing a
   * composition is left to the caller.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final RelativeLayout midPanel;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout panelThree;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RelativeLayout panelFour;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final RelativeLayout panelFive;

  @NonNull
  public final ImageView starImage;

  @NonNull
  public final TextView starText;

  @NonNull
  public final ImageView footerImage;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * Typed by a cast in inflate, which throws ClassCastException if the view found under its ID is
   * not a FragmentContainerView.
   */
  @NonNull
  public final FragmentContainerView fragmentHost;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final View divider;

  @NonNull
  public final ProgressBar loadingBar;

  /**
   * Private, so the only way to get an instance is inflate, which supplies every argument
   * non-null. The parameters follow the lookup order, and rootView2 receives the same object as
   * rootView.
   */
  private LottieFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeImage,
      @NonNull ConstraintLayout contentLayout, @NonNull RelativeLayout topPanel,
      @NonNull ImageView topPanelIcon, @NonNull LottieAnimationView animationView,
      @NonNull RelativeLayout midPanel, @NonNull ImageView playImage,
      @NonNull TextView titleText, @NonNull RelativeLayout panelThree, @NonNull ImageView arrowImage,
      @NonNull TextView statusText, @NonNull RelativeLayout panelFour, @NonNull ImageView badgeImage,
      @NonNull TextView badgeText, @NonNull RelativeLayout panelFive, @NonNull ImageView starImage,
      @NonNull TextView starText, @NonNull ImageView footerImage, @NonNull LinearLayout footerLayout,
      @NonNull TextView footerText, @NonNull ConstraintLayout bottomLayout,
      @NonNull FragmentContainerView fragmentHost, @NonNull Guideline guideline,
      @NonNull TextView hintText, @NonNull FragmentContainerView contentButton,
      @NonNull FragmentContainerView contentMain, @NonNull FragmentContainerView contentSettings,
      @NonNull View divider, @NonNull ConstraintLayout rootView2,
      @NonNull ProgressBar loadingBar) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.contentLayout = contentLayout;
    this.topPanel = topPanel;
    this.animationView = animationView;
    this.midPanel = midPanel;
    this.playImage = playImage;
    this.titleText = titleText;
    this.panelThree = panelThree;
    this.arrowImage = arrowImage;
    this.statusText = statusText;
    this.panelFour = panelFour;
    this.badgeImage = badgeImage;
    this.badgeText = badgeText;
    this.panelFive = panelFive;
    this.starImage = starImage;
    this.starText = starText;
    this.footerImage = footerImage;
    this.footerText = footerText;
    this.bottomLayout = bottomLayout;
    this.fragmentHost = fragmentHost;
    this.hintText = hintText;
    this.divider = divider;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the inflater generates no layout params for the
    // root from any container and returns the tree unattached, so the caller adds getRoot() to a
    // window or parent.
    View rootView = inflater.inflate(2131427392, null, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each lookup sets id before searching, so a break out of this labeled block carries the
    // failing ID to the throw below. For example, if the animation view is absent, id holds the
    // fifth constant, the lookups after it are skipped, and the error names that resource.
    missingId: {
      id = 2131230799;
      // Each result is cast to the expected widget class before its null check. A view of another
      // class under the same ID throws ClassCastException instead of reaching the missing-view
      // error.
      ImageView closeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = 2131231003;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131231027;
      RelativeLayout topPanel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = 2131231028;
      ImageView topPanelIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (topPanelIcon == null) {
        break missingId;
      }

      id = 2131231037;
      LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = 2131231059;
      RelativeLayout midPanel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (midPanel == null) {
        break missingId;
      }

      id = 2131231060;
      ImageView playImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = 2131231061;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231068;
      RelativeLayout panelThree = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelThree == null) {
        break missingId;
      }

      id = 2131231069;
      ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = 2131231070;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131231078;
      RelativeLayout panelFour = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelFour == null) {
        break missingId;
      }

      id = 2131231079;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = 2131231080;
      TextView badgeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = 2131231100;
      RelativeLayout panelFive = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelFive == null) {
        break missingId;
      }

      id = 2131231101;
      ImageView starImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (starImage == null) {
        break missingId;
      }

      id = 2131231102;
      TextView starText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (starText == null) {
        break missingId;
      }

      id = 2131231188;
      ImageView footerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (footerImage == null) {
        break missingId;
      }

      id = 2131231274;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131231275;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131231276;
      ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131231610;
      FragmentContainerView fragmentHost = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentHost == null) {
        break missingId;
      }

      // This lookup also breaks out if nothing is found, so the layout must contain this Guideline
      // for inflate to succeed.
      id = 2131231721;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131231755;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131231926;
      FragmentContainerView contentButton = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (contentButton == null) {
        break missingId;
      }

      id = 2131231928;
      FragmentContainerView contentMain = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      id = 2131231929;
      FragmentContainerView contentSettings = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (contentSettings == null) {
        break missingId;
      }

      // No cast here, so any widget type found under this ID is accepted.
      id = 2131232696;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root is cast here, before the last lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException before loadingBar is checked. The constructor receives this same
      // cast reference twice.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = 2131232697;
      ProgressBar loadingBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order exactly. Many neighbouring
      // arguments share a type, so a swap would still compile but bind the wrong widget to a
      // field.
      return new LottieFragmentBinding(rootView2, closeImage, contentLayout,
          topPanel, topPanelIcon, animationView, midPanel, playImage, titleText, panelThree,
          arrowImage, statusText, panelFour, badgeImage, badgeText, panelFive, starImage, starText,
          footerImage, footerLayout, footerText, bottomLayout, fragmentHost, guideline, hintText,
          contentButton, contentMain, contentSettings, divider, rootView2, loadingBar);
    }
    // getResourceName converts the failing ID to its package:type/entry form, and concat builds
    // the message carried by the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
