/*
 * Binds a page layout with a ConstraintLayout root containing images, nested ConstraintLayouts, a
 * divider, a progress bar, two text views and a WebView. inflate creates a detached tree. bind
 * resolves twelve children by id in a fixed order, then either returns a binding with typed
 * references into that tree or throws with the resource name of the first child it cannot find.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

public final class WebPageBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout first;

  @NonNull
  public final ConstraintLayout second;

  /**
   * Held as a plain View, so the lookup accepts a widget of any class under its id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout fourth;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView txtPrice;

  @NonNull
  public final ImageView imgThumb;

  /**
   * Finding the WebView loads nothing. It is the same instance that sits inside the root, so
   * content loaded through this field shows in the page.
   */
  @NonNull
  public final WebView webView;

  /**
   * Private and called only from bind, once all twelve lookups are non-null; the fields are final
   * and set once.
   */
  private WebPageBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull ConstraintLayout first, @NonNull ConstraintLayout second, @NonNull View divider,
      @NonNull ConstraintLayout fourth, @NonNull ProgressBar progressBar,
      @NonNull TextView title, @NonNull TextView txtPrice, @NonNull ImageView imgThumb,
      @NonNull ConstraintLayout third, @NonNull Guideline guideline, @NonNull WebView webView) {
    this.rootView = rootView;
    this.image = image;
    this.first = first;
    this.second = second;
    this.divider = divider;
    this.fourth = fourth;
    this.progressBar = progressBar;
    this.title = title;
    this.txtPrice = txtPrice;
    this.imgThumb = imgThumb;
    this.webView = webView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static WebPageBinding2 inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root gets no LayoutParams from a container; the caller must attach
    // it itself, for example via addView.
    View root = inflater.inflate(2131427403, null, false);
    return bind(root);
  }

  @NonNull
  private static WebPageBinding2 bind(@NonNull View rootView) {
    // Carries the failing id out of the labelled block. For example, if the progress bar is
    // absent, the break happens with id set to its value, and later lookups such as the WebView
    // never run.
    int id;
    // On the first required child view that is missing, report its resource name.
    missingId: {
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, 2131230942);
      if (image == null) {
        id = 2131230942;
        break missingId;
      }
      ConstraintLayout first = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231127);
      if (first == null) {
        id = 2131231127;
        break missingId;
      }
      ConstraintLayout second = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232097);
      if (second == null) {
        id = 2131232097;
        break missingId;
      }
      View divider = ViewBindings.findChildViewById(rootView, 2131232333);
      if (divider == null) {
        id = 2131232333;
        break missingId;
      }
      ConstraintLayout fourth = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232362);
      if (fourth == null) {
        id = 2131232362;
        break missingId;
      }
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, 2131232370);
      if (progressBar == null) {
        id = 2131232370;
        break missingId;
      }
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, 2131232709);
      if (title == null) {
        id = 2131232709;
        break missingId;
      }
      TextView txtPrice = (TextView) ViewBindings.findChildViewById(rootView, 2131232905);
      if (txtPrice == null) {
        id = 2131232905;
        break missingId;
      }
      ImageView imgThumb = (ImageView) ViewBindings.findChildViewById(rootView, 2131232975);
      if (imgThumb == null) {
        id = 2131232975;
        break missingId;
      }
      ConstraintLayout third = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131233047);
      if (third == null) {
        id = 2131233047;
        break missingId;
      }
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, 2131233055);
      if (guideline == null) {
        id = 2131233055;
        break missingId;
      }
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, 2131233208);
      if (webView == null) {
        id = 2131233208;
        break missingId;
      }
      // The root cast and the typed casts above can each throw ClassCastException when a view has
      // the right id but another class, which is reported differently from a missing view.
      return new WebPageBinding2((ConstraintLayout) rootView, image, first, second, divider,
          fourth, progressBar, title, txtPrice, imgThumb, third, guideline, webView);
    }
    // The message joins a fixed prefix with the package:type/entry name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
