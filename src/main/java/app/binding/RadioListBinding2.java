/*
 * Inflates a list layout with a title, a list and a confirm button, and exposes those three as
 * typed fields. inflate checks five children in order, including a radio button and a user info
 * panel. It throws a NullPointerException naming the first one missing.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class RadioListBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView title;

  private RadioListBinding2(@NonNull ConstraintLayout rootView, @NonNull Button confirmBtn,
      @NonNull RadioButton infoButton, @NonNull RecyclerView list, @NonNull TextView title,
      @NonNull ConstraintLayout userInfo) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.list = list;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioListBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false, so parent, which may be null, only shapes the layout params; the
    // caller attaches the root.
    View rootView = inflater.inflate(2131427444, parent, false);
    // id of the view being looked up; its name is reported when the view is missing
    int id;
    missingId: {
      id = 2131231191;
      Button confirmBtn = (Button) ViewBindings.findChildViewById(rootView, 2131231191);
      if (confirmBtn == null) {
        break missingId;
      }

      id = 2131231419;
      // infoButton and userInfo are required in the same way as the exposed views; either being
      // null sends control to the error path.
      RadioButton infoButton = (RadioButton) ViewBindings.findChildViewById(rootView, 2131231419);
      if (infoButton == null) {
        break missingId;
      }

      id = 2131232488;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131232488);
      if (list == null) {
        break missingId;
      }

      id = 2131233026;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, 2131233026);
      if (title == null) {
        break missingId;
      }

      id = 2131233047;
      ConstraintLayout userInfo =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131233047);
      if (userInfo == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five lookups succeed.
      return new RadioListBinding2((ConstraintLayout) rootView, confirmBtn, infoButton, list, title, userInfo);
    }
    // id holds whichever of the five ids was set last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
