/*
 * Inflates a large screen layout with no parent, confirms in a fixed order that twenty-seven
 * required children exist, and wraps them with the ConstraintLayout root in a PagerBinding. The
 * children include two ViewPager2 pagers, two RecyclerViews, several containers with warning
 * images and reload texts, and plain views for loading, hint and action buttons. The first
 * nineteen lookups pass numeric IDs directly, and the last eight read theirs from R.id. Both kinds
 * feed the same id variable, so the failure message works the same way for all of them. A null
 * lookup ends the chain with a NullPointerException naming that child's resource; a child of the
 * wrong class fails its cast instead.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;
import androidx.viewpager2.widget.ViewPager2;


public final class PagerBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * One of two separate pagers, found under a different ID from detailPager; each has its own
   * adapter and page state.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ConstraintLayout fullscreenContent;

  @NonNull
  public final ConstraintLayout secondaryContainer;

  @NonNull
  public final ConstraintLayout secondaryTouch;

  @NonNull
  public final TextView secondaryWarning;

  @NonNull
  public final ConstraintLayout sizesContainer;

  @NonNull
  public final ImageView sizesWarningBackground;

  @NonNull
  public final ImageView sizesWarningImage;

  @NonNull
  public final ConstraintLayout webViewInnerContainer;

  @NonNull
  public final RecyclerView webViewsRecycler;

  /**
   * Typed as a plain View, so the layout may use any widget class under this ID.
   */
  @NonNull
  public final View loadingView;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final View hintView;

  /**
   * Cast to TextView, so a Button, which extends TextView, also passes.
   */
  @NonNull
  public final TextView primaryButton;

  @NonNull
  public final View leftActionButton;

  @NonNull
  public final View rightActionButton;

  @NonNull
  public final ViewPager2 detailPager;

  @NonNull
  public final View bottomActionButton;

  /**
   * Parameters arrive in the order inflate finds the children. Many share a type, so swapping two
   * ConstraintLayout or TextView arguments would still compile but bind the wrong views to the
   * fields.
   */
  private PagerBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 viewPager,
      @NonNull ConstraintLayout fullscreenContent,
      @NonNull LinearLayoutCompat fullscreenContentControls,
      @NonNull ConstraintLayout secondaryContainer, @NonNull ImageView secondaryImage,
      @NonNull TextView secondaryReload, @NonNull ConstraintLayout secondaryTouch,
      @NonNull TextView secondaryWarning, @NonNull ConstraintLayout sizesContainer,
      @NonNull ConstraintLayout sizesInnerContainer, @NonNull ImageView sizesWarningBackground,
      @NonNull ImageView sizesWarningImage, @NonNull TextView sizesWarningReload,
      @NonNull ConstraintLayout webViewContainer,
      @NonNull ConstraintLayout webViewInnerContainer, @NonNull ImageView webViewWarningBackground,
      @NonNull TextView webViewWarningReload, @NonNull RecyclerView webViewsRecycler,
      @NonNull TextView webViewWarningMessage,
      @NonNull View loadingView,
      @NonNull RecyclerView resultList,
      @NonNull View hintView,
      @NonNull TextView primaryButton,
      @NonNull View leftActionButton,
      @NonNull View rightActionButton,
      @NonNull ViewPager2 detailPager,
      @NonNull View bottomActionButton) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.fullscreenContent = fullscreenContent;
    this.secondaryContainer = secondaryContainer;
    this.secondaryTouch = secondaryTouch;
    this.secondaryWarning = secondaryWarning;
    this.sizesContainer = sizesContainer;
    this.sizesWarningBackground = sizesWarningBackground;
    this.sizesWarningImage = sizesWarningImage;
    this.webViewInnerContainer = webViewInnerContainer;
    this.webViewsRecycler = webViewsRecycler;
    this.loadingView = loadingView;
    this.resultList = resultList;
    this.hintView = hintView;
    this.primaryButton = primaryButton;
    this.leftActionButton = leftActionButton;
    this.rightActionButton = rightActionButton;
    this.detailPager = detailPager;
    this.bottomActionButton = bottomActionButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached; the caller adds getRoot() to its own container.
    View view = inflater.inflate(2131427440, null, false);
    // id is updated before each lookup so the exception names the child that failed. For example,
    // if the sizes warning image is absent, eleven lookups succeed and id holds that image's ID.
    int id = 2131230833;
    ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(view, 2131230833);
    if (viewPager != null) {
      id = 2131230998;
      ConstraintLayout fullscreenContent = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131230998);
      if (fullscreenContent != null) {
        id = 2131231127;
        // Requires the appcompat LinearLayoutCompat; a plain LinearLayout under this ID fails the
        // cast.
        LinearLayoutCompat fullscreenContentControls = (LinearLayoutCompat) ViewBindings.findChildViewById(view, 2131231127);
        if (fullscreenContentControls != null) {
          id = 2131231442;
          ConstraintLayout secondaryContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131231442);
          if (secondaryContainer != null) {
            id = 2131231443;
            ImageView secondaryImage = (ImageView) ViewBindings.findChildViewById(view, 2131231443);
            if (secondaryImage != null) {
              id = 2131231444;
              TextView secondaryReload = (TextView) ViewBindings.findChildViewById(view, 2131231444);
              if (secondaryReload != null) {
                id = 2131231520;
                ConstraintLayout secondaryTouch = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131231520);
                if (secondaryTouch != null) {
                  id = 2131231828;
                  TextView secondaryWarning = (TextView) ViewBindings.findChildViewById(view, 2131231828);
                  if (secondaryWarning != null) {
                    id = 2131231964;
                    ConstraintLayout sizesContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131231964);
                    if (sizesContainer != null) {
                      id = 2131231965;
                      ConstraintLayout sizesInnerContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131231965);
                      if (sizesInnerContainer != null) {
                        id = 2131231966;
                        ImageView sizesWarningBackground = (ImageView) ViewBindings.findChildViewById(view, 2131231966);
                        if (sizesWarningBackground != null) {
                          id = 2131231967;
                          ImageView sizesWarningImage = (ImageView) ViewBindings.findChildViewById(view, 2131231967);
                          if (sizesWarningImage != null) {
                            id = 2131231968;
                            TextView sizesWarningReload = (TextView) ViewBindings.findChildViewById(view, 2131231968);
                            if (sizesWarningReload != null) {
                              id = 2131232362;
                              ConstraintLayout webViewContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232362);
                              if (webViewContainer != null) {
                                id = 2131232581;
                                ConstraintLayout webViewInnerContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232581);
                                if (webViewInnerContainer != null) {
                                  id = 2131232582;
                                  ImageView webViewWarningBackground = (ImageView) ViewBindings.findChildViewById(view, 2131232582);
                                  if (webViewWarningBackground != null) {
                                    id = 2131232583;
                                    TextView webViewWarningReload = (TextView) ViewBindings.findChildViewById(view, 2131232583);
                                    if (webViewWarningReload != null) {
                                      id = 2131232979;
                                      RecyclerView webViewsRecycler = (RecyclerView) ViewBindings.findChildViewById(view, 2131232979);
                                      if (webViewsRecycler != null) {
                                        id = 2131232987;
                                        TextView webViewWarningMessage = (TextView) ViewBindings.findChildViewById(view, 2131232987);
                                        if (webViewWarningMessage != null) {
                                          // From here the ID comes from R.id and reaches the
                                          // lookup through id itself, so the stored value is still
                                          // the one reported on failure.
                                          id = R.id.loadingView;
                                          View loadingView = ViewBindings.findChildViewById(view, id);
                                          if (loadingView != null) {
                                            id = R.id.resultList;
                                            RecyclerView resultList = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                            if (resultList != null) {
                                              id = R.id.hintView;
                                              View hintView = ViewBindings.findChildViewById(view, id);
                                              if (hintView != null) {
                                                id = R.id.primaryButton;
                                                TextView primaryButton = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (primaryButton != null) {
                                                  id = R.id.leftActionButton;
                                                  View leftActionButton = ViewBindings.findChildViewById(view, id);
                                                  if (leftActionButton != null) {
                                                    id = R.id.rightActionButton;
                                                    View rightActionButton = ViewBindings.findChildViewById(view, id);
                                                    if (rightActionButton != null) {
                                                      id = R.id.detailPager;
                                                      // The second pager is cast to ViewPager2 like the
                                                      // first; the two must be distinct views in the
                                                      // layout.
                                                      ViewPager2 detailPager = (ViewPager2) ViewBindings.findChildViewById(view, id);
                                                      if (detailPager != null) {
                                                        id = R.id.bottomActionButton;
                                                        View bottomActionButton = ViewBindings.findChildViewById(view, id);
                                                        if (bottomActionButton != null) {
                                                          // The root is cast to ConstraintLayout only after
                                                          // all twenty-seven lookups succeed.
                                                          return new PagerBinding((ConstraintLayout) view, viewPager, fullscreenContent, fullscreenContentControls, secondaryContainer, secondaryImage, secondaryReload, secondaryTouch, secondaryWarning, sizesContainer, sizesInnerContainer, sizesWarningBackground, sizesWarningImage, sizesWarningReload, webViewContainer, webViewInnerContainer, webViewWarningBackground, webViewWarningReload, webViewsRecycler, webViewWarningMessage, loadingView, resultList, hintView, primaryButton, leftActionButton, rightActionButton, detailPager, bottomActionButton);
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
    // Reached only after a null lookup; converts the last stored ID to its resource name for the
    // message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
