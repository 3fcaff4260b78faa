/*
 * Click listener whose raw code picks the action. Code 0 loads the host's origin project item into
 * the shared ScenePlayer, recompiles it and posts a deferred UI update at the current position,
 * then goes back. Any other code toggles the overlay by posting DelayedAction steps to the host's
 * handler.
 */
package app.preview;

import android.view.View;

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.activity.DeferredUiUpdate;
import com.torletro.videoaddesigner.editing.project.ProjectItem;

public final class ClickAction implements View.OnClickListener {
    public final int raw;
    public final ItemPreviewFragment host;

    public ClickAction(final ItemPreviewFragment host, final int raw) {
        this.raw = raw;
        this.host = host;
    }

    private void toggleOverlay(final View view) {
        final ItemPreviewFragment host = this.host;
        // While visible, the pending hide is cancelled and the fade-out step (3) is posted;
        // otherwise the show step (2) is posted.
        if (host.visible) {
            host.handler.removeCallbacks(host.hideAction);
            host.handler.post(new DelayedAction(host, 3));
        } else {
            host.handler.removeCallbacks(host.hideAction);
            host.handler.post(new DelayedAction(host, 2));
        }
    }

    private void applyAndClose(final View view) {
        final ItemPreviewFragment host = this.host;
        final ProjectItem projectItem = host.originProjectItem;
        // setOriginProjectItem must have run before a click with code 0, or this throws.
        if (projectItem == null) {
            throw new IllegalStateException("Must call setOriginProjectItem before create PreviewMovieEditFragment");
        } else {
            final ScenePlayer player = ScenePlayer.getInstance();
            player.setProject(projectItem, -1);
            player.refreshWithReCompile();
            final long time = player.getCurrentPositionUs();
            // The update is queued on the controls' view, so it runs only after the back press
            // below has been requested.
            host.binding.playbackControls.getRoot().post(new DeferredUiUpdate(host, time, 0L, 7));
            host.requireActivity().onBackPressed();
        }
    }

    @Override
    public final void onClick(final View view) {
        switch (this.raw) {
            case 0 -> applyAndClose(view);
            default -> toggleOverlay(view);
        }
    }
}
