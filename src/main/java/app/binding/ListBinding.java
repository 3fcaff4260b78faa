/*
 * Abstract data binding that exposes a single RecyclerView. bind attaches an existing view to it
 * using DataBindingUtil's default component, and the cast fails if the mapper yields a binding of
 * another type.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;

  @NonNull
  public final RecyclerView list;

  static {
    DEFAULT_VALUE = 0;
  }

  public ListBinding(Object object, View view, int index, RecyclerView list) {
    super(object, view, index);
    this.list = list;
  }

  /**
   * Binds a view inflated from the header_section layout, through the mapper that
   * DataBindingUtil holds.
   */
  @NonNull
  public static ListBinding bind(@NonNull View view) {
    return (ListBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view, 2131427781);
  }
}
