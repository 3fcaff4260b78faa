/*
 * Handles taps in the sticker group list by recording the chosen group name on the fragment and
 * reloading data through the view model.
 */
package app.sticker.listeners;

import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment;
import com.torletro.videoaddesigner.toolfragment.stickertool.adapter.StickerGroupAdapter;

public class GroupSelectionListener implements StickerGroupAdapter.ItemListener {
    public final StickerFragment fragment;

    public GroupSelectionListener(final StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGroupSelected(String groupLabel, String groupName, int position) {
        // Tapping the group that is already selected returns early, so no reload happens;
        // selectedGroup must be non-null here.
        if (this.fragment.selectedGroup.equals(groupName)) {
            return;
        }
        this.fragment.selectedGroup = groupName;
        this.fragment.viewModel.loadData(this.fragment.isStaticGroup());
    }
}
