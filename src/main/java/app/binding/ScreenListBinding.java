/*
 * Inflates the screen-list layout under an optional parent without attaching it. It finds each
 * required descendant by id and builds a binding whose getRoot is the CoordinatorLayout at the
 * top. Lookups run in a fixed order inside a labelled block; the first one that returns null
 * breaks out, and the trailing code throws with that id's resource name. On success the found
 * views go to the private constructor by position, and the constructor copies those that have
 * matching public fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.credit.RemainCreditView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;


public final class ScreenListBinding implements ViewBinding {
  /**
   * The same object the inflater returned, and the one getRoot hands out.
   */
  @NonNull
  public final CoordinatorLayout coordinatorRoot;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView characterThumbnail;

  @NonNull
  public final ImageView characterTitle;

  @NonNull
  public final TextView characterTitleText;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView cardImage;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RelativeLayout recyclerLayout;

  @NonNull
  public final RecyclerView screen;

  @NonNull
  public final ConstraintLayout unlockDialog;

  @NonNull
  public final ImageView unlockDialogView;

  // The home page's views (LauncherHomeFragment): its header, the feature list, the profile, credit
  // and message entries and the avatar card.
  @NonNull
  public final ConstraintLayout expandedHeader;

  /**
   * This field and those down to imageH are filled from the ids recycler_k, constraint_l,
   * layout_f, layout_i, image_c, image_m, image_d, card_g and image_h. Each is looked up after
   * expanded_header.
   */
  @NonNull
  public final RecyclerView recyclerK;

  @NonNull
  public final ConstraintLayout constraintL;

  @NonNull
  public final ConstraintLayout layoutF;

  @NonNull
  public final ConstraintLayout layoutI;

  @NonNull
  public final ImageView imageC;

  @NonNull
  public final ImageView imageM;

  @NonNull
  public final ImageView imageD;

  @NonNull
  public final CardView cardG;

  @NonNull
  public final ImageView imageH;

  /**
   * Parameters bind by position, not name. inflate's emptyImage arrives as imageView, emptyText as
   * textView, expandedToolbar as collapsingToolbar, statusWidget as remainCreditView and
   * unlockDialogClose as imageView3. Any reordering must change both lists together.
   */
  private ScreenListBinding(@NonNull CoordinatorLayout coordinatorRoot,
      @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView characterThumbnail,
      @NonNull ImageView characterTitle, @NonNull TextView characterTitleText,
      @NonNull RelativeLayout content, @NonNull CardView card, @NonNull ImageView cardImage,
      @NonNull RelativeLayout contentLayout, @NonNull ImageView imageView,
      @NonNull TextView textView, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull LinearLayout linearLayout, @NonNull RelativeLayout recyclerLayout,
      @NonNull RecyclerView screen, @NonNull RemainCreditView remainCreditView,
      @NonNull FrameLayout frameLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ConstraintLayout constraintLayout2, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull TextView textView2,
      @NonNull ConstraintLayout unlockDialog, @NonNull ImageView unlockDialogView,
      @NonNull ConstraintLayout expandedHeader, @NonNull RecyclerView recyclerK, @NonNull ConstraintLayout constraintL, @NonNull ConstraintLayout layoutF, @NonNull ConstraintLayout layoutI, @NonNull ImageView imageC, @NonNull ImageView imageM, @NonNull ImageView imageD, @NonNull CardView cardG, @NonNull ImageView imageH) {
    // coordinatorRoot and the coordinatorLayout parameter receive the same root object from
    // inflate.
    this.coordinatorRoot = coordinatorRoot;
    this.appBar = appBar;
    this.characterThumbnail = characterThumbnail;
    this.characterTitle = characterTitle;
    this.characterTitleText = characterTitleText;
    this.content = content;
    this.card = card;
    this.cardImage = cardImage;
    this.contentLayout = contentLayout;
    this.recyclerLayout = recyclerLayout;
    this.screen = screen;
    this.unlockDialog = unlockDialog;
    this.unlockDialogView = unlockDialogView;
    this.expandedHeader = expandedHeader;
    this.recyclerK = recyclerK;
    this.constraintL = constraintL;
    this.layoutF = layoutF;
    this.layoutI = layoutI;
    this.imageC = imageC;
    this.imageM = imageM;
    this.imageD = imageD;
    this.cardG = cardG;
    this.imageH = imageH;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Every other field was found beneath this view by findChildViewById, so they are all its
    // descendants.
    return coordinatorRoot;
  }

  @NonNull
  public static ScreenListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With a non-null parent, the root gets layout params generated by that parent. Because
    // attachToRoot is false, the caller must still add getRoot() to it.
    View root = inflater.inflate(R.layout.screen_list, parent, false);
    // Each lookup first writes its id here, so after a break this holds the id that was not found.
    int id;
    missingId: {
      id = R.id.app_bar;
      // Casts assume the layout's view classes. A view of another class with this id throws
      // ClassCastException instead of the missing-view error.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(root, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appbar_toolbar;
      Toolbar appbarToolbar = (Toolbar) ViewBindings.findChildViewById(root, id);
      if (appbarToolbar == null) {
        break missingId;
      }

      // The character_panel view is held locally as characterLayout and reaches the constructor as
      // the constraintLayout parameter.
      id = R.id.character_panel;
      ConstraintLayout characterLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (characterLayout == null) {
        break missingId;
      }

      id = R.id.character_thumbnail;
      ImageView characterThumbnail = (ImageView) ViewBindings.findChildViewById(root, id);
      if (characterThumbnail == null) {
        break missingId;
      }

      id = R.id.character_title;
      ImageView characterTitle = (ImageView) ViewBindings.findChildViewById(root, id);
      if (characterTitle == null) {
        break missingId;
      }

      id = R.id.character_title_text;
      TextView characterTitleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (characterTitleText == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = (RelativeLayout) ViewBindings.findChildViewById(root, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = (CardView) ViewBindings.findChildViewById(root, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.card_image;
      ImageView cardImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(root, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(root, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.expanded_toolbar;
      CollapsingToolbarLayout expandedToolbar =
          (CollapsingToolbarLayout) ViewBindings.findChildViewById(root, id);
      if (expandedToolbar == null) {
        break missingId;
      }

      id = R.id.locked_panel;
      LinearLayout lockedPanel = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (lockedPanel == null) {
        break missingId;
      }

      id = R.id.recycler_layout;
      RelativeLayout recyclerLayout = (RelativeLayout) ViewBindings.findChildViewById(root, id);
      if (recyclerLayout == null) {
        break missingId;
      }

      id = R.id.screen;
      RecyclerView screen = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (screen == null) {
        break missingId;
      }

      // status_widget must be a RemainCreditView; it reaches the constructor as remainCreditView.
      id = R.id.status_widget;
      RemainCreditView statusWidget = (RemainCreditView) ViewBindings.findChildViewById(root, id);
      if (statusWidget == null) {
        break missingId;
      }

      id = R.id.tray_container;
      // tray_container is required as a FrameLayout and is passed on as the frameLayout parameter.
      FrameLayout trayFragmentContainer = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (trayFragmentContainer == null) {
        break missingId;
      }

      // The root is cast partway through the block. If it is not a CoordinatorLayout,
      // ClassCastException is thrown here, before the later ids are checked, so a missing
      // unlock_dialog would not be the reported error.
      CoordinatorLayout coordinatorRoot = (CoordinatorLayout) root;

      id = R.id.unlock_credit_layout;
      ConstraintLayout unlockCreditLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (unlockCreditLayout == null) {
        break missingId;
      }

      id = R.id.unlock_dialog_background;
      ImageView unlockDialogBackground = (ImageView) ViewBindings.findChildViewById(root, id);
      if (unlockDialogBackground == null) {
        break missingId;
      }

      id = R.id.unlock_dialog_close;
      ImageView unlockDialogClose = (ImageView) ViewBindings.findChildViewById(root, id);
      if (unlockDialogClose == null) {
        break missingId;
      }

      id = R.id.unlock_dialog_text;
      TextView unlockDialogText = (TextView) ViewBindings.findChildViewById(root, id);
      if (unlockDialogText == null) {
        break missingId;
      }

      // Order decides the report: unlock_dialog is checked after unlock_dialog_text, so if both
      // are missing the message names unlock_dialog_text.
      id = R.id.unlock_dialog;
      ConstraintLayout unlockDialog = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (unlockDialog == null) {
        break missingId;
      }

      id = R.id.unlock_dialog_view;
      ImageView unlockDialogView = (ImageView) ViewBindings.findChildViewById(root, id);
      if (unlockDialogView == null) {
        break missingId;
      }

      // The ids from expanded_header through image_h are required too; any one of them missing
      // stops inflation.
      id = R.id.expanded_header;
      ConstraintLayout expandedHeader = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (expandedHeader == null) {
        break missingId;
      }

      id = R.id.recycler_k;
      RecyclerView recyclerK = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (recyclerK == null) {
        break missingId;
      }

      id = R.id.constraint_l;
      ConstraintLayout constraintL = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (constraintL == null) {
        break missingId;
      }

      id = R.id.layout_f;
      ConstraintLayout layoutF = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (layoutF == null) {
        break missingId;
      }

      id = R.id.layout_i;
      ConstraintLayout layoutI = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (layoutI == null) {
        break missingId;
      }

      id = R.id.image_c;
      ImageView imageC = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageC == null) {
        break missingId;
      }

      id = R.id.image_m;
      ImageView imageM = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageM == null) {
        break missingId;
      }

      id = R.id.image_d;
      ImageView imageD = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageD == null) {
        break missingId;
      }

      id = R.id.card_g;
      CardView cardG = (CardView) ViewBindings.findChildViewById(root, id);
      if (cardG == null) {
        break missingId;
      }

      id = R.id.image_h;
      ImageView imageH = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageH == null) {
        break missingId;
      }

      // The root is passed twice, once cast here and once as coordinatorRoot, filling the first
      // parameter and the coordinatorLayout parameter with one object.
      return new ScreenListBinding((CoordinatorLayout) root, appBar, appbarToolbar,
          characterLayout, characterThumbnail, characterTitle, characterTitleText, content, card,
          cardImage, contentLayout, emptyImage, emptyText, expandedToolbar, lockedPanel,
          recyclerLayout, screen, statusWidget, trayFragmentContainer, coordinatorRoot,
          unlockCreditLayout, unlockDialogBackground, unlockDialogClose, unlockDialogText, unlockDialog,
          unlockDialogView, expandedHeader, recyclerK, constraintL, layoutF, layoutI, imageC, imageM, imageD, cardG, imageH);
    }
    // getResourceName turns the int id into package:id/name form. For example, the message ends in
    // id/card_g when card_g is the first view absent.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
