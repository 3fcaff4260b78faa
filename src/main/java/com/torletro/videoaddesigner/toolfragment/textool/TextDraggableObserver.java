/*
 * One Observer type serves four LiveData streams of the text draggable fragment, with mode
 * choosing how the value is read: a category map, a group map, a flag that opens a clip selection
 * prompt, or a message string. Each branch casts value to the type its mode expects, so pairing a
 * mode with the wrong stream fails with ClassCastException.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog;

import app.background.ActivityWindowHelper;

public final class TextDraggableObserver implements Observer {
    public final /* synthetic */ int mode;
    public final /* synthetic */ TextDraggableFragment fragment;

    public /* synthetic */ TextDraggableObserver(TextDraggableFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        TextDraggableFragment textDraggableFragment = this.fragment;
        switch (this.mode) {
            case 0:
                Map linkedHashMap = (Map) value;
                textDraggableFragment.getClass();
                // A null or empty map leaves the progress bar showing and the categories
                // unchanged.
                if (linkedHashMap != null && linkedHashMap.size() != 0) {
                    textDraggableFragment.binding.progressBar.setVisibility(View.GONE);
                    textDraggableFragment.categoryAdapter.updateCategories(linkedHashMap);
                    return;
                }
                return;
            case 1:
                Map map = (Map) value;
                // A fresh pager adapter is built on each change; its category list follows the
                // map's key iteration order, so a LinkedHashMap keeps the pages in insertion
                // order.
                TextDraggableFragment.TextPagerAdapter pagerAdapter = textDraggableFragment.new TextPagerAdapter();
                textDraggableFragment.groupAdapter = pagerAdapter;
                HashMap hashMap = pagerAdapter.itemsByCategory;
                hashMap.clear();
                hashMap.putAll(map);
                ArrayList arrayList = pagerAdapter.categories;
                arrayList.clear();
                arrayList.addAll(map.keySet());
                // Keeps two pages on each side of the current one alive, then shows the first page
                // with a smooth scroll.
                textDraggableFragment.binding.viewPager.setOffscreenPageLimit(2);
                textDraggableFragment.binding.viewPager.setAdapter(textDraggableFragment.groupAdapter);
                textDraggableFragment.binding.viewPager.setCurrentItem(0, true);
                return;
            case 2:
                Boolean bool = (Boolean) value;
                textDraggableFragment.getClass();
                // Only true opens the dialog; false does nothing, and a null Boolean would throw
                // on unboxing.
                if (bool.booleanValue()) {
                    ClipMessageDialog clipMessageDialog = ClipMessageDialog.newInstance(2131756973, 2131756969);
                    clipMessageDialog.dimBias = 0.8f;
                    // Confirming selects the current group through the view model; the cancel
                    // listener is given the same fragment and dialog.
                    clipMessageDialog.setActionListener(new ClipSelectionConfirmListener(textDraggableFragment, clipMessageDialog));
                    clipMessageDialog.cancelListener = new ClipSelectionDismissListener(textDraggableFragment, clipMessageDialog);
                    clipMessageDialog.show(textDraggableFragment.requireActivity().getSupportFragmentManager(), ClipMessageDialog.class.getSimpleName());
                    return;
                }
                return;
            default:
                String message = (String) value;
                ActivityWindowHelper.Companion.showMessage(textDraggableFragment.getActivity(), message);
        }
    }
}
