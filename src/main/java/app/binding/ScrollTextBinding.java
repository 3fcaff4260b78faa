/*
 * Inflates the scroll_text layout with no parent and exposes four TextViews found inside it.
 * inflate requires a ScrollView at scroll_view plus five TextViews. It stops at the first missing
 * id and throws with that id's resource name. The ScrollView and the scroll_title text are checked
 * but not kept.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ScrollTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textPolicy;

  @NonNull
  public final TextView textContent;

  public final TextView titleText;

  public final TextView bodyText;

  private ScrollTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textPolicy,
      @NonNull ScrollView scrollView, @NonNull TextView textContent,
      @NonNull TextView textTitle, @NonNull TextView titleText, @NonNull TextView bodyText) {
    this.rootView = rootView;
    this.textPolicy = textPolicy;
    this.textContent = textContent;
      this.titleText = titleText;
      this.bodyText = bodyText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout parameters from its own XML attributes, and the
    // tree is attached to nothing.
    View rootView = inflater.inflate(R.layout.scroll_text, null, false);
    int id;
    missingId: {
      id = R.id.text_policy;
      TextView textPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPolicy == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      // The local textTitle comes from scroll_title, not from title_text. title_text is the
      // separate view stored as titleText, so the two must not be confused when editing the
      // layout.
      id = R.id.scroll_title;
      TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.body_text;
      TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; this cast runs only after all six children were
      // found.
      return new ScrollTextBinding((ConstraintLayout) rootView, textPolicy, scrollView, textContent,
          textTitle, titleText, bodyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
