/*
 * Inflates a detail screen layout and looks up fifteen children, two of which are sub-layouts
 * wrapped in their own binding classes. inflate checks the children in a fixed order. For the
 * included check item and summary views, it finds the child's root and hands it to that layout's
 * bind, so callers reach nested views through checkItem and summary. The first missing child stops
 * the process with an exception naming it. Otherwise the constructor receives every view found and
 * exposes ten of them as fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;


public final class DetailFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetLayout;

  /**
   * This is a binding for an included sub-layout, built by passing the found child to
   * CheckItemBinding2.bind instead of storing the plain view.
   */
  @NonNull
  public final CheckItemBinding2 checkItem;

  @NonNull
  public final ImageView actionLike;

  @NonNull
  public final LinearLayout actionIconsLayout;

  @NonNull
  public final ImageView thePic;

  @NonNull
  public final TextView locationView;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final View imageShadow;

  /**
   * This nested binding is built from the child found under the last id in inflate, through
   * StickerEditBinding.bind.
   */
  @NonNull
  public final StickerEditBinding summary;

  private DetailFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label,
      @NonNull ConstraintLayout bottomSheetLayout, @NonNull TextView description,
      @NonNull CheckItemBinding2 checkItem, @NonNull ImageView actionLike,
      @NonNull LinearLayout actionIconsLayout, @NonNull ImageView thePic,
      @NonNull ConstraintLayout infoLayout, @NonNull TextView locationView,
      @NonNull ConstraintLayout mainLayout, @NonNull NestedScrollView nestedScrollView,
      @NonNull View imageShadow, @NonNull TextView subtitleView, @NonNull TextView titleView,
      @NonNull StickerEditBinding summary) {
    this.rootView = rootView;
    this.bottomSheetLayout = bottomSheetLayout;
    this.checkItem = checkItem;
    this.actionLike = actionLike;
    this.actionIconsLayout = actionIconsLayout;
    this.thePic = thePic;
    this.locationView = locationView;
    this.mainLayout = mainLayout;
    this.nestedScrollView = nestedScrollView;
    this.imageShadow = imageShadow;
    this.summary = summary;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Inflation does not attach the tree to parent. With a null parent, the root's layout_
    // attributes get no LayoutParams.
    View rootView = inflater.inflate(2131427486, parent, false);
    int id;
    // Each null check below leaves this block with id still holding the failing child's id, which
    // the code after the block reports.
    missingId: {
      id = 2131230853;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131230960;
      ConstraintLayout bottomSheetLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = 2131231341;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = 2131231454;
      // This child is looked up as a plain View because only the nested bind needs it. The null
      // check comes first so that bind never receives null.
      View checkItem = ViewBindings.findChildViewById(rootView, id);
      if (checkItem == null) {
        break missingId;
      }
      // Any exception thrown inside the nested bind is not caught here and propagates out of
      // inflate.
      CheckItemBinding2 binding_checkItem = CheckItemBinding2.bind(checkItem);

      id = 2131231884;
      ImageView actionLike = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actionLike == null) {
        break missingId;
      }

      id = 2131231887;
      LinearLayout actionIconsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionIconsLayout == null) {
        break missingId;
      }

      id = 2131231888;
      ImageView thePic = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thePic == null) {
        break missingId;
      }

      id = 2131231930;
      ConstraintLayout infoLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131232212;
      TextView locationView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (locationView == null) {
        break missingId;
      }

      id = 2131232213;
      ConstraintLayout mainLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = 2131232620;
      NestedScrollView nestedScrollView =
          (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = 2131232705;
      View imageShadow = ViewBindings.findChildViewById(rootView, id);
      if (imageShadow == null) {
        break missingId;
      }

      id = 2131232849;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131233001;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The child under this id is the root of the summary sub-layout. That is why the local is
      // named root and why its binding becomes the summary field.
      id = 2131233182;
      View root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }
      StickerEditBinding binding_root = StickerEditBinding.bind(root);

      // The argument order must match the constructor's parameter list. Several TextViews and
      // ConstraintLayouts sit next to each other, so swapping two of them would still compile and
      // silently bind the wrong views.
      return new DetailFragmentBinding((ConstraintLayout) rootView, label, bottomSheetLayout,
          description, binding_checkItem, actionLike, actionIconsLayout, thePic, infoLayout,
          locationView, mainLayout, nestedScrollView, imageShadow, subtitleView, titleView,
          binding_root);
    }
    // Only the first missing child reaches this message. A layout lacking both label and titleView
    // reports label, because label is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
