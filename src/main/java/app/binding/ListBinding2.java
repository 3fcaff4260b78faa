/*
 * Binds an already inflated view tree instead of inflating one. bind takes a root the caller
 * created, checks in a fixed order that twelve required children exist, and wraps them in a
 * ListBinding2. The children are a RecyclerView, several RelativeLayout containers, warning images
 * with their messages, and an inner ConstraintLayout. Because the caller supplies the root,
 * inflation and attaching stay with the caller; bind only reads from the tree. A null lookup stops
 * the chain and throws a NullPointerException naming that child's resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class ListBinding2 implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout listCardApplyContainer;

  @NonNull
  public final RecyclerView listCardList;

  @NonNull
  public final RelativeLayout listCardListContainerAsBottomShit;

  @NonNull
  public final RelativeLayout listCardListContainerCancelContainer;

  @NonNull
  public final RelativeLayout listCardListContainerDoneContainer;

  @NonNull
  public final TextView listCardListWarningMessage;

  @NonNull
  public final TextView listCardListWarningReloadMessage;

  @NonNull
  public final TextView listCardListWarningSettingsMessage;

  @NonNull
  public final ConstraintLayout selectiveContainerInner;

  /**
   * Called only from bind, after every argument has passed its null check.
   */
  private ListBinding2(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout listCardApplyContainer,
      @NonNull RecyclerView listCardList,
      @NonNull RelativeLayout listCardListContainerAsBottomShit,
      @NonNull RelativeLayout listCardListContainerCancelContainer,
      @NonNull RelativeLayout listCardListContainerDoneContainer, @NonNull ImageView listCardListWarningImage,
      @NonNull TextView listCardListWarningMessage,
      @NonNull ImageView listCardListWarningReloadImage,
      @NonNull TextView listCardListWarningReloadMessage,
      @NonNull ImageView listCardListWarningSettingsImage,
      @NonNull TextView listCardListWarningSettingsMessage,
      @NonNull ConstraintLayout selectiveContainerInner) {
    this.rootView = rootView;
    this.listCardApplyContainer = listCardApplyContainer;
    this.listCardList = listCardList;
    this.listCardListContainerAsBottomShit = listCardListContainerAsBottomShit;
    this.listCardListContainerCancelContainer = listCardListContainerCancelContainer;
    this.listCardListContainerDoneContainer = listCardListContainerDoneContainer;
    this.listCardListWarningMessage = listCardListWarningMessage;
    this.listCardListWarningReloadMessage = listCardListWarningReloadMessage;
    this.listCardListWarningSettingsMessage = listCardListWarningSettingsMessage;
    this.selectiveContainerInner = selectiveContainerInner;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout that contains all twelve children. Each child is looked up
   * among rootView's descendants, and a child of the wrong class fails its cast with
   * ClassCastException.
   */
  @NonNull
  public static ListBinding2 bind(@NonNull View rootView) {
    // id is updated before each lookup so a failure reports the right child. For example, if the
    // settings message is absent, the ten lookups before it succeed and id holds the settings
    // message's ID.
    int id = 2131230909;
    RelativeLayout listCardApplyContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131230909);
    if (listCardApplyContainer != null) {
      id = 2131230910;
      RecyclerView listCardList = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131230910);
      if (listCardList != null) {
        id = 2131231123;
        RelativeLayout listCardListContainerAsBottomShit = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131231123);
        if (listCardListContainerAsBottomShit != null) {
          // Lookups run in the order of the constructor's parameters, not in numeric ID order.
          // When several children are missing, the one reported is the first in this sequence.
          id = 2131231122;
          RelativeLayout listCardListContainerCancelContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131231122);
          if (listCardListContainerCancelContainer != null) {
            id = 2131231124;
            RelativeLayout listCardListContainerDoneContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131231124);
            if (listCardListContainerDoneContainer != null) {
              id = 2131232457;
              ImageView listCardListWarningImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131232457);
              if (listCardListWarningImage != null) {
                id = 2131232458;
                TextView listCardListWarningMessage = (TextView) ViewBindings.findChildViewById(rootView, 2131232458);
                if (listCardListWarningMessage != null) {
                  id = 2131232455;
                  ImageView listCardListWarningReloadImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131232455);
                  if (listCardListWarningReloadImage != null) {
                    id = 2131232456;
                    TextView listCardListWarningReloadMessage = (TextView) ViewBindings.findChildViewById(rootView, 2131232456);
                    if (listCardListWarningReloadMessage != null) {
                      id = 2131232459;
                      ImageView listCardListWarningSettingsImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131232459);
                      if (listCardListWarningSettingsImage != null) {
                        id = 2131232460;
                        TextView listCardListWarningSettingsMessage = (TextView) ViewBindings.findChildViewById(rootView, 2131232460);
                        if (listCardListWarningSettingsMessage != null) {
                          id = 2131232461;
                          ConstraintLayout selectiveContainerInner = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232461);
                          if (selectiveContainerInner != null) {
                            // The root is cast to ConstraintLayout only after all lookups succeed.
                            return new ListBinding2((ConstraintLayout) rootView, listCardApplyContainer, listCardList, listCardListContainerAsBottomShit, listCardListContainerCancelContainer, listCardListContainerDoneContainer, listCardListWarningImage, listCardListWarningMessage, listCardListWarningReloadImage, listCardListWarningReloadMessage, listCardListWarningSettingsImage, listCardListWarningSettingsMessage, selectiveContainerInner);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only after a null lookup; the resource name of the last ID stored becomes part of
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
