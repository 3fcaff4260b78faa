/*
 * BiConsumer applied to group and name pairs that finds the position of the fragment's current
 * group among them: otherCount counts the groups seen that are not current, and when the current
 * group appears its count so far becomes selectedIndex.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextGroupViewModel;

public final class SelectionCountConsumer implements BiConsumer {
    public final /* synthetic */ TextDraggableFragment fragment;
    public final /* synthetic */ AtomicInteger selectedIndex;
    public final /* synthetic */ AtomicInteger otherCount;

    public /* synthetic */ SelectionCountConsumer(TextDraggableFragment fragment, AtomicInteger selectedIndex, AtomicInteger otherCount) {
        this.fragment = fragment;
        this.selectedIndex = selectedIndex;
        this.otherCount = otherCount;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        TextGroupViewModel.TextGroup group = (TextGroupViewModel.TextGroup) obj;
        String str = (String) obj2;
        // Groups are compared by reference. Example: iterating A, B, current, D sets selectedIndex
        // to 2 and leaves otherCount at 3; the name argument is not used.
        if (group == this.fragment.currentType) {
            int i = this.otherCount.get();
            this.selectedIndex.set(i);
        } else {
            this.otherCount.getAndIncrement();
        }
    }
}
