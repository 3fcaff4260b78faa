/*
 * Data-binding class for a layout that includes text_tool_color and holds a RecyclerView and an
 * ImageView. The static tables tell mapBindings where each view lands in a four-slot array. The
 * constructor hands those slots to the superclass and registers the included binding. The
 * dirty-flag methods track whether this binding or the included one still needs executeBindings,
 * and they touch mDirtyFlags only inside synchronized(this).
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.torletro.videoaddesigner.R;

public class ToolPanelBinding extends ListItemBinding4 {

  @Nullable
  public static final IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, and its include of text_tool_color is bound into slot 1; the 4 matches
    // the array length passed to mapBindings.
    sIncludes = new IncludedLayouts(4);
    sIncludes.setIncludes(0, 
            new String[] {"text_tool_color"},
            new int[] {1},
            new int[] {R.layout.text_tool_color});
    // Views found by id go to slot 2 (padding) and slot 3 (app_logo). The constructor casts slot 2
    // to RecyclerView and slot 3 to ImageView.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.padding, 2);
    sViewsWithIds.put(R.id.app_logo, 3);
  }

  /**
   * -1L sets every bit, so a new binding reports pending bindings until its first executeBindings.
   */
  public long mDirtyFlags = -1L;

  public ToolPanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root
      ) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ToolPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
      ) {
    super(bindingComponent, root, 1
      , (android.widget.ImageView) bindings[3]
      , (ListBinding) bindings[1]
      , (androidx.recyclerview.widget.RecyclerView) bindings[2]
      );
    // Registering the included binding as contained ties it to this binding, which executeBindings
    // then drives through executeBindingsOn.
    if (itemBinding != null) {
      setContainedBinding(itemBinding);
    }
    ((ConstraintLayout) bindings[0]).setTag(null);
    setRootTag(root);
    requestRebind();
  }
  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // This replaces the flags rather than ORing into them; any non-zero value keeps
        // hasPendingBindings true until executeBindings clears it.
        mDirtyFlags = 2;
    }
    itemBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    } if (itemBinding.hasPendingBindings()) {
            return true;
        }
    return false;
  }

  // A change reported for field 0 marks the included binding dirty.
  @Override
  public final boolean onFieldChange(int fieldId, Object object, int unused) {
    // Returning true tells the framework that the change matters and a rebind is due. Any other
    // field id is ignored.
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x1L;
      return true;
    }
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      // The flags are cleared under the lock before the included binding runs, so a change
      // reported during that run sets a fresh bit and stays pending.
      mDirtyFlags = 0;
    }
    executeBindingsOn(itemBinding);
  }
  /* flag mapping
        flag 0 (0x1L): itemBinding
        flag 1 (0x2L): null
        flag mapping end*/

  // The layout declares no variables, so there is nothing to set.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }
}
