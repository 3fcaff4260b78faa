/*
 * Inflates, with no parent, a layout holding an empty-state text, a loading ProgressBar, a loading
 * container, a RecyclerView and a footer text, all under a ConstraintLayout root. inflate checks
 * seven child IDs in ascending order and throws on the first one missing. As a result, any binding
 * it returns has every field set.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class RecyclerListBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView footerText;

  private RecyclerListBinding2(@NonNull ConstraintLayout rootView, @NonNull Guideline endGuideline,
      @NonNull TextView emptyText, @NonNull ConstraintLayout layoutContainer,
      @NonNull ProgressBar loadingProgress, @NonNull ConstraintLayout loadingView,
      @NonNull RecyclerView listView, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.layoutContainer = layoutContainer;
    this.loadingProgress = loadingProgress;
    this.loadingView = loadingView;
    this.listView = listView;
    this.footerText = footerText;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Passing null as the parent means the root's layout_ attributes are not applied as layout
    // parameters; whoever attaches getRoot() must supply them.
    View rootView = inflater.inflate(2131427530, null, false);
    int id;
    // id is assigned before each search so that a break leaves it pointing at the view that was
    // not found.
    missingId: {
      id = 2131230880;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = 2131230883;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = 2131231157;
      ConstraintLayout layoutContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = 2131231958;
      // A ProgressBar-typed lookup only guards against absence; a different widget under this ID
      // fails the cast with ClassCastException.
      ProgressBar loadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = 2131232670;
      ConstraintLayout loadingView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = 2131232764;
      RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = 2131232952;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which assumes that is the layout's top element.
      return new RecyclerListBinding2((ConstraintLayout) rootView, endGuideline, emptyText,
          layoutContainer, loadingProgress, loadingView, listView, footerText);
    }
    // Reached only by a break; the numeric ID is converted to its resource name so the message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
