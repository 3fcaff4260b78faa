/*
 * One-shot layout callback that sizes the preview container once the preview view has real
 * dimensions. It fits the player's scene size into that view, seeks the player, and reloads the
 * host's project item when one is set.
 */
package app.preview;

import android.util.Size;
import android.util.SizeF;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.activity.DeferredUiUpdate;
import com.torletro.videoaddesigner.editing.project.ProjectItem;

import app.background.ImageSizeUtils;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ItemPreviewFragment host;
    public final ScenePlayer mMediaPlayer;

    public LayoutListener(final ItemPreviewFragment host, final ScenePlayer mediaPlayer) {
        this.host = host;
        this.mMediaPlayer = mediaPlayer;
    }

    @Override
    public final void onGlobalLayout() {
        final ItemPreviewFragment host = this.host;
        // Removing itself first keeps later layout passes from resizing the container again.
        host.binding.previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        final int layoutW = host.binding.previewView.getWidth();
        final int layoutH = host.binding.previewView.getHeight();
        final ScenePlayer player = this.mMediaPlayer;
        final SizeF videoSize = player.getSceneSize();
        // The fitted size is derived from the scene's size and the measured preview bounds, then
        // applied to the container's layout params.
        final Size size = ImageSizeUtils.fitSize(videoSize.getWidth(), videoSize.getHeight(), layoutW, layoutH);
        final ViewGroup.LayoutParams layoutParam = host.binding.previewContainer.getLayoutParams();
        layoutParam.width = size.getWidth();
        layoutParam.height = size.getHeight();
        host.binding.previewContainer.requestLayout();
        player.seekUs(-1);
        final ProjectItem projectItem = host.projectItem;
        // With no project item the container is still sized, but nothing is reloaded or posted.
        if (projectItem != null) {
            final ScenePlayer player2 = ScenePlayer.getInstance();
            player2.setProject(projectItem, -1);
            player2.refreshWithReCompile();
            final long time = player2.getCurrentPositionUs();
            host.binding.playbackControls.getRoot().post(new DeferredUiUpdate(host, time, 0L, 7));
        }
    }
}
