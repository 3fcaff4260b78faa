/*
 * Binds the views of a layout with a ConstraintLayout root: three images, a FragmentContainerView,
 * a RemainCreditView, title and subtitle texts, and a content layout. inflate creates the tree
 * with no parent and resolves the eight children by ID in order. It builds the binding through the
 * private constructor only after all of them are found; a missing child raises
 * NullPointerException carrying its resource name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.widget.credit.RemainCreditView;


public final class CreditPanelBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  /**
   * Only the container view is held here; the binding does not create or attach any fragment.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final RemainCreditView creditView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  private CreditPanelBinding3(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull FragmentContainerView fragmentContainer, @NonNull RemainCreditView creditView,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fragmentContainer = fragmentContainer;
    this.creditView = creditView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * With a null parent and attachToRoot false, the root is neither attached nor given layout
   * params by a container; the caller attaches it.
   */
  @NonNull
  public static CreditPanelBinding3 inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(2131427371, null, false);
    int id;
    // A failed lookup breaks out with id set to the failing ID: if thirdImage is missing,
    // firstImage and secondImage were already found, the message names thirdImage's ID, and the
    // remaining lookups are skipped.
    missingId: {
      id = 2131231034;
      ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = 2131231036;
      ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131231059;
      ImageView thirdImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = 2131231655;
      FragmentContainerView fragmentContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = 2131232514;
      // Cast to the custom RemainCreditView, so the view at this ID must be of that class or a
      // subclass, or ClassCastException is thrown.
      RemainCreditView creditView = (RemainCreditView) ViewBindings.findChildViewById(rootView, id);
      if (creditView == null) {
        break missingId;
      }

      id = 2131232998;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131233009;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131233038;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root cast comes last, so a root of another class fails only after all eight children
      // were found.
      return new CreditPanelBinding3((ConstraintLayout) rootView, firstImage, secondImage,
          thirdImage, fragmentContainer, creditView, titleText, subtitleText, contentLayout);
    }
    // Reached only through a break; the numeric id is turned into its resource name so the
    // exception names the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
