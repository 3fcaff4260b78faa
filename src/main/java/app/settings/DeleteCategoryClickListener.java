/*
 * Maps a numeric category to a delete type on a preference click and asks the delete-data fragment
 * to confirm deletion or report that there is nothing to delete.
 */
package app.settings;

import androidx.preference.Preference;

import java.util.HashMap;

import app.background.ClickThrottle;

public final class DeleteCategoryClickListener implements Preference.OnPreferenceClickListener {
    public final int category;
    public final DeleteDataFragment fragment;

    public DeleteCategoryClickListener(DeleteDataFragment deleteDataFragment, int category) {
        this.category = category;
        this.fragment = deleteDataFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        DeleteDataFragment deleteDataFragment = this.fragment;
        // 0 is video, 1 photo and 2 music; any other value, including a negative one, falls
        // through to templates.
        switch (this.category) {
            case 0:
                if (!ClickThrottle.Gate.isDebounced()) {
                    // DeleteDataFragment installs this listener only after a category's size comes
                    // back as zero. The empty map sums to 0 in confirmDeleteOrShowEmpty, so the
                    // click ends in the no-data message for the type.
                    deleteDataFragment.confirmDeleteOrShowEmpty(new HashMap<>(), DeleteDataFragment.DeleteType.FILE_VIDEO);
                }
                // true marks the click as consumed even when the throttle dropped it.
                return true;
            case 1:
                if (!ClickThrottle.Gate.isDebounced()) {
                    deleteDataFragment.confirmDeleteOrShowEmpty(new HashMap<>(), DeleteDataFragment.DeleteType.FILE_PHOTO);
                }
                return true;
            case 2:
                if (!ClickThrottle.Gate.isDebounced()) {
                    deleteDataFragment.confirmDeleteOrShowEmpty(new HashMap<>(), DeleteDataFragment.DeleteType.FILE_MUSIC);
                }
                return true;
            default:
                if (!ClickThrottle.Gate.isDebounced()) {
                    deleteDataFragment.confirmDeleteOrShowEmpty(new HashMap<>(), DeleteDataFragment.DeleteType.TEMPLATE);
                }
                return true;
        }
    }
}
