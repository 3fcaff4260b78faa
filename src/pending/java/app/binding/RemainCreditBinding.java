package app.binding;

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

import util.ViewFinder;

/**
 * Holds the views of the remain_credit layout. The FragmentContainerView and the Barrier must
 * exist but are not kept as fields.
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

  private RemainCreditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView closeIcon,
      @NonNull TextView headerText, @NonNull ImageView logoImage,
      @NonNull FragmentContainerView messageScrollView, @NonNull RelativeLayout balanceBar,
      @NonNull ImageView infoIcon, @NonNull RemainCreditView remainCreditView,
      @NonNull Barrier remainBarrier, @NonNull TextView remainValueText,
      @NonNull TextView remainLabelText, @NonNull ConstraintLayout messageContainer) {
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
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so parent layout params are not applied. The caller attaches
   * getRoot() itself.
   */
  @NonNull
  public static RemainCreditBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.remain_credit, null, false);
    int id;
    missingId: {
      // The cast happens before any lookup, so a non-ConstraintLayout root throws
      // ClassCastException before any missing-ID error.
      ConstraintLayout container = (ConstraintLayout) root;

      id = R.id.closeIcon;
      ImageView closeIcon = (ImageView) ViewFinder.findChildView(R.id.closeIcon, root);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = (TextView) ViewFinder.findChildView(R.id.headerText, root);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = (ImageView) ViewFinder.findChildView(R.id.logoImage, root);
      if (logoImage == null) {
        break missingId;
      }

      // messageScrollView must be a FragmentContainerView despite its name. It is checked here but
      // not stored.
      id = R.id.messageScrollView;
      FragmentContainerView messageScrollView = (FragmentContainerView) ViewFinder.findChildView(R.id.messageScrollView, root);
      if (messageScrollView == null) {
        break missingId;
      }

      id = R.id.balanceBar;
      RelativeLayout balanceBar = (RelativeLayout) ViewFinder.findChildView(R.id.balanceBar, root);
      if (balanceBar == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      ImageView infoIcon = (ImageView) ViewFinder.findChildView(R.id.infoIcon, root);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.remainCreditView;
      RemainCreditView remainCreditView = (RemainCreditView) ViewFinder.findChildView(R.id.remainCreditView, root);
      if (remainCreditView == null) {
        break missingId;
      }

      // The Barrier is required to exist but is only checked and never kept.
      id = R.id.remainBarrier;
      Barrier remainBarrier = (Barrier) ViewFinder.findChildView(R.id.remainBarrier, root);
      if (remainBarrier == null) {
        break missingId;
      }

      id = R.id.remainValueText;
      TextView remainValueText = (TextView) ViewFinder.findChildView(R.id.remainValueText, root);
      if (remainValueText == null) {
        break missingId;
      }

      id = R.id.remainLabelText;
      TextView remainLabelText = (TextView) ViewFinder.findChildView(R.id.remainLabelText, root);
      if (remainLabelText == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      ConstraintLayout messageContainer = (ConstraintLayout) ViewFinder.findChildView(R.id.messageContainer, root);
      if (messageContainer == null) {
        break missingId;
      }

      // container is passed as both the root and the second ConstraintLayout argument.
      return new RemainCreditBinding(container, container, closeIcon, headerText,
          logoImage, messageScrollView, balanceBar, infoIcon, remainCreditView, remainBarrier,
          remainValueText, remainLabelText, messageContainer);
    }
    // id names the first lookup that failed, since each lookup is tried in order and the block is
    // left at the first null.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
