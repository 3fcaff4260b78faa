/*
 * Binds the my_prompt_page layout. inflate builds the view tree from R.layout.my_prompt_page, and
 * bind finds fourteen child views by id and hands them with the root to the private constructor,
 * which stores them in final fields. bind checks each lookup as it goes and stops at the first
 * missing view, so the exception names exactly one id. The root must be a ConstraintLayout,
 * because bind casts it only after every child has been found.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Binding for the my_prompt_page layout, the QuaveRio "my prompts" page: the top bar (back, select,
 * cancel, delete), the prompt list, the bottom panel and the detail overlay (middlePanel) with the
 * prompt's image, name, date, text and the reuse action.
 */
public final class MyPromptPageBinding implements ViewBinding {
  /**
   * Private, unlike the child fields; callers reach the root only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final View handle;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final FrameLayout rightPanel;

  @NonNull
  public final ConstraintLayout middlePanel;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  /**
   * fourthLabel is looked up and passed before thirdLabel, and the constructor's parameters follow
   * that order. Both are TextView, so swapping the two arguments at the call would cross the
   * fields with no error.
   */
  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final TextView thirdLabel;

  private MyPromptPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout leftPanel,
      @NonNull ImageView thumbImage,
      @NonNull View handle,
      @NonNull TextView footerText,
      @NonNull TextView titleText,
      @NonNull TextView subtitleText,
      @NonNull RecyclerView itemList,
      @NonNull FrameLayout rightPanel,
      @NonNull ConstraintLayout middlePanel,
      @NonNull ImageView badgeImage,
      @NonNull TextView firstLabel,
      @NonNull TextView secondLabel,
      @NonNull TextView fourthLabel,
      @NonNull TextView thirdLabel) {
    this.rootView = rootView;
    this.leftPanel = leftPanel;
    this.thumbImage = thumbImage;
    this.handle = handle;
    this.footerText = footerText;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.itemList = itemList;
    this.rightPanel = rightPanel;
    this.middlePanel = middlePanel;
    this.badgeImage = badgeImage;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.fourthLabel = fourthLabel;
    this.thirdLabel = thirdLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent is used only for layout params; the returned root is not attached, and the caller adds
   * it where needed.
   */
  @NonNull
  public static MyPromptPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View root = inflater.inflate(R.layout.my_prompt_page, parent, false);
    return bind(root);
  }

  @NonNull
  public static MyPromptPageBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break and can name the
    // missing view below.
    int id;
    // Lookups stop at the first null, and id then names that view.
    missingId: {
      id = R.id.left_panel;
      // findChildViewById searches the root's children, not the root itself, and returns null when
      // rootView is not a ViewGroup, so such a root fails here on left_panel. The result takes the
      // variable's type, so a view of another class throws ClassCastException instead of reaching
      // the null check.
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.thumb_image;
      ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.handle;
      View handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.right_panel;
      FrameLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.middle_panel;
      ConstraintLayout middlePanel = ViewBindings.findChildViewById(rootView, id);
      if (middlePanel == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.first_label;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.second_label;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // Lookup order is also report order: if both fourth_label and third_label are missing,
      // fourth_label is the one named.
      id = R.id.fourth_label;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = R.id.third_label;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast makes a root of any other class
      // fail here with ClassCastException.
      return new MyPromptPageBinding((ConstraintLayout) rootView, leftPanel, thumbImage, handle,
          footerText, titleText, subtitleText, itemList, rightPanel, middlePanel, badgeImage,
          firstLabel, secondLabel, fourthLabel, thirdLabel);
    }
    // Reached only through a break. getResourceName turns the id held in id into its
    // package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
