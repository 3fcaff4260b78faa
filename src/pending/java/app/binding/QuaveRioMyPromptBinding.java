package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torletro.videoaddesigner.R;

/**
 * Binding of QuaveRioMyPromptFragment's page (quaverio_my_prompt): the toolbar (back, select,
 * cancel, delete), the saved prompt list with its bottom panels and handle, and the detail overlay
 * of one prompt (name, date, reuse button, prompt text and thumbnail).
 */
public final class QuaveRioMyPromptBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final ConstraintLayout leftPanel;

  @NonNull
  public final ConstraintLayout rightPanel;

  @NonNull
  public final View handle;

  @NonNull
  public final ConstraintLayout overlayView;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextView fourthLabel;

  private QuaveRioMyPromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView thumbImage,
      @NonNull TextView footerText,
      @NonNull TextView titleText,
      @NonNull TextView subtitleText,
      @NonNull RecyclerView itemList,
      @NonNull ConstraintLayout leftPanel,
      @NonNull ConstraintLayout rightPanel,
      @NonNull View handle,
      @NonNull ConstraintLayout overlayView,
      @NonNull ImageView badgeImage,
      @NonNull TextView firstLabel,
      @NonNull TextView secondLabel,
      @NonNull TextView thirdLabel,
      @NonNull TextView fourthLabel) {
    this.rootView = rootView;
    this.thumbImage = thumbImage;
    this.footerText = footerText;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.itemList = itemList;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.handle = handle;
    this.overlayView = overlayView;
    this.badgeImage = badgeImage;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** attachToRoot is false, so the caller adds the root to its parent. */
  @NonNull
  public static QuaveRioMyPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View root = inflater.inflate(R.layout.quaverio_my_prompt, parent, false);
    return bind(root);
  }

  @NonNull
  public static QuaveRioMyPromptBinding bind(@NonNull View root) {
    int id;
    missingId: {
      id = R.id.thumbImage;
      ImageView thumbImage = ViewBindings.findChildViewById(root, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(root, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(root, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(root, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.leftPanel;
      ConstraintLayout leftPanel = ViewBindings.findChildViewById(root, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.rightPanel;
      ConstraintLayout rightPanel = ViewBindings.findChildViewById(root, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.handle;
      View handle = ViewBindings.findChildViewById(root, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.overlayView;
      ConstraintLayout overlayView = ViewBindings.findChildViewById(root, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(root, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.firstLabel;
      TextView firstLabel = ViewBindings.findChildViewById(root, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.secondLabel;
      TextView secondLabel = ViewBindings.findChildViewById(root, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.thirdLabel;
      TextView thirdLabel = ViewBindings.findChildViewById(root, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = R.id.fourthLabel;
      TextView fourthLabel = ViewBindings.findChildViewById(root, id);
      if (fourthLabel == null) {
        break missingId;
      }

      return new QuaveRioMyPromptBinding((ConstraintLayout) root, thumbImage, footerText, titleText, subtitleText, itemList, leftPanel, rightPanel, handle, overlayView, badgeImage, firstLabel, secondLabel, thirdLabel, fourthLabel);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
