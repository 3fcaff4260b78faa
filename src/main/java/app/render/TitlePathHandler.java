/*
 * Animation handler that builds one combined Path from a title's glyph outlines and puts it, with
 * the view size, into a shared data map. init stores the title's effect wrapper; each setProgress
 * advances the title and stores a still-preview flag, but rebuilds the path only on the first call
 * or when the title reports changed content, clearing both triggers afterwards. Each glyph is
 * scaled, rotated by its own degree about its bounds centre, moved to its laid-out position, and,
 * when the title has a rotation, rotated with the whole title about a common centre.
 */
package app.render;

import android.graphics.Path;
import android.graphics.RectF;

import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.media.TitleRenderer;
import com.torletro.cesar.renderengine.AnimationHandler;
import com.torletro.cesar.title.CharInfo;
import com.torletro.cesar.util.TextUtil;

import java.util.Map;

public class TitlePathHandler implements AnimationHandler {

    public final TitleRenderer titleMedia;
    /**
     * Starts true so the first setProgress always builds the path; cleared after each build.
     */
    public boolean needsPathUpdate;

    public TitlePathHandler(TitleRenderer titleMedia) {
        this.titleMedia = titleMedia;
        this.needsPathUpdate = true;
    }

    @Override
    public final void init(GLRendererObj renderer, Map data) {
        data.put("SPfxWrapper", titleMedia.titleData.getTitleEffectGLFX());
    }

    @Override
    public final void setProgress(final int width, final int height, final GLRendererObj renderer,
            Map data, float progress) {
        TitleRenderer title = this.titleMedia;
        title.updateProgress(progress);
        title.titleData.isTitleMotionEnabled();
        data.put("stillPreview", !title.titleData.isTitleMotionEnabled());

        // With neither trigger set, the map is left holding whatever path the last build put
        // there.
        if (!needsPathUpdate && !title.contentChanged) {
            return;
        }
        TextUtil.TextLayer textLayer;
        CharInfo[] charInfoArray;
        // Vertical and curve layouts take glyphs and positions from the alternate layer; the char
        // info array is indexed by glyph index, so it must have at least as many entries as the
        // layer has glyphs.
        if (title.titleData.isVerticalLayout() || title.titleData.isCurveLayout()) {
            textLayer = title.altText;
            charInfoArray = title.captionCharInfo;
        } else {
            textLayer = title.mainLayout;
            charInfoArray = title.charSpacing;
        }
        int nCharCount = textLayer.getGlyphCount();

        Path path;
        // With no glyphs the map is not written, so an earlier titlePath entry remains.
        if (nCharCount == 0) {
            path = null;
        } else {
            int renderTargetWidth = title.viewWidth;
            int renderTargetHeight = title.viewHeight;

            path = new Path();
            path.reset();

            //Create new path by applying path matrix to each char at appropriate position
            RectF bounds;
            // baseSpacingX and baseline2 are multiplied by the view size, so they act as
            // fractions; e.g. 0.5 of a 1080-wide view gives a centre x of 540.
            final float fRotationCenterX = title.baseSpacingX * renderTargetWidth;
            final float fRotationCenterY = title.baseline2 * renderTargetHeight;
            // The summed paddings shift every glyph by the same amount on both axes.
            final float offset = title.padding + title.outlinePadding + title.shadowPadding;

            for (int i = 0; i < nCharCount; i++) {
                Path originalPath = textLayer.getGlyph(i).path;

                //skip non-existent character
                if (originalPath == null) {
                    continue;
                }
                bounds = new RectF();
                originalPath.computeBounds(bounds, true);
                android.graphics.Matrix scaleMatrix = new android.graphics.Matrix();
                scaleMatrix.setScale(title.scaleX, title.scaleY);
                scaleMatrix.mapRect(bounds);

                CharInfo charInfo = charInfoArray[i];

                // Target top-left is the char centre plus the padding offset minus half the char
                // size; e.g. centerX 100, offset 10 and w 40 give left 90, and a scaled
                // bounds.left of 20 gives offsetX 70.
                float charNewLeft = charInfo.centerX + offset - charInfo.w * 0.5f;
                float charNewTop = charInfo.centerY + offset - charInfo.h * 0.5f;
                float offsetX = charNewLeft - bounds.left;
                float offsetY = charNewTop - bounds.top;

                android.graphics.Matrix matrix = new android.graphics.Matrix();

                // Post operations apply in call order: scale, rotate by the char degree about the
                // scaled bounds centre, then move to the target position.
                matrix.postScale(title.scaleX, title.scaleY);
                matrix.postTranslate(-bounds.centerX(), -bounds.centerY());
                matrix.postRotate(charInfo.degree);
                matrix.postTranslate(bounds.centerX(), bounds.centerY());
                matrix.postTranslate(offsetX, offsetY);

                if (title.rotation != 0) {
                    matrix.postTranslate(-fRotationCenterX, -fRotationCenterY);
                    matrix.postRotate(title.rotation);
                    matrix.postTranslate(fRotationCenterX, fRotationCenterY);
                }

                Path newPath = new Path();
                originalPath.transform(matrix, newPath);
                path.addPath(newPath);
            }
        }

        if (path != null) {
            data.put("titlePath", path);

            data.put("titlePathWidth", title.viewWidth);
            data.put("titlePathHeight", title.viewHeight);
        }

        if (title.contentChanged) {
            title.contentChanged = false;
        }
        // Both triggers are cleared even when no glyphs produced a path.
        needsPathUpdate = false;
    }
}
