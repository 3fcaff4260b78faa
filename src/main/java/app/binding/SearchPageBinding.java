/*
 * Inflates a search page layout and exposes its header, list, empty state, search field, tab area
 * and pager as typed fields. inflate looks up fourteen children in a fixed order inside a labeled
 * block. It breaks to a NullPointerException that names the first id not found. Only after all
 * lookups succeed does it build the binding through the private constructor, and getRoot returns
 * the root layout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;


/**
 * Every field is final and set once from views that inflate already confirmed non-null.
 */
public final class SearchPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ConstraintLayout searchLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ConstraintLayout tabLayout;

  @NonNull
  public final TextView tabTitle;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final View separator;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ViewPager2 pager;

  private SearchPageBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout headerLayout, @NonNull RecyclerView listView,
      @NonNull ConstraintLayout emptyLayout, @NonNull TextView emptyText,
      @NonNull ConstraintLayout searchLayout, @NonNull TextView hintText,
      @NonNull ConstraintLayout contentRoot, @NonNull ConstraintLayout tabLayout,
      @NonNull TextView tabTitle, @NonNull ConstraintLayout toolbarLayout,
      @NonNull ImageView clearIcon, @NonNull View separator, @NonNull ImageView closeIcon,
      @NonNull EditText searchInput, @NonNull ViewPager2 pager) {
    this.rootLayout = rootLayout;
    this.headerLayout = headerLayout;
    this.listView = listView;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.searchLayout = searchLayout;
    this.hintText = hintText;
    this.tabLayout = tabLayout;
    this.tabTitle = tabTitle;
    this.clearIcon = clearIcon;
    this.separator = separator;
    this.searchInput = searchInput;
    this.pager = pager;
  }

  @Override
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SearchPageBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // rootLayout stays typed as View until the first six lookups pass; only then is it cast to
    // ConstraintLayout, so a wrong root type surfaces as ClassCastException at that point, not at
    // inflation.
    View rootLayout = inflater.inflate(2131427517, parent, false);
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Ids are tried in ascending numeric order, and a failure at any step skips every later
    // lookup.
    missingId: {
      id = 2131231599;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootLayout, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131231605;
      RecyclerView listView = ViewBindings.findChildViewById(rootLayout, id);
      if (listView == null) {
        break missingId;
      }

      id = 2131231608;
      ConstraintLayout emptyLayout = ViewBindings.findChildViewById(rootLayout, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = 2131231609;
      TextView emptyText = ViewBindings.findChildViewById(rootLayout, id);
      if (emptyText == null) {
        break missingId;
      }

      id = 2131231613;
      ConstraintLayout searchLayout = ViewBindings.findChildViewById(rootLayout, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = 2131231614;
      TextView hintText = ViewBindings.findChildViewById(rootLayout, id);
      if (hintText == null) {
        break missingId;
      }

      // The root layout is passed twice: as the root and as its own child slot.
      ConstraintLayout contentRoot = (ConstraintLayout) rootLayout;

      id = 2131232482;
      ConstraintLayout tabLayout = ViewBindings.findChildViewById(rootLayout, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = 2131232484;
      TextView tabTitle = ViewBindings.findChildViewById(rootLayout, id);
      if (tabTitle == null) {
        break missingId;
      }

      id = 2131232622;
      ConstraintLayout toolbarLayout = ViewBindings.findChildViewById(rootLayout, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = 2131232627;
      ImageView clearIcon = ViewBindings.findChildViewById(rootLayout, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = 2131232630;
      View separator = ViewBindings.findChildViewById(rootLayout, id);
      if (separator == null) {
        break missingId;
      }

      id = 2131232633;
      ImageView closeIcon = ViewBindings.findChildViewById(rootLayout, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = 2131232640;
      EditText searchInput = ViewBindings.findChildViewById(rootLayout, id);
      if (searchInput == null) {
        break missingId;
      }

      id = 2131232903;
      ViewPager2 pager = ViewBindings.findChildViewById(rootLayout, id);
      if (pager == null) {
        break missingId;
      }

      // Argument order has to track the constructor exactly: seven parameters are
      // ConstraintLayouts and three are TextViews, so swapping neighbours would compile and bind
      // the wrong view.
      return new SearchPageBinding(contentRoot, headerLayout, listView, emptyLayout, emptyText,
          searchLayout, hintText, contentRoot, tabLayout, tabTitle, toolbarLayout, clearIcon,
          separator, closeIcon, searchInput, pager);
    }
    // The message uses the resource name of whichever id was set last before the break; for
    // example, if only the pager is missing, it names the pager's id.
    String missingId = rootLayout.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
