/*
 * Back-press callback for the history screen that hands each press to the fragment's handleBack.
 */
package aiimage;

import androidx.activity.OnBackPressedCallback;

import com.torletro.videoaddesigner.aiImage.fragment.AIImageHistoryFragment;

public final class HistoryBackHandler extends OnBackPressedCallback {

    public final AIImageHistoryFragment fragment;

    public HistoryBackHandler(AIImageHistoryFragment fragment) {
        // Created disabled, so it has no effect until it is enabled.
        super(false);
        this.fragment = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        this.fragment.handleBack();
    }
}
