/*
 * Inflates a credit screen layout and holds typed references to its views, so callers read fields
 * instead of calling findViewById again. The constructor is private, so inflate is the only way to
 * get an instance. inflate loads the layout with no parent, looks up each required child in a
 * fixed order and passes them to the constructor. The first lookup that returns null ends the
 * sequence and becomes a NullPointerException naming the missing resource. getRoot returns the
 * inflated root, which the caller must attach.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.widget.credit.RemainCreditView;


public final class CreditBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; inflate passes the same object here and to
   * container.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The root view again, cast to ConstraintLayout by inflate, so container and rootView refer to
   * one object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView adImgClose;

  @NonNull
  public final ImageView creditIcon;

  @NonNull
  public final LinearLayout creditTxtGroup;

  @NonNull
  public final ImageView creditInfoIcon;

  @NonNull
  public final RemainCreditView remainCreditView;

  @NonNull
  public final ImageView viewinfo;

  @NonNull
  public final TextView creditTitle;

  @NonNull
  public final FrameLayout creditFrame;

  @NonNull
  public final TextView creditInfoTxt;

  @NonNull
  public final TextView creditTxtUsed;

  private CreditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView adImgClose,
      @NonNull FragmentContainerView adSpace, @NonNull ImageView creditIcon,
      @NonNull LinearLayout creditTxtGroup, @NonNull ImageView creditInfoIcon,
      @NonNull RemainCreditView remainCreditView, @NonNull ImageView viewinfo,
      @NonNull TextView creditTitle, @NonNull FrameLayout creditFrame,
      @NonNull TextView creditInfoTxt, @NonNull TextView creditTxtUsed,
      @NonNull ConstraintLayout adContainer) {
    this.rootView = rootView;
    this.container = container;
    this.adImgClose = adImgClose;
    this.creditIcon = creditIcon;
    this.creditTxtGroup = creditTxtGroup;
    this.creditInfoIcon = creditInfoIcon;
    this.remainCreditView = remainCreditView;
    this.viewinfo = viewinfo;
    this.creditTitle = creditTitle;
    this.creditFrame = creditFrame;
    this.creditInfoTxt = creditInfoTxt;
    this.creditTxtUsed = creditTxtUsed;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root is not attached and its XML layout
    // params have no parent to be resolved against; the caller must add getRoot() to a hierarchy.
    View rootView = inflater.inflate(2131427366, null, false);
    // The cast runs before any lookup, so a layout whose root is not a ConstraintLayout throws
    // ClassCastException straight away.
    ConstraintLayout container = (ConstraintLayout) rootView;
    // id of the view being looked up; its name is reported when the view is missing
    int id;
    // Each step stores the id before its lookup, so a break leaves id holding the one view that
    // was not found; for example, a missing creditTxtGroup leaves id at that view's id, and the
    // message below names it.
    missingId: {
      id = 2131230942;
      // findChildViewById searches the descendants of rootView; a view of another class at this id
      // raises ClassCastException rather than the missing-view error.
      ImageView adImgClose = (ImageView) ViewBindings.findChildViewById(rootView, 2131230942);
      if (adImgClose == null) {
        break missingId;
      }

      id = 2131231658;
      // A missing adSpace sends control to the error path just as a missing stored view does.
      FragmentContainerView adSpace =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, 2131231658);
      if (adSpace == null) {
        break missingId;
      }

      id = 2131231884;
      ImageView creditIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231884);
      if (creditIcon == null) {
        break missingId;
      }

      id = 2131231887;
      LinearLayout creditTxtGroup =
          (LinearLayout) ViewBindings.findChildViewById(rootView, 2131231887);
      if (creditTxtGroup == null) {
        break missingId;
      }

      id = 2131231888;
      ImageView creditInfoIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231888);
      if (creditInfoIcon == null) {
        break missingId;
      }

      id = 2131232514;
      RemainCreditView remainCreditView =
          (RemainCreditView) ViewBindings.findChildViewById(rootView, 2131232514);
      if (remainCreditView == null) {
        break missingId;
      }

      id = 2131232525;
      ImageView viewinfo = (ImageView) ViewBindings.findChildViewById(rootView, 2131232525);
      if (viewinfo == null) {
        break missingId;
      }

      id = 2131232849;
      TextView creditTitle = (TextView) ViewBindings.findChildViewById(rootView, 2131232849);
      if (creditTitle == null) {
        break missingId;
      }

      id = 2131232969;
      FrameLayout creditFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131232969);
      if (creditFrame == null) {
        break missingId;
      }

      id = 2131233001;
      TextView creditInfoTxt = (TextView) ViewBindings.findChildViewById(rootView, 2131233001);
      if (creditInfoTxt == null) {
        break missingId;
      }

      id = 2131233002;
      TextView creditTxtUsed = (TextView) ViewBindings.findChildViewById(rootView, 2131233002);
      if (creditTxtUsed == null) {
        break missingId;
      }

      id = 2131233052;
      ConstraintLayout adContainer =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131233052);
      if (adContainer == null) {
        break missingId;
      }

      // container is passed twice, as rootView and as container, so both fields refer to the
      // inflated root.
      return new CreditBinding(container, container, adImgClose, adSpace, creditIcon,
          creditTxtGroup, creditInfoIcon, remainCreditView, viewinfo, creditTitle, creditFrame,
          creditInfoTxt, creditTxtUsed, adContainer);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form and throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
