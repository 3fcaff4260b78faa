/*
 * Binds a layout whose root is a LinearLayout holding two text views, two images and a plain View.
 * inflate builds the tree with an optional parent. bind then finds each child by id in a fixed
 * order, reusing the inflated root for the root field. It either returns the binding or throws
 * naming the first child it could not find.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class LinearItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final View view;

  @NonNull
  public final ImageView imgFlag;

  @NonNull
  public final TextView msg;

  /**
   * Refers to the same object as rootView; bind fills both from the one inflated root.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView iv;

  private LinearItemBinding(@NonNull LinearLayout rootView, @NonNull TextView message,
      @NonNull View view, @NonNull ImageView imgFlag, @NonNull TextView msg,
      @NonNull LinearLayout root, @NonNull ImageView iv) {
    this.rootView = rootView;
    this.message = message;
    this.view = view;
    this.imgFlag = imgFlag;
    this.msg = msg;
    this.root = root;
    this.iv = iv;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the parent only supplies layout parameters and the caller must add
    // the root to a container itself.
    View root = inflater.inflate(2131427404, parent, false);
    return bind(root);
  }

  @NonNull
  private static LinearItemBinding bind(@NonNull View rootView) {
    int id;
    // On the first required child view that is missing, report its resource name.
    missingId: {
      TextView message = (TextView) ViewBindings.findChildViewById(rootView, 2131232064);
      if (message == null) {
        id = 2131232064;
        break missingId;
      }
      View view = ViewBindings.findChildViewById(rootView, 2131232065);
      if (view == null) {
        id = 2131232065;
        break missingId;
      }
      ImageView imgFlag = (ImageView) ViewBindings.findChildViewById(rootView, 2131232067);
      if (imgFlag == null) {
        id = 2131232067;
        break missingId;
      }
      TextView msg = (TextView) ViewBindings.findChildViewById(rootView, 2131232071);
      if (msg == null) {
        id = 2131232071;
        break missingId;
      }
      // The root layout is also exposed as its own field.
      LinearLayout root = (LinearLayout) rootView;
      ImageView iv = (ImageView) ViewBindings.findChildViewById(rootView, 2131232205);
      if (iv == null) {
        id = 2131232205;
        break missingId;
      }
      // The root is cast twice, once here for rootView and once earlier for root. Either cast
      // throws ClassCastException if the layout's top element is not a LinearLayout. root needs no
      // null check because it is the inflated view itself.
      return new LinearItemBinding((LinearLayout) rootView, message, view, imgFlag, msg, root, iv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
