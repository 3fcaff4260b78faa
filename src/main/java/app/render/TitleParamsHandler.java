/*
 * Animation handler that feeds a title renderer's animation paths, timing and layout metrics into
 * a shared data map. init stores the in, loop and out animation paths with their start and end
 * progress and the renderer's time range; setProgress advances the title to the given progress,
 * then stores a still-preview flag, normalized bounds, line height and line count.
 */
package app.render;

import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.media.TitleRenderer;
import com.torletro.cesar.renderengine.AnimationHandler;

import java.util.Map;

public class TitleParamsHandler implements AnimationHandler {

    public final TitleRenderer titleMedia;

    public TitleParamsHandler(TitleRenderer titleMedia) {
        this.titleMedia = titleMedia;
    }

    @Override
    public final void init(GLRendererObj renderer, Map data) {
        TitleRenderer title = this.titleMedia;
        // paths index 0, 1 and 2 are stored as in, loop and out; charPathStarts 0 and 1 bound the
        // in animation, 2 and 3 the out animation.
        data.put("inAnimation", title.paths[0]);
        data.put("inAnimationStartProgress", title.charPathStarts[0]);
        data.put("inAnimationEndProgress", title.charPathStarts[1]);
        data.put("loopAnimation", title.paths[1]);
        data.put("outAnimation", title.paths[2]);
        data.put("outAnimationStartProgress", title.charPathStarts[2]);
        data.put("outAnimationEndProgress", title.charPathStarts[3]);

        data.put("startTime", renderer.startTime);
        data.put("endTime", renderer.endTime);
    }

    @Override
    public final void setProgress(final int width, final int height, final GLRendererObj renderer,
            Map data, float progress) {
        TitleRenderer title = this.titleMedia;
        title.updateProgress(progress);
        title.titleData.isTitleMotionEnabled();
        data.put("stillPreview", !title.titleData.isTitleMotionEnabled());

        // update bounds
        float bound[] = title.getTitleBounds(width, height, 2, false, true);
        // The eight bound values are divided alternately by width and height in place, turning
        // pixel coordinates into fractions of the target; e.g. x 540 on a width of 1080 becomes
        // 0.5.
        bound[0] = bound[0] / width;
        bound[1] = bound[1] / height;
        bound[2] = bound[2] / width;
        bound[3] = bound[3] / height;

        bound[4] = bound[4] / width;
        bound[5] = bound[5] / height;
        bound[6] = bound[6] / width;
        bound[7] = bound[7] / height;

        float line_height;

        data.put("bounds", bound);

        // Vertical or curve layouts, and horizontal ones that are caption-ready or have missing or
        // curved paths, use the caption line height; all others use the text line height.
        if (title.titleData.isVerticalLayout() || title.titleData.isCurveLayout()) {
            line_height = title.captionLineHeight;
        } else {
            if (title.titleData.isReadyForCaptionRendering()
                    || title.hasMissingPath || title.hasCurvedPath) {
                line_height = title.captionLineHeight;
            } else {
                line_height = title.textLineHeight;
            }
        }
        // Line height is scaled from view height to target height, padded by 4, then normalized;
        // e.g. height 1000, viewHeight 500 and line height 48 give (2*48+4)/1000 = 0.1.
        data.put("lineHeight", ((float) height / title.viewHeight * line_height + 4) / height);
        data.put("lineCount", title.lineCount);
    }
}
