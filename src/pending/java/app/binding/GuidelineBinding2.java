package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBinderMapperImpl;
import androidx.viewbinding.ViewBinding;

import views.ViewFinder;

/**
 * Only the root, the nested search bar binding and its root container are kept; the other views
 * are checked only to make sure they exist.
 */
public final class GuidelineBinding2 implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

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
    // Inflated with no parent, so the caller attaches the root later.
    View view = inflater.inflate(2131427362, null, false);
    int id = 2131231019;
    TextView applyDialog = (TextView) ViewFinder.find(2131231019, view);
    if (applyDialog != null) {
      id = 2131231020;
      ImageView bundleActionCancel = (ImageView) ViewFinder.find(2131231020, view);
      if (bundleActionCancel != null) {
        id = 2131231024;
        ImageView bundleActionRemove = (ImageView) ViewFinder.find(2131231024, view);
        if (bundleActionRemove != null) {
          id = 2131231133;
          ImageView bundleActionShare = (ImageView) ViewFinder.find(2131231133, view);
          if (bundleActionShare != null) {
            id = 2131232046;
            Guideline bundleActionsGuideline = (Guideline) ViewFinder.find(2131232046, view);
            if (bundleActionsGuideline != null) {
              id = 2131232235;
              ImageView cancelDialogIcon = (ImageView) ViewFinder.find(2131232235, view);
              if (cancelDialogIcon != null) {
                id = 2131232942;
                View searchBar = ViewFinder.find(2131232942, view);
                if (searchBar != null) {
                  // Reading the static field makes sure the binding class is initialized.
                  int bindingFlags = SearchBarBinding.bindingFlags;
                  DataBinderMapperImpl df = androidx.databinding.d_2.a;
                  // The nested search bar is bound through data binding with its own layout id,
                  // not through ViewFinder; it is not null-checked, and id is not advanced before
                  // this call.
                  SearchBarBinding bindingSearchBar = (SearchBarBinding) androidx.databinding.f_2.a(2131427782, searchBar);
                  id = 2131233045;
                  Guideline searchBarGuideLine = (Guideline) ViewFinder.find(2131233045, view);
                  if (searchBarGuideLine != null) {
                    id = 2131233063;
                    ConstraintLayout searchBarRoot = (ConstraintLayout) ViewFinder.find(2131233063, view);
                    if (searchBarRoot != null) {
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
    // Reached only after a null lookup, with id naming the first view that was missing.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
