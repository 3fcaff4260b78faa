/*
 * Declares the fields of a data-binding class for a panel that holds an image, a RecyclerView
 * list, a content ConstraintLayout and an included button-bar binding. Concrete subclasses fill
 * these fields through the constructor, and inflate creates an instance through the data-binding
 * mapper.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.R;

public abstract class ContentLayoutBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView image;

  /**
   * The included button bar; the layout always includes it (PeldeTixBinding uses it unchecked).
   */
  @NonNull
  public final DialogButtonsBinding innerBinding;

  @NonNull
  public final RecyclerView list;

  static {
    DEFAULT_VALUE = 0;
  }

  /** Inflates the text tool panel (TextToolFragment3); DataBinderMapperImpl binds it as a PeldeTixBinding. */
  public static ContentLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.pelde_tix_panel, root, attachToRoot, null);
  }

  /**
   * The first three arguments go unchanged to ViewDataBinding, and the remaining views are stored
   * as given, so callers must pass them in image, innerBinding, list, content order.
   */
  public ContentLayoutBinding(Object object, View view, int index, ImageView image,
      DialogButtonsBinding innerBinding, RecyclerView list, ConstraintLayout content) {
    super(object, view, index);
    this.image = image;
    this.innerBinding = innerBinding;
    this.list = list;
    this.content = content;
  }
}
