/*
 * Holds final references to a card layout's root ConstraintLayout and to the text, image, button,
 * list and card widgets inside it, so callers reach them without searching the tree. The static
 * inflate method takes the parent, so the root gets layout params from it while staying
 * unattached. It then looks up each required child by ID in ascending ID order and calls the
 * private constructor only when all of them are present. The first absent child ends the search
 * with a NullPointerException naming its resource; getRoot returns the root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


/**
 * Many field names do not match their declared widget types: loadingBar is a RecyclerView,
 * contentSettings a ProgressBar and fragmentHost a TextView. Choose calls by the declared type,
 * since the name gives no reliable hint.
 */
public final class RecyclerCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat contentButton;

  @NonNull
  public final ProgressBar contentSettings;

  /**
   * A RecyclerView despite its name; like the other lists here, it shows nothing until the caller
   * sets a layout manager and an adapter.
   */
  @NonNull
  public final RecyclerView loadingBar;

  @NonNull
  public final TextView topPanel;

  @NonNull
  public final ImageButton footerImage;

  @NonNull
  public final TextView contentLayout;

  @NonNull
  public final ImageView contentMain2;

  @NonNull
  public final TextView contentLayout2;

  @NonNull
  public final TextView contentMain3;

  @NonNull
  public final ImageView contentLayout3;

  @NonNull
  public final ImageView contentMain4;

  @NonNull
  public final ImageView contentLayout4;

  @NonNull
  public final ImageView contentMain5;

  /**
   * Declared as a plain View, so inflate does no cast for it and accepts any widget type under its
   * ID.
   */
  @NonNull
  public final View contentMain6;

  @NonNull
  public final ConstraintLayout valueText;

  @NonNull
  public final ConstraintLayout contentRow;

  @NonNull
  public final ImageButton loadingBarSpinner;

  @NonNull
  public final ConstraintLayout contentLayout8;

  @NonNull
  public final TextView fragmentHost;

  @NonNull
  public final TextView footerText;

  /**
   * A CardView, while cardBody below is a MaterialCardView, which extends CardView; the two are
   * separate views with their own IDs.
   */
  @NonNull
  public final CardView loadingBar2;

  @NonNull
  public final LinearLayout footerImage2;

  @NonNull
  public final RecyclerView loadingBar3;

  @NonNull
  public final MaterialCardView cardBody;

  @NonNull
  public final ImageView cardSearchView;

  /**
   * Private, so instances come only from inflate. The parameters follow the lookup order, each
   * arrives non-null, and the constructor only assigns references.
   */
  private RecyclerCardBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier contentMain,
      @NonNull LinearLayoutCompat contentButton, @NonNull ProgressBar contentSettings,
      @NonNull RecyclerView loadingBar, @NonNull TextView topPanel,
      @NonNull ImageButton footerImage, @NonNull TextView contentLayout,
      @NonNull ImageView contentMain2, @NonNull TextView contentLayout2,
      @NonNull TextView contentMain3, @NonNull ImageView contentLayout3,
      @NonNull ImageView contentMain4, @NonNull ImageView contentLayout4,
      @NonNull ImageView contentMain5, @NonNull View contentMain6,
      @NonNull TextView contentLayout6, @NonNull TextView extraText,
      @NonNull ConstraintLayout valueText, @NonNull ConstraintLayout contentRow,
      @NonNull ConstraintLayout contentLayout7, @NonNull ImageButton loadingBarSpinner,
      @NonNull ConstraintLayout contentLayout8, @NonNull TextView fragmentHost,
      @NonNull TextView footerText, @NonNull RecyclerView secondaryList,
      @NonNull CardView loadingBar2, @NonNull ConstraintLayout cardLayout,
      @NonNull LinearLayout footerImage2, @NonNull ConstraintLayout contentMain7,
      @NonNull TextView contentLayout9, @NonNull RecyclerView loadingBar3,
      @NonNull MaterialCardView cardBody, @NonNull ImageView cardSearchView,
      @NonNull RecyclerView bottomList, @NonNull ConstraintLayout bottomLayout) {
    this.rootView = rootView;
    this.contentButton = contentButton;
    this.contentSettings = contentSettings;
    this.loadingBar = loadingBar;
    this.topPanel = topPanel;
    this.footerImage = footerImage;
    this.contentLayout = contentLayout;
    this.contentMain2 = contentMain2;
    this.contentLayout2 = contentLayout2;
    this.contentMain3 = contentMain3;
    this.contentLayout3 = contentLayout3;
    this.contentMain4 = contentMain4;
    this.contentLayout4 = contentLayout4;
    this.contentMain5 = contentMain5;
    this.contentMain6 = contentMain6;
    this.valueText = valueText;
    this.contentRow = contentRow;
    this.loadingBarSpinner = loadingBarSpinner;
    this.contentLayout8 = contentLayout8;
    this.fragmentHost = fragmentHost;
    this.footerText = footerText;
    this.loadingBar2 = loadingBar2;
    this.footerImage2 = footerImage2;
    this.loadingBar3 = loadingBar3;
    this.cardBody = cardBody;
    this.cardSearchView = cardSearchView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Passing parent with attachToRoot false lets the inflater build the root's layout params from
   * the parent's type while leaving the view detached, which is the form a RecyclerView adapter
   * must return from onCreateViewHolder. With a null parent, the root gets no such params.
   */
  @NonNull
  public static RecyclerCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    View rootView = inflater.inflate(2131427518, parent, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each lookup assigns id first, so breaking out of this labeled block jumps past the return to
    // the throw, with id naming the failure. For example, if the third lookup (the ProgressBar)
    // returns null, the Barrier and the LinearLayoutCompat were already found, the remaining
    // lookups are skipped, and the message names the third constant's resource.
    missingId: {
      id = 2131230788;
      // A Barrier is a ConstraintLayout helper with no drawn content, yet if it is absent, inflate
      // fails just as it does for any other child.
      Barrier contentMain = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      id = 2131230814;
      // The cast comes before the null check, so a view of another class under this ID throws
      // ClassCastException, not the missing-view error.
      LinearLayoutCompat contentButton = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (contentButton == null) {
        break missingId;
      }

      id = 2131230816;
      ProgressBar contentSettings = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (contentSettings == null) {
        break missingId;
      }

      id = 2131230817;
      RecyclerView loadingBar = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = 2131231031;
      TextView topPanel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = 2131231032;
      ImageButton footerImage = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (footerImage == null) {
        break missingId;
      }

      id = 2131231033;
      TextView contentLayout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131231035;
      ImageView contentMain2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (contentMain2 == null) {
        break missingId;
      }

      id = 2131231038;
      TextView contentLayout2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout2 == null) {
        break missingId;
      }

      id = 2131231091;
      TextView contentMain3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentMain3 == null) {
        break missingId;
      }

      id = 2131231093;
      ImageView contentLayout3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout3 == null) {
        break missingId;
      }

      id = 2131231094;
      ImageView contentMain4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (contentMain4 == null) {
        break missingId;
      }

      id = 2131231095;
      ImageView contentLayout4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout4 == null) {
        break missingId;
      }

      id = 2131231096;
      ImageView contentMain5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (contentMain5 == null) {
        break missingId;
      }

      id = 2131231143;
      View contentMain6 = ViewBindings.findChildViewById(rootView, id);
      if (contentMain6 == null) {
        break missingId;
      }

      id = 2131231146;
      TextView contentLayout6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout6 == null) {
        break missingId;
      }

      id = 2131231147;
      TextView extraText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = 2131231151;
      ConstraintLayout valueText = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131231152;
      ConstraintLayout contentRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentRow == null) {
        break missingId;
      }

      id = 2131231260;
      ConstraintLayout contentLayout7 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout7 == null) {
        break missingId;
      }

      id = 2131231360;
      ImageButton loadingBarSpinner = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (loadingBarSpinner == null) {
        break missingId;
      }

      id = 2131231361;
      ConstraintLayout contentLayout8 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout8 == null) {
        break missingId;
      }

      id = 2131231362;
      TextView fragmentHost = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentHost == null) {
        break missingId;
      }

      id = 2131231616;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131231763;
      // Besides loadingBar above, this list, loadingBar3 and bottomList are also required
      // RecyclerViews. Each must be present on its own, because the lookup is by ID and not by
      // type.
      RecyclerView secondaryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryList == null) {
        break missingId;
      }

      id = 2131231927;
      CardView loadingBar2 = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (loadingBar2 == null) {
        break missingId;
      }

      id = 2131232027;
      ConstraintLayout cardLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = 2131232133;
      LinearLayout footerImage2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerImage2 == null) {
        break missingId;
      }

      id = 2131232182;
      ConstraintLayout contentMain7 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentMain7 == null) {
        break missingId;
      }

      id = 2131232183;
      TextView contentLayout9 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout9 == null) {
        break missingId;
      }

      id = 2131232421;
      RecyclerView loadingBar3 = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (loadingBar3 == null) {
        break missingId;
      }

      id = 2131232656;
      // findChildViewById searches the root's descendants by ID, so a view nested deep inside
      // another child is still found; only a null result counts as missing.
      MaterialCardView cardBody = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardBody == null) {
        break missingId;
      }

      id = 2131232698;
      ImageView cardSearchView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cardSearchView == null) {
        break missingId;
      }

      id = 2131232892;
      RecyclerView bottomList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (bottomList == null) {
        break missingId;
      }

      id = 2131233047;
      ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // Neighbouring arguments often share a type (TextView, ImageView, ConstraintLayout,
      // RecyclerView), so a reordered argument would compile yet bind the wrong widget; keep this
      // list aligned with the constructor. The root cast happens only here, after all lookups
      // succeed.
      return new RecyclerCardBinding((ConstraintLayout) rootView, contentMain, contentButton,
          contentSettings, loadingBar, topPanel, footerImage, contentLayout, contentMain2,
          contentLayout2, contentMain3, contentLayout3, contentMain4, contentLayout4, contentMain5,
          contentMain6, contentLayout6, extraText, valueText, contentRow, contentLayout7,
          loadingBarSpinner, contentLayout8, fragmentHost, footerText, secondaryList, loadingBar2,
          cardLayout, footerImage2, contentMain7, contentLayout9, loadingBar3, cardBody,
          cardSearchView, bottomList, bottomLayout);
    }
    // getResourceName maps the failing ID to its package:type/entry name and throws
    // Resources.NotFoundException itself if the ID is not defined. Otherwise, the
    // NullPointerException below carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
