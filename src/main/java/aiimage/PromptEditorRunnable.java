/*
 * Runnable that carries out one of two description fragment actions, picked by code. Code 0 clears
 * the focused prompt field; any other code refreshes the style views.
 */
package aiimage;

import android.widget.TextView;

import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage;
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment;

public final class PromptEditorRunnable implements Runnable {

    public final AIImageDescriptionFragment fragment;
    public final int action;

    public PromptEditorRunnable(AIImageDescriptionFragment aIImageDescriptionFragment, int i) {
        this.action = i;
        this.fragment = aIImageDescriptionFragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                AIImagePromptEditorPage page = this.fragment.promptEditorPage;
                // Clearing does nothing when there is no editor page or no focused field.
                if (page != null) {
                    TextView focusedEditText = page.getFocusedEditText();
                    if (focusedEditText != null) {
                        focusedEditText.setText("");
                        // Once the text is emptied, the character count is recomputed and the
                        // empty-prompt error is shown, since the field is now empty.
                        page.updateCharCount();
                        page.showEmptyPromptError();
                    }
                }
                return;
            default:
                // Any code other than 0 lands here, not only 1.
                this.fragment.refreshStyleViews();
                return;
        }
    }
}
