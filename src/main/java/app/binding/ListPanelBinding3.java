/*
 * Inflates a panel layout with a title text, a "see all" text and a RecyclerView, and keeps them
 * with the ConstraintLayout root in final fields. inflate resolves the three children in order. It
 * returns a binding only if all three are found, and otherwise throws a NullPointerException
 * naming the first missing ID.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class ListPanelBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView categoryTitle;

  @NonNull
  public final TextView categorySeeAll;

  @NonNull
  public final RecyclerView templateRecycleView;

  private ListPanelBinding3(@NonNull ConstraintLayout rootView, @NonNull TextView categoryTitle,
      @NonNull TextView categorySeeAll, @NonNull RecyclerView templateRecycleView) {
    this.rootView = rootView;
    this.categoryTitle = categoryTitle;
    this.categorySeeAll = categorySeeAll;
    this.templateRecycleView = templateRecycleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPanelBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The panel is inflated detached from parent; attaching getRoot() to the list or container is
    // the caller's job.
    View root = inflater.inflate(2131427794, parent, false);
    int id;
    missingId: {
      id = 2131231150;
      // The title is checked first, so a missing title is reported even when the other views are
      // also absent.
      TextView categoryTitle = (TextView) ViewBindings.findChildViewById(root, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = 2131231155;
      TextView categorySeeAll = (TextView) ViewBindings.findChildViewById(root, id);
      if (categorySeeAll == null) {
        break missingId;
      }

      id = 2131232892;
      // The cast requires a RecyclerView or a subclass under this ID.
      RecyclerView templateRecycleView = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (templateRecycleView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to pass.
      return new ListPanelBinding3((ConstraintLayout) root, categoryTitle, categorySeeAll, templateRecycleView);
    }
    // Only reached through a break, so id is the ID that returned null.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
