/*
 * Data binding for a panel layout holding eleven nested tool bindings, to which it forwards each
 * lifecycle call. The public constructor lets mapBindings fill an 18-slot array from
 * includedLayouts and viewsWithIds. The private constructor hands those slots to
 * MainContentBinding, registers each nested binding as contained, clears two view tags and calls
 * invalidateAll. After that, executeBindings, hasPendingBindings and invalidateAll act on this
 * binding's dirtyFlags and then on all eleven nested bindings, while onFieldChange sets one dirty
 * bit per nested binding.
 */
package app.binding;

import com.torletro.videoaddesigner.databinding.TextToolFontBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

public class TextToolPanelBinding extends MainContentBinding {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    public static final SparseIntArray viewsWithIds;
    /**
     * Bits 0x1 to 0x400 record changes in nested bindings 0 to 10, and 0x800 is the
     * full-invalidation bit. -1 marks everything dirty until the constructor's invalidateAll runs.
     */
    public long dirtyFlags = -1L;

    // Included tool layouts per container view, and the plain child views bound by id.
    static {
        androidx.databinding.ViewDataBinding.IncludedLayouts layouts = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        includedLayouts = layouts;
        // Slot 0, the root, holds the includes at slots 10 to 12, and slot 1 holds those at 2 to
        // 9. text_tool_color appears four times, and each occurrence gets its own slot and
        // binding.
        layouts.setIncludes(0, new String[]{"text_tool_font", "text_tool_spacing", "text_tool_effect"}, new int[]{10, 11, 12}, new int[]{2131427784, 2131427786, 2131427783});
        includedLayouts.setIncludes(1, new String[]{"text_tool_edit", "text_tool_size", "text_tool_color", "text_tool_color", "text_tool_align", "pip_tool_order", "text_tool_color", "text_tool_color"}, new int[]{2, 3, 4, 5, 6, 7, 8, 9}, new int[]{2131427782, 2131427785, 2131427781, 2131427781, 2131427780, 2131427753, 2131427781, 2131427781});

        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // These fill slots 13 to 17, so with the root at 0 and the container at 1, the highest
        // slot is 17, matching the array size 18 passed to mapBindings.
        sparseIntArray.put(2131232941, 13);
        viewsWithIds.put(2131230942, 14);
        viewsWithIds.put(2131232707, 15);
        viewsWithIds.put(2131232706, 16);
        viewsWithIds.put(2131232708, 17);
    }

    public TextToolPanelBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(dataBindingComponent, view, 18, includedLayouts, viewsWithIds));
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
        // With no variables this binding has nothing of its own to update, so it only clears its
        // flags and then runs each nested binding's pending work.
        executeBindingsOn(searchBar); executeBindingsOn(detailPanel); executeBindingsOn(sectionThree); executeBindingsOn(sectionOne); executeBindingsOn(header); executeBindingsOn(actionBar); executeBindingsOn(sectionTwo); executeBindingsOn(sectionFour); executeBindingsOn(sortPanel); executeBindingsOn(bottomPanel); executeBindingsOn(filterPanel);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) return true;
        }
        // Own flags are checked first; the || chain then stops at the first nested binding that
        // reports pending work.
        return searchBar.hasPendingBindings() || detailPanel.hasPendingBindings() || sectionThree.hasPendingBindings() || sectionOne.hasPendingBindings() || header.hasPendingBindings() || actionBar.hasPendingBindings() || sectionTwo.hasPendingBindings() || sectionFour.hasPendingBindings() || sortPanel.hasPendingBindings() || bottomPanel.hasPendingBindings() || filterPanel.hasPendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 2048 is 0x800, the bit just above the eleven per-binding bits, so a full
            // invalidation differs from any single nested change. Nested bindings are invalidated
            // before requestRebind, so the scheduled pass finds them all dirty.
            dirtyFlags = 2048L;
        }
        searchBar.invalidateAll(); detailPanel.invalidateAll(); sectionThree.invalidateAll(); sectionOne.invalidateAll(); header.invalidateAll(); actionBar.invalidateAll(); sectionTwo.invalidateAll(); sectionFour.invalidateAll(); sortPanel.invalidateAll(); bottomPanel.invalidateAll(); filterPanel.invalidateAll();
        requestRebind();
    }

    // Each included binding marks its own dirty bit.
    @Override
    public final boolean onFieldChange(int id, Object object, int fieldId) {
        // Field id n sets bit 1<<n; e.g. id 3 sets 0x8. Ids outside 0 to 10 return false, so they
        // request no rebind.
        switch (id) {
            case 0: synchronized (this) { dirtyFlags |= 0x1L; } return true;
            case 1: synchronized (this) { dirtyFlags |= 0x2L; } return true;
            case 2: synchronized (this) { dirtyFlags |= 0x4L; } return true;
            case 3: synchronized (this) { dirtyFlags |= 0x8L; } return true;
            case 4: synchronized (this) { dirtyFlags |= 0x10L; } return true;
            case 5: synchronized (this) { dirtyFlags |= 0x20L; } return true;
            case 6: synchronized (this) { dirtyFlags |= 0x40L; } return true;
            case 7: synchronized (this) { dirtyFlags |= 0x80L; } return true;
            case 8: synchronized (this) { dirtyFlags |= 0x100L; } return true;
            case 9: synchronized (this) { dirtyFlags |= 0x200L; } return true;
            case 10: synchronized (this) { dirtyFlags |= 0x400L; } return true;
            default: return false;
        }
    }

    private TextToolPanelBinding(DataBindingComponent dataBindingComponent, View view, Object[] objects) {
        // 11 is the observed-field count, matching ids 0 to 10 in onFieldChange; the other
        // arguments are array slots cast to the type each slot's layout yields.
        super(dataBindingComponent, view, 11, (OverlayDataBinding) objects[6], (ImageView) objects[14], (ListBinding) objects[5], (ListBinding) objects[8], (ListBinding) objects[4], (SearchBarBinding) objects[2], (PlaylistBaseBinding) objects[12], (TextToolFontBinding) objects[10], (DialogButtonsBinding) objects[7], (ListBinding) objects[9], (ImageView) objects[16], (ConstraintLayout) objects[15], (RecyclerView) objects[17], (CalloutEditorBinding2) objects[3], (MediaControlsBinding) objects[11], (RecyclerView) objects[13], (ConstraintLayout) objects[1]);
        // Registering each nested binding as contained ties it to this binding as its parent; a
        // slot that came back null is skipped.
        androidx.databinding.ViewDataBinding header = this.header; if (header != null) setContainedBinding(header);
        androidx.databinding.ViewDataBinding sectionOne = this.sectionOne; if (sectionOne != null) setContainedBinding(sectionOne);
        androidx.databinding.ViewDataBinding sectionTwo = this.sectionTwo; if (sectionTwo != null) setContainedBinding(sectionTwo);
        androidx.databinding.ViewDataBinding sectionThree = this.sectionThree; if (sectionThree != null) setContainedBinding(sectionThree);
        androidx.databinding.ViewDataBinding searchBar = this.searchBar; if (searchBar != null) setContainedBinding(searchBar);
        androidx.databinding.ViewDataBinding filterPanel = this.filterPanel; if (filterPanel != null) setContainedBinding(filterPanel);
        androidx.databinding.ViewDataBinding sortPanel = this.sortPanel; if (sortPanel != null) setContainedBinding(sortPanel);
        ((ConstraintLayout) objects[0]).setTag(null);
        androidx.databinding.ViewDataBinding actionBar = this.actionBar; if (actionBar != null) setContainedBinding(actionBar);
        androidx.databinding.ViewDataBinding sectionFour = this.sectionFour; if (sectionFour != null) setContainedBinding(sectionFour);
        androidx.databinding.ViewDataBinding detailPanel = this.detailPanel; if (detailPanel != null) setContainedBinding(detailPanel);
        androidx.databinding.ViewDataBinding bottomPanel = this.bottomPanel; if (bottomPanel != null) setContainedBinding(bottomPanel);
        // After clearing this container's tag, setRootTag stores this binding on the root and
        // invalidateAll schedules the first full bind.
        this.footerLayout.setTag(null);
        setRootTag(view); invalidateAll();
    }

    // The layout declares no variables, so there is nothing to set.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
