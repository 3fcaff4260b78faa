/*
 * Inflates a layout holding a ViewPager2, a RecyclerView and three RelativeLayout containers, and
 * exposes those plus the root ConstraintLayout through public final fields. inflate looks up
 * eleven children in a fixed order and passes them to the private constructor, which keeps five of
 * them. The other six must still exist, or inflation fails with a NullPointerException naming the
 * missing id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;


public final class PagerRecyclerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout firstContainer;

  @NonNull
  public final RelativeLayout secondContainer;

  @NonNull
  public final RelativeLayout thirdContainer;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Parameters follow lookup order, so each container is followed by the ImageView found right
   * after it; only the three containers, pager and recyclerView are assigned.
   */
  private PagerRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LinearLayout bottomLayout,
      @NonNull RelativeLayout firstContainer, @NonNull ImageView first,
      @NonNull RelativeLayout secondContainer, @NonNull ImageView second,
      @NonNull RelativeLayout thirdContainer, @NonNull ImageView third,
      @NonNull FrameLayout fragmentContainer, @NonNull ViewPager2 pager,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
    this.thirdContainer = thirdContainer;
    this.pager = pager;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // With attachToRoot false, parent only supplies LayoutParams for the root's layout attributes
    // and the root is not added to it, so the caller attaches the view; with a null parent those
    // attributes are dropped.
    View rootView = inflater.inflate(2131427450, parent, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A null from any lookup breaks out of this block and skips construction; id keeps the last id
    // tried, for example 2131231051 when the first ImageView is missing.
    missingId: {
      id = 2131230771;
      // The search covers the descendants of rootView but not rootView itself, so an id placed on
      // the root would not be found here.
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131230778;
      LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131231050;
      RelativeLayout firstContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = 2131231051;
      ImageView first = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }

      id = 2131231054;
      RelativeLayout secondContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = 2131231055;
      ImageView second = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      id = 2131231108;
      RelativeLayout thirdContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdContainer == null) {
        break missingId;
      }

      id = 2131231109;
      ImageView third = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (third == null) {
        break missingId;
      }

      id = 2131232362;
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = 2131232369;
      // A view with this id that is not a ViewPager2 fails the cast with ClassCastException rather
      // than the missing-view NullPointerException.
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = 2131232980;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new PagerRecyclerBinding((ConstraintLayout) rootView, container, bottomLayout,
          firstContainer, first, secondContainer, second, thirdContainer, third, fragmentContainer,
          pager, recyclerView);
    }
    // Reached only through a break; getResourceName throws Resources.NotFoundException if id is
    // not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
