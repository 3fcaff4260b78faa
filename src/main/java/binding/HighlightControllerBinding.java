/*
 * Wraps the highlight_controller layout, looking up its four image views by id once so callers
 * reach them as fields. inflate builds the view tree with parent's layout params and hands it to
 * bind. bind throws a NullPointerException naming the first id it cannot find, so a layout edit
 * that drops a handle fails at inflate time rather than later.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;

/**
 * The frame drawn around a highlighted scene item: its rotate and resize handles and the delete
 * button. HighlightItemController sizes and rotates root with the highlight.
 */
public final class HighlightControllerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView topHandle;

  @NonNull
  public final ImageView leftHandle;

  @NonNull
  public final ImageView rightHandle;

  @NonNull
  public final ImageView actionButton;

  private HighlightControllerBinding(@NonNull ConstraintLayout root, @NonNull ImageView topHandle, @NonNull ImageView leftHandle, @NonNull ImageView rightHandle, @NonNull ImageView actionButton) {
    this.root = root;
    this.topHandle = topHandle;
    this.leftHandle = leftHandle;
    this.rightHandle = rightHandle;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /** Inflates without attaching: the caller adds root to the container itself. */
  @NonNull
  public static HighlightControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
    return bind(inflater.inflate(R.layout.highlight_controller, parent, false));
  }

  /**
   * Views are looked up in a fixed order: top, left, right, action. Each id is stored before its
   * lookup, so a break out of missingId leaves id naming the absent view.
   */
  @NonNull
  public static HighlightControllerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.top_handle;
      ImageView topHandle = rootView.findViewById(id);
      if (topHandle == null) {
        break missingId;
      }

      id = R.id.left_handle;
      ImageView leftHandle = rootView.findViewById(id);
      if (leftHandle == null) {
        break missingId;
      }

      id = R.id.right_handle;
      ImageView rightHandle = rootView.findViewById(id);
      if (rightHandle == null) {
        break missingId;
      }

      id = R.id.action_button;
      ImageView actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      // The root view itself is cast, so the layout's top element must be a ConstraintLayout or
      // this throws ClassCastException.
      return new HighlightControllerBinding((ConstraintLayout) rootView, topHandle, leftHandle, rightHandle, actionButton);
    }
    // getResourceName gives the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
