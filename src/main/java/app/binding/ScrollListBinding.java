/*
 * Binds a screen layout whose root is a ConstraintLayout. It combines a horizontal scroll area,
 * several nested ConstraintLayouts, a progress bar, a RecyclerView, and many text views and
 * panels. inflate creates a detached tree and passes it to bind. bind resolves nineteen children
 * strictly in order, and the first missing one stops the search with an exception naming it, so a
 * binding exists only when every field is filled.
 */
package app.binding;

import com.torletro.videoaddesigner.R;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ScrollListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView first;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final ConstraintLayout scroll;

  @NonNull
  public final TextView second;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView third;

  @NonNull
  public final ConstraintLayout fourth;

  /**
   * Named parent, but it is a child found inside the root, not the container this layout is
   * attached to.
   */
  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final ConstraintLayout view;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView txtDeviceMsg;

  public final TextView titleText;

  /**
   * Looked up as a plain View, so a widget of any class with the matching id passes, and any
   * narrower cast is left to the caller.
   */
  public final View firstPanel;

  public final View secondPanel;

  public final View thirdPanel;

  public final View panel;

  public final TextView textView;

  public final TextView counterText;

  public final TextView footerText;

  /**
   * Private; the twenty arguments arrive in the order bind finds them and are stored one to one
   * into final fields.
   */
  private ScrollListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView first,
      @NonNull HorizontalScrollView scrollView, @NonNull ConstraintLayout scroll,
      @NonNull TextView second, @NonNull ProgressBar progressBar,
      @NonNull TextView third, @NonNull ConstraintLayout fourth, @NonNull ConstraintLayout parent,
      @NonNull ConstraintLayout view, @NonNull RecyclerView recyclerView, @NonNull TextView txtDeviceMsg, @NonNull TextView titleText, @NonNull View firstPanel, @NonNull View secondPanel, @NonNull View thirdPanel, @NonNull View panel, @NonNull TextView textView, @NonNull TextView counterText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.first = first;
    this.scrollView = scrollView;
    this.scroll = scroll;
    this.second = second;
    this.progressBar = progressBar;
    this.third = third;
    this.fourth = fourth;
    this.parent = parent;
    this.view = view;
    this.recyclerView = recyclerView;
    this.txtDeviceMsg = txtDeviceMsg;
      this.titleText = titleText;
      this.firstPanel = firstPanel;
      this.secondPanel = secondPanel;
      this.thirdPanel = thirdPanel;
      this.panel = panel;
      this.textView = textView;
      this.counterText = counterText;
      this.footerText = footerText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root comes back unattached, and its layout_
    // attributes are not applied until it is added to a container.
    View root = inflater.inflate(2131427529, null, false);
    return bind(root);
  }

  @NonNull
  private static ScrollListBinding bind(@NonNull View rootView) {
    // Always set to the failing id when the block breaks. Both styles below keep this: the first
    // assigns it inside the null check, the later ones before the lookup.
    int id;
    // On the first required child view that is missing, report its resource name.
    missingId: {
      TextView first = (TextView) ViewBindings.findChildViewById(rootView, 2131230883);
      if (first == null) {
        id = 2131230883;
        break missingId;
      }
      // If the view under this id has another class, a ClassCastException is thrown instead of the
      // missing-view message.
      HorizontalScrollView scrollView =
          (HorizontalScrollView) ViewBindings.findChildViewById(rootView, 2131231144);
      if (scrollView == null) {
        id = 2131231144;
        break missingId;
      }
      ConstraintLayout scroll = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231157);
      if (scroll == null) {
        id = 2131231157;
        break missingId;
      }
      TextView second = (TextView) ViewBindings.findChildViewById(rootView, 2131231689);
      if (second == null) {
        id = 2131231689;
        break missingId;
      }
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, 2131231958);
      if (progressBar == null) {
        id = 2131231958;
        break missingId;
      }
      TextView third = (TextView) ViewBindings.findChildViewById(rootView, 2131232091);
      if (third == null) {
        id = 2131232091;
        break missingId;
      }
      ConstraintLayout fourth = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232665);
      if (fourth == null) {
        id = 2131232665;
        break missingId;
      }
      ConstraintLayout parent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232667);
      if (parent == null) {
        id = 2131232667;
        break missingId;
      }
      ConstraintLayout view = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232668);
      if (view == null) {
        id = 2131232668;
        break missingId;
      }
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131232764);
      if (recyclerView == null) {
        id = 2131232764;
        break missingId;
      }
      TextView txtDeviceMsg = (TextView) ViewBindings.findChildViewById(rootView, 2131232904);
      if (txtDeviceMsg == null) {
        id = 2131232904;
        break missingId;
      }
      // The remaining lookups use named R.id constants instead of numbers. The order still decides
      // which missing view is reported: if both panel and footer_text are absent, the message
      // names panel.
      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.first_panel;
      View firstPanel = ViewBindings.findChildViewById(rootView, id);
      if (firstPanel == null) {
        break missingId;
      }

      id = R.id.second_panel;
      View secondPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondPanel == null) {
        break missingId;
      }

      id = R.id.third_panel;
      View thirdPanel = ViewBindings.findChildViewById(rootView, id);
      if (thirdPanel == null) {
        break missingId;
      }

      id = R.id.panel;
      View panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.counter_text;
      TextView counterText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all nineteen children were found; the root cast requires a
      // ConstraintLayout.
      return new ScrollListBinding((ConstraintLayout) rootView, first, scrollView, scroll,
          second, progressBar, third, fourth, parent, view, recyclerView, txtDeviceMsg, titleText, firstPanel, secondPanel, thirdPanel, panel, textView, counterText, footerText);
    }
    // getResourceName turns the int id into a package:type/entry name for the message; an id that
    // matches no resource would make it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
