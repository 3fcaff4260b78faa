/*
 * Inflates scene_recycler_view without a parent and binds a header, a footer and two lists, one a
 * plain RecyclerView and one a SceneRecyclerView. inflate checks seven IDs in nested order and
 * reports the first one that is absent. The constructor keeps the root, list, header, footer and
 * sceneRecycler as fields.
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

/**
 * {@link ViewBinding} implementation for the layout file at res/layout/scene_recycler_view.xml
 */
public final class SceneListBinding implements ViewBinding {

  public final ConstraintLayout root;

  public final ConstraintLayout footer;

  public final ConstraintLayout header;

  public final RecyclerView list;

  public final SceneRecyclerView sceneRecycler;

  /**
   * Parameters come in lookup order; footer holds the scene_footer view, sceneRecycler the
   * scene_recycler view, and header and list come from the IDs with those names.
   */
  private SceneListBinding(@NonNull ConstraintLayout root, @NonNull TextView footLabel,
      @NonNull RecyclerView list, @NonNull ConstraintLayout header,
      @NonNull TextView headLabel, @NonNull ConstraintLayout footer,
      @NonNull TextView label, @NonNull SceneRecyclerView sceneRecycler) {
    this.root = root;
    this.list = list;
    this.header = header;
    this.footer = footer;
    this.sceneRecycler = sceneRecycler;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static SceneListBinding inflate(@NonNull LayoutInflater inflater) {
      // With a null parent, the root's layout_ attributes are dropped at inflation, so its size
      // comes from whatever params it gets when it is attached later.
      View view = inflater.inflate(R.layout.scene_recycler_view, null,
          false);
    // Checks run footLabel, list, header, headLabel, scene_footer, scene_label, scene_recycler; a
    // layout lacking only scene_recycler passes six checks, and the message names scene_recycler.
    int i = R.id.footLabel;
    TextView footLabel = (TextView) ViewBindings.findChildViewById(view, i);
    if (footLabel != null) {
      i = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(view, i);
      if (list != null) {
        i = R.id.header;
        ConstraintLayout header = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (header != null) {
          i = R.id.headLabel;
          TextView headLabel = (TextView) ViewBindings.findChildViewById(view, i);
          if (headLabel != null) {
            i = R.id.scene_footer;
            ConstraintLayout footer = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
            if (footer != null) {
              i = R.id.scene_label;
              TextView label = (TextView) ViewBindings.findChildViewById(view, i);
              if (label != null) {
                i = R.id.scene_recycler;
                // The cast needs the scene_recycler element to be a SceneRecyclerView or a
                // subclass of it; a plain RecyclerView there throws ClassCastException.
                SceneRecyclerView sceneRecycler = (SceneRecyclerView) ViewBindings.findChildViewById(view, i);
                if (sceneRecycler != null) {
                  return new SceneListBinding((ConstraintLayout) view, footLabel, list, header, headLabel, footer, label, sceneRecycler);
                }
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }
}
