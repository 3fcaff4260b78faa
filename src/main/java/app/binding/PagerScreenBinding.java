/*
 * Inflates a screen layout built around a pager, a list, several buttons and panels, and returns
 * typed references to them. inflate loads the layout with no parent and fetches fifteen children
 * in a fixed order. The private constructor maps them onto fields whose names differ from the
 * lookup variable names. The first child not found stops the sequence with a NullPointerException
 * naming its id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;


public final class PagerScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final ConstraintLayout panelTwo;

  @NonNull
  public final ConstraintLayout panelThree;

  @NonNull
  public final ConstraintLayout editLoadingTouchBlockView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final Button fifthButton;

  @NonNull
  public final Button sixthButton;

  /**
   * Parameters are positional and their names do not match the fields: closeBtn goes to image,
   * contentContainer to container, creditBtn and creditTxt to firstButton and secondButton,
   * creditView and filterBar to panelTwo and panelThree, and filterBarFade to
   * editLoadingTouchBlockView.
   */
  private PagerScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
      @NonNull ConstraintLayout contentContainer, @NonNull Button creditBtn,
      @NonNull Button creditTxt, @NonNull ConstraintLayout creditView,
      @NonNull ConstraintLayout filterBar, @NonNull ConstraintLayout filterBarFade,
      @NonNull RecyclerView filterList, @NonNull ViewPager2 pages,
      @NonNull Button shareBtnArMirror, @NonNull Button showExpressionBtn,
      @NonNull Button switchCameraBtnMirror, @NonNull Button wardrobeBtnMirror,
      @NonNull TextView statusText, @NonNull ConstraintLayout wardrobeView) {
    this.rootView = rootView;
    this.image = closeBtn;
    this.container = contentContainer;
    this.firstButton = creditBtn;
    this.secondButton = creditTxt;
    this.panelTwo = creditView;
    this.panelThree = filterBar;
    this.editLoadingTouchBlockView = filterBarFade;
    this.list = filterList;
    this.pager = pages;
    // The four buttons after pages map in order onto thirdButton through sixthButton.
    this.thirdButton = shareBtnArMirror;
    this.fourthButton = showExpressionBtn;
    this.fifthButton = switchCameraBtnMirror;
    this.sixthButton = wardrobeBtnMirror;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached; the caller places getRoot() in a hierarchy.
    View rootView = inflater.inflate(2131427550, null, false);
    // id of the view being looked up; its name is reported when the view is missing
    int id;
    // If, say, filterList is missing, id still holds the value set just before its lookup, so the
    // message names the list rather than an earlier view.
    missingId: {
      id = 2131230942;
      // findChildViewById searches rootView's descendants; the Button casts below throw
      // ClassCastException if the layout uses another widget class at those ids.
      ImageView closeBtn = (ImageView) ViewBindings.findChildViewById(rootView, 2131230942);
      if (closeBtn == null) {
        break missingId;
      }

      id = 2131231127;
      ConstraintLayout contentContainer =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231127);
      if (contentContainer == null) {
        break missingId;
      }

      id = 2131231175;
      Button creditBtn = (Button) ViewBindings.findChildViewById(rootView, 2131231175);
      if (creditBtn == null) {
        break missingId;
      }

      id = 2131231442;
      Button creditTxt = (Button) ViewBindings.findChildViewById(rootView, 2131231442);
      if (creditTxt == null) {
        break missingId;
      }

      id = 2131231448;
      ConstraintLayout creditView =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231448);
      if (creditView == null) {
        break missingId;
      }

      id = 2131231782;
      ConstraintLayout filterBar =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231782);
      if (filterBar == null) {
        break missingId;
      }

      id = 2131232409;
      ConstraintLayout filterBarFade =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232409);
      if (filterBarFade == null) {
        break missingId;
      }

      id = 2131232538;
      RecyclerView filterList = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131232538);
      if (filterList == null) {
        break missingId;
      }

      id = 2131232539;
      ViewPager2 pages = (ViewPager2) ViewBindings.findChildViewById(rootView, 2131232539);
      if (pages == null) {
        break missingId;
      }

      id = 2131232581;
      Button shareBtnArMirror = (Button) ViewBindings.findChildViewById(rootView, 2131232581);
      if (shareBtnArMirror == null) {
        break missingId;
      }

      id = 2131232709;
      Button showExpressionBtn = (Button) ViewBindings.findChildViewById(rootView, 2131232709);
      if (showExpressionBtn == null) {
        break missingId;
      }

      id = 2131232795;
      Button switchCameraBtnMirror = (Button) ViewBindings.findChildViewById(rootView, 2131232795);
      if (switchCameraBtnMirror == null) {
        break missingId;
      }

      id = 2131232842;
      Button wardrobeBtnMirror = (Button) ViewBindings.findChildViewById(rootView, 2131232842);
      if (wardrobeBtnMirror == null) {
        break missingId;
      }

      // statusText and wardrobeView must be found for inflate to succeed, like the views before
      // them.
      id = 2131233026;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, 2131233026);
      if (statusText == null) {
        break missingId;
      }

      id = 2131233060;
      ConstraintLayout wardrobeView =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131233060);
      if (wardrobeView == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens after all fifteen lookups, so a wrong root class
      // surfaces only once every child has been found.
      return new PagerScreenBinding((ConstraintLayout) rootView, closeBtn, contentContainer,
          creditBtn, creditTxt, creditView, filterBar, filterBarFade, filterList, pages,
          shareBtnArMirror, showExpressionBtn, switchCameraBtnMirror, wardrobeBtnMirror, statusText,
          wardrobeView);
    }
    // Only reachable through break missingId; the last id assigned is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
