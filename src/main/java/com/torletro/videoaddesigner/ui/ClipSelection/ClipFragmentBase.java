/*
 * Base class for clip-source fragments. Subclasses must implement refreshing a downloaded album,
 * and the max-duration and checked-selection hooks do nothing unless overridden.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;

import java.util.Set;

public abstract class ClipFragmentBase extends ViewDestroyingFragment {

    public abstract void refreshDownloadedAlbum();

    public void setMaxDuration(long duration) {
    }

    public void setCheckedSelection(Set check, boolean startMultipleSelection) {
    }

}
