package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


/**
 * Binding for a list item whose root is a ConstraintLayout. The root serves as both rootLayout and
 * shareButton, so both fields refer to the same view.
 */
public final class ListItemBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout shareButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView shareTitle;

  private ListItemBinding2(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout shareButton, @NonNull ImageView shareIcon, @NonNull TextView shareTitle) {
    this.rootLayout = rootLayout;
    this.shareButton = shareButton;
    this.shareIcon = shareIcon;
    this.shareTitle = shareTitle;
  }

  public static ListItemBinding2 inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    // Inflated with attachToRoot false, so the parent only supplies layout params and the caller
    // must add the view itself.
    View view = inflater.inflate(2131427831, viewGroup, false);
    ConstraintLayout constraintLayout = (ConstraintLayout) view;
    // id always holds the view being looked up, so a failed lookup names the right resource in the
    // exception.
    int id = 2131232710;
    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131232710);
    if (imageView != null) {
      id = 2131232712;
      TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131232712);
      if (textView != null) {
        // The root is passed twice because shareButton and rootLayout are one view.
        return new ListItemBinding2(constraintLayout, constraintLayout, imageView, textView);
      }
    }
    // Reached only when a required child is missing; the message carries the resource name of the
    // first lookup that failed.
    String message2 = "Missing required view with ID: ";
    String message1 = view.getResources().getResourceName(id);
    message2 = message2.concat(message1);
    throw new NullPointerException(message2);
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootLayout;
  }
}
