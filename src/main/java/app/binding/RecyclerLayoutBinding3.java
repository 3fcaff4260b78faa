/*
 * Inflates the recycler_layout_3 layout with no parent and binds its header text, images, labels,
 * RecyclerView and footer into final fields. inflate checks each child id in a fixed order. At the
 * first id without a view it leaves the labelled block and throws a NullPointerException carrying
 * that id's resource name. R.id.layout is found by a lookup below the root, so layout and rootView
 * are two different views.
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

public final class RecyclerLayoutBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView footerText;

  /**
   * Parameters arrive in inflate's lookup order with the root first; three ConstraintLayouts are
   * among them, so swapping two would compile and bind the wrong views.
   */
  private RecyclerLayoutBinding3(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull LinearLayoutCompat compatLayout,
      @NonNull TextView titleText, @NonNull ConstraintLayout contentLayout,
      @NonNull ConstraintLayout extraLayout, @NonNull ImageView imageFirst,
      @NonNull ImageView imageSecond, @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull TextView labelThree, @NonNull RecyclerView recyclerView,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.layout = layout;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.recyclerView = recyclerView;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no container layout params and stays detached until the
   * caller adds getRoot().
   */
  @NonNull
  public static RecyclerLayoutBinding3 inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.recycler_layout_3, null, false);
    int id;
    // Every child is required; the first one not found is reported by its resource name.
    missingId: {
      // Looked up like any child rather than taken from the root, so R.id.layout must sit below
      // the root; the root carrying this id itself would be reported as missing.
      id = R.id.layout;
      ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.optionLayout;
      LinearLayoutCompat compatLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
      if (compatLayout == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      // R.id.text_layout and R.id.textLayout are distinct ids despite their similar names; the
      // first fills contentLayout and the second is passed as extraLayout.
      id = R.id.text_layout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.textLayout;
      ConstraintLayout extraLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (extraLayout == null) {
        break missingId;
      }

      id = R.id.firstImageView;
      ImageView imageFirst = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.secondImageView;
      ImageView imageSecond = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = R.id.labelOne;
      TextView labelOne = (TextView) ViewBindings.findChildViewById(root, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.labelTwo;
      TextView labelTwo = (TextView) ViewBindings.findChildViewById(root, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.labelThree;
      TextView labelThree = (TextView) ViewBindings.findChildViewById(root, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.text_recycler;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.list_footer_text;
      TextView footerText = (TextView) ViewBindings.findChildViewById(root, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast only once all twelve child lookups have succeeded.
      return new RecyclerLayoutBinding3((ConstraintLayout) root, layout, compatLayout, titleText,
          contentLayout, extraLayout, imageFirst, imageSecond, labelOne, labelTwo, labelThree,
          recyclerView, footerText);
    }
    // For example, if every id up to R.id.labelTwo is found but R.id.labelThree is not, the break
    // leaves id at labelThree and the exception names it.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
