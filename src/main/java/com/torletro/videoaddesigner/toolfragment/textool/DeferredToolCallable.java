/*
 * Runs deferred panel setup for TextToolFragment: call() picks a setup routine by type and always
 * returns null. TextToolSelectionListener builds one of these per tool panel and hands it to
 * FontPanelFragment.runWhenLaidOut, so type maps to a panel: 0 font, 1 font style, 2 section one,
 * 3 action bar, 4 border, 5 shadow, 6 filter, and any other value the bottom panel.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import java.util.concurrent.Callable;

import com.torletro.cheetah.movie.TextClip;

public final class DeferredToolCallable implements Callable {
    public final int type;
    public final TextToolFragment fragment;

    public DeferredToolCallable(TextToolFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final Object call() {
        switch (type) {
            case 0:
                fragment.setupFontPanel();
                break;
            case 1:
                fragment.setupStylePanel(TextToolFragment.StyleType.FONT);
                break;
            case 2:
                fragment.setupSectionOnePanel();
                break;
            case 3:
                fragment.setupActionBarPanel();
                break;
            case 4:
                fragment.setupStylePanel(TextToolFragment.StyleType.BORDER);
                // without a border yet, click the first border color item
                if (fragment.timelineUnit != null && fragment.timelineUnit.getTimelineClip() instanceof TextClip && !((TextClip)fragment.timelineUnit.getTimelineClip()).isBorderEnabled() && fragment.getView() != null) {
                    // Posting defers the click to a later pass of the view's message queue, after
                    // this setup returns; DelayedClickRunnable type 2 clicks adapter position 1 of
                    // the section two list.
                    fragment.getView().post(new DelayedClickRunnable(fragment, 2));
                }
                break;
            case 5:
                fragment.setupStylePanel(TextToolFragment.StyleType.SHADOW);
                // without a shadow yet, click the first shadow color item
                if (fragment.timelineUnit != null && fragment.timelineUnit.getTimelineClip() instanceof TextClip && !((TextClip)fragment.timelineUnit.getTimelineClip()).isShadowEnabled() && fragment.getView() != null) {
                    // Same deferral with DelayedClickRunnable type 1, which clicks adapter
                    // position 1 of the section four list.
                    fragment.getView().post(new DelayedClickRunnable(fragment, 1));
                }
                break;
            case 6:
                fragment.setupFilterPanel();
                // Filter and bottom panels also get initPanelContent on their content container
                // after their setup call.
                fragment.initPanelContent(fragment.binding.filterPanel.contentRoot);
                break;
            default:
                fragment.setupBottomPanel();
                fragment.initPanelContent(fragment.binding.bottomPanel.controlsLayout);
                break;
        }

        return null;
    }
}
