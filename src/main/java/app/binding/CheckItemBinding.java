/*
 * Wraps one inflated layout whose root is a ConstraintLayout and gives typed references to its
 * check box and text views. inflate builds the view tree and hands it to bind. bind looks up each
 * required child by id in a fixed order, then either constructs the binding or throws naming the
 * first missing child. The fields point at views inside the tree that getRoot returns, so changes
 * made through them show in that tree.
 */
package app.binding;

import com.torletro.videoaddesigner.R;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CheckItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView first;

  @NonNull
  public final TextView second;

  @NonNull
  public final TextView txtDocNo;

  @NonNull
  public final TextView txtDocStatus;

  @NonNull
  public final TextView txtUploadErrMsg;

  public final TextView footerText;

  public final TextView valueText;

  public final TextView detailText;

  public final TextView statusText;

  public final TextView titleText;

  /**
   * Private, so instances come only from bind, after every required child has been found non-null;
   * each field is final and set once.
   */
  private CheckItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox,
      @NonNull TextView first, @NonNull ConstraintLayout third, @NonNull TextView second,
      @NonNull ImageView imageView3, @NonNull TextView txtDocNo, @NonNull TextView txtDocStatus,
      @NonNull TextView txtUploadErrMsg, @NonNull TextView footerText, @NonNull TextView valueText, @NonNull TextView detailText, @NonNull TextView statusText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.first = first;
    this.second = second;
    this.txtDocNo = txtDocNo;
    this.txtDocStatus = txtDocStatus;
    this.txtUploadErrMsg = txtUploadErrMsg;
      this.footerText = footerText;
      this.valueText = valueText;
      this.detailText = detailText;
      this.statusText = statusText;
      this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent and attachToRoot false leaves the layout detached, and the root's
    // layout_ attributes are not turned into LayoutParams until a caller adds it to a parent.
    View root = inflater.inflate(2131427583, null, false);
    return bind(root);
  }

  @NonNull
  private static CheckItemBinding bind(@NonNull View rootView) {
    // After a break, this holds the id of the lookup that failed; the success path returns before
    // it is read.
    int id;
    // On the first required child view that is missing, report its resource name.
    missingId: {
      CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, 2131230905);
      if (checkBox == null) {
        id = 2131230905;
        break missingId;
      }
      TextView first = (TextView) ViewBindings.findChildViewById(rootView, 2131231135);
      if (first == null) {
        id = 2131231135;
        break missingId;
      }
      ConstraintLayout third = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231252);
      if (third == null) {
        id = 2131231252;
        break missingId;
      }
      TextView second = (TextView) ViewBindings.findChildViewById(rootView, 2131231647);
      if (second == null) {
        id = 2131231647;
        break missingId;
      }
      ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, 2131232008);
      if (imageView3 == null) {
        id = 2131232008;
        break missingId;
      }
      TextView txtDocNo = (TextView) ViewBindings.findChildViewById(rootView, 2131232039);
      if (txtDocNo == null) {
        id = 2131232039;
        break missingId;
      }
      TextView txtDocStatus = (TextView) ViewBindings.findChildViewById(rootView, 2131232479);
      if (txtDocStatus == null) {
        id = 2131232479;
        break missingId;
      }
      TextView txtUploadErrMsg = (TextView) ViewBindings.findChildViewById(rootView, 2131233027);
      if (txtUploadErrMsg == null) {
        id = 2131233027;
        break missingId;
      }
      // From here the id is assigned before the lookup instead of inside the null check; the
      // effect is the same, because id still names the failed view when the break runs.
      id = R.id.footer_text;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.detail_text;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout; otherwise a ClassCastException
      // is thrown here, and only after all lookups have succeeded.
      return new CheckItemBinding((ConstraintLayout) rootView, checkBox, first, third, second,
          imageView3, txtDocNo, txtDocStatus, txtUploadErrMsg, footerText, valueText, detailText, statusText, titleText);
    }
    // getResourceName gives a package:type/entry string, so a missing footer_text view yields a
    // message ending in id/footer_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
