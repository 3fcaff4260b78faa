/*
 * One-shot layout observer that sizes the preview frame once the card container has real
 * dimensions, then attaches the player's movie view to that frame. TrimPreviewFragment registers
 * it in onViewCreated, before layout, when the container's size would still read as zero.
 */
package app.zennotor.preview;

import android.util.Size;
import android.util.SizeF;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;

import app.background.ImageSizeUtils;

public class SceneSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TrimPreviewFragment fragment;
    public final ScenePlayer player;

    public SceneSizeLayoutListener(TrimPreviewFragment trimPreviewFragment, ScenePlayer scenePlayer) {
        this.fragment = trimPreviewFragment;
        this.player = scenePlayer;
    }

    @Override
    public final void onGlobalLayout() {
        TrimPreviewFragment trimPreviewFragment = this.fragment;
        // Removed at once so that resizing the frame below does not run this sizing again on the
        // next layout pass.
        trimPreviewFragment.binding.cardContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = trimPreviewFragment.binding.cardContainer.getWidth();
        int height = trimPreviewFragment.binding.cardContainer.getHeight();
        ScenePlayer scenePlayer = this.player;
        SizeF sceneSize = scenePlayer.getSceneSize();
        // The frame gets the size ImageSizeUtils.fitSize returns for the scene's width and height
        // within the container's width and height.
        Size fitSize = ImageSizeUtils.fitSize(sceneSize.getWidth(), sceneSize.getHeight(), width, height);
        ViewGroup.LayoutParams layoutParams = trimPreviewFragment.binding.frameContainer.getLayoutParams();
        layoutParams.width = fitSize.getWidth();
        layoutParams.height = fitSize.getHeight();
        trimPreviewFragment.binding.frameContainer.requestLayout();
        // playClickListener switches this index 0 to -1 the first time play is pressed.
        scenePlayer.setCurrentSceneIndex(0);
        scenePlayer.attachMovieView(trimPreviewFragment.binding.frameContainer);
    }
}
