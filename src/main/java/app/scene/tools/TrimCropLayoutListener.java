/*
 * Runs once after the trim-and-crop screen is first laid out. It sizes the movie container and the
 * gray overlay to the scene size fitted into the crop area. It then attaches the shared scene
 * player's view to the container and posts a follow-up task onto that player view.
 */
package app.scene.tools;

import app.telrenor.ApplyCutsTask;

import android.util.Size;
import android.util.SizeF;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimAndCropFragment;

import app.background.ImageSizeUtils;

public class TrimCropLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TrimAndCropFragment fragment;

    public TrimCropLayoutListener(TrimAndCropFragment trimAndCropFragment) {
        this.fragment = trimAndCropFragment;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        TrimAndCropFragment trimAndCropFragment = this.fragment;
        // Removed first because global layout fires on every layout pass, including the pass
        // triggered by the requestLayout calls below; staying registered would repeat the sizing
        // and reattach the player.
        trimAndCropFragment.binding.cropArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The crop area's size is only valid once layout has happened, which is why this runs from
        // a layout callback.
        int width = trimAndCropFragment.binding.cropArea.getWidth();
        int height = trimAndCropFragment.binding.cropArea.getHeight();
        SizeF canvasSize = ScenePlayer.getInstance().getSceneSize();
        Size demandedSize = ImageSizeUtils.fitSize(canvasSize.getWidth(), canvasSize.getHeight(), width, height);
        ViewGroup.LayoutParams layoutParams = trimAndCropFragment.binding.movieViewContainer.getLayoutParams();
        layoutParams.width = demandedSize.getWidth();
        layoutParams.height = demandedSize.getHeight();
        trimAndCropFragment.binding.movieViewContainer.requestLayout();
        // Kept on the fragment for its other code that needs the displayed movie size.
        trimAndCropFragment.viewWidth = layoutParams.width;
        trimAndCropFragment.viewHeight = layoutParams.height;
        // The overlay gets the same size so it covers exactly the movie area.
        ViewGroup.LayoutParams grayViewParams = trimAndCropFragment.binding.grayView.getLayoutParams();
        grayViewParams.width = demandedSize.getWidth();
        grayViewParams.height = demandedSize.getHeight();
        trimAndCropFragment.binding.grayView.requestLayout();
        ScenePlayer.getInstance().attachMovieView(trimAndCropFragment.binding.movieViewContainer);
        // Posted on the player's view so it runs after the display view is attached.
        ScenePlayer.getInstance().playerView.post(new ApplyCutsTask(this, 11));
    }
}
