/*
 * Routes one value posted by the font picker's view model to the screen, with the branch fixed by
 * the kind given at construction. A category name is looked up in the tab adapter's list, and its
 * index drives both the tab highlight and the pager, so tabs and pages must share positions. Both
 * dialog branches use the parent fragment manager and tag the dialog with its simple class name.
 */
package app.textfont;

import androidx.lifecycle.Observer;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableCategoryAdapter;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog;

/**
 * Follows the font view model's state: kind 2 the selected category (its tab and page are
 * shown), kind 3 an error message (a dialog that releases the fonts), any other kind a server
 * error (a dialog that leaves the page).
 */
public class FontStateObserver implements Observer<Object> {
    public final FontSelectionFragment fragment;
    public final int kind;

    public FontStateObserver(FontSelectionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        // Every branch casts the value, and the default branch unboxes it, so a null would throw
        // there; null is ignored for all kinds.
        if (value == null) {
            return;
        }
        switch (kind) {
            case 2: {
                TextDraggableCategoryAdapter adapter = (TextDraggableCategoryAdapter) fragment.binding.tabList.getAdapter();
                // Before the tab list has an adapter there is nothing to select, so the value is
                // dropped.
                if (adapter == null) {
                    return;
                }
                // indexOf gives -1 for a name not in the list, which leaves tab and page
                // unchanged; with categories A, B, C and value B, tab 1 and page 1 are shown.
                int index = adapter.categories.indexOf((String) value);
                if (index >= 0) {
                    adapter.setSelectedPosition(index);
                    // False switches pages without the smooth scroll animation.
                    fragment.binding.pager.setCurrentItem(index, false);
                }
                return;
            }
            case 3: {
                ClipMessageDialog dialog = ClipMessageDialog.newInstance(
                        R.string.clipselection_message_general_error_title,
                        R.string.clipselection_error_network_message);
                // The posted text is stored on the dialog, next to the title and message resources
                // passed to newInstance.
                dialog.message = (String) value;
                dialog.setActionListener(new FontDismissClickListener(fragment, dialog));
                dialog.show(fragment.getParentFragmentManager(), ClipMessageDialog.class.getSimpleName());
                return;
            }
            default: {
                // False means no error to report, so no dialog is shown.
                if (!(Boolean) value) {
                    return;
                }
                ClipMessageDialog dialog = ClipMessageDialog.newInstance(
                        R.string.clipselection_message_general_error_title,
                        R.string.clipselection_error_network_message);
                dialog.setActionListener(new FontBackClickListener(fragment, dialog));
                dialog.show(fragment.getParentFragmentManager(), ClipMessageDialog.class.getSimpleName());
            }
        }
    }
}
