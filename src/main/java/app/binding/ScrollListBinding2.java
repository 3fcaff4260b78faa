/*
 * Inflates a list layout against an optional parent without attaching it. It checks sixteen
 * required children in a fixed order and wraps them, with the ConstraintLayout root, in a
 * ScrollListBinding2. The root itself is also passed as the title container argument. The first
 * eleven lookups use numeric IDs and the last five use R.id constants, all stored in the same id
 * variable. A null lookup ends the chain, and the NullPointerException names that child's
 * resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;


public final class ScrollListBinding2 implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomsheetContainer;

  @NonNull
  public final ConstraintLayout bundleActionsContainer;

  @NonNull
  public final RecyclerView bundleActionsRecycler;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView webViewWarningReload;

  @NonNull
  public final View webViewWarningSpace;

  @NonNull
  public final View bottomBar;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final View emptyView;

  @NonNull
  public final View clickableView;

  /**
   * A different RecyclerView from bundleActionsRecycler; the two are found under separate IDs and
   * hold separate adapters.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Parameters follow the lookup order in inflate. Several share a type, so swapping two TextView
   * or ConstraintLayout arguments would compile but bind the wrong views.
   */
  private ScrollListBinding2(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout bottomsheetContainer,
      @NonNull ConstraintLayout bundleActionsContainer,
      @NonNull RecyclerView bundleActionsRecycler, @NonNull ConstraintLayout selectiveContainer,
      @NonNull TextView textViewTitle, @NonNull ConstraintLayout textViewTitleContainer,
      @NonNull TextView webViewWarningReload, @NonNull TextView webViewWarningMessage,
      @NonNull ImageView webViewWarningImage, @NonNull TextView webViewWarningMessage2,
      @NonNull View webViewWarningSpace, @NonNull NestedScrollView webViewsRecycler,
      @NonNull View bottomBar,
      @NonNull TextView actionText,
      @NonNull View emptyView,
      @NonNull View clickableView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.bottomsheetContainer = bottomsheetContainer;
    this.bundleActionsContainer = bundleActionsContainer;
    this.bundleActionsRecycler = bundleActionsRecycler;
    this.textViewTitle = textViewTitle;
    this.webViewWarningReload = webViewWarningReload;
    this.webViewWarningSpace = webViewWarningSpace;
    this.bottomBar = bottomBar;
    this.actionText = actionText;
    this.emptyView = emptyView;
    this.clickableView = clickableView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollListBinding2 inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // parent only supplies layout parameters for the root, since attachToRoot is false; it may be
    // null, and the caller adds the view itself.
    View view = inflater.inflate(2131427441, parent, false);
    // id is set before each lookup so a failure names the right child. For example, if the warning
    // image is absent, seven lookups succeed and id holds the warning image's ID.
    int id = 2131230830;
    ConstraintLayout bottomsheetContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131230830);
    if (bottomsheetContainer != null) {
      id = 2131230832;
      ConstraintLayout bundleActionsContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131230832);
      if (bundleActionsContainer != null) {
        id = 2131230835;
        RecyclerView bundleActionsRecycler = (RecyclerView) ViewBindings.findChildViewById(view, 2131230835);
        if (bundleActionsRecycler != null) {
          id = 2131230844;
          ConstraintLayout selectiveContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131230844);
          if (selectiveContainer != null) {
            id = 2131231330;
            TextView textViewTitle = (TextView) ViewBindings.findChildViewById(view, 2131231330);
            if (textViewTitle != null) {
              // The root is cast here, midway through the chain, for the title container argument.
              // A root that is not a ConstraintLayout throws ClassCastException before the
              // remaining lookups run.
              ConstraintLayout textViewTitleContainer = (ConstraintLayout) view;
              id = 2131231677;
              TextView webViewWarningReload = (TextView) ViewBindings.findChildViewById(view, 2131231677);
              if (webViewWarningReload != null) {
                id = 2131231681;
                TextView webViewWarningMessage = (TextView) ViewBindings.findChildViewById(view, 2131231681);
                if (webViewWarningMessage != null) {
                  id = 2131231682;
                  ImageView webViewWarningImage = (ImageView) ViewBindings.findChildViewById(view, 2131231682);
                  if (webViewWarningImage != null) {
                    id = 2131231683;
                    TextView webViewWarningMessage2 = (TextView) ViewBindings.findChildViewById(view, 2131231683);
                    if (webViewWarningMessage2 != null) {
                      id = 2131231719;
                      View webViewWarningSpace = ViewBindings.findChildViewById(view, 2131231719);
                      if (webViewWarningSpace != null) {
                        id = 2131232620;
                        // Cast to NestedScrollView, so the child under this ID must be a
                        // NestedScrollView or a subclass of it.
                        NestedScrollView webViewsRecycler = (NestedScrollView) ViewBindings.findChildViewById(view, 2131232620);
                        if (webViewsRecycler != null) {
                          // From here IDs come from R.id and pass through id, so a failure still
                          // reports the ID that was looked up.
                          id = R.id.bottomBar;
                          View bottomBar = ViewBindings.findChildViewById(view, id);
                          if (bottomBar != null) {
                            id = R.id.actionText;
                            TextView actionText = (TextView) ViewBindings.findChildViewById(view, id);
                            if (actionText != null) {
                              id = R.id.emptyView;
                              View emptyView = ViewBindings.findChildViewById(view, id);
                              if (emptyView != null) {
                                id = R.id.clickableView;
                                View clickableView = ViewBindings.findChildViewById(view, id);
                                if (clickableView != null) {
                                  id = R.id.recyclerView;
                                  RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                  if (recyclerView != null) {
                                    // The root is cast to ConstraintLayout again, this time as
                                    // rootView.
                                    return new ScrollListBinding2((ConstraintLayout) view, bottomsheetContainer, bundleActionsContainer, bundleActionsRecycler, selectiveContainer, textViewTitle, textViewTitleContainer, webViewWarningReload, webViewWarningMessage, webViewWarningImage, webViewWarningMessage2, webViewWarningSpace, webViewsRecycler, bottomBar, actionText, emptyView, clickableView, recyclerView);
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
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
    // stored.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
