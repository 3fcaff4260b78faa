/*
 * Inflates a parentless ConstraintLayout holding a search bar, action icons and guidelines, then
 * checks in a fixed order that each required child exists. The search bar child is turned into a
 * SearchBarBinding through DataBindingUtil instead of a plain view binding. The other children are
 * handed to the private constructor as views. The binding exposes the root, that search bar
 * binding and an inner container. On the first child that cannot be found, the chain stops and a
 * NullPointerException names that child's resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.viewbinding.ViewBinding;


public final class GuidelineBinding2 implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A data binding object, not a view; the search bar's views are reached through it.
   */
  @NonNull
  public final SearchBarBinding searchBar;

  @NonNull
  public final ConstraintLayout searchBarRoot;

  private GuidelineBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView applyDialog,
      @NonNull ImageView bundleActionCancel, @NonNull ImageView bundleActionRemove,
      @NonNull ImageView bundleActionShare, @NonNull Guideline bundleActionsGuideline,
      @NonNull ImageView cancelDialogIcon, @NonNull SearchBarBinding searchBar,
      @NonNull Guideline searchBarGuideLine,
      @NonNull ConstraintLayout searchBarRoot) {
    this.rootView = rootView;
    this.searchBar = searchBar;
    this.searchBarRoot = searchBarRoot;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidelineBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached; the caller adds getRoot() to its own container.
    View view = inflater.inflate(2131427362, null, false);
    // id tracks the ID being looked up, so after a failed lookup the exception can name it. For
    // example, if the cancel icon is absent, id holds the cancel icon's ID.
    int id = 2131231019;
    TextView applyDialog = (TextView) ViewBindings.findChildViewById(view, 2131231019);
    if (applyDialog != null) {
      id = 2131231020;
      ImageView bundleActionCancel = (ImageView) ViewBindings.findChildViewById(view, 2131231020);
      if (bundleActionCancel != null) {
        id = 2131231024;
        ImageView bundleActionRemove = (ImageView) ViewBindings.findChildViewById(view, 2131231024);
        if (bundleActionRemove != null) {
          id = 2131231133;
          ImageView bundleActionShare = (ImageView) ViewBindings.findChildViewById(view, 2131231133);
          if (bundleActionShare != null) {
            id = 2131232046;
            Guideline bundleActionsGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131232046);
            if (bundleActionsGuideline != null) {
              id = 2131232235;
              ImageView cancelDialogIcon = (ImageView) ViewBindings.findChildViewById(view, 2131232235);
              if (cancelDialogIcon != null) {
                id = 2131232942;
                View searchBar = ViewBindings.findChildViewById(view, 2131232942);
                if (searchBar != null) {
                  // Reading the static field makes sure the binding class is initialized.
                  int bindingFlags = SearchBarBinding.DEFAULT_FLAG;
                  DataBindingComponent df = androidx.databinding.DataBindingUtil.getDefaultComponent();
                  // DataBindingUtil.bind returns the binding for a view inflated from a data
                  // binding layout; the cast assumes that binding's class is SearchBarBinding.
                  SearchBarBinding bindingSearchBar = (SearchBarBinding) androidx.databinding.DataBindingUtil.bind(searchBar);
                  id = 2131233045;
                  Guideline searchBarGuideLine = (Guideline) ViewBindings.findChildViewById(view, 2131233045);
                  if (searchBarGuideLine != null) {
                    id = 2131233063;
                    ConstraintLayout searchBarRoot = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233063);
                    if (searchBarRoot != null) {
                      // The inflated root is cast to ConstraintLayout, so a different root type
                      // fails here with ClassCastException.
                      return new GuidelineBinding2((ConstraintLayout) view, applyDialog, bundleActionCancel, bundleActionRemove, bundleActionShare, bundleActionsGuideline, cancelDialogIcon, bindingSearchBar, searchBarGuideLine, searchBarRoot);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only after a null lookup; the message carries the resource name of the ID last
    // stored in id.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
