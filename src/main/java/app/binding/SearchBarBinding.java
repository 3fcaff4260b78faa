/*
 * Declares the abstract data-binding base for a search bar holding an EditText and a clear
 * ImageButton, with a static bind method that turns an already inflated view into the concrete
 * subclass.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SearchBarBinding extends ViewDataBinding {
  /**
   * It is set in the static block, so it is not a constant variable, and reading it from elsewhere
   * forces this class to initialize.
   */
  public static final int DEFAULT_FLAG;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageButton clearButton;

  static {
    DEFAULT_FLAG = 0;
  }

  public SearchBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText searchInput, ImageButton clearButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchInput = searchInput;
    this.clearButton = clearButton;
  }

  /**
   * Binds a view inflated from the binding_included layout, through the mapper that
   * DataBindingUtil holds.
   */
  @NonNull
  public static SearchBarBinding bind(@NonNull View view) {
    return (SearchBarBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view, 2131427782);
  }
}
