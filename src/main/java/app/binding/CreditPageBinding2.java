/*
 * Inflates a credit page layout and binds its views into a ViewBinding object. inflate is the only
 * way to build one. It inflates the layout without attaching it and looks up each required child
 * by id in a fixed order. It then either passes every found view to the private constructor or
 * throws a NullPointerException naming the first id it could not find. The constructor keeps views
 * in public final fields, and getRoot returns the inflated root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;


/**
 * Instances cannot change after construction, since every field is final and only the private
 * constructor sets them.
 */
public final class CreditPageBinding2 implements ViewBinding {
  /**
   * This is the same view as the inflated root, and it is what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final CreditButtonV3 creditButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ViewPager2 secondPager;

  @NonNull
  public final View separator;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ConstraintLayout statusLayout;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  /**
   * Receives views in the exact order inflate finds them. If two neighbouring parameters share a
   * type, swapping them on either side compiles but silently pairs the wrong views.
   */
  private CreditPageBinding2(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull CreditButtonV3 creditButton,
      @NonNull ImageView imageView, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView imageView2, @NonNull ConstraintLayout actionLayout,
      @NonNull TextView feedbackText, @NonNull ViewPager2 pager,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ConstraintLayout headerLayout,
      @NonNull View divider, @NonNull ConstraintLayout constraintLayout2,
      @NonNull ConstraintLayout footerLayout, @NonNull TextView titleText,
      @NonNull ConstraintLayout panelLayout, @NonNull TextView subtitleText,
      @NonNull ViewPager2 secondPager, @NonNull View separator,
      @NonNull ConstraintLayout bottomLayout, @NonNull TextView captionText,
      @NonNull ConstraintLayout constraintLayout3, @NonNull ConstraintLayout statusLayout,
      @NonNull TextView labelText, @NonNull TextView dialogText, @NonNull TextView contentText,
      @NonNull TextView valueText, @NonNull TextView webText) {
    // Each field takes the parameter of the same name, except rootLayout, which takes rootView.
    this.rootLayout = rootView;
    this.creditButton = creditButton;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.actionLayout = actionLayout;
    this.pager = pager;
    this.coordinatorLayout = coordinatorLayout;
    this.headerLayout = headerLayout;
    this.divider = divider;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.panelLayout = panelLayout;
    this.subtitleText = subtitleText;
    this.secondPager = secondPager;
    this.separator = separator;
    this.bottomLayout = bottomLayout;
    this.captionText = captionText;
    this.statusLayout = statusLayout;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // ViewBinding requires this method. Callers must add the returned view to a container
    // themselves, because inflate does not attach it.
    return rootLayout;
  }

  @NonNull
  public static CreditPageBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so parent only supplies layout params for the root and the view is
    // not added to it. With a null parent the root gets no parent-derived layout params.
    View rootView = inflater.inflate(2131427459, parent, false);
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The label shares its name with the String declared after the block; Java keeps labels and
    // local variables in separate namespaces, so both compile.
    missingId: {
      id = 2131230999;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // id. A view of the wrong class instead fails the cast with ClassCastException, not the
      // NullPointerException below.
      ConstraintLayout bottomDivider = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131230999);
      if (bottomDivider == null) {
        break missingId;
      }

      id = 2131231057;
      CreditButtonV3 creditButton = (CreditButtonV3) ViewBindings.findChildViewById(rootView, 2131231057);
      if (creditButton == null) {
        break missingId;
      }

      id = 2131231065;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, 2131231065);
      if (imageView == null) {
        break missingId;
      }

      id = 2131231086;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231086);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131231087;
      ImageView creditBack = (ImageView) ViewBindings.findChildViewById(rootView, 2131231087);
      if (creditBack == null) {
        break missingId;
      }

      id = 2131231410;
      ConstraintLayout creditStatusLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231410);
      if (creditStatusLayout == null) {
        break missingId;
      }

      id = 2131232070;
      TextView feedback = (TextView) ViewBindings.findChildViewById(rootView, 2131232070);
      if (feedback == null) {
        break missingId;
      }

      id = 2131232072;
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, 2131232072);
      if (pager == null) {
        break missingId;
      }

      id = 2131232074;
      CoordinatorLayout pagerRootLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, 2131232074);
      if (pagerRootLayout == null) {
        break missingId;
      }

      id = 2131232075;
      ConstraintLayout selectionBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232075);
      if (selectionBar == null) {
        break missingId;
      }

      id = 2131232077;
      // Kept as a plain View with no cast, so any view class carrying this id satisfies the check.
      View selectionDivider = ViewBindings.findChildViewById(rootView, 2131232077);
      if (selectionDivider == null) {
        break missingId;
      }

      id = 2131232078;
      ConstraintLayout selectionView2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232078);
      if (selectionView2 == null) {
        break missingId;
      }

      id = 2131232079;
      ConstraintLayout selectionView3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232079);
      if (selectionView3 == null) {
        break missingId;
      }

      id = 2131232080;
      TextView selectionApplyTitle = (TextView) ViewBindings.findChildViewById(rootView, 2131232080);
      if (selectionApplyTitle == null) {
        break missingId;
      }

      id = 2131232081;
      ConstraintLayout selectionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232081);
      if (selectionLayout == null) {
        break missingId;
      }

      id = 2131232082;
      TextView selectionResetTitle = (TextView) ViewBindings.findChildViewById(rootView, 2131232082);
      if (selectionResetTitle == null) {
        break missingId;
      }

      id = 2131232311;
      ViewPager2 selectionView = (ViewPager2) ViewBindings.findChildViewById(rootView, 2131232311);
      if (selectionView == null) {
        break missingId;
      }

      id = 2131232314;
      // Like the other divider lookup, this one is uncast, so only presence is checked, not type.
      View selectionVerticalDivider = ViewBindings.findChildViewById(rootView, 2131232314);
      if (selectionVerticalDivider == null) {
        break missingId;
      }

      id = 2131232315;
      ConstraintLayout subActionBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232315);
      if (subActionBar == null) {
        break missingId;
      }

      id = 2131232316;
      TextView tag = (TextView) ViewBindings.findChildViewById(rootView, 2131232316);
      if (tag == null) {
        break missingId;
      }

      id = 2131232317;
      ConstraintLayout toggleLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232317);
      if (toggleLayout == null) {
        break missingId;
      }

      id = 2131232318;
      ConstraintLayout statusLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232318);
      if (statusLayout == null) {
        break missingId;
      }

      id = 2131232319;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, 2131232319);
      if (labelText == null) {
        break missingId;
      }

      id = 2131232396;
      TextView dialogText = (TextView) ViewBindings.findChildViewById(rootView, 2131232396);
      if (dialogText == null) {
        break missingId;
      }

      id = 2131232527;
      TextView contentText = (TextView) ViewBindings.findChildViewById(rootView, 2131232527);
      if (contentText == null) {
        break missingId;
      }

      id = 2131232530;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, 2131232530);
      if (valueText == null) {
        break missingId;
      }

      id = 2131232651;
      TextView webText = (TextView) ViewBindings.findChildViewById(rootView, 2131232651);
      if (webText == null) {
        break missingId;
      }

      // Arguments bind by position, not by name. For example, bottomDivider fills the
      // constraintLayout parameter, creditStatusLayout becomes actionLayout, selectionBar becomes
      // headerLayout and tag becomes captionText. The root cast requires the layout's top element
      // to be a ConstraintLayout.
      return new CreditPageBinding2((ConstraintLayout) rootView, bottomDivider, creditButton,
          imageView, contentLayout, creditBack, creditStatusLayout, feedback, pager,
          pagerRootLayout, selectionBar, selectionDivider, selectionView2, selectionView3,
          selectionApplyTitle, selectionLayout, selectionResetTitle, selectionView,
          selectionVerticalDivider, subActionBar, tag, toggleLayout, statusLayout, labelText,
          dialogText, contentText, valueText, webText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form for the message. For example, if every lookup through pager succeeds
    // but the next one fails, id holds the value assigned for the pager root lookup, and that name
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Only one missing view is reported per call even when several are absent, because the lookups
    // after the failing one never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
