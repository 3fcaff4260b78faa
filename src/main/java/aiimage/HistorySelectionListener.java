/*
 * Forwards selection changes from the sample adapter to the history fragment, which then refreshes
 * its selection text.
 */
package aiimage;

import com.torletro.videoaddesigner.aiImage.adapter.AIImageSampleAdapter;
import com.torletro.videoaddesigner.aiImage.fragment.AIImageHistoryFragment;

public final class HistorySelectionListener implements AIImageSampleAdapter.Listener {
    public final AIImageHistoryFragment fragment;

    public HistorySelectionListener(AIImageHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemsSelectionChanged(int i) {
        this.fragment.updateSelectionText();
    }
}
