/*
 * Holds typed references to the views of one inflated layout with a ConstraintLayout root: two
 * card sections, each with a list and four guidelines, an option area with two images, two
 * included sub-layouts, a title, an item list and a CreditButtonV3. The static inflate method
 * builds the view tree with no parent and looks up every required child by resource ID in a fixed
 * order. It passes them to the private constructor, which stores a subset in public final fields.
 * If any lookup returns null, inflate stops there and throws with that ID's resource name, so
 * every field of a returned binding is non-null.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;


public final class CreditDetailBinding2 implements ViewBinding {
  /**
   * Root of the inflated tree and the same object getRoot returns; callers attach or display this
   * view, and the other fields are descendants of it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView firstList;

  @NonNull
  public final ConstraintLayout firstLayout;

  @NonNull
  public final CardView firstCard;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Typed as plain View, so its lookup applies no cast and accepts any view class at that ID.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final ConstraintLayout secondLayout;

  @NonNull
  public final CardView secondCard;

  @NonNull
  public final ConstraintLayout optionLayout;

  @NonNull
  public final ImageView firstOptionImage;

  @NonNull
  public final ImageView secondOptionImage;

  /**
   * Holds a binding object for an included sub-layout rather than a plain view; the children
   * inside that include are reached through its own fields.
   */
  @NonNull
  public final ImageTextBinding2 layoutSecondaryTop;

  /**
   * Uses ImageTextBinding, a different binding class from the one on the top include.
   */
  @NonNull
  public final ImageTextBinding layoutSecondaryBottom;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final CreditButtonV3 creditButton;

  /**
   * Receives every view that inflate found, in lookup order, and keeps in fields only the views
   * assigned below; the guidelines and several text and layout views are passed in but have no
   * field of their own.
   */
  private CreditDetailBinding2(@NonNull ConstraintLayout rootView,
      @NonNull Guideline firstStartGuideline, @NonNull Guideline firstEndGuideline,
      @NonNull RecyclerView firstList, @NonNull Guideline firstTopGuideline,
      @NonNull Guideline firstBottomGuideline, @NonNull ConstraintLayout firstLayout,
      @NonNull CardView firstCard, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView headerText, @NonNull View divider,
      @NonNull Guideline secondStartGuideline, @NonNull Guideline secondEndGuideline,
      @NonNull RecyclerView secondList, @NonNull Guideline secondTopGuideline,
      @NonNull Guideline secondBottomGuideline, @NonNull ConstraintLayout secondLayout,
      @NonNull CardView secondCard, @NonNull ConstraintLayout optionLayout,
      @NonNull ConstraintLayout optionInnerLayout, @NonNull ImageView firstOptionImage,
      @NonNull ImageView secondOptionImage, @NonNull TextView optionText,
      @NonNull ImageTextBinding2 layoutSecondaryTop,
      @NonNull ImageTextBinding layoutSecondaryBottom, @NonNull TextView titleText,
      @NonNull RecyclerView itemList, @NonNull CreditButtonV3 creditButton,
      @NonNull TextView buttonText) {
    this.rootView = rootView;
    this.firstList = firstList;
    this.firstLayout = firstLayout;
    this.firstCard = firstCard;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.secondList = secondList;
    this.secondLayout = secondLayout;
    this.secondCard = secondCard;
    this.optionLayout = optionLayout;
    this.firstOptionImage = firstOptionImage;
    this.secondOptionImage = secondOptionImage;
    this.layoutSecondaryTop = layoutSecondaryTop;
    this.layoutSecondaryBottom = layoutSecondaryBottom;
    this.titleText = titleText;
    this.itemList = itemList;
    this.creditButton = creditButton;
  }

  /**
   * Implements ViewBinding by returning the ConstraintLayout root, so callers can pass it to
   * setContentView or add it to a container.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and with attachToRoot false, so no parent supplies layout params and
   * the caller must attach the returned root. Throws NullPointerException naming the first missing
   * ID, and ClassCastException if the root or a found view has another class than the one cast to.
   */
  @NonNull
  public static CreditDetailBinding2 inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(2131427449, null, false);
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID just tried,
    // so the code after the block can say which view was missing; a full success returns from
    // inside and never reaches the throw.
    missingId: {
      // Lookups run in a fixed order and the first missing view decides the error: if both
      // firstList and secondCard are absent, the message names only firstList's ID, because the
      // later lookups never run.
      id = 2131230906;
      // findChildViewById searches the root's descendants and returns null when none matches;
      // casting null is legal, so a missing view reaches the null check, while a present view of
      // the wrong class fails here with ClassCastException.
      Guideline firstStartGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (firstStartGuideline == null) {
        break missingId;
      }

      id = 2131230908;
      Guideline firstEndGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (firstEndGuideline == null) {
        break missingId;
      }

      id = 2131230911;
      RecyclerView firstList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (firstList == null) {
        break missingId;
      }

      id = 2131230912;
      Guideline firstTopGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (firstTopGuideline == null) {
        break missingId;
      }

      id = 2131230914;
      Guideline firstBottomGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (firstBottomGuideline == null) {
        break missingId;
      }

      id = 2131230915;
      ConstraintLayout firstLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131230916;
      CardView firstCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = 2131230998;
      ConstraintLayout contentLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131231255;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = 2131231740;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131231915;
      Guideline secondStartGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (secondStartGuideline == null) {
        break missingId;
      }

      id = 2131231917;
      Guideline secondEndGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (secondEndGuideline == null) {
        break missingId;
      }

      id = 2131231918;
      RecyclerView secondList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = 2131231919;
      Guideline secondTopGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (secondTopGuideline == null) {
        break missingId;
      }

      id = 2131231921;
      Guideline secondBottomGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (secondBottomGuideline == null) {
        break missingId;
      }

      id = 2131231922;
      ConstraintLayout secondLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131231923;
      CardView secondCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = 2131231964;
      ConstraintLayout optionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) {
        break missingId;
      }

      id = 2131231965;
      ConstraintLayout optionInnerLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionInnerLayout == null) {
        break missingId;
      }

      id = 2131231966;
      ImageView firstOptionImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstOptionImage == null) {
        break missingId;
      }

      id = 2131231967;
      ImageView secondOptionImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondOptionImage == null) {
        break missingId;
      }

      id = 2131231968;
      TextView optionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      id = 2131232028;
      // Found as a plain View and checked for null before being wrapped by ImageTextBinding2.bind,
      // so bind never receives null.
      View layoutSecondaryTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecondaryTop == null) {
        break missingId;
      }
      ImageTextBinding2 binding_layoutSecondaryTop = ImageTextBinding2.bind(layoutSecondaryTop);

      id = 2131232033;
      View layoutSecondaryBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecondaryBottom == null) {
        break missingId;
      }
      ImageTextBinding binding_layoutSecondaryBottom = ImageTextBinding.bind(layoutSecondaryBottom);

      id = 2131232450;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131232490;
      RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = 2131232509;
      CreditButtonV3 creditButton = (CreditButtonV3) ViewBindings.findChildViewById(rootView, id);
      if (creditButton == null) {
        break missingId;
      }

      // Last lookup; the binding is built only after it succeeds, so a partly found tree never
      // produces an instance.
      id = 2131232987;
      TextView buttonText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      // The root is cast only here, so a layout whose root is not a ConstraintLayout throws
      // ClassCastException even after every child was found.
      return new CreditDetailBinding2((ConstraintLayout) rootView, firstStartGuideline,
          firstEndGuideline, firstList, firstTopGuideline, firstBottomGuideline, firstLayout,
          firstCard, contentLayout, headerText, divider, secondStartGuideline, secondEndGuideline,
          secondList, secondTopGuideline, secondBottomGuideline, secondLayout, secondCard,
          optionLayout, optionInnerLayout, firstOptionImage, secondOptionImage, optionText,
          binding_layoutSecondaryTop, binding_layoutSecondaryBottom, titleText, itemList,
          creditButton, buttonText);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message, and itself throws Resources.NotFoundException if
    // these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never hold a binding with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
