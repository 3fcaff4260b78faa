/*
 * Inflates a large ConstraintLayout screen and checks that every one of its 37 required child
 * views exists before returning a binding. inflate walks the ids in ascending order, keeping the
 * id under test in a local variable. The first lookup that returns null breaks out of a labeled
 * block, and the tail of the method turns that id into its resource name and throws. When all
 * lookups succeed, the views go positionally into a private constructor, which copies the exposed
 * ones into public final fields; getRoot returns the outermost layout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;


public final class TabbedListBinding implements ViewBinding {
  /**
   * The outermost layout of the inflated tree; getRoot returns it, and the caller attaches it.
   */
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageButton backButton;

  @NonNull public final ConstraintLayout card1;

  @NonNull public final ConstraintLayout card2;

  @NonNull public final ConstraintLayout card3;

  @NonNull public final ConstraintLayout card4;

  @NonNull public final ConstraintLayout card5;

  @NonNull
  public final TextView countText;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView imageView;

  @NonNull public final LinearLayout list1;

  @NonNull
  public final LinearLayout list2;

  @NonNull
  public final LinearLayout list3;

  @NonNull public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerA;

  @NonNull
  public final RecyclerView recyclerB;

  @NonNull
  public final RecyclerView recyclerC;

  @NonNull public final TabLayout tabLayout;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final TextView label7;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow the lookup order in inflate, not the field declaration order, and are
   * matched by position, so swapping two arguments of the same type in the call below would still
   * compile but bind the wrong views.
   */
  private TabbedListBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final Barrier barrier, @NonNull final View divider,
      @NonNull final ImageView imageView, @NonNull final TextView titleText,
      @NonNull final TextView subtitleText, @NonNull final TextView label1,
      @NonNull final TextView label2, @NonNull final RecyclerView recyclerA,
      @NonNull final RecyclerView recyclerB, @NonNull final RecyclerView recyclerC,
      @NonNull final TabLayout tabLayout, @NonNull final ImageButton backButton,
      @NonNull final ConstraintLayout card1, @NonNull final TextView label3,
      @NonNull final TextView label4, @NonNull final ConstraintLayout card2,
      @NonNull final ConstraintLayout card3, @NonNull final LinearLayout progressContainer,
      @NonNull final TextView countText, @NonNull final ProgressBar progressBar,
      @NonNull final TextView label5, @NonNull final TextView label6,
      @NonNull final TextView hintText, @NonNull final ConstraintLayout headerLayout,
      @NonNull final TextView timeText, @NonNull final ImageView icon1,
      @NonNull final LinearLayout list1, @NonNull final LinearLayout list2,
      @NonNull final LinearLayout rowLayout, @NonNull final ConstraintLayout rowCard,
      @NonNull final ImageView icon2, @NonNull final ConstraintLayout card4,
      @NonNull final TextView rowLabel, @NonNull final LinearLayout list3,
      @NonNull final ImageView icon3, @NonNull final TextView label7,
      @NonNull final ConstraintLayout card5) {
    // Each field is assigned once from the matching parameter, and since every argument passed a
    // null check in inflate, the @NonNull annotations on the fields hold for any instance built
    // through inflate.
    this.rootView = rootView;
    this.divider = divider;
    this.imageView = imageView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.label1 = label1;
    this.label2 = label2;
    this.recyclerA = recyclerA;
    this.recyclerB = recyclerB;
    this.recyclerC = recyclerC;
    this.tabLayout = tabLayout;
    this.backButton = backButton;
    this.card1 = card1;
    this.label3 = label3;
    this.label4 = label4;
    this.card2 = card2;
    this.card3 = card3;
    this.countText = countText;
    this.progressBar = progressBar;
    this.label5 = label5;
    this.label6 = label6;
    this.timeText = timeText;
    this.icon1 = icon1;
    this.list1 = list1;
    this.list2 = list2;
    this.icon2 = icon2;
    this.card4 = card4;
    this.list3 = list3;
    this.icon3 = icon3;
    this.label7 = label7;
    this.card5 = card5;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent) {
    // Because attachToRoot is false, a non-null parent only shapes the root's layout parameters;
    // with a null parent those XML layout_ attributes on the root are not applied.
    View root = inflater.inflate(2131427510, parent, false);
    int id;
    // id always holds the id most recently searched for; every break leaves it pointing at the
    // view that failed, which the code after this block relies on to name the missing view.
    missingId: {
      id = 2131230813;
      // Barrier is a ConstraintLayout helper that is itself a View, so it is found by id like any
      // visible child and must be present too.
      final Barrier barrier = (Barrier) ViewBindings.findChildViewById(root, id);
      if (barrier == null) {
        break missingId;
      }
      id = 2131231004;
      // No cast is applied, so this lookup accepts any View subclass carrying the id.
      final View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }
      id = 2131231036;
      final ImageView imageView = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageView == null) {
        break missingId;
      }
      id = 2131231038;
      final TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }
      id = 2131231046;
      final TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = 2131231091;
      final TextView label1 = (TextView) ViewBindings.findChildViewById(root, id);
      if (label1 == null) {
        break missingId;
      }
      id = 2131231092;
      final TextView label2 = (TextView) ViewBindings.findChildViewById(root, id);
      if (label2 == null) {
        break missingId;
      }
      id = 2131231194;
      // The three RecyclerViews are separate lookups with separate ids; if, say, the second is
      // absent, id is 2131231200 at the break and the exception names that resource even though
      // the first was found.
      final RecyclerView recyclerA = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (recyclerA == null) {
        break missingId;
      }
      id = 2131231200;
      final RecyclerView recyclerB = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (recyclerB == null) {
        break missingId;
      }
      id = 2131231209;
      final RecyclerView recyclerC = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (recyclerC == null) {
        break missingId;
      }
      id = 2131231221;
      // The cast expects the Material components TabLayout; if the layout declares a different
      // class under this id, the cast throws ClassCastException rather than reporting a missing
      // view.
      final TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(root, id);
      if (tabLayout == null) {
        break missingId;
      }
      id = 2131231360;
      final ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(root, id);
      if (backButton == null) {
        break missingId;
      }
      id = 2131231361;
      // card1 is a nested ConstraintLayout found among the root's descendants; child lookup never
      // returns the root itself, so it is always a different object from rootView.
      final ConstraintLayout card1 = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (card1 == null) {
        break missingId;
      }
      id = 2131231362;
      final TextView label3 = (TextView) ViewBindings.findChildViewById(root, id);
      if (label3 == null) {
        break missingId;
      }
      id = 2131231472;
      final TextView label4 = (TextView) ViewBindings.findChildViewById(root, id);
      if (label4 == null) {
        break missingId;
      }
      id = 2131232655;
      final ConstraintLayout card2 = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (card2 == null) {
        break missingId;
      }
      id = 2131232656;
      final ConstraintLayout card3 = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (card3 == null) {
        break missingId;
      }
      id = 2131232809;
      // Every lookup in this block is required: a null result from any of them aborts the whole
      // inflation, and the views already found are dropped with the partly built tree.
      final LinearLayout progressContainer = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (progressContainer == null) {
        break missingId;
      }
      id = 2131232810;
      final TextView countText = (TextView) ViewBindings.findChildViewById(root, id);
      if (countText == null) {
        break missingId;
      }
      id = 2131232811;
      final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, id);
      if (progressBar == null) {
        break missingId;
      }
      id = 2131232812;
      final TextView label5 = (TextView) ViewBindings.findChildViewById(root, id);
      if (label5 == null) {
        break missingId;
      }
      id = 2131232813;
      final TextView label6 = (TextView) ViewBindings.findChildViewById(root, id);
      if (label6 == null) {
        break missingId;
      }
      id = 2131232998;
      // Each findChildViewById call searches the tree again on its own, so the cost of inflate
      // grows with the number of required ids.
      final TextView hintText = (TextView) ViewBindings.findChildViewById(root, id);
      if (hintText == null) {
        break missingId;
      }
      id = 2131233050;
      final ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (headerLayout == null) {
        break missingId;
      }
      id = 2131233092;
      final TextView timeText = (TextView) ViewBindings.findChildViewById(root, id);
      if (timeText == null) {
        break missingId;
      }
      id = 2131233112;
      final ImageView icon1 = (ImageView) ViewBindings.findChildViewById(root, id);
      if (icon1 == null) {
        break missingId;
      }
      id = 2131233114;
      final LinearLayout list1 = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (list1 == null) {
        break missingId;
      }
      id = 2131233115;
      final LinearLayout list2 = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (list2 == null) {
        break missingId;
      }
      id = 2131233116;
      // The ids from here to card5 are close together, but each is still checked on its own; a gap
      // in the sequence only means some ids belong to other layouts.
      final LinearLayout rowLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (rowLayout == null) {
        break missingId;
      }
      id = 2131233117;
      final ConstraintLayout rowCard = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (rowCard == null) {
        break missingId;
      }
      id = 2131233118;
      final ImageView icon2 = (ImageView) ViewBindings.findChildViewById(root, id);
      if (icon2 == null) {
        break missingId;
      }
      id = 2131233119;
      final ConstraintLayout card4 = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (card4 == null) {
        break missingId;
      }
      id = 2131233120;
      final TextView rowLabel = (TextView) ViewBindings.findChildViewById(root, id);
      if (rowLabel == null) {
        break missingId;
      }
      id = 2131233123;
      final LinearLayout list3 = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (list3 == null) {
        break missingId;
      }
      id = 2131233124;
      final ImageView icon3 = (ImageView) ViewBindings.findChildViewById(root, id);
      if (icon3 == null) {
        break missingId;
      }
      id = 2131233125;
      final TextView label7 = (TextView) ViewBindings.findChildViewById(root, id);
      if (label7 == null) {
        break missingId;
      }
      id = 2131233201;
      final ConstraintLayout card5 = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (card5 == null) {
        break missingId;
      }
      // The call passes the cast root first and then the 37 found views, in the same order as the
      // constructor parameters; if the root is not a ConstraintLayout, the cast throws only after
      // all lookups have passed.
      return new TabbedListBinding((ConstraintLayout) root, barrier, divider, imageView, titleText, subtitleText, label1, label2, recyclerA, recyclerB, recyclerC, tabLayout, backButton, card1, label3, label4, card2, card3, progressContainer, countText, progressBar, label5, label6, hintText, headerLayout, timeText, icon1, list1, list2, rowLayout, rowCard, icon2, card4, rowLabel, list3, icon3, label7, card5);
    }
    // Reached only through a break, with id naming the first missing view; getResourceName gives
    // the package:type/entry form, or throws Resources.NotFoundException if the id is unknown.
    final String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
