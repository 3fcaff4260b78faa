/*
 * Forwards selection changes from ProjectGridAdapter to CloudProjectFragment.updateCountState,
 * passing the reported position and not the selected flag.
 */
package app.launcher;

import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter;

public final class ProjectSelectionChangedListener implements ProjectGridAdapter.OnSelectionChangedListener {
    public final CloudProjectFragment owner;
    public final int mode;

    public ProjectSelectionChangedListener(CloudProjectFragment cloudProjectFragment, int n) {
        this.mode = n;
        this.owner = cloudProjectFragment;
    }

    public final void onSelectionChanged(int position, boolean selected) {
        // Mode 0 and every other value make the same call, so the listener behaves the same for
        // any mode it was built with.
        switch (this.mode) {
            default: {
                ProjectGridAdapter adapter = CloudProjectFragment.projectAdapter;
                this.owner.updateCountState(position);
                break;
            }
            case 0: {
                ProjectGridAdapter adapter = CloudProjectFragment.projectAdapter;
                this.owner.updateCountState(position);
            }
        }
    }
}
