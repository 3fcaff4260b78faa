/*
 * Inflates a list screen with a back button, count and action texts, an empty-state text, a
 * RecyclerView and a FrameLayout progress container. It checks eight required child views by ID.
 * inflate is the only way to get an instance, because the constructor is private. It either
 * returns a binding whose stored fields are all non-null or throws on the first missing view,
 * naming that view's resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class ItemCardBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView uploadAllButton;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout progressView;

  private ItemCardBinding2(@NonNull ConstraintLayout rootView,
      @NonNull TextView uploadAllButton, @NonNull TextView countText,
      @NonNull ConstraintLayout infoLayout, @NonNull ImageView backButton,
      @NonNull TextView titleText2, @NonNull TextView emptyView, @NonNull RecyclerView recyclerView,
      @NonNull FrameLayout progressView) {
    this.rootView = rootView;
    this.uploadAllButton = uploadAllButton;
    this.countText = countText;
    this.backButton = backButton;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.progressView = progressView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false: parent provides layout parameters for the root, but adding the
    // returned root to a container is left to the caller.
    View rootView = inflater.inflate(2131427584, parent, false);
    int id;
    // Before each lookup its ID is stored in id, so breaking out of this block carries the failing
    // ID to the error path below.
    missingId: {
      id = 2131233127;
      TextView uploadAllButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (uploadAllButton == null) {
        break missingId;
      }

      // The IDs are checked in ascending order, so when several views are missing the exception
      // names the lowest one, and nothing after it is checked.
      id = 2131233128;
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = 2131233132;
      ConstraintLayout infoLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131233133;
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131233134;
      // Required but unused after the check; countText is the exposed title field.
      TextView titleText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText2 == null) {
        break missingId;
      }

      id = 2131233136;
      TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = 2131233137;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131233201;
      FrameLayout progressView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; another root type throws
      // ClassCastException rather than the missing-view exception.
      return new ItemCardBinding2((ConstraintLayout) rootView, uploadAllButton, countText, infoLayout,
          backButton, titleText2, emptyView, recyclerView, progressView);
    }
    // getResourceName turns the numeric ID into a readable resource name, and would itself throw
    // Resources.NotFoundException if the ID had no entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
