/*
 * Inflates a main screen layout and binds its header, list, title, progress bar, app bar and an
 * included toolbar section. The toolbar is found as a plain View and wrapped by
 * TwoColumnBinding.bind, so the toolbarContent field holds a nested binding rather than the view.
 * inflate checks the children in a fixed order and throws a NullPointerException naming the first
 * ID it cannot resolve. The constructor only ever receives non-null views.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


import com.google.android.material.appbar.AppBarLayout;

public final class MainScreenBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat header;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView title;

  @NonNull
  public final ProgressBar progress;

  /**
   * A nested binding for the included toolbar view; its own fields give access to that section's
   * children.
   */
  @NonNull
  public final TwoColumnBinding toolbarContent;

  @NonNull
  public final AppBarLayout appBar;

  private MainScreenBinding2(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat header, @NonNull RecyclerView list, @NonNull TextView title,
      @NonNull ProgressBar progress, @NonNull TwoColumnBinding toolbarContent,
      @NonNull AppBarLayout appBar) {
    this.rootView = rootView;
    this.header = header;
    this.list = list;
    this.title = title;
    this.progress = progress;
    this.toolbarContent = toolbarContent;
    this.appBar = appBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The screen root is inflated detached; parent may be null and only affects layout parameters.
    View root = inflater.inflate(2131427490, parent, false);
    int id;
    missingId: {
      id = 2131231468;
      // The header must be a LinearLayoutCompat, so a plain LinearLayout under this ID would fail
      // this cast.
      LinearLayoutCompat header = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
      if (header == null) {
        break missingId;
      }

      id = 2131231532;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (list == null) {
        break missingId;
      }

      id = 2131231703;
      TextView title = (TextView) ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = 2131231958;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(root, id);
      if (progress == null) {
        break missingId;
      }

      id = 2131232859;
      // Fetched as a View because TwoColumnBinding.bind works from the included root, whatever its
      // class.
      View toolbar2 = ViewBindings.findChildViewById(root, id);
      if (toolbar2 == null) {
        break missingId;
      }
      // bind runs before the app bar lookup, so an exception thrown inside it ends inflate before
      // the app bar is checked.
      TwoColumnBinding toolbarContent = TwoColumnBinding.bind(toolbar2);

      id = 2131232861;
      // The app bar is resolved last; its ID is the one reported only when every earlier lookup
      // succeeded.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(root, id);
      if (appBar == null) {
        break missingId;
      }

      // Casting root to ConstraintLayout requires the layout's top element to be one.
      return new MainScreenBinding2((ConstraintLayout) root, header, list, title, progress,
          toolbarContent, appBar);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
