/*
 * Binds the zenvino_result layout. inflate builds it from R.layout.zenvino_result, adds it to
 * parent when asked, and calls bind. bind finds nine child views by id and passes them with the
 * root to the private constructor. The lookups are nested, each running only when the one before
 * found its view, and id holds the id last tried so the exception can name the first one missing.
 * The root must be a ConstraintLayout, since bind casts it once every child is found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;

/**
 * Binding of zenvino_result.xml, the RenroZo result page (renrozo.AiZenvinoFragment): the
 * language list, the generated invitations, the hint, and the credit button at the bottom.
 */
public final class ZenvinoResultBinding implements ViewBinding {

  /**
   * Public as well as returned by getRoot, so callers can read the root directly.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout sceneView;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final ImageView hintIcon;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout bottomArea;

  @NonNull
  public final TextView labelText;

  /**
   * Typed as the app's CreditButtonV3 widget, so the layout's view with this id must be that class
   * or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final CreditButtonV3 creditButton;

  private ZenvinoResultBinding(@NonNull ConstraintLayout rootLayout, @NonNull FrameLayout sceneView,
      @NonNull RecyclerView itemList, @NonNull RecyclerView resultList, @NonNull ImageView hintIcon,
      @NonNull TextView hintText, @NonNull ImageView closeButton,
      @NonNull ConstraintLayout bottomArea, @NonNull TextView labelText,
      @NonNull CreditButtonV3 creditButton) {
    this.rootLayout = rootLayout;
    this.sceneView = sceneView;
    this.itemList = itemList;
    this.resultList = resultList;
    this.hintIcon = hintIcon;
    this.hintText = hintText;
    this.closeButton = closeButton;
    this.bottomArea = bottomArea;
    this.labelText = labelText;
    this.creditButton = creditButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ZenvinoResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so parent gives only layout params; when attachToParent is
    // true the view is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.zenvino_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZenvinoResultBinding bind(@NonNull View rootView) {
    // findChildViewById looks only below rootView, so a root that is not a ViewGroup fails on the
    // first id, R.id.sceneView.
    int id = R.id.sceneView;
    FrameLayout sceneView = ViewBindings.findChildViewById(rootView, id);
    if (sceneView != null) {
      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList != null) {
        id = R.id.resultList;
        RecyclerView resultList = ViewBindings.findChildViewById(rootView, id);
        if (resultList != null) {
          id = R.id.hintIcon;
          ImageView hintIcon = ViewBindings.findChildViewById(rootView, id);
          if (hintIcon != null) {
            id = R.id.hintText;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText != null) {
              id = R.id.closeButton;
              ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
              if (closeButton != null) {
                id = R.id.bottomArea;
                ConstraintLayout bottomArea = ViewBindings.findChildViewById(rootView, id);
                if (bottomArea != null) {
                  id = R.id.labelText;
                  TextView labelText = ViewBindings.findChildViewById(rootView, id);
                  if (labelText != null) {
                    id = R.id.creditButton;
                    CreditButtonV3 creditButton = ViewBindings.findChildViewById(rootView, id);
                    if (creditButton != null) {
                      // All nine views were found by this point; the root cast is the last step
                      // that can fail.
                      return new ZenvinoResultBinding((ConstraintLayout) rootView, sceneView,
                          itemList, resultList, hintIcon, hintText, closeButton, bottomArea,
                          labelText, creditButton);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached whenever a lookup returned null. For example, if sceneView through hintText exist
    // but closeButton does not, id still holds R.id.closeButton and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
