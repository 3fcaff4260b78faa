/*
 * Binds the stats_panel layout, inflated without a parent. inflate looks up nine children by ID,
 * stops at the first missing one with a NullPointerException that names it, and passes the found
 * views to the private constructor. That constructor stores eight TextViews plus the root. The
 * LinearLayoutCompat found under stats is required but kept in no field.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class StatsPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView valueView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView primaryButton;

  @NonNull
  public final TextView secondaryButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  /**
   * Assignment order in the body has no effect, since each final field is assigned exactly once.
   * The parameters title, subtitle, value and label fill titleView, subtitleView, valueView and
   * labelView. The IDs title and titleText therefore end up in two different fields.
   */
  private StatsPanelBinding(@NonNull ConstraintLayout rootView, @NonNull
      LinearLayoutCompat stats, @NonNull TextView title, @NonNull TextView subtitle,
      @NonNull TextView value, @NonNull TextView label, @NonNull TextView primaryButton, @NonNull TextView secondaryButton, @NonNull TextView titleText, @NonNull TextView messageText) {
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.titleText = titleText;
    this.messageText = messageText;
    this.rootView = rootView;
    this.titleView = title;
    this.subtitleView = subtitle;
    this.valueView = value;
    this.labelView = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StatsPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no LayoutParams are built for the root until the caller attaches it.
    View root = inflater.inflate(R.layout.stats_panel, null, false);;
    int id;
    // id is written before each lookup. For example, a layout missing secondaryButton passes the
    // first six lookups and breaks with id == R.id.secondaryButton.
    missingId: {
      id = R.id.stats;
      LinearLayoutCompat stats = ViewBindings.findChildViewById(root, id);
      if (stats == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(root, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(root, id);
      if (value == null) {
        break missingId;
      }

      // This field's view uses the ID stats_label, and the variable label carries it into
      // labelView.
      id = R.id.stats_label;
      TextView label = ViewBindings.findChildViewById(root, id);
      if (label == null) {
        break missingId;
      }

      // primaryButton and secondaryButton are looked up as TextView, so the layout widgets must be
      // TextView or a subclass such as Button. Otherwise the assignment throws ClassCastException.
      id = R.id.primaryButton;
      TextView primaryButton = ViewBindings.findChildViewById(root, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      TextView secondaryButton = ViewBindings.findChildViewById(root, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(root, id);
      if (messageText == null) {
        break missingId;
      }

      // This throws ClassCastException if the root of stats_panel is not a ConstraintLayout, after
      // all nine lookups have succeeded.
      return new StatsPanelBinding((ConstraintLayout) root, stats, title, subtitle, value, label, primaryButton, secondaryButton, titleText, messageText);
    }
    // Reached only by break, with id naming the missing view for the exception message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
