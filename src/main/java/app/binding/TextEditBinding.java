/*
 * Binds an already inflated ConstraintLayout that holds an edit_title TextView and an input
 * EditText. bind checks the title first, then the input, and throws, naming whichever is missing
 * first.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


/**
 * {@link ViewBinding} implementation for a layout with a title and a text input.
 */
public final class TextEditBinding implements ViewBinding {

  public final ConstraintLayout root;

  public final EditText input;

  public final TextView title;

  private TextEditBinding(@NonNull ConstraintLayout root, @NonNull TextView title,
      @NonNull EditText input) {
    this.root = root;
    this.input = input;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static TextEditBinding bind(@NonNull View view) {
    int i = R.id.edit_title;
    TextView title = (TextView) ViewBindings.findChildViewById(view, i);
    if (title != null) {
      i = R.id.input;
      EditText input = (EditText) ViewBindings.findChildViewById(view, i);
      if (input != null) {
        // Both lookups have succeeded at this point. The root cast throws ClassCastException if
        // the view passed in is not a ConstraintLayout, and the constructor takes title before
        // input.
        return new TextEditBinding((ConstraintLayout) view, title, input);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }
}
