/*
 * Wraps a deferred smooth scroll so it can be passed where a Callable is expected. The type picks
 * which fragment class target is cast to, and call() starts argument as the scroller on that
 * fragment's secondary list. call() returns null in every case, so callers get no result or signal
 * back.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.scroll.SpeedSmoothScroller;


import java.io.IOException;
import java.util.concurrent.Callable;


/**
 * A single Callable whose type chooses the action: 0 and 1 smooth scroll a fragment's tool list;
 * any other type gives null. target and argument must match the types cast for that case.
 */
public final class DispatchCallable implements Callable {
    public final int type;
    public final Object target;
    public final Object argument;

    public DispatchCallable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException, InterruptedException {
        Object argument = this.argument;
        Object target = this.target;
        switch (this.type) {
            case 0:
                RecyclerView.LayoutManager layoutManager = ((MotionGraphicsTextToolFragment) target).binding.secondaryList.getLayoutManager();
                // With no layout manager set yet, the scroll is skipped instead of failing on a
                // null dereference.
                if (layoutManager == null) {
                    return null;
                }
                layoutManager.startSmoothScroll((SpeedSmoothScroller) argument);
                return null;
            case 1:
                // Same steps as case 0, but target must be a TextToolFragment here or the cast
                // throws ClassCastException.
                RecyclerView.LayoutManager textToolLayoutManager = ((TextToolFragment) target).binding.secondaryList.getLayoutManager();
                if (textToolLayoutManager == null) {
                    return null;
                }
                textToolLayoutManager.startSmoothScroll((SpeedSmoothScroller) argument);
                return null;
            default:
                return null;
        }
    }
}
