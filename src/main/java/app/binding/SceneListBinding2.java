/*
 * Binds the scene_list layout, inflated without a parent. inflate checks seven child IDs in order
 * and throws a NullPointerException naming the first absent one. Otherwise the private constructor
 * keeps the root, the list, footer and header, and the SceneRecyclerView found under scene_list.
 * The empty, hint and label text views are required by inflate but assigned to no field.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.Scene.SceneRecyclerView;


public final class SceneListBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final SceneRecyclerView sceneList;

  /**
   * Arguments are matched by position, and the three TextView parameters are accepted without
   * being assigned. list is a RecyclerView and sceneList a SceneRecyclerView, filled from the IDs
   * list and scene_list respectively.
   */
  private SceneListBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView empty,
      @NonNull RecyclerView list, @NonNull ConstraintLayout footer, @NonNull TextView hint,
      @NonNull ConstraintLayout header, @NonNull TextView label,
      @NonNull SceneRecyclerView sceneList) {
    this.rootView = rootView;
    this.list = list;
    this.footer = footer;
    this.header = header;
    this.sceneList = sceneList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneListBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root gets no LayoutParams from a container
    // until the caller attaches it somewhere.
    View root = inflater.inflate(R.layout.scene_list, null, false);;
    int id;
    // Each lookup sets id first. For example, a layout without hint passes empty, list and footer,
    // then breaks with id == R.id.hint.
    missingId: {
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(root, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(root, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.footer;
      ConstraintLayout footer = ViewBindings.findChildViewById(root, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(root, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(root, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(root, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.scene_list;
      // The lookup's result type is inferred from this assignment, so the view under scene_list
      // must be a SceneRecyclerView. Any other class fails here with ClassCastException rather
      // than a null.
      SceneRecyclerView sceneList = ViewBindings.findChildViewById(root, id);
      if (sceneList == null) {
        break missingId;
      }

      // The cast requires the root of scene_list to be a ConstraintLayout.
      return new SceneListBinding2((ConstraintLayout) root, empty, list, footer, hint, header,
          label, sceneList);
    }
    // Reached only by break, so id is the first ID whose lookup returned null.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
