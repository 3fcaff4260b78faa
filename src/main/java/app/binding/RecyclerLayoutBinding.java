/*
 * Inflates a list screen layout into an optional parent without attaching it, requires its image,
 * inner ConstraintLayout and RecyclerView children, and exposes them with the root through final
 * fields. A missing child stops inflate with a NullPointerException naming the first id not found,
 * checked in image, body, list order.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class RecyclerLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The inner layout is passed as body and stored in content.
   */
  private RecyclerLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView image,
      @NonNull ConstraintLayout body, @NonNull RecyclerView list) {
    this.rootLayout = rootLayout;
    this.image = image;
    this.content = body;
    this.list = list;
  }

  public static RecyclerLayoutBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    // viewGroup only supplies layout params for the root; attachToRoot is false, so the caller
    // adds getRoot() to a parent itself.
    View view = inflater.inflate(2131427470, viewGroup, false);
    int id = 2131230942;
    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131230942);
    if (imageView != null) {
      id = 2131231412;
      ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131231412);
      if (constraintLayout != null) {
        id = 2131232488;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131232488);
        if (recyclerView != null) {
          return new RecyclerLayoutBinding((ConstraintLayout) view, imageView, constraintLayout, recyclerView);
        }
      }
    }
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
