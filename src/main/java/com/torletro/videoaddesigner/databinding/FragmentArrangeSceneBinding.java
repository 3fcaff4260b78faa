/*
 * Gives typed access to the views of the fragment_arrange_scene layout. The inflate methods create
 * the view tree from that layout and hand the root to bind, which looks up the add, duplicate and
 * delete buttons and the back view by id. The resulting object keeps those references in final
 * fields and returns the FrameLayout root through getRoot.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;

/** The arrange-scene panel of fragment_arrange_scene: its tap-blocking background and the add, duplicate and delete scene buttons. */
public final class FragmentArrangeSceneBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addScene;

  @NonNull
  public final View backView;

  @NonNull
  public final TextView deleteScene;

  @NonNull
  public final TextView duplicateScene;

  /**
   * Private, so every instance comes from bind, directly or through inflate.
   */
  private FragmentArrangeSceneBinding(@NonNull FrameLayout rootView, @NonNull TextView addScene,
      @NonNull View backView, @NonNull TextView deleteScene, @NonNull TextView duplicateScene) {
    this.rootView = rootView;
    this.addScene = addScene;
    this.backView = backView;
    this.deleteScene = deleteScene;
    this.duplicateScene = duplicateScene;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArrangeSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the tree is inflated detached and without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArrangeSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the root afterwards keeps the parent's layout
    // params during inflation while making the add a separate step; passing true with a null
    // parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_arrange_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArrangeSceneBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout or the cast throws ClassCastException; back_view is kept as a
    // plain View, so any view type is accepted for that id.
    return new FragmentArrangeSceneBinding((FrameLayout) rootView,
        (TextView) rootView.findViewById(R.id.add_scene),
        rootView.findViewById(R.id.back_view),
        (TextView) rootView.findViewById(R.id.delete_scene),
        (TextView) rootView.findViewById(R.id.duplicate_scene));
  }
}
