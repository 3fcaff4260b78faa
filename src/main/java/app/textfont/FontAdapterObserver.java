package app.textfont;

import androidx.lifecycle.Observer;

import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment;
import com.torletro.videoaddesigner.toolfragment.textool.FontAdapterManager;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableCategoryAdapter;

import java.util.Map;

/**
 * Fills the font page from the font view model: kind 0 gets the fonts of each category (one pager
 * page per category), any other kind the category names of the tabs.
 */
public class FontAdapterObserver implements Observer<Object> {
    public final FontSelectionFragment fragment;
    public final TextDraggableCategoryAdapter tabAdapter;
    public final int kind;

    public FontAdapterObserver(FontSelectionFragment fragment, TextDraggableCategoryAdapter tabAdapter, int kind) {
        this.fragment = fragment;
        this.tabAdapter = tabAdapter;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (value == null) {
            return;
        }
        if (kind == 0) {
            // The pages are made once; later lists only replace their fonts.
            if (fragment.fontSelector == null) {
                fragment.fontSelector = new FontAdapterManager();
                fragment.fontSelector.setFontItemListener(fragment.fontItemListener);
                fragment.binding.pager.setAdapter(fragment.fontSelector);
            }
            fragment.fontSelector.updateCategories((Map<?, ?>) value);
        } else {
            tabAdapter.updateCategories((Map<?, ?>) value);
        }
    }
}
