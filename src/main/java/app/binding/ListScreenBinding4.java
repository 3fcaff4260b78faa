/*
 * Inflates a list screen that holds two RecyclerViews, and binds two included sub-layouts through
 * ThreePanelBinding and SeekBarBinding2. inflate checks ten child IDs in order. For each include
 * it first finds the included root view and only then hands it to the nested binding's bind
 * method, whose result becomes the header or footer field. Any absent view aborts inflate with a
 * NullPointerException naming it. Three of the verified ConstraintLayouts are passed to the
 * constructor but not kept.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class ListScreenBinding4 implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout panel;

  @NonNull
  public final ThreePanelBinding header;

  @NonNull
  public final SeekBarBinding2 footer;

  /**
   * Arguments map by position, not by local name: image receives logCard, divider receives spacer
   * and panel receives topBar from inflate. infoContainer, footerContainer and headerContainer are
   * dropped.
   */
  private ListScreenBinding4(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull ImageView image, @NonNull ConstraintLayout infoContainer,
      @NonNull RecyclerView secondList, @NonNull View divider, @NonNull ConstraintLayout panel,
      @NonNull ConstraintLayout footerContainer, @NonNull ConstraintLayout headerContainer,
      @NonNull ThreePanelBinding header, @NonNull SeekBarBinding2 footer) {
    this.root = rootView;
    this.list = list;
    this.image = image;
    this.secondList = secondList;
    this.divider = divider;
    this.panel = panel;
    this.header = header;
    this.footer = footer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ListScreenBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The view is inflated with parent only to get layout params and is not attached, so the
    // caller adds getRoot() to the hierarchy.
    View root = inflater.inflate(2131427575, parent, false);
    int id;
    missingId: {
      id = 2131230893;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (list == null) {
        break missingId;
      }

      id = 2131230942;
      ImageView logCard = (ImageView) ViewBindings.findChildViewById(root, id);
      if (logCard == null) {
        break missingId;
      }

      id = 2131231118;
      ConstraintLayout mediaContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = 2131231148;
      RecyclerView secondList = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (secondList == null) {
        break missingId;
      }

      id = 2131232705;
      View spacer = ViewBindings.findChildViewById(root, id);
      if (spacer == null) {
        break missingId;
      }

      id = 2131232716;
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (topBar == null) {
        break missingId;
      }

      id = 2131233033;
      ConstraintLayout toolbar1 = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (toolbar1 == null) {
        break missingId;
      }

      id = 2131233053;
      ConstraintLayout toolbar2 = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (toolbar2 == null) {
        break missingId;
      }

      id = 2131233177;
      // Only the included view's presence is checked here, and ThreePanelBinding.bind receives it
      // afterwards, so bind is never called with null.
      View twoPanelLoader = ViewBindings.findChildViewById(root, id);
      if (twoPanelLoader == null) {
        break missingId;
      }
      ThreePanelBinding binding_twoPanelLoader = ThreePanelBinding.bind(twoPanelLoader);

      id = 2131233187;
      // The second include follows the same two-step pattern, and its binding becomes the footer
      // field.
      View twoPanelLoader2 = ViewBindings.findChildViewById(root, id);
      if (twoPanelLoader2 == null) {
        break missingId;
      }
      SeekBarBinding2 binding_twoPanelLoader2 = SeekBarBinding2.bind(twoPanelLoader2);

      return new ListScreenBinding4((ConstraintLayout) root, list, logCard, mediaContainer,
          secondList, spacer, topBar, toolbar1, toolbar2, binding_twoPanelLoader,
          binding_twoPanelLoader2);
    }
    // This line is reached only after a break, when id still holds the ID of the first view that
    // was not found. For example, if the secondList lookup fails, the first three lookups
    // succeeded and the message names that fourth ID.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
