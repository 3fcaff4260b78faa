/*
 * Runnable that performs one of two deferred UI updates, chosen by mode. Mode 0 takes a string and
 * a TextView and applies a gradient span from start to end. Any other mode takes a
 * SceneEditorFragment and an adapter, refreshes the items from start up to end and scrolls the
 * scene list to start. target and view are untyped and cast according to mode, so callers must
 * pair them with the right mode.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ScenePanelBinding;
import app.scene.timeline.SceneEditorFragment;
import app.scene.timeline.SceneScrollRunnable;

public final class DeferredUiUpdateRunnable implements Runnable {
    public final int end;
    public final int mode;
    public final int start;
    public final Object target;
    public final Object view;

    public DeferredUiUpdateRunnable(Object target, Object view, int start, int end, int mode) {
        this.mode = mode;
        this.target = target;
        this.view = view;
        this.start = start;
        this.end = end;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        Object target = this.target;
        Object view = this.view;
        int end = this.end;
        int start = this.start;
        switch (mode) {
            case 0:
                String tag = UnlockPremiumDialogFragment.TAG;
                SpannableString spannableString = new SpannableString((String) target);
                TextView textView = (TextView) view;
                // The gradient needs the TextView height, which is why this runs later through
                // post. The span covers start to end of
                // the text.
                spannableString.setSpan(new UnlockPremiumDialogFragment.GradientSpan(-14910571, -10504235, textView.getHeight()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
                return;
            default:
                SceneEditorFragment sceneEditorFragment = (SceneEditorFragment) target;
                sceneEditorFragment.getClass();
                RecyclerView.Adapter adapter = (RecyclerView.Adapter) view;
                // end is exclusive: with start 3 and end 6 the count is 3, which refreshes items
                // 3, 4 and 5.
                adapter.notifyItemRangeChanged(start, end - start);
                // Scrolls so that the first changed item comes into view.
                sceneEditorFragment.editActivity.getViewBinding().sceneRecyclerView.smoothScrollToPosition(start);
                // The follow-up runnable is posted to the list, so it runs after the work already
                // queued on that view.
                sceneEditorFragment.editActivity.getViewBinding().sceneRecyclerView.post(new SceneScrollRunnable(sceneEditorFragment, start, 1));
                return;
        }
    }
}
