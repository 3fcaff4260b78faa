/*
 * Watches a changing list of tool items and picks the one whose label equals itemId. It finds that
 * item's position, queues a smooth scroll of the secondary list to it, marks it selected in the
 * tool adapter and calls toolItemListener.onItemClicked with selected set to true. Mode 0 drives a
 * MotionGraphicsTextToolFragment, any other mode a TextToolFragment, and the fragment passed in
 * must be of that class. If no item matches, nothing happens.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import androidx.lifecycle.Observer;

import app.preview.ListItemModel;
import app.ui.scroll.SpeedSmoothScroller;

import java.util.Iterator;
import java.util.List;

public final class SelectItemObserver implements Observer {
    public final int mode;
    public final FontPanelFragment fragment;
    public final int itemId;

    public SelectItemObserver(FontPanelFragment textToolFragment2, int itemId, int mode) {
        this.mode = mode;
        this.fragment = textToolFragment2;
        this.itemId = itemId;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int itemId = this.itemId;
        FontPanelFragment textToolFragment2 = this.fragment;
        int mode = this.mode;
        // value must be a List of ListItemModel; a null value throws at list.iterator().
        List list = (List) value;
        int position;
        switch (mode) {
            case 0:
                MotionGraphicsTextToolFragment motionGraphicsTextToolFragment = (MotionGraphicsTextToolFragment) textToolFragment2;
                Iterator it = list.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        position = -1;
                        break;
                    }
                    ListItemModel listItemModel = (ListItemModel) it.next();
                    // Scanning stops at the first matching label; position stays -1 when the list
                    // is empty or nothing matches.
                    if (listItemModel.label == itemId) {
                        position = list.indexOf(listItemModel);
                        break;
                    }
                }
                if (position > -1) {
                    SpeedSmoothScroller speedSmoothScroller = new SpeedSmoothScroller(motionGraphicsTextToolFragment.getActivity());
                    speedSmoothScroller.setTargetPosition(position);
                    // The scroll is handed to runWhenLaidOut inside DispatchCallable type 0, whose
                    // cast matches this fragment class; selection and the click callback run at
                    // once.
                    FontPanelFragment.runWhenLaidOut(motionGraphicsTextToolFragment.binding.secondaryList, new DispatchCallable(0, motionGraphicsTextToolFragment, speedSmoothScroller));
                    motionGraphicsTextToolFragment.toolAdapter.setSelectedPosition(position);
                    motionGraphicsTextToolFragment.toolItemListener.onItemClicked(itemId, true);
                    break;
                }
                break;
            default:
                TextToolFragment textToolFragment = (TextToolFragment) textToolFragment2;
                Iterator textToolIterator = list.iterator();
                while (true) {
                    if (!textToolIterator.hasNext()) {
                        position = -1;
                        break;
                    }
                    ListItemModel textToolItemModel = (ListItemModel) textToolIterator.next();
                    if (textToolItemModel.label == itemId) {
                        position = list.indexOf(textToolItemModel);
                        break;
                    }
                }
                if (position > -1) {
                    SpeedSmoothScroller textToolScroller = new SpeedSmoothScroller(textToolFragment.getActivity());
                    textToolScroller.setTargetPosition(position);
                    // Type 1 selects DispatchCallable's TextToolFragment case, matching the cast
                    // above.
                    FontPanelFragment.runWhenLaidOut(textToolFragment.binding.secondaryList, new DispatchCallable(1, textToolFragment, textToolScroller));
                    textToolFragment.toolAdapter.setSelectedPosition(position);
                    textToolFragment.toolItemListener.onItemClicked(itemId, true);
                    return;
                }
                return;
        }
    }
}
