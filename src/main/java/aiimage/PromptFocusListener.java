/*
 * One-shot global focus listener that readies the description fragment's prompt editor. On the
 * first focus change in the observed tree, it unregisters itself. It then makes the prompt cursor
 * visible, posts editor task 0 to the edit text, queues editor task 1 on the main thread and shows
 * the empty-prompt error.
 */
package aiimage;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage;
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment;

import app.aiimage.listeners.AIImagePromptEditorTask;
import app.log.LogHelper;

public final class PromptFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final ViewTreeObserver observer;
    public final AIImageDescriptionFragment fragment;

    public PromptFocusListener(ViewTreeObserver viewTreeObserver, AIImageDescriptionFragment aIImageDescriptionFragment) {
        this.observer = viewTreeObserver;
        this.fragment = aIImageDescriptionFragment;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Removing itself first keeps later focus changes from repeating the setup. The stored
        // observer must still be alive, or ViewTreeObserver throws IllegalStateException.
        this.observer.removeOnGlobalFocusChangeListener(this);
        LogHelper.debug("AIImageDescriptionFragment", "[TTI][AIImageDescriptionFragment] openPromptEditorPage / onGlobalFocusChanged");
        AIImagePromptEditorPage page = this.fragment.promptEditorPage;
        // Without an editor page, nothing happens apart from the removal and the log line.
        if (page != null) {
            EditText editText = page.promptEditText;
            if (editText != null) {
                editText.setCursorVisible(true);
            }
            if (editText != null) {
                // Task 0 is posted to the edit text, so it runs after the view's already queued
                // work.
                editText.post(new AIImagePromptEditorTask(page, 0));
            }
            // Task 1 and the error display run even when the page has no edit text.
            App.runOnMainThread(new AIImagePromptEditorTask(page, 1));
            page.showEmptyPromptError();
        }
    }
}
