/*
 * Binds a layout with a ConstraintLayout root to typed fields: text views, an icon, two
 * RecyclerViews with their containers, footer and bottom layouts, and three nested
 * ImageTextBinding3 bindings. inflate looks up each descendant by id in a fixed order and throws a
 * NullPointerException naming the first missing id. For the three nested rows it first finds each
 * row's root view and then hands it to ImageTextBinding3.bind, so the row's inner views are
 * reached through that binding. The private constructor stores the results, and getRoot returns
 * the root for the caller to attach.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;


/**
 * Instances come only from inflate, since the constructor is private.
 */
public final class ProfileHeaderBinding implements ViewBinding {
  /**
   * Nested binding built from the first row view found in inflate; the row's inner views are
   * reached through this object, not through fields here.
   */
  @NonNull
  public final ImageTextBinding3 actionRow;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout listLayout;

  /**
   * Found by id only; no adapter is set on it here.
   */
  @NonNull
  public final RecyclerView listView;

  /**
   * Nested binding for the second row view, built the same way as actionRow.
   */
  @NonNull
  public final ImageTextBinding3 nextAction;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView subtitleText;

  /**
   * Nested binding for the third row view, built the same way as actionRow.
   */
  @NonNull
  public final ImageTextBinding3 thirdItem;

  @NonNull
  public final ConstraintLayout thumbnailLayout;

  /**
   * A second RecyclerView, separate from listView; like it, inflate sets nothing on it.
   */
  @NonNull
  public final RecyclerView thumbnailList;

  @NonNull
  public final TextView titleText;

  /**
   * Arguments follow the lookup order in inflate rather than the field order, so adding a view
   * means editing this list and the final call in inflate together.
   */
  private ProfileHeaderBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView countText, @NonNull final ShapeableImageView avatarImage,
      @NonNull final ImageView iconImage, @NonNull final RecyclerView listView,
      @NonNull final ConstraintLayout listLayout, @NonNull final TextView titleText,
      @NonNull final RecyclerView thumbnailList, @NonNull final ConstraintLayout thumbnailLayout,
      @NonNull final ConstraintLayout footerLayout, @NonNull final ImageTextBinding3 actionRow,
      @NonNull final ImageTextBinding3 nextAction, @NonNull final ImageTextBinding3 thirdItem,
      @NonNull final ConstraintLayout bottomLayout, @NonNull final TextView subtitleText) {
    this.rootLayout = rootView;
    this.countText = countText;
    this.iconImage = iconImage;
    this.listView = listView;
    this.listLayout = listLayout;
    this.titleText = titleText;
    this.thumbnailList = thumbnailList;
    this.thumbnailLayout = thumbnailLayout;
    this.footerLayout = footerLayout;
    // The nested bindings are stored as returned by bind; the fields hold binding objects, not
    // views.
    this.actionRow = actionRow;
    this.nextAction = nextAction;
    this.thirdItem = thirdItem;
    this.bottomLayout = bottomLayout;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ProfileHeaderBinding inflate(@NonNull final LayoutInflater inflater,
      final ViewGroup parent) {
    // parent may be null; attachToRoot is false, so it only shapes the root's LayoutParams and the
    // caller attaches the view.
    final View rootView = inflater.inflate(2131427574, parent, false);
    final TextView countText = (TextView) ViewBindings.findChildViewById(rootView, 2131230899);
    // Throwing here ends inflate at the first missing id, with the readable resource name in the
    // message.
    if (countText == null) {
      final String missingId = rootView.getResources().getResourceName(2131230899);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast demands the Material ShapeableImageView class at this id; a plain ImageView there
    // throws ClassCastException.
    final ShapeableImageView avatarImage =
        (ShapeableImageView) ViewBindings.findChildViewById(rootView, 2131230948);
    if (avatarImage == null) {
      final String missingId = rootView.getResources().getResourceName(2131230948);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131231135);
    if (iconImage == null) {
      final String missingId = rootView.getResources().getResourceName(2131231135);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131231148);
    if (listView == null) {
      final String missingId = rootView.getResources().getResourceName(2131231148);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout listLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231157);
    if (listLayout == null) {
      final String missingId = rootView.getResources().getResourceName(2131231157);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131231184);
    if (titleText == null) {
      final String missingId = rootView.getResources().getResourceName(2131231184);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final RecyclerView thumbnailList = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131231651);
    if (thumbnailList == null) {
      final String missingId = rootView.getResources().getResourceName(2131231651);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout thumbnailLayout =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231653);
    if (thumbnailLayout == null) {
      final String missingId = rootView.getResources().getResourceName(2131231653);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout footerLayout =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232560);
    if (footerLayout == null) {
      final String missingId = rootView.getResources().getResourceName(2131232560);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The row root is fetched as a plain View with no cast; what bind expects of it is decided
    // inside ImageTextBinding3.
    final View viewOnboardingActionRow = ViewBindings.findChildViewById(rootView, 2131232897);
    if (viewOnboardingActionRow == null) {
      final String missingId = rootView.getResources().getResourceName(2131232897);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // bind runs only after the null check, so it never receives null from this method, and any
    // exception it throws leaves inflate before the next lookups.
    final ImageTextBinding3 actionRow = ImageTextBinding3.bind(viewOnboardingActionRow);
    final View viewOnboardingNextAction = ViewBindings.findChildViewById(rootView, 2131232898);
    if (viewOnboardingNextAction == null) {
      final String missingId = rootView.getResources().getResourceName(2131232898);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Same pattern as actionRow: presence check, then bind on the row root.
    final ImageTextBinding3 nextAction = ImageTextBinding3.bind(viewOnboardingNextAction);
    final View viewThirdItem = ViewBindings.findChildViewById(rootView, 2131232901);
    if (viewThirdItem == null) {
      final String missingId = rootView.getResources().getResourceName(2131232901);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The third nested row, bound the same way before the remaining plain lookups.
    final ImageTextBinding3 thirdItem = ImageTextBinding3.bind(viewThirdItem);
    final ConstraintLayout bottomLayout =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232902);
    if (bottomLayout == null) {
      final String missingId = rootView.getResources().getResourceName(2131232902);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The final lookup; reaching it means every earlier view and nested binding was created.
    final TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, 2131233026);
    if (subtitleText == null) {
      final String missingId = rootView.getResources().getResourceName(2131233026);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root cast requires a ConstraintLayout as the layout's top element, or ClassCastException
    // is thrown.
    return new ProfileHeaderBinding((ConstraintLayout) rootView, countText, avatarImage,
        iconImage, listView, listLayout, titleText, thumbnailList, thumbnailLayout, footerLayout,
        actionRow, nextAction, thirdItem, bottomLayout, subtitleText);
  }
}
