/*
 * Inflates the remaining-credit layout without a parent and returns a binding over its root and
 * its required children. Lookups run in a fixed sequence, and each records its ID before
 * searching. The first null result ends the labeled block, and inflate then throws naming that
 * view. The children checked include a fragment container, a constraint barrier, a relative layout
 * and a RemainCreditView; each must exist and match its cast. The root ConstraintLayout fills both
 * the root and container constructor slots.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.credit.RemainCreditView;


/**
 * Every field is final and set only through the private constructor, which inflate alone calls.
 */
public final class RemainCreditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final RelativeLayout balanceBar;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final RemainCreditView remainCreditView;

  @NonNull
  public final TextView remainValueText;

  @NonNull
  public final TextView remainLabelText;

  @NonNull
  public final ConstraintLayout messageContainer;

  @NonNull
  public final ConstraintLayout footerLayout;

  /**
   * Argument order must match the call in inflate, where rootView and container receive the same
   * object.
   */
  private RemainCreditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView closeIcon,
      @NonNull TextView headerText, @NonNull ImageView logoImage,
      @NonNull FragmentContainerView messageScrollView, @NonNull RelativeLayout balanceBar,
      @NonNull ImageView infoIcon, @NonNull RemainCreditView remainCreditView,
      @NonNull Barrier remainBarrier, @NonNull TextView remainValueText,
      @NonNull TextView remainLabelText, @NonNull ConstraintLayout messageContainer,
      @NonNull ConstraintLayout footerLayout) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.headerText = headerText;
    this.logoImage = logoImage;
    this.balanceBar = balanceBar;
    this.infoIcon = infoIcon;
    this.remainCreditView = remainCreditView;
    this.remainValueText = remainValueText;
    this.remainLabelText = remainLabelText;
    this.messageContainer = messageContainer;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RemainCreditBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout parameters come from the layout alone, and with
    // attachToRoot false the root stays unattached until the caller adds it.
    View root = inflater.inflate(R.layout.remain_credit, null, false);
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type fails with
      // ClassCastException, never with the missing-view message.
      ConstraintLayout container = (ConstraintLayout) root;

      id = R.id.closeIcon;
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.closeIcon);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = (TextView) ViewBindings.findChildViewById(root, R.id.headerText);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = (ImageView) ViewBindings.findChildViewById(root, R.id.logoImage);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.messageScrollView;
      // The fragment container stored under ID messageScrollView is checked here for presence and
      // type.
      FragmentContainerView messageScrollView = (FragmentContainerView) ViewBindings.findChildViewById(root, R.id.messageScrollView);
      if (messageScrollView == null) {
        break missingId;
      }

      id = R.id.balanceBar;
      RelativeLayout balanceBar = (RelativeLayout) ViewBindings.findChildViewById(root, R.id.balanceBar);
      if (balanceBar == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      ImageView infoIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.infoIcon);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.remainCreditView;
      RemainCreditView remainCreditView = (RemainCreditView) ViewBindings.findChildViewById(root, R.id.remainCreditView);
      if (remainCreditView == null) {
        break missingId;
      }

      id = R.id.remainBarrier;
      // The Barrier is looked up like any other child, so removing it from the layout makes
      // inflate throw.
      Barrier remainBarrier = (Barrier) ViewBindings.findChildViewById(root, R.id.remainBarrier);
      if (remainBarrier == null) {
        break missingId;
      }

      id = R.id.remainValueText;
      TextView remainValueText = (TextView) ViewBindings.findChildViewById(root, R.id.remainValueText);
      if (remainValueText == null) {
        break missingId;
      }

      id = R.id.remainLabelText;
      TextView remainLabelText = (TextView) ViewBindings.findChildViewById(root, R.id.remainLabelText);
      if (remainLabelText == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      // messageContainer and footerLayout are nested ConstraintLayouts, distinct from the root
      // cast above.
      ConstraintLayout messageContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.messageContainer);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.footerLayout);
      if (footerLayout == null) {
        break missingId;
      }

      return new RemainCreditBinding(container, container, closeIcon, headerText,
          logoImage, messageScrollView, balanceBar, infoIcon, remainCreditView, remainBarrier,
          remainValueText, remainLabelText, messageContainer, footerLayout);
    }
    // Reached only through a break. For example, a layout without remainLabelText gives "Missing
    // required view with ID: " followed by that ID's name in "package:id/remainLabelText" form.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
