/*
 * Binds a list-screen layout with a ConstraintLayout root to typed fields for its header and
 * content layouts, a RecyclerView, a caption text and four further views. inflate looks up sixteen
 * descendants in a fixed order, throws a NullPointerException naming the first id that is missing,
 * and otherwise passes all sixteen to the private constructor. The constructor keeps eight of
 * them, and several land in fields whose names differ from the lookup variables that found them.
 * getRoot returns the root for the caller to attach.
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


/**
 * Instances come only from inflate, because the constructor is private.
 */
public final class ListScreenBinding3 implements ViewBinding {
  @NonNull
  public final TextView captionText;

  /**
   * Typed only as View, so code that needs a subclass method must cast it to whatever the layout
   * declares at this id.
   */
  @NonNull
  public final View separatorView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  /**
   * Also typed only as View; inflate checks only that some view with the id exists, not its class.
   */
  @NonNull
  public final View overlayView;

  /**
   * Filled from the lookup variable instanceLabel, not from stateText or instanceName.
   */
  @NonNull
  public final TextView emptyText;

  /**
   * inflate only finds this RecyclerView and sets nothing on it; attaching an adapter is left to
   * the caller.
   */
  @NonNull
  public final RecyclerView itemList;

  /**
   * Filled from the lookup variable panelTitle, an untyped View like separatorView and
   * overlayView.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Parameters follow the lookup order in inflate, not the field order, so a new view needs
   * matching edits here and in the call at the end of inflate.
   */
  private ListScreenBinding3(@NonNull final ConstraintLayout rootView,
      @NonNull final View contentContainer, @NonNull final ConstraintLayout headerLayout,
      @NonNull final ConstraintLayout contentLayout, @NonNull final ConstraintLayout listContainer,
      @NonNull final ConstraintLayout panelContainer, @NonNull final RecyclerView itemList,
      @NonNull final TextView listTitle, @NonNull final TextView stateText,
      @NonNull final View panelTitle, @NonNull final ImageView summaryIcon,
      @NonNull final TextView captionText, @NonNull final TextView detailText,
      @NonNull final View instanceCard, @NonNull final ImageView instanceIcon,
      @NonNull final TextView instanceLabel, @NonNull final TextView instanceName) {
    this.rootLayout = rootView;
    // The mapping to keep in mind: contentContainer becomes separatorView, panelTitle becomes
    // dividerView, instanceCard becomes overlayView and instanceLabel becomes emptyText.
    this.separatorView = contentContainer;
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.itemList = itemList;
    this.dividerView = panelTitle;
    this.captionText = captionText;
    this.overlayView = instanceCard;
    this.emptyText = instanceLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  /**
   * parent may be null; because attachToRoot is false it only supplies LayoutParams for the root,
   * and the caller adds the returned view itself.
   */
  @NonNull
  public static ListScreenBinding3 inflate(@NonNull final LayoutInflater inflater,
      final ViewGroup parent) {
    final View rootView = inflater.inflate(2131427466, parent, false);
    // No cast on this lookup, so any view type with this id passes the check.
    final View contentContainer = ViewBindings.findChildViewById(rootView, 2131230801);
    if (contentContainer == null) {
      // The readable resource name goes into the message, and throwing here stops inflate before
      // any later lookup runs.
      final String missingId = rootView.getResources().getResourceName(2131230801);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout headerLayout =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131230804);
    if (headerLayout == null) {
      final String missingId = rootView.getResources().getResourceName(2131230804);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout contentLayout =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131230808);
    if (contentLayout == null) {
      final String missingId = rootView.getResources().getResourceName(2131230808);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout listContainer =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231010);
    if (listContainer == null) {
      final String missingId = rootView.getResources().getResourceName(2131231010);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ConstraintLayout panelContainer =
        (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231011);
    if (panelContainer == null) {
      final String missingId = rootView.getResources().getResourceName(2131231011);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // A ClassCastException rather than the NullPointerException below results if the layout puts a
    // non-RecyclerView at this id.
    final RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131231236);
    if (itemList == null) {
      final String missingId = rootView.getResources().getResourceName(2131231236);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView listTitle = (TextView) ViewBindings.findChildViewById(rootView, 2131231237);
    if (listTitle == null) {
      final String missingId = rootView.getResources().getResourceName(2131231237);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView stateText = (TextView) ViewBindings.findChildViewById(rootView, 2131231644);
    if (stateText == null) {
      final String missingId = rootView.getResources().getResourceName(2131231644);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Untyped like contentContainer and instanceCard, so only presence is enforced.
    final View panelTitle = ViewBindings.findChildViewById(rootView, 2131231974);
    if (panelTitle == null) {
      final String missingId = rootView.getResources().getResourceName(2131231974);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView summaryIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231975);
    if (summaryIcon == null) {
      final String missingId = rootView.getResources().getResourceName(2131231975);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, 2131231976);
    if (captionText == null) {
      final String missingId = rootView.getResources().getResourceName(2131231976);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, 2131231977);
    if (detailText == null) {
      final String missingId = rootView.getResources().getResourceName(2131231977);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final View instanceCard = ViewBindings.findChildViewById(rootView, 2131232827);
    if (instanceCard == null) {
      final String missingId = rootView.getResources().getResourceName(2131232827);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView instanceIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131232828);
    if (instanceIcon == null) {
      final String missingId = rootView.getResources().getResourceName(2131232828);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView instanceLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131232829);
    if (instanceLabel == null) {
      final String missingId = rootView.getResources().getResourceName(2131232829);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The last lookup; a layout missing several views reaches here only if all earlier ones
    // passed, so just the first missing id in this order is reported.
    final TextView instanceName = (TextView) ViewBindings.findChildViewById(rootView, 2131232830);
    if (instanceName == null) {
      final String missingId = rootView.getResources().getResourceName(2131232830);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root cast requires the layout's top element to be a ConstraintLayout, or
    // ClassCastException is thrown.
    return new ListScreenBinding3((ConstraintLayout) rootView, contentContainer, headerLayout,
        contentLayout, listContainer, panelContainer, itemList, listTitle, stateText, panelTitle,
        summaryIcon, captionText, detailText, instanceCard, instanceIcon, instanceLabel,
        instanceName);
  }
}
