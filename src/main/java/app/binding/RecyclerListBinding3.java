/*
 * Inflates a list screen layout and resolves eleven required children, among them a RecyclerView,
 * four guidelines and several containers, failing with a NullPointerException that names the first
 * one missing. The root and six of the children (two containers, an icon, the list and two text
 * views) are kept as public fields for callers.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class RecyclerListBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final RelativeLayout relativeContainer;

  @NonNull
  public final ImageView iconImage;

  /**
   * Only looked up here; nothing in this binding sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow lookup order. The four guidelines share a type, as do the two TextViews, so
   * argument positions in inflate must line up with this list.
   */
  private RecyclerListBinding3(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearContainer, @NonNull RelativeLayout relativeContainer,
      @NonNull ImageView iconImage, @NonNull TextView footerText,
      @NonNull RecyclerView itemList, @NonNull Guideline guidelineFirst,
      @NonNull Guideline guidelineSecond, @NonNull Guideline guidelineThird,
      @NonNull Guideline guidelineFourth, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.linearContainer = linearContainer;
    this.relativeContainer = relativeContainer;
    this.iconImage = iconImage;
    this.itemList = itemList;
    this.footerText = footerText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding3 inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root gets no layout params from a container, so its XML layout
    // attributes are not applied until the caller sets params.
    View rootView = inflater.inflate(2131427586, null, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Every break leaves id on the lookup that just failed; a complete pass returns from inside
    // the block.
    missingId: {
      id = 2131231022;
      LinearLayout linearContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      id = 2131231023;
      RelativeLayout relativeContainer =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (relativeContainer == null) {
        break missingId;
      }

      id = 2131231190;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131231265;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131231566;
      // If the view with this id is not a RecyclerView, the cast throws ClassCastException instead
      // of reaching the null check.
      RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = 2131231722;
      // The guideline lookups use four separate ids and each must resolve, so removing any of them
      // from the layout makes inflate throw.
      Guideline guidelineFirst = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineFirst == null) {
        break missingId;
      }

      id = 2131231723;
      Guideline guidelineSecond = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineSecond == null) {
        break missingId;
      }

      id = 2131231725;
      Guideline guidelineThird = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineThird == null) {
        break missingId;
      }

      id = 2131231727;
      Guideline guidelineFourth = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineFourth == null) {
        break missingId;
      }

      id = 2131233047;
      ConstraintLayout contentLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131233211;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Casting the root requires the layout's top element to be a ConstraintLayout.
      return new RecyclerListBinding3((ConstraintLayout) rootView, linearContainer,
          relativeContainer, iconImage, footerText, itemList, guidelineFirst, guidelineSecond,
          guidelineThird, guidelineFourth, contentLayout, titleText);
    }
    // getResourceName yields the package:type/entry form of the failed id, or throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
