/*
 * Renders one animated title per frame through a GL effect. setProgress moves the shared
 * TitleRenderer to a progress value and copies its opacities, blur radii and flags into named
 * effect parameters. It then gives each ShapeModifier slot, in a fixed order, a visibility, model
 * matrix, alpha, shape type and sometimes a texture. Slots 0 and 1 take the backdrop and the
 * highlight backdrop. Then come six layer runs (second shadow, shadow, third border, second
 * border, border, face) for path 0 and again for path 1, each with one slot per glyph and, except
 * second shadow, one caret slot. The dirty flag forces texture uploads on the first frame after
 * construction.
 */
package app.render;

import android.graphics.Bitmap;
import android.opengl.Matrix;
import android.util.Log;

import app.effect.TitleRenderer.BitmapInfo;
import app.files.FloatPoint;
import app.util.MathUtils;

import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeModifier;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.media.TitleRenderer;
import com.torletro.cesar.renderengine.AnimationHandler;
import com.torletro.cesar.title.TitleData;

import glfx.param.BooleanParameter;
import glfx.param.ColorParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.TextureParam;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps only dirty and the renderer between calls. Every value it writes lives on the
 * GLRendererObj's effect, and every position it uses comes from the renderer, so setProgress
 * rebuilds the slot state from scratch each frame.
 */
public class TitleAnimator implements AnimationHandler
{
    /**
     * Starts dirty so the first setProgress uploads every layer texture even if the renderer
     * reports nothing new. Only a setProgress call that finishes without throwing clears it.
     */
    public TitleAnimator(TitleRenderer renderer_)
    {
        renderer = renderer_;
        dirty = true;
    }

    /**
     * Does nothing. The scalar parameters that setProgress needs are found or created on its own
     * first call, so callers need no particular order between init and setProgress.
     */
    @Override
    public final void init(GLRendererObj obj, Map<String, Object> map)
    {

    }

    /**
     * Builds a 4x4 column-major model matrix for a bitmap-backed quad; setProgress uses it for the
     * backdrop and the highlight backdrop. p[0] and p[1] are a position in canvas pixels, p[2] and
     * p[3] a scale, p[4] a rotation in degrees and p[6] and p[7] the canvas size. p[8] and p[9]
     * are extra offsets in canvas pixels, or NaN to derive them from the title's rotation. bw and
     * bh are the bitmap size, toScreenX and toScreenY the title centre in GL units, and
     * global_rotate the title angle.
     */
    public static float[] backdropMatrix(int width, int height, float[] p, int bw, int bh, float toScreenX, float
        toScreenY, float global_rotate)
    {
        float textureWidth = p[0];
        float textureHeight = p[1];
        float textureScaleX = p[2];
        float textureScaleY = p[3];
        float rotateDegree = p[4];
        float opacity = p[5];
        float canvasWidth = p[6];
        float canvasHeight = p[7];
        float vertexWidthRatio = p[8];
        float vertexHeightRatio = p[9];
        float p10 = p[10];
        float p11 = p[11];

        // Factors from canvas pixels to viewport pixels. A 1920-wide canvas previewed 960 pixels
        // wide gives width_ratio 0.5, so every canvas pixel value multiplied by it below is
        // halved.
        float width_ratio = (float) width / canvasWidth;
        float height_ratio = (float) height / canvasHeight;

        float offset_x, offset_y;

        // A NaN p[8] asks for the x offset to be derived from where the title centre sits and how
        // the title is rotated, instead of reading it from the array.
        if (Float.isNaN(p[8]))
        {
            // wrap the angle into [0, 360]
            float rotate = global_rotate;
            // Steps by 360 until the angle is in range: -30 becomes 330, and 725 becomes 365 and
            // then 5. Exactly 0 and 360 stay as they are, and a NaN angle fails both tests and
            // leaves the loop at once.
            while (rotate > 360 || rotate < 0)
            {
                if (rotate > 360)
                    rotate -= 360;
                else
                    rotate += 360;
            }

            // Undoes the mappings setProgress used to build toScreenX and toScreenY, giving the
            // title centre back in 0 to 1. At 1920x1080 a toScreenX of 0.889 gives (0.889 * 0.5625
            // + 1) / 2 = 0.75, and a toScreenY of 0.5 gives (1 - 0.5) / 2 = 0.25.
            float canvasHorizontalCenter = (toScreenX * height / width + 1f) / 2f;
            float canvasVerticalCenter = (1f - toScreenY) / 2f;

            //distance to caption top left
            float distanceX = p[6] * 0.5f - canvasHorizontalCenter * p[6];
            // Both distances run in canvas pixels from the canvas centre to the title centre. They
            // are negative when the title sits right of or below centre: on a 1920-wide canvas a
            // centre x of 0.75 gives 960 - 1440 = -480, and on a 1080-high canvas a centre y of
            // 0.25 gives 540 - 270 = 270.
            float distanceY = p[7] * 0.5f - canvasVerticalCenter * p[7];
            float r = (float) Math.sqrt(distanceY * distanceY + distanceX * distanceX);

            // Turns the centre-to-title distance by the wrapped angle and keeps only the x
            // component of the result. At angle 0 the cosine term returns distanceX unchanged and
            // the sine term is 0.
            double angle = -Math.toRadians(rotate);
            float x = (float) (distanceX * Math.cos(angle));
            float y = (float) (distanceY * Math.sin(angle));

            // Adds the rotated distance to p[0] and converts the sum to viewport pixels. At angle
            // 0, with distanceX -480, p[0] 100 and width_ratio 0.5, offset_x is (100 - 480) * 0.5
            // = -190.
            offset_x = (p[0] + (x + y + 0f)) * width_ratio;
        }
        else
            offset_x = (p[0] + p[8]) * width_ratio;

        // Same derivation for y when p[9] is NaN. It repeats the angle wrap and the centre
        // recovery, then keeps the y component of the rotated vector instead.
        if (Float.isNaN(p[9]))
        {
            // wrap the angle into [0, 360]
            float rotate = global_rotate;
            // Same wrapping as the x branch. Each axis wraps its own copy, so global_rotate itself
            // reaches rotateM below unwrapped.
            while (rotate > 360 || rotate < 0)
            {
                if (rotate > 360)
                    rotate -= 360;
                else
                    rotate += 360;
            }

            // Same reverse mapping from GL units to the 0 to 1 centre as in the x branch.
            float canvasHorizontalCenter = (toScreenX * height / width + 1f) / 2f;
            float canvasVerticalCenter = (1f - toScreenY) / 2f;

            //distance to caption top left
            float distanceX = p[6] * 0.5f - canvasHorizontalCenter * p[6];
            // Same distance as distanceY in the x branch: 270 for a 1080-high canvas with centre y
            // 0.25.
            float distanceY = 0.5f * p[7] - canvasVerticalCenter * p[7];
            float r = (float) Math.sqrt(distanceY * distanceY + distanceX * distanceX);

            double angle = -Math.toRadians(rotate);
            // Uses distanceX * sin and distanceY * cos of the title angle, the y row of the same
            // rotation. At angle 0 the first term is 0 and the second returns distanceY.
            float x = (float) (distanceX * -Math.sin(angle));
            float y = (float) (distanceY * Math.cos(angle));

            // At angle 0 with distanceY 270, p[1] 50 and height_ratio 1, offset_y is 320 viewport
            // pixels.
            offset_y = (p[1] + (x + y + 0f)) * height_ratio;
        }
        else
            offset_y = (p[1] + p[9]) * height_ratio;

        // Converts viewport pixels to GL units measured against height. x 0 maps to -width/height
        // and x width to +width/height, so at 1920x1080 an offset_x of 960 gives 0 and 0 gives
        // -1.778. On y, 0 maps to 1 and height maps to -1, since GL y grows upward.
        float vertex_x = offset_x * 2f / height + -1f * width / height;
        float vertex_y = 1f - offset_y * 2f / height;

        // Converts the bitmap size from canvas pixels to viewport pixels and then to the same
        // height units as vertex_x. A 200-pixel-wide bitmap on a 1920 canvas previewed at
        // 1920x1080 gives 200 / 1080 = 0.185.
        float scaleX = bw * 1f / height * width_ratio;
        float scaleY = bh * 1f / height * height_ratio;

        // android.opengl.Matrix multiplies each scale, translate and rotate onto the right of
        // mvpMatrix, so a vertex receives them in reverse call order. It is sized to the bitmap,
        // rotated by -p[4], scaled by p[2] and p[3], and moved to the quad position relative to
        // the title centre. It is then turned by global_rotate about that centre, moved to the
        // centre, and its x is multiplied by height/width.
        float[] mvpMatrix = new float[16];

        Matrix.setIdentityM(mvpMatrix, 0);
        // The final x factor of height/width cancels the width/height widening of all x values
        // above. The other steps can therefore work in square units based on height, where
        // rotations keep their shape.
        Matrix.scaleM(mvpMatrix, 0, 1f * height / width, 1f, 1f);                // inverse preview ratio
        Matrix.translateM(mvpMatrix, 0, toScreenX, toScreenY, 0f);               // object position
        Matrix.rotateM(mvpMatrix, 0, global_rotate, 0f, 0f, 1f);                // object z rotate
        // Translating by the quad's distance from the title centre after the global rotation makes
        // the whole title rotate about its own centre instead of the GL origin.
        Matrix.translateM(mvpMatrix, 0, vertex_x - toScreenX, vertex_y - toScreenY, 0f);// vertex offset (x - pX, y - pY)
        Matrix.scaleM(mvpMatrix, 0, textureScaleX, textureScaleY, 1f);                // object scale
        Matrix.rotateM(mvpMatrix, 0, -rotateDegree, 0f, 0f, 1f);                // object rotate
        Matrix.scaleM(mvpMatrix, 0, scaleX, scaleY, 1f);                        // scale with preview canvas

        return mvpMatrix;
    }

    /**
     * Builds the model matrix for a per-glyph layer bitmap; setProgress uses it for both shadow
     * layers and all three border layers. Here p[8] and p[9] scale the quad rather than offset it.
     * offset_x and offset_y with base_x and base_y feed MathUtils.extent to size the quad, and
     * bitmap_offset_x and bitmap_offset_y shift the bitmap within the glyph in canvas pixels, with
     * positive y moving it down the screen.
     */
    public static float[] shadowMatrix(int width, int height, float[] p, float base_x, float base_y,
                                       float offset_x, float offset_y, float bitmap_offset_x, float bitmap_offset_y,
                                       float toScreenX, float toScreenY, float global_rotate)
    {
        float textureWidth = p[0];
        float textureHeight = p[1];
        float textureScaleX = p[2];
        float textureScaleY = p[3];
        float rotateDegree = p[4];
        float opacity = p[5];
        float canvasWidth = p[6];
        float canvasHeight = p[7];
        float vertexWidthRatio = p[8];
        float vertexHeightRatio = p[9];

        float width_ratio = (float) width / canvasWidth;
        float height_ratio = (float) height / canvasHeight;

        // The quad size comes from MathUtils.extent over the layer's own position and the glyph's
        // base position with the vertex ratio. setProgress passes the glyph's glow position as
        // base and the layer position as offset.
        float vertexWidth = MathUtils.extent(offset_x, base_x, vertexWidthRatio, base_x);
        float vertexHeight = MathUtils.extent(offset_y, base_y, vertexHeightRatio, base_y);

        float[] mvpMatrix = new float[16];

        Matrix.setIdentityM(mvpMatrix, 0);

        Matrix.scaleM(mvpMatrix, 0, 1f * height / width, 1f, 1f); // inverse preview ratio

        Matrix.translateM(mvpMatrix, 0, toScreenX, toScreenY, 0);  // object position
        Matrix.rotateM(mvpMatrix, 0, global_rotate, 0f, 0f, 1f);   // object z rotate
        // Scaling by p[8] and p[9] early in the call order means every later translate and scale
        // is also multiplied by these ratios when a vertex is transformed.
        Matrix.scaleM(mvpMatrix, 0, vertexWidthRatio, vertexHeightRatio, 1f);
        // Same pixel-to-GL mapping as vertex_x and vertex_y in backdropMatrix, applied directly to
        // p[0] and p[1] with no NaN branch. The title centre is subtracted so the global rotation
        // turns about it.
        Matrix.translateM(mvpMatrix, 0, textureWidth * width_ratio * 2f / height + -1f * width / height - toScreenX,
                          1f - textureHeight * height_ratio * 2f / height - toScreenY, 0f);
        Matrix.rotateM(mvpMatrix, 0, -rotateDegree, 0f, 0f, 1f);   // object rotate
        Matrix.scaleM(mvpMatrix, 0, textureScaleX, textureScaleY, 1f);
        // The 2f * 0.5f factors cancel, leaving the bitmap offset in viewport pixels over height.
        // Dividing by p[8] or p[9] undoes the ratio scale that the vertex receives later, so only
        // the texture scale and rotation act on this shift. y is negated because bitmap rows grow
        // downward. Example: offset 10, width_ratio 0.5, ratio 1 and height 1080 give 0.00463. A
        // ratio of 0 makes the division infinite or NaN.
        Matrix.translateM(mvpMatrix, 0, bitmap_offset_x * 2f * 0.5f * width_ratio / vertexWidthRatio / height,
                          -2f * bitmap_offset_y * 0.5f * height_ratio / vertexHeightRatio / height, 0f);

        // Sizes the quad to the computed extents, in the same height units as scaleX and scaleY in
        // backdropMatrix.
        Matrix.scaleM(mvpMatrix, 0, vertexWidth * 1f / height * width_ratio, vertexHeight * 1f / height * height_ratio, 1f);

        return mvpMatrix;
    }

    /**
     * Builds the model matrix for a glyph's face bitmap; vertex_right and vertex_bottom are the
     * quad size in canvas pixels, and setProgress passes the glyph's glow position for them.
     * Unlike shadowMatrix it applies no bitmap offset. p[2] and p[3] also come before the -p[4]
     * rotation in call order, so a face vertex is rotated first and then scaled by them.
     */
    public static float[] faceMatrix(int width, int height, float[] p, float vertex_right, float vertex_bottom,
                                     float toScreenX, float toScreenY, float global_rotate)
    {
        float textureWidth = p[0];
        float textureHeight = p[1];
        float textureScaleX = p[2];
        float textureScaleY = p[3];
        float rotateDegree = p[4];
        float opacity = p[5];
        float canvasWidth = p[6];
        float canvasHeight = p[7];
        float vertexWidthRatio = p[8];
        float vertexHeightRatio = p[9];

        float width_ratio = (float) width / canvasWidth;
        float height_ratio = (float) height / canvasHeight;

        float[] mvpMatrix = new float[16];

        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.scaleM(mvpMatrix, 0, 1f * height / width, 1f, 1f); // inverse preview ratio
        Matrix.translateM(mvpMatrix, 0, toScreenX, toScreenY, 0);  // object position
        Matrix.rotateM(mvpMatrix, 0, global_rotate, 0f, 0f, 1f); // object z rotate
        // The p[8] and p[9] ratio scale and the position translate match shadowMatrix, so faces
        // and their layers of the same glyph are placed from the same transform.
        Matrix.scaleM(mvpMatrix, 0, vertexWidthRatio, vertexHeightRatio, 1f);
        Matrix.translateM(mvpMatrix, 0, textureWidth * width_ratio * 2f / height + -1f * width / height - toScreenX,
                          1f - textureHeight * height_ratio * 2f / height - toScreenY, 0f);
        Matrix.scaleM(mvpMatrix, 0, textureScaleX, textureScaleY, 1f);
        Matrix.rotateM(mvpMatrix, 0, -rotateDegree, 0f, 0f, 1f);   // object rotate
        Matrix.scaleM(mvpMatrix, 0, vertex_right * 1f / height * width_ratio, vertex_bottom * 1f / height * height_ratio, 1f);

        return mvpMatrix;
    }

    /**
     * Logs under tag "b" with this object's hash code, which tells apart messages from several
     * animators. args fill the %f and %s slots in order, and setProgress passes the progress float
     * and the exception message. Locale.US keeps a dot as decimal mark, so a progress of 0.5
     * prints as 0.500000. If the first argument is not a float or double, String.format throws
     * instead of logging.
     */
    public final void logError(Exception e, Object... args)
    {
        Log.e("b", String.format(Locale.US, "[" + this.hashCode() + "] setProgress" +
                                            "(progress %f), exception: %s", args), e);
    }

    /**
     * Renders one frame at the given progress. It updates the renderer, publishes per-frame
     * scalars to the effect, then gives every slot a visibility, matrix, alpha and shape type.
     * Textures are uploaded when the renderer reports new bitmaps or dirty is set. Any exception
     * ends the frame early, is logged, and leaves dirty as it was, so a frame that was due for
     * uploads stays due.
     */
    @Override
    public final void setProgress(final int width, final int height, final GLRendererObj obj, Map<String, Object> map,
                                  final float progress)
    {
        try
        {
            // Must run before everything else here, because every getter below reads the
            // renderer's state for this progress. Moving it later would mix the previous frame's
            // values into this one.
            renderer.updateProgress(progress);
            float boxHeight = renderer.baseSpacingX;
            // Maps the title centre y in [0, 1] to GL y in [1, -1]. For example, a centre y of 0.25 gives
            // 0.5.
            float topMergin = 1f - (renderer.baseline2 * 2f);
            // Passed to every matrix builder as global_rotate, which feeds it straight to rotateM
            // and uses its wrapped copy for the NaN offset derivation in backdropMatrix.
            float captionRotate = -renderer.getVerticalOffset();

            boolean hasTransparentLayerComposed = renderer.hasTransparentLayer();
            // Maps the title centre x in [0, 1] to GL x, scaled by the aspect ratio. For example, 0.75
            // at 1920x1080 gives 0.5 * 1.778 = 0.889.
            float boxHeightSize = (boxHeight * 2f - 1f) * width / height;

            // Every scalar parameter below uses the same upsert: look it up by name, then create
            // and register it on the first frame or update its value on later frames. The name in
            // the lookup and in the assignment must stay identical, or a fresh parameter would be
            // registered on every call. A parameter of a different type under the same name fails
            // the cast and ends the frame.
            BooleanParameter needLayerCompose = (BooleanParameter) obj.getEffect().getParameter("needLayerCompose");
            if (needLayerCompose == null)
            {
                needLayerCompose = new BooleanParameter(hasTransparentLayerComposed);
                needLayerCompose.name = "needLayerCompose";
                obj.getEffect().addParameter(needLayerCompose);
            }
            else
                needLayerCompose.setValue(hasTransparentLayerComposed);

            // True only when the title has a transparent layer and borders are drawn; either
            // condition alone leaves it false.
            boolean needKeepBlankForeground = false;
            if (renderer.hasTransparentLayer() && renderer.shouldDrawBorders())
                needKeepBlankForeground = true;

            BooleanParameter needKeepBlankForegroundParam = (BooleanParameter) obj.getEffect().getParameter(
                "needKeepBlankForeground");
            if (needKeepBlankForegroundParam == null)
            {
                needKeepBlankForegroundParam = new BooleanParameter(needKeepBlankForeground);
                needKeepBlankForegroundParam.name = "needKeepBlankForeground";
                obj.getEffect().addParameter(needKeepBlankForegroundParam);
            }
            else
                needKeepBlankForegroundParam.setValue(needKeepBlankForeground);

            // Published as hasHighLightCharSettings, the effect-side name used for this flag.
            boolean hasCaptionHighLight = renderer.isCaptionHighLightActive();
            BooleanParameter hasCaptionHighLightParam = (BooleanParameter) obj.getEffect().getParameter("hasHighLightCharSettings");
            if (hasCaptionHighLightParam == null)
            {
                hasCaptionHighLightParam = new BooleanParameter(hasCaptionHighLight);
                hasCaptionHighLightParam.name = "hasHighLightCharSettings";
                obj.getEffect().addParameter(hasCaptionHighLightParam);
            }
            else
                hasCaptionHighLightParam.setValue(hasCaptionHighLight);

            // Opacity parameters are created with 1f and 0f before the value, and blur radius
            // parameters with 20f and 0f. The current value is always the third constructor
            // argument.
            float faceAlpha = renderer.getFaceAlpha();
            FloatParam faceAlphaParam = (FloatParam) obj.getEffect().getParameter("baseFaceOpacity");
            if (faceAlphaParam == null)
            {
                faceAlphaParam = new FloatParam(1f, 0f, faceAlpha);
                faceAlphaParam.name = "baseFaceOpacity";
                obj.getEffect().addParameter(faceAlphaParam);
            }
            else
                faceAlphaParam.setValue(faceAlpha);

            // Most opacities and radii come in pairs whose names differ by a HighLight infix, such
            // as baseFaceOpacity and baseHighLightFaceOpacity. The two values are published side
            // by side each frame.
            float higlightFaceAlpha = renderer.getHighLightFaceAlpha();
            FloatParam highlightFaceAlphaParam = (FloatParam) obj.getEffect().getParameter(
                "baseHighLightFaceOpacity");
            if (highlightFaceAlphaParam == null)
            {
                highlightFaceAlphaParam = new FloatParam(1f, 0f, higlightFaceAlpha);
                highlightFaceAlphaParam.name = "baseHighLightFaceOpacity";
                obj.getEffect().addParameter(highlightFaceAlphaParam);
            }
            else
                highlightFaceAlphaParam.setValue(higlightFaceAlpha);

            float borderAlpha = renderer.getBorderAlpha();
            FloatParam borderAlphaParam = (FloatParam) obj.getEffect().getParameter("baseBorderOpacity");
            if (borderAlphaParam == null)
            {
                borderAlphaParam = new FloatParam(1f, 0f, borderAlpha);
                borderAlphaParam.name = "baseBorderOpacity";
                obj.getEffect().addParameter(borderAlphaParam);
            }
            else
                borderAlphaParam.setValue(borderAlpha);

            float higlightBorderAlpha = renderer.getHighLightBorderAlpha();
            FloatParam highlightBorderAlphaParam = (FloatParam) obj.getEffect().getParameter(
                "baseHighLightBorderOpacity");
            if (highlightBorderAlphaParam == null)
            {
                highlightBorderAlphaParam = new FloatParam(1f, 0f, higlightBorderAlpha);
                highlightBorderAlphaParam.name = "baseHighLightBorderOpacity";
                obj.getEffect().addParameter(highlightBorderAlphaParam);
            }
            else
                highlightBorderAlphaParam.setValue(higlightBorderAlpha);

            // Blur radii are published in the same normal and highlight pairs as the opacities,
            // for the first border here and for the second and third borders below.
            float borderBlurRadius = renderer.getBorderBlurRadius();
            FloatParam borderBlurRadiusParam = (FloatParam) obj.getEffect().getParameter("borderBlurRadius");
            if (borderBlurRadiusParam == null)
            {
                borderBlurRadiusParam = new FloatParam(20f, 0f, borderBlurRadius);
                borderBlurRadiusParam.name = "borderBlurRadius";
                obj.getEffect().addParameter(borderBlurRadiusParam);
            }
            else
                borderBlurRadiusParam.setValue(borderBlurRadius);

            float highlightBorderBlurRadius = renderer.getHighLightBorderBlurRadius();
            FloatParam highlightBorderBlurRadiusParam = (FloatParam) obj.getEffect().getParameter(
                "highLightBorderBlurRadius");
            if (highlightBorderBlurRadiusParam == null)
            {
                highlightBorderBlurRadiusParam = new FloatParam(20f, 0f, highlightBorderBlurRadius);
                highlightBorderBlurRadiusParam.name = "highLightBorderBlurRadius";
                obj.getEffect().addParameter(highlightBorderBlurRadiusParam);
            }
            else
                highlightBorderBlurRadiusParam.setValue(highlightBorderBlurRadius);

            float secondBorderAlpha = renderer.getSecondBorderAlpha();
            FloatParam secondBorderAlphaParam = (FloatParam) obj.getEffect().getParameter(
                "baseSecondBorderOpacity");
            if (secondBorderAlphaParam == null)
            {
                secondBorderAlphaParam = new FloatParam(1f, 0f, secondBorderAlpha);
                secondBorderAlphaParam.name = "baseSecondBorderOpacity";
                obj.getEffect().addParameter(secondBorderAlphaParam);
            }
            else
                secondBorderAlphaParam.setValue(secondBorderAlpha);

            float highlightSecondBorderAlpha = renderer.getHighLightSecondBorderAlpha();
            FloatParam highlightSecondBorderAlphaParam = (FloatParam) obj.getEffect().getParameter(
                "baseHighLightSecondBorderOpacity");
            if (highlightSecondBorderAlphaParam == null)
            {
                highlightSecondBorderAlphaParam = new FloatParam(1f, 0f, highlightSecondBorderAlpha);
                highlightSecondBorderAlphaParam.name = "baseHighLightSecondBorderOpacity";
                obj.getEffect().addParameter(highlightSecondBorderAlphaParam);
            }
            else
                highlightSecondBorderAlphaParam.setValue(highlightSecondBorderAlpha);

            float secondBorderBlur = renderer.getSecondBorderBlur();
            FloatParam secondBorderBlurParam = (FloatParam) obj.getEffect().getParameter(
                "secondBorderBlurRadius");
            if (secondBorderBlurParam == null)
            {
                secondBorderBlurParam = new FloatParam(20f, 0f, secondBorderBlur);
                secondBorderBlurParam.name = "secondBorderBlurRadius";
                obj.getEffect().addParameter(secondBorderBlurParam);
            }
            else
                secondBorderBlurParam.setValue(secondBorderBlur);

            float highlightSecondBorderBlur = renderer.getHighLightSecondBorderBlurRadius();
            FloatParam highlightSecondBorderBlurParam = (FloatParam) obj.getEffect().getParameter(
                "highLightSecondBorderBlurRadius");
            if (highlightSecondBorderBlurParam == null)
            {
                highlightSecondBorderBlurParam = new FloatParam(20f, 0f, highlightSecondBorderBlur);
                highlightSecondBorderBlurParam.name = "highLightSecondBorderBlurRadius";
                obj.getEffect().addParameter(highlightSecondBorderBlurParam);
            }
            else
                highlightSecondBorderBlurParam.setValue(highlightSecondBorderBlur);

            // Unlike the other opacities, this one is computed here from titleData. It is 0 when
            // the third border is off, otherwise the third border opacity times the title opacity
            // at currentTime: 0.5 and 0.8 give 0.4.
            float thirdBorderAlpha = 0f;
            if (renderer.titleData.isThirdBorderEnabled())
                thirdBorderAlpha = renderer.titleData.getThirdBorderOpacity() * renderer.titleData.getOpacity(renderer.currentTime);

            FloatParam thirdBorderAlphaParam = (FloatParam) obj.getEffect().getParameter("baseThirdBorderOpacity");
            if (thirdBorderAlphaParam == null)
            {
                thirdBorderAlphaParam = new FloatParam(1f, 0f, thirdBorderAlpha);
                thirdBorderAlphaParam.name = "baseThirdBorderOpacity";
                obj.getEffect().addParameter(thirdBorderAlphaParam);
            }
            else
                thirdBorderAlphaParam.setValue(thirdBorderAlpha);

            float highlightThirdBorderAlpha = renderer.getHighLightThirdBorderAlpha();
            FloatParam highlightThirdBorderAlphaParam = (FloatParam) obj.getEffect().getParameter(
                "baseHighLightThirdBorderOpacity");
            if (highlightThirdBorderAlphaParam == null)
            {
                highlightThirdBorderAlphaParam = new FloatParam(1f, 0f, highlightThirdBorderAlpha);
                highlightThirdBorderAlphaParam.name = "baseHighLightThirdBorderOpacity";
                obj.getEffect().addParameter(highlightThirdBorderAlphaParam);
            }
            else
                highlightThirdBorderAlphaParam.setValue(highlightThirdBorderAlpha);

            float thirdBorderBlur = renderer.getThirdBorderBlur();
            FloatParam thirdBorderBlurParam = (FloatParam) obj.getEffect().getParameter(
                "thirdBorderBlurRadius");
            if (thirdBorderBlurParam == null)
            {
                thirdBorderBlurParam = new FloatParam(20f, 0f, thirdBorderBlur);
                thirdBorderBlurParam.name = "thirdBorderBlurRadius";
                obj.getEffect().addParameter(thirdBorderBlurParam);
            }
            else
                thirdBorderBlurParam.setValue(thirdBorderBlur);

            float highlightThirdBorderBlur = renderer.getBorderBlur();
            FloatParam highlightThirdBorderBlurParam = (FloatParam) obj.getEffect().getParameter(
                "highLightThirdBorderBlurRadius");
            if (highlightThirdBorderBlurParam == null)
            {
                highlightThirdBorderBlurParam = new FloatParam(20f, 0f, highlightThirdBorderBlur);
                highlightThirdBorderBlurParam.name = "highLightThirdBorderBlurRadius";
                obj.getEffect().addParameter(highlightThirdBorderBlurParam);
            }
            else
                highlightThirdBorderBlurParam.setValue(highlightThirdBorderBlur);

            float shadowAlpha = renderer.getShadowAlpha();
            FloatParam shadowAlphaParam = (FloatParam) obj.getEffect().getParameter("baseShadowOpacity");
            if (shadowAlphaParam == null)
            {
                shadowAlphaParam = new FloatParam(1f, 0f, shadowAlpha);
                shadowAlphaParam.name = "baseShadowOpacity";
                obj.getEffect().addParameter(shadowAlphaParam);
            }
            else
                shadowAlphaParam.setValue(shadowAlpha);

            float highlightShadowAlpha = renderer.getHighLightShadowAlpha();
            FloatParam highlightShadowAlphaParam = (FloatParam) obj.getEffect().getParameter(
                "baseHighLightShadowOpacity");
            if (highlightShadowAlphaParam == null)
            {
                highlightShadowAlphaParam = new FloatParam(1f, 0f, highlightShadowAlpha);
                highlightShadowAlphaParam.name = "baseHighLightShadowOpacity";
                obj.getEffect().addParameter(highlightShadowAlphaParam);
            }
            else
                highlightShadowAlphaParam.setValue(highlightShadowAlpha);

            float secondShadowAlpha = renderer.getSecondShadowAlpha();
            FloatParam secondShadowAlphaParam = (FloatParam) obj.getEffect().getParameter(
                "baseSecondShadowOpacity");
            if (secondShadowAlphaParam == null)
            {
                secondShadowAlphaParam = new FloatParam(1f, 0f, secondShadowAlpha);
                secondShadowAlphaParam.name = "baseSecondShadowOpacity";
                obj.getEffect().addParameter(secondShadowAlphaParam);
            }
            else
                secondShadowAlphaParam.setValue(secondShadowAlpha);

            float highlightSecondShadowAlpha = renderer.getHighLightSecondShadowAlpha();
            FloatParam highlightSecondShadowAlphaParam = (FloatParam) obj.getEffect().getParameter(
                "baseHighLightSecondShadowOpacity");
            if (highlightSecondShadowAlphaParam == null)
            {
                highlightSecondShadowAlphaParam = new FloatParam(1f, 0f, highlightSecondShadowAlpha);
                highlightSecondShadowAlphaParam.name = "baseHighLightSecondShadowOpacity";
                obj.getEffect().addParameter(highlightSecondShadowAlphaParam);
            }
            else
                highlightSecondShadowAlphaParam.setValue(highlightSecondShadowAlpha);

            // The backdrop publishes one opacity for both states and takes the larger of the
            // normal and highlight values, so 0.3 and 0.6 give 0.6.
            float backDropAlpha = renderer.getBackDropAlpha();
            float backDropLightedAlpha = renderer.getHighLightBackDropAlpha();
            if (backDropLightedAlpha > backDropAlpha)
                backDropAlpha = backDropLightedAlpha;

            FloatParam backDropAlphaParam = (FloatParam) obj.getEffect().getParameter("baseBackDropOpacity");
            if (backDropAlphaParam == null)
            {
                backDropAlphaParam = new FloatParam(1f, 0f, backDropAlpha);
                backDropAlphaParam.name = "baseBackDropOpacity";
                obj.getEffect().addParameter(backDropAlphaParam);
            }
            else
                backDropAlphaParam.setValue(backDropAlpha);

            // getShadowBlur feeds the normal shadow radius and getHighlightShadowBlur feeds the
            // highlight radius. The second shadow pairs its getters the same way.
            float shadowBlurRadius = renderer.getShadowBlur();
            FloatParam shadowBlurRadiusParam = (FloatParam) obj.getEffect().getParameter("shadowBlurRadius");
            if (shadowBlurRadiusParam == null)
            {
                shadowBlurRadiusParam = new FloatParam(20f, 0f, shadowBlurRadius);
                shadowBlurRadiusParam.name = "shadowBlurRadius";
                obj.getEffect().addParameter(shadowBlurRadiusParam);
            }
            else
                shadowBlurRadiusParam.setValue(shadowBlurRadius);

            float shadowBlurRadius2 = renderer.getHighlightShadowBlur();
            FloatParam shadowBlurRadius2Param = (FloatParam) obj.getEffect().getParameter(
                "highLightShadowBlurRadius");
            if (shadowBlurRadius2Param == null)
            {
                shadowBlurRadius2Param = new FloatParam(20f, 0f, shadowBlurRadius2);
                shadowBlurRadius2Param.name = "highLightShadowBlurRadius";
                obj.getEffect().addParameter(shadowBlurRadius2Param);
            }
            else
                shadowBlurRadius2Param.setValue(shadowBlurRadius2);

            float secondShadowBlurRadius = renderer.getSecondShadowBlur();
            FloatParam secondShadowBlurRadiusParam = (FloatParam) obj.getEffect().getParameter(
                "secondShadowBlurRadius");
            if (secondShadowBlurRadiusParam == null)
            {
                secondShadowBlurRadiusParam = new FloatParam(20f, 0f, secondShadowBlurRadius);
                secondShadowBlurRadiusParam.name = "secondShadowBlurRadius";
                obj.getEffect().addParameter(secondShadowBlurRadiusParam);
            }
            else
                secondShadowBlurRadiusParam.setValue(secondShadowBlurRadius);

            float secondShadowBlurRadius2 = renderer.getHighlightSecondShadowBlur();
            FloatParam secondShadowBlurRadius2Param = (FloatParam) obj.getEffect().getParameter(
                "highLightSecondShadowBlurRadius");
            if (secondShadowBlurRadius2Param == null)
            {
                secondShadowBlurRadius2Param = new FloatParam(20f, 0f, secondShadowBlurRadius2);
                secondShadowBlurRadius2Param.name = "highLightSecondShadowBlurRadius";
                obj.getEffect().addParameter(secondShadowBlurRadius2Param);
            }
            else
                secondShadowBlurRadius2Param.setValue(secondShadowBlurRadius2);

            // A slot number selects the GLShape and also the effect parameters textColorN,
            // shapeTypeN and textureIndexN. The effect must define all three for every slot that
            // can be shown or textured, or the lookup is null and the next call throws, ending the
            // frame. With enough slots the layout uses 12N + 12 of them, with N the glyph count,
            // e.g. 72 for N = 5; any beyond are hidden at the end.
            ShapeModifier shapeModifier = obj.asShapeModifier();
            int shapeTotal = shapeModifier.shapeCount();
            int index;
            // shared 2x2 fallback texture for layers without a bitmap
            Bitmap blankTexture = null;

            // Slots 0 and 1 are kept for the backdrop and highlight backdrop only when the
            // modifier has any shapes. Glyph layers then start at 2, otherwise at 0.
            if (shapeTotal > 0)
            {
                /*
                 * Backdrop
                 */
                if (renderer.getTitleData().isBackDropEnabled())
                {
                    // Uploading the backdrop texture depends on isCompleted or the dirty first
                    // frame, not on visibility, so the bitmap is refreshed even while slot 0 is
                    // hidden.
                    boolean drawBackDropTexture = renderer.isCompleted() || dirty;
                    float[] p = renderer.getBackDropTransform(progress);
                    boolean isEnabled = false;

                    // p[5] is the backdrop opacity. A null transform or an opacity of 0 or less
                    // hides slot 0, and in that case no matrix, alpha or shape type is written for
                    // it.
                    if (p != null && p[5] > 0)
                        isEnabled = true;

                    shapeModifier.enableShape(0, isEnabled);

                    Bitmap backdrop = null;

                    if (renderer.titleData.isBackDropEnabled())
                    {
                        renderer.computeLayout();
                        BitmapInfo backdropInfo = renderer.backDropBitmap;
                        if (backdropInfo != null)
                        {
                            backdrop = backdropInfo.bitmap;
                            backdrop.getWidth();
                            backdrop.getHeight();
                        }
                    }

                    if (isEnabled)
                    {
                        // The matrix needs a bitmap size even when no backdrop bitmap exists, so a
                        // 2x2 ARGB bitmap is created and kept in blankTexture for later slots this
                        // frame. The quad then covers only 2 canvas pixels.
                        if (backdrop == null)
                        {
                            backdrop = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                            blankTexture = backdrop;
                        }

                        // The matrix uses the bitmap's pixel size, so the backdrop quad grows and
                        // shrinks with its bitmap.
                        shapeModifier.shapeAt(0).setModelMatrix(backdropMatrix(width, height, p, backdrop.getWidth(),
                                                                          backdrop.getHeight(), boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor0");
                        // The cast truncates the opacity toward zero, so 127.9 becomes alpha 127.
                        alphaParam.setAlpha((int) p[5]);
                        alphaParam.setAlpha((int) p[5]);
                        alphaParam.setAlpha((int) p[5]);
                        alphaParam.setAlpha((int) p[5]);

                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType0");
                        // Glyph slots below OR a layer type with SHAPE_TYPE_HIGHLIGHT and
                        // SHAPE_TYPE_SECOND_PATH. The backdrop slots get the plain backdrop type.
                        shapeTypeParam.setValue(TitleData.SHAPE_TYPE_BACKDROP);
                    }

                    if (drawBackDropTexture)
                    {
                        // textureIndex0 holds the number of the texture parameter this slot draws
                        // from. The bitmap therefore goes to texture plus that number, not to a
                        // parameter named after the slot.
                        IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex0");
                        int _index = textureIndexParam.getValue();

                        // The backdrop bitmap is uploaded even while the backdrop is hidden. A
                        // missing bitmap gets the shared blank one, created here if no earlier
                        // step made it.
                        if (backdrop == null)
                        {
                            if (blankTexture == null)
                                blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                            backdrop = blankTexture;
                        }

                        int bw = backdrop.getWidth();
                        int bh = backdrop.getHeight();
                        TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                        tex.setBitmap(backdrop);
                        // Called only on frames that uploaded the backdrop, the dirty first frame
                        // included.
                        renderer.clearUpdated();
                    }
                }
                else
                    shapeModifier.enableShape(0, false);

                // Mirrors the backdrop in slot 1. It takes its transform from getHighlightParams,
                // its bitmap from shadowBitmap when hasShadowBitmap is true, and its upload
                // trigger from isBorderReady.
                if (renderer.hasHighLightBackDrop())
                {
                    boolean drawShadowTexture = renderer.isBorderReady() || dirty;

                    float[] p = renderer.getHighlightParams(progress);

                    boolean isRegionsShadowBitmapEnabled = false;

                    // As with the backdrop, a null transform or an opacity of 0 or less hides slot
                    // 1 without touching its matrix or parameters.
                    if (p != null && p[5] > 0)
                        isRegionsShadowBitmapEnabled = true;

                    shapeModifier.enableShape(1, isRegionsShadowBitmapEnabled);

                    Bitmap shadowTexture = null;

                    if (renderer.hasShadowBitmap())
                    {
                        BitmapInfo shadowBitmap = renderer.shadowBitmap;
                        if (shadowBitmap != null)
                        {
                            shadowTexture = shadowBitmap.bitmap;
                            shadowTexture.getWidth();
                            shadowTexture.getHeight();
                        }
                    }

                    if (isRegionsShadowBitmapEnabled)
                    {
                        if (shadowTexture == null)
                        {
                            if (blankTexture == null)
                                blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                            shadowTexture = blankTexture;
                        }

                        // Built with backdropMatrix, so p[8] and p[9] of the highlight transform
                        // are treated as offsets or NaN, as for the backdrop.
                        shapeModifier.shapeAt(1).setModelMatrix(backdropMatrix(width, height, p, shadowTexture.getWidth(),
                                                                          shadowTexture.getHeight(), boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor1");
                        alphaParam.setAlpha((int) p[5]);
                        alphaParam.setAlpha((int) p[5]);
                        alphaParam.setAlpha((int) p[5]);
                        alphaParam.setAlpha((int) p[5]);

                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType1");
                        shapeTypeParam.setValue(TitleData.SHAPE_TYPE_BACKDROP);
                    }

                    if (drawShadowTexture)
                    {
                        IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex1");
                        int _index = textureIndexParam.getValue();

                        if (shadowTexture == null)
                        {
                            if (blankTexture == null)
                                blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                            shadowTexture = blankTexture;
                        }

                        int bw = shadowTexture.getWidth();
                        int bh = shadowTexture.getHeight();
                        TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                        tex.setBitmap(shadowTexture);
                        // The pending-update call is made only after the highlight bitmap has been
                        // handed to its texture parameter.
                        renderer.clearPendingUpdate();
                    }
                }
                else
                    shapeModifier.enableShape(1, false);

                index = 2;
            }
            else
                index = 0;

            // One trigger covers all glyph-layer textures. They are uploaded on frames where the
            // renderer reports isRendered, or on the dirty first frame, and clearDirty at the end
            // is called only when this was true.
            boolean drawPenTexture = renderer.isRendered() || dirty;
            boolean hasSecondPath = false;
            boolean hasSecondShadow = false;
            boolean hasShadow = false;
            boolean hasThirdBorder = false;
            boolean hasSecondBorder = false;
            boolean hasBorder = false;
            boolean hasSecondShadowHighlight = false;
            boolean hasShadowHighlight = false;
            boolean hasThirdBorderHighlight = false;
            boolean hasSecondBorderHighlight = false;
            boolean hasBorderHighlight = false;

            // N counts glyphs of the main layout and the alternate text together. Every layer run
            // below reserves N slots for them, and every run except second shadow reserves one
            // more for the caret.
            int _rendererSize = renderer.mainLayout.getGlyphCount() + renderer.altText.getGlyphCount();
            // A second path exists when the current animation state's path has a path number above
            // 1. It decides whether secondMatrix is filled and whether the second-path runs can
            // show anything.
            if (renderer.paths[renderer.animationState.index].getPathNumber() > 1)
                hasSecondPath = true;

            BooleanParameter hasSecondPathParam = new BooleanParameter(hasSecondPath);
            hasSecondPathParam.name = "hasSecondPath";
            obj.getEffect().addParameter(hasSecondPathParam);
            if (renderer.paths[renderer.animationState.index].getPathNumber() > 1)
                hasSecondPath = true;
            else
                hasSecondPath = false;

            // The normal and highlight layer flags are read once per frame. The entry loop uses
            // them to decide which positions to fetch, and the runs use the same flags to decide
            // which slots to show, so an offset is only dereferenced when it was fetched.
            hasSecondShadow = renderer.hasSecondShadow();
            hasShadow = renderer.hasShadow();
            hasThirdBorder = renderer.hasThirdBorder();
            hasSecondBorder = renderer.hasSecondBorder();
            hasBorder = renderer.hasBorder();

            hasSecondShadowHighlight = renderer.hasSecondShadowHighLight();
            hasShadowHighlight = renderer.hasShadowHighLight();
            hasThirdBorderHighlight = renderer.hasThirdBorderHighLight();
            hasSecondBorderHighlight = renderer.hasSecondBorderHighLight();
            hasBorderHighlight = renderer.hasHighLightBorder();

            // Entries for all glyphs come first in order, followed by the caret entry at position
            // N when there is a caret. The runs read glyph entries by loop counter and the caret
            // by N.
            ArrayList<ShapeEntry> shapeEntries = new ArrayList<>();

            for (int i = 0; i < _rendererSize; i++)
            {
                int mainCount = renderer.mainLayout.getGlyphCount();
                // Both branches of the conditional evaluate to i, so entry k describes glyph k
                // counted across the main layout and then the alternate text.
                int rendererIndex1 = i < mainCount ? i : mainCount + (i - mainCount);

                ShapeEntry entry = new ShapeEntry();
                entry.index = rendererIndex1;
                // entry.index is the key for every later renderer lookup of this glyph's bitmaps
                // and positions, in all twelve runs.
                entry.highlighted = renderer.isCharHighlighted(rendererIndex1);
                // The path 0 transform has the layout the matrix builders read; its p[5] opacity
                // decides whether any first-path slot of this glyph is shown.
                entry.matrix = renderer.getTransform(0, rendererIndex1);
                // The glow position is the base passed to shadowMatrix and the quad size passed to
                // faceMatrix, so every layer of a glyph depends on it.
                entry.basePosition = renderer.getGlowPosition(rendererIndex1, entry.highlighted);

                // Without a second path secondMatrix stays null, which keeps every second-path
                // slot of this glyph hidden.
                if (hasSecondPath)
                    entry.secondMatrix = renderer.getTransform(1, rendererIndex1);

                // A highlighted glyph reads the highlight variant of each layer position under the
                // highlight flags; other glyphs read the normal variant under the normal flags. A
                // position is fetched only when its layer is on for the glyph's state, so
                // positions of layers that are off stay null.
                if (entry.highlighted)
                {
                    if (hasBorderHighlight)
                        entry.borderOffset = renderer.getCharSize(rendererIndex1, true);

                    if (hasSecondBorderHighlight)
                        entry.secondBorderOffset = renderer.getOutlinePosition(rendererIndex1, true);

                    if (hasThirdBorderHighlight)
                        entry.thirdBorderOffset = renderer.getBackgroundPosition(rendererIndex1, true);

                    if (hasShadowHighlight)
                        entry.shadowOffset = renderer.getFacePosition(rendererIndex1, true);

                    if (hasSecondShadowHighlight)
                        entry.secondShadowOffset = renderer.getBorderPosition(rendererIndex1, true);
                }
                else
                {
                    if (hasBorder)
                        entry.borderOffset = renderer.getCharSize(rendererIndex1, false);

                    if (hasSecondBorder)
                        entry.secondBorderOffset = renderer.getOutlinePosition(rendererIndex1, false);

                    if (hasThirdBorder)
                        entry.thirdBorderOffset = renderer.getBackgroundPosition(rendererIndex1, false);

                    if (hasShadow)
                        entry.shadowOffset = renderer.getFacePosition(rendererIndex1, false);

                    if (hasSecondShadow)
                        entry.secondShadowOffset = renderer.getBorderPosition(rendererIndex1, false);
                }

                // These two values are copied out and then read nowhere else in the loop.
                float _offset_x = entry.basePosition.x;
                float _offset_y = entry.basePosition.y;

                shapeEntries.add(entry);
            }

            // The caret becomes one extra entry, at position N in shapeEntries. It is never
            // highlighted, so only the normal flags decide its layers.
            if (renderer.hasCaret())
            {
                int mainCount = renderer.mainLayout.getGlyphCount();
                // Evaluates to N in both branches, so the caret's path 0 transform is requested at
                // index N, just past the last glyph.
                int renderIndex = _rendererSize < mainCount ? _rendererSize : mainCount + (_rendererSize - mainCount);
                ShapeEntry entry = new ShapeEntry();
                // The caret entry index is offset by getAnimationIndex, unlike the character entries.
                entry.index = renderer.getAnimationIndex() + renderIndex;
                entry.highlighted = false;
                entry.matrix = renderer.getTransform(0, renderIndex);
                // The glow and layer positions are looked up with the shifted entry.index, while
                // the transform above was looked up with N directly.
                entry.basePosition = renderer.getGlowPosition(entry.index, false);

                if (hasBorder)
                    entry.borderOffset = renderer.getCharSize(entry.index, false);

                if (hasSecondBorder)
                    entry.secondBorderOffset = renderer.getOutlinePosition(entry.index, false);

                if (hasThirdBorder)
                    entry.thirdBorderOffset = renderer.getBackgroundPosition(entry.index, false);

                if (hasShadow)
                    entry.shadowOffset = renderer.getFacePosition(entry.index, false);

                if (hasSecondShadow)
                    entry.secondShadowOffset = renderer.getBorderPosition(entry.index, false);

                // The caret entry gets no secondMatrix, so it stays null and the caret's
                // second-path slots are never shown.
                shapeEntries.add(entry);
            }

            /*
             * 2nd Shadow
             */
            if (!hasSecondShadow && !hasSecondShadowHighlight)
            {
                // With both second-shadow flags off, the run is still walked so its N slots are
                // hidden and the later runs keep their slot positions. This run has no caret slot
                // in either branch.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                    shapeModifier.enableShape(index, false);
            }
            else
            {
                // One slot per glyph in entry order. The loop stops early if the modifier runs out
                // of slots.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                {
                    ShapeEntry entry = shapeEntries.get(loop);
                    float[] modifiedParams = entry.matrix;
                    // A glyph's slot is shown only if its layer flag for its highlight state is on
                    // and its transform exists with opacity above 0. For example, a highlighted
                    // glyph stays hidden when hasSecondShadow is true but hasSecondShadowHighlight
                    // is false.
                    boolean isEnabled = hasSecondShadow;

                    if (entry.highlighted)
                        isEnabled = hasSecondShadowHighlight;

                    if (isEnabled)
                        isEnabled = modifiedParams != null && modifiedParams[5] > 0;

                    shapeModifier.enableShape(index, isEnabled);

                    if (isEnabled)
                    {
                        // The layer bitmap's offsetX and offsetY shift this quad within the glyph
                        // through shadowMatrix. The lookup only happens for shown slots, where the
                        // layer is on for this glyph.
                        BitmapInfo shadow = renderer.getSecondShadowBitmap(entry.index);
                        GLShape outline = shapeModifier.shapeAt(index);
                        outline.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                       entry.basePosition.y, entry.secondShadowOffset.x, entry.secondShadowOffset.y,
                                                       shadow.offsetX, shadow.offsetY, boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);

                        // The shape type is the layer's bit ORed with SHAPE_TYPE_HIGHLIGHT for
                        // highlighted glyphs.
                        int _shapeType = TitleData.SHAPE_TYPE_SECOND_SHADOW;
                        if (entry.highlighted)
                            _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                        shapeTypeParam.setValue(_shapeType);
                    }

                    // Textures are uploaded for every slot of the run, hidden or shown, whenever
                    // drawPenTexture is set. A glyph without a second-shadow bitmap gets the
                    // shared 2x2 blank one.
                    if (drawPenTexture)
                    {
                        Bitmap texture = renderer.getBitmap(entry.index, TitleRenderer.LayerType.SECOND_SHADOW);
                        if (texture == null)
                        {
                            if (blankTexture == null)
                                blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                            texture = blankTexture;
                        }

                        // The slot's texture index picks the texture parameter, the same
                        // indirection as for the backdrop.
                        IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex" +
                                                                                             index);
                        int _index = textureIndexParam.getValue();

                        int bw = texture.getWidth();
                        int bh = texture.getHeight();
                        TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                        tex.setBitmap(texture);
                    }
                }
            }

            /*
             * Shadow
             */
            if (!hasShadow && !hasShadowHighlight)
            {
                // Hides the N glyph slots and then the caret slot, so a disabled run takes as many
                // slots as an enabled one.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                    shapeModifier.enableShape(index, false);

                shapeModifier.enableShape(index, false);
                index++;
            }
            else
            {
                // Same per-glyph rules as the second-shadow run, using hasShadow,
                // hasShadowHighlight and the shadow positions and bitmaps.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                {
                    ShapeEntry entry = shapeEntries.get(loop);
                    float[] modifiedParams = entry.matrix;
                    boolean isEnabled = hasShadow;

                    if (entry.highlighted)
                        isEnabled = hasShadowHighlight;

                    if (isEnabled)
                        isEnabled = modifiedParams != null && modifiedParams[5] > 0;

                    shapeModifier.enableShape(index, isEnabled);

                    if (isEnabled)
                    {
                        BitmapInfo shadow = renderer.getShadowBitmap(entry.index);
                        GLShape outline = shapeModifier.shapeAt(index);
                        outline.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                       entry.basePosition.y, entry.shadowOffset.x, entry.shadowOffset.y,
                                                       shadow.offsetX, shadow.offsetY, boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                        alphaParam.setAlpha((int) modifiedParams[5]);

                        int _shapeType = TitleData.SHAPE_TYPE_SHADOW;
                        if (entry.highlighted)
                            _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                        shapeTypeParam.setValue(_shapeType);
                    }

                    if (drawPenTexture)
                    {
                        Bitmap texture = renderer.getBitmap(entry.index, TitleRenderer.LayerType.SHADOW);
                        if (texture == null)
                        {
                            if (blankTexture == null)
                                blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                            texture = blankTexture;
                        }

                        IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex" +
                                                                                             index);
                        int _index = textureIndexParam.getValue();

                        int bw = texture.getWidth();
                        int bh = texture.getHeight();
                        TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                        tex.setBitmap(texture);
                    }
                }

                // Caret slot of the shadow run, directly after the N glyph slots. It is hidden
                // when there is no caret, the normal shadow is off, or the caret's opacity is not
                // above 0.
                ShapeEntry entry = null;
                float[] modifiedParams = null;
                boolean isEnabled = false;

                if (renderer.hasCaret())
                {
                    entry = shapeEntries.get(_rendererSize);
                    modifiedParams = entry.matrix;
                    // Only hasShadow counts here, since the caret entry is never highlighted;
                    // hasShadowHighlight alone leaves the caret's shadow hidden.
                    if (hasShadow && modifiedParams != null && modifiedParams[5] > 0)
                        isEnabled = true;
                }

                shapeModifier.enableShape(index, isEnabled);

                if (isEnabled)
                {
                    BitmapInfo caretPenTexture = renderer.getShadowBitmap(entry.index);
                    GLShape outline = shapeModifier.shapeAt(index);
                    outline.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                   entry.basePosition.y, entry.shadowOffset.x, entry.shadowOffset.y,
                                                   caretPenTexture.offsetX, caretPenTexture.offsetY, boxHeightSize, topMergin, captionRotate));

                    ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                    alphaParam.setAlpha((int) modifiedParams[5]);

                    int _shapeType = TitleData.SHAPE_TYPE_SHADOW;
                    if (entry.highlighted)
                        _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                    IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                    shapeTypeParam.setValue(_shapeType);
                }

                // The caret slot is textured on every upload frame. Without a caret, entry stays
                // null, no bitmap is fetched, and the slot gets the blank bitmap.
                if (drawPenTexture)
                {
                    Bitmap texture = null;

                    if (renderer.hasCaret())
                        texture = renderer.getBitmap(entry.index, TitleRenderer.LayerType.SHADOW);
                    if (texture == null)
                    {
                        if (blankTexture == null)
                            blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                        texture = blankTexture;
                    }

                    IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex" +
                                                                                         index);
                    int _index = textureIndexParam.getValue();

                    int bw = texture.getWidth();
                    int bh = texture.getHeight();
                    TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                    tex.setBitmap(texture);
                }
                // Moves past the caret slot whether or not it was shown.
                index++;
            }

            /*
             * 3rd Border
             */
            if (!hasThirdBorder && !hasThirdBorderHighlight)
            {
                // Same layout as the shadow run, N glyph slots then one caret slot, all hidden
                // when both third-border flags are off.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                    shapeModifier.enableShape(index, false);

                shapeModifier.enableShape(index, false);
                index++;
            }
            else
            {
                // Glyph slots use hasThirdBorder, or hasThirdBorderHighlight for highlighted
                // glyphs, with the positions from getBackgroundPosition and the third-border
                // bitmaps.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                {
                    ShapeEntry entry = shapeEntries.get(loop);
                    float[] modifiedParams = entry.matrix;
                    boolean isEnabled = hasThirdBorder;

                    if (entry.highlighted)
                        isEnabled = hasThirdBorderHighlight;

                    if (isEnabled)
                        isEnabled = modifiedParams != null && modifiedParams[5] > 0;

                    shapeModifier.enableShape(index, isEnabled);

                    if (isEnabled)
                    {
                        BitmapInfo outline = renderer.getThirdBorderBitmap(entry.index);
                        GLShape border = shapeModifier.shapeAt(index);
                        border.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                      entry.basePosition.y, entry.thirdBorderOffset.x, entry.thirdBorderOffset.y,
                                                      outline.offsetX, outline.offsetY, boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);

                        int _shapeType = TitleData.SHAPE_TYPE_THIRD_BORDER;
                        if (entry.highlighted)
                            _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                        shapeTypeParam.setValue(_shapeType);
                    }

                    if (drawPenTexture)
                    {
                        Bitmap texture = renderer.getBitmap(entry.index, TitleRenderer.LayerType.THIRD_BORDER);
                        if (texture == null)
                        {
                            if (blankTexture == null)
                                blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                            texture = blankTexture;
                        }

                        IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex" +
                                                                                             index);
                        int _index = textureIndexParam.getValue();

                        int bw = texture.getWidth();
                        int bh = texture.getHeight();
                        TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                        tex.setBitmap(texture);
                    }
                }

                ShapeEntry entry = null;
                float[] modifiedParams = null;
                boolean isEnabled = false;

                // Caret slot of the third-border run, shown only with hasThirdBorder and a caret
                // opacity above 0.
                if (renderer.hasCaret())
                {
                    entry = shapeEntries.get(_rendererSize);
                    modifiedParams = entry.matrix;
                    if (hasThirdBorder && modifiedParams != null && modifiedParams[5] > 0)
                        isEnabled = true;
                }

                shapeModifier.enableShape(index, isEnabled);

                if (isEnabled)
                {
                    GLShape label = shapeModifier.shapeAt(index);
                    BitmapInfo shadow = renderer.getThirdBorderBitmap(entry.index);
                    label.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                 entry.basePosition.y, entry.thirdBorderOffset.x, entry.thirdBorderOffset.y,
                                                 shadow.offsetX, shadow.offsetY, boxHeightSize, topMergin, captionRotate));

                    ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);

                    // The caret's shape type carries no SHAPE_TYPE_HIGHLIGHT bit, matching its
                    // entry being unhighlighted.
                    int _shapeType = TitleData.SHAPE_TYPE_THIRD_BORDER;
                    IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                    shapeTypeParam.setValue(_shapeType);
                }

                if (drawPenTexture)
                {
                    Bitmap texture = null;
                    if (renderer.hasCaret())
                        texture = renderer.getBitmap(entry.index, TitleRenderer.LayerType.THIRD_BORDER);
                    if (texture == null)
                    {
                        if (blankTexture == null)
                            blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                        texture = blankTexture;
                    }

                    IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex" +
                                                                                         index);
                    int _index = textureIndexParam.getValue();

                    int bw = texture.getWidth();
                    int bh = texture.getHeight();
                    TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                    tex.setBitmap(texture);
                }

                // Moves past the third-border caret slot so the second-border run starts after it.
                index++;
            }

            /*
             * 2nd Border
             */
            if (!hasSecondBorder && !hasSecondBorderHighlight)
            {
                // Hides N glyph slots plus the caret slot when both second-border flags are off.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                    shapeModifier.enableShape(index, false);

                shapeModifier.enableShape(index, false);
                index++;
            }
            else
            {
                // Glyph slots use hasSecondBorder, or hasSecondBorderHighlight for highlighted
                // glyphs, with the positions from getOutlinePosition and the second-border
                // bitmaps.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                {
                    ShapeEntry entry = shapeEntries.get(loop);
                    float[] modifiedParams = entry.matrix;
                    boolean isEnabled = hasSecondBorder;

                    if (entry.highlighted)
                        isEnabled = hasSecondBorderHighlight;

                    if (isEnabled)
                        isEnabled = modifiedParams != null && modifiedParams[5] > 0;

                    shapeModifier.enableShape(index, isEnabled);

                    if (isEnabled)
                    {
                        BitmapInfo outline = renderer.getSecondBorderBitmap(entry.index);
                        GLShape border = shapeModifier.shapeAt(index);
                        border.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                      entry.basePosition.y, entry.secondBorderOffset.x, entry.secondBorderOffset.y,
                                                      outline.offsetX, outline.offsetY, boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);

                        int _shapeType = TitleData.SHAPE_TYPE_SECOND_BORDER;
                        if (entry.highlighted)
                            _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                        shapeTypeParam.setValue(_shapeType);
                    }

                    if (drawPenTexture)
                    {
                        Bitmap texture = renderer.getBitmap(entry.index, TitleRenderer.LayerType.SECOND_BORDER);
                        if (texture == null)
                        {
                            if (blankTexture == null)
                                blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                            texture = blankTexture;
                        }

                        IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex" +
                                                                                             index);
                        int _index = textureIndexParam.getValue();

                        int bw = texture.getWidth();
                        int bh = texture.getHeight();
                        TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                        tex.setBitmap(texture);
                    }
                }

                ShapeEntry entry = null;
                float[] modifiedParams = null;
                boolean isEnabled = false;

                // Caret slot of the second-border run, gated by hasSecondBorder and the caret's
                // opacity.
                if (renderer.hasCaret())
                {
                    entry = shapeEntries.get(_rendererSize);
                    modifiedParams = entry.matrix;
                    if (hasSecondBorder && modifiedParams != null && modifiedParams[5] > 0)
                        isEnabled = true;
                }

                shapeModifier.enableShape(index, isEnabled);

                if (isEnabled)
                {
                    GLShape label = shapeModifier.shapeAt(index);
                    BitmapInfo shadow = renderer.getSecondBorderBitmap(entry.index);
                    label.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                 entry.basePosition.y, entry.secondBorderOffset.x, entry.secondBorderOffset.y,
                                                 shadow.offsetX, shadow.offsetY, boxHeightSize, topMergin, captionRotate));

                    ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);

                    int _shapeType = TitleData.SHAPE_TYPE_SECOND_BORDER;
                    IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                    shapeTypeParam.setValue(_shapeType);
                }

                if (drawPenTexture)
                {
                    Bitmap texture = null;
                    if (renderer.hasCaret())
                        texture = renderer.getBitmap(entry.index, TitleRenderer.LayerType.SECOND_BORDER);
                    if (texture == null)
                    {
                        if (blankTexture == null)
                            blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                        texture = blankTexture;
                    }

                    IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex" +
                                                                                         index);
                    int _index = textureIndexParam.getValue();

                    int bw = texture.getWidth();
                    int bh = texture.getHeight();
                    TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                    tex.setBitmap(texture);
                }

                // Moves past the second-border caret slot so the first-border run starts after it.
                index++;
            }

            /*
             * 1st Border
             */
            if (!hasBorder && !hasBorderHighlight)
            {
                // Hides N glyph slots plus the caret slot when both first-border flags are off.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                    shapeModifier.enableShape(index, false);

                shapeModifier.enableShape(index, false);
                index++;
            }
            else
            {
                // Glyph slots use hasBorder, or hasBorderHighlight for highlighted glyphs, with
                // the positions from getCharSize and the first-border bitmaps.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                {
                    ShapeEntry entry = shapeEntries.get(loop);
                    float[] modifiedParams = entry.matrix;
                    boolean isEnabled = hasBorder;

                    if (entry.highlighted)
                        isEnabled = hasBorderHighlight;

                    if (isEnabled)
                        isEnabled = modifiedParams != null && modifiedParams[5] > 0;

                    shapeModifier.enableShape(index, isEnabled);

                    if (isEnabled)
                    {
                        BitmapInfo outline = renderer.getBorderBitmap(entry.index);
                        GLShape border = shapeModifier.shapeAt(index);
                        border.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                      entry.basePosition.y, entry.borderOffset.x, entry.borderOffset.y,
                                                      outline.offsetX, outline.offsetY, boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);

                        int _shapeType = TitleData.SHAPE_TYPE_BORDER;

                        if (entry.highlighted)
                            _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                        shapeTypeParam.setValue(_shapeType);
                    }

                    if (drawPenTexture)
                    {
                        Bitmap texture = renderer.getBitmap(entry.index, TitleRenderer.LayerType.BORDER);
                        if (texture == null)
                        {
                            if (blankTexture == null)
                                blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                            texture = blankTexture;
                        }

                        IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex" +
                                                                                             index);
                        int _index = textureIndexParam.getValue();

                        int bw = texture.getWidth();
                        int bh = texture.getHeight();
                        TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                        tex.setBitmap(texture);
                    }
                }

                ShapeEntry entry = null;
                float[] modifiedParams = null;
                boolean isEnabled = false;

                // Caret slot of the first-border run, gated by hasBorder and the caret's opacity.
                if (renderer.hasCaret())
                {
                    entry = shapeEntries.get(_rendererSize);
                    modifiedParams = entry.matrix;
                    if (hasBorder && modifiedParams != null && modifiedParams[5] > 0)
                        isEnabled = true;
                }

                shapeModifier.enableShape(index, isEnabled);

                if (isEnabled)
                {
                    GLShape label = shapeModifier.shapeAt(index);
                    BitmapInfo shadow = renderer.getBorderBitmap(entry.index);
                    label.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                 entry.basePosition.y, entry.borderOffset.x, entry.borderOffset.y,
                                                 shadow.offsetX, shadow.offsetY, boxHeightSize, topMergin, captionRotate));

                    ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);

                    int _shapeType = TitleData.SHAPE_TYPE_BORDER;
                    IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                    shapeTypeParam.setValue(_shapeType);
                }

                if (drawPenTexture)
                {
                    Bitmap texture = null;
                    if (renderer.hasCaret())
                        texture = renderer.getBitmap(entry.index, TitleRenderer.LayerType.BORDER);
                    if (texture == null)
                    {
                        if (blankTexture == null)
                            blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                        texture = blankTexture;
                    }

                    IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex" +
                                                                                         index);
                    int _index = textureIndexParam.getValue();

                    int bw = texture.getWidth();
                    int bh = texture.getHeight();
                    TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                    tex.setBitmap(texture);
                }

                // Moves past the first-border caret slot so the face run starts after it.
                index++;
            }

            /*
             * Face
             */
            for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
            {
                // Face slots depend on no layer flag. A glyph's face is shown whenever its path 0
                // transform exists with opacity above 0.
                ShapeEntry entry = shapeEntries.get(loop);
                float[] modifiedParams = entry.matrix;
                boolean isEnabled;

                if (modifiedParams == null || modifiedParams[5] <= 0)
                    isEnabled = false;
                else
                    isEnabled = true;

                shapeModifier.enableShape(index, isEnabled);

                if (isEnabled)
                {
                    GLShape label = shapeModifier.shapeAt(index);
                    // The glow position is passed as the face quad's width and height in canvas
                    // pixels.
                    label.setModelMatrix(faceMatrix(width, height, modifiedParams, entry.basePosition.x,
                                               entry.basePosition.y, boxHeightSize, topMergin, captionRotate));

                    ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);

                    // The face type gets SHAPE_TYPE_HIGHLIGHT for highlighted glyphs, like the
                    // other layers.
                    int _shapeType = TitleData.SHAPE_TYPE_FACE;

                    if (entry.highlighted)
                        _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;

                    IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                    shapeTypeParam.setValue(_shapeType);
                }

                if (drawPenTexture)
                {
                    // Face bitmaps are uploaded under the same drawPenTexture trigger, with the
                    // blank bitmap for glyphs that have none.
                    Bitmap texture = renderer.getBitmap(entry.index, TitleRenderer.LayerType.FACE);
                    if (texture == null)
                    {
                        if (blankTexture == null)
                            blankTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                        texture = blankTexture;
                    }

                    IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex" +
                                                                                         index);
                    int _index = textureIndexParam.getValue();

                    int bw = texture.getWidth();
                    int bh = texture.getHeight();
                    TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                    tex.setBitmap(texture);
                }
            }

            {
                // Face caret slot, after the N face glyph slots. Only the caret's transform and
                // opacity gate it.
                ShapeEntry entry = null;
                float[] modifiedParams = null;
                boolean isEnabled = false;

                if (renderer.hasCaret())
                {
                    entry = shapeEntries.get(_rendererSize);
                    modifiedParams = entry.matrix;
                    if (modifiedParams != null && modifiedParams[5] > 0)
                        isEnabled = true;
                }

                shapeModifier.enableShape(index, isEnabled);

                if (isEnabled)
                {
                    GLShape label = shapeModifier.shapeAt(index);
                    label.setModelMatrix(faceMatrix(width, height, modifiedParams, entry.basePosition.x,
                                               entry.basePosition.y, boxHeightSize, topMergin, captionRotate));

                    ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);
                    alphaParam.setAlpha((int) modifiedParams[5]);

                    int _shapeType = TitleData.SHAPE_TYPE_FACE;

                    IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                    shapeTypeParam.setValue(_shapeType);
                }

                if (drawPenTexture)
                {
                    Bitmap texture = null;

                    if (renderer.hasCaret())
                        texture = renderer.getBitmap(entry.index, TitleRenderer.LayerType.FACE);
                    // If no blank bitmap was made earlier in this frame, a new 2x2 bitmap is
                    // created here and not kept in blankTexture.
                    if (texture == null)
                        texture = blankTexture == null ? Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888) : blankTexture;

                    IntParam textureIndexParam = (IntParam) obj.getEffect().getParameter("textureIndex" +
                                                                                         index);
                    int _index = textureIndexParam.getValue();

                    int bw = texture.getWidth();
                    int bh = texture.getHeight();
                    TextureParam tex = (TextureParam) obj.getEffect().getParameter("texture" + _index);
                    tex.setBitmap(texture);
                }

                // Moves past the face caret slot; the path 1 runs follow from here.
                index++;
            }

            /*
             * Second path: 2nd Shadow
             */
            if ((hasSecondShadow || hasSecondShadowHighlight) && hasSecondPath)
            {
                // Runs only with a second path and at least one second-shadow flag. Glyphs use
                // secondMatrix, their path 1 transform, and there is no caret slot, as in the path
                // 0 second-shadow run.
                for (int loop = 0; loop < _rendererSize; loop++)
                {
                    // Checked inside the body because index advances at the end of the body
                    // instead of in the loop header.
                    if (index >= shapeTotal)
                        break;

                    ShapeEntry entry = shapeEntries.get(loop);
                    float[] modifiedParams = entry.secondMatrix;
                    boolean isEnabled = hasSecondShadow;

                    if (entry.highlighted)
                        isEnabled = hasSecondShadowHighlight;

                    if (isEnabled)
                        isEnabled = modifiedParams != null && modifiedParams[5] > 0;

                    // The path 1 runs write only visibility, matrix, alpha and shape type. None of
                    // them sets a texture parameter for its slots.
                    shapeModifier.enableShape(index, isEnabled);

                    if (isEnabled)
                    {
                        BitmapInfo shadow = renderer.getSecondShadowBitmap(entry.index);
                        GLShape outline = shapeModifier.shapeAt(index);
                        outline.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                       entry.basePosition.y, entry.secondShadowOffset.x, entry.secondShadowOffset.y,
                                                       shadow.offsetX, shadow.offsetY, boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);

                        // SHAPE_TYPE_SECOND_PATH marks the slot as belonging to path 1, combined
                        // with the layer bit and, for highlighted glyphs, SHAPE_TYPE_HIGHLIGHT.
                        int _shapeType = TitleData.SHAPE_TYPE_SECOND_SHADOW | TitleData.SHAPE_TYPE_SECOND_PATH;
                        if (entry.highlighted)
                            _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                        shapeTypeParam.setValue(_shapeType);
                    }

                    index++;
                }
            }
            else
            {
                // Hides N slots so the path 1 shadow run starts where it would if this run were
                // active.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                    shapeModifier.enableShape(index, false);
            }

            /*
             * Second path: Shadow
             */
            if (!hasShadow && !hasShadowHighlight || !hasSecondPath)
            {
                // && binds tighter than ||, so the run is hidden when both shadow flags are off or
                // when there is no second path. Either way it hides N glyph slots plus the caret
                // slot.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                    shapeModifier.enableShape(index, false);

                shapeModifier.enableShape(index, false);
                index++;
            }
            else
            {
                // Same per-glyph rules as the path 0 shadow run, but with each glyph's
                // secondMatrix. The positions and bitmaps are shared with path 0.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                {
                    ShapeEntry entry = shapeEntries.get(loop);
                    float[] modifiedParams = entry.secondMatrix;
                    boolean isEnabled = hasShadow;

                    if (entry.highlighted)
                        isEnabled = hasShadowHighlight;

                    if (isEnabled)
                        isEnabled = modifiedParams != null && modifiedParams[5] > 0;

                    shapeModifier.enableShape(index, isEnabled);

                    if (isEnabled)
                    {
                        BitmapInfo shadow = renderer.getShadowBitmap(entry.index);
                        GLShape outline = shapeModifier.shapeAt(index);
                        outline.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                       entry.basePosition.y, entry.shadowOffset.x, entry.shadowOffset.y,
                                                       shadow.offsetX, shadow.offsetY, boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);

                        int _shapeType = TitleData.SHAPE_TYPE_SHADOW | TitleData.SHAPE_TYPE_SECOND_PATH;
                        if (entry.highlighted)
                            _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                        shapeTypeParam.setValue(_shapeType);
                    }
                }

                ShapeEntry entry = null;
                float[] modifiedParams = null;
                boolean isEnabled = false;

                if (renderer.hasCaret())
                {
                    entry = shapeEntries.get(_rendererSize);
                    // The caret's secondMatrix was never assigned, so this is null and the path 1
                    // caret shadow slot stays hidden.
                    modifiedParams = entry.secondMatrix;
                    if (hasShadow && modifiedParams != null && modifiedParams[5] > 0)
                        isEnabled = true;
                }

                shapeModifier.enableShape(index, isEnabled);

                if (isEnabled)
                {
                    BitmapInfo shadow = renderer.getShadowBitmap(entry.index);
                    GLShape outline = shapeModifier.shapeAt(index);
                    outline.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                   entry.basePosition.y, entry.shadowOffset.x, entry.shadowOffset.y,
                                                   shadow.offsetX, shadow.offsetY, boxHeightSize, topMergin, captionRotate));

                    ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                    alphaParam.setAlpha((int) modifiedParams[5]);

                    int _shapeType = TitleData.SHAPE_TYPE_SHADOW | TitleData.SHAPE_TYPE_SECOND_PATH;
                    if (entry.highlighted)
                        _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                    IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                    shapeTypeParam.setValue(_shapeType);
                }

                index++;
            }

            /*
             * Second path: 3rd Border
             */
            if (!hasThirdBorder && !hasThirdBorderHighlight || !hasSecondPath)
            {
                // Hidden when both third-border flags are off or there is no second path, taking N
                // plus one slots.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                    shapeModifier.enableShape(index, false);

                shapeModifier.enableShape(index, false);
                index++;
            }
            else
            {
                // Path 1 third border per glyph: same flags and positions as path 0, with
                // secondMatrix as the transform.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                {
                    ShapeEntry entry = shapeEntries.get(loop);
                    float[] modifiedParams = entry.secondMatrix;
                    boolean isEnabled = hasThirdBorder;

                    if (entry.highlighted)
                        isEnabled = hasThirdBorderHighlight;

                    if (isEnabled)
                        isEnabled = modifiedParams != null && modifiedParams[5] > 0;

                    shapeModifier.enableShape(index, isEnabled);

                    if (isEnabled)
                    {
                        BitmapInfo outline = renderer.getThirdBorderBitmap(entry.index);
                        GLShape border = shapeModifier.shapeAt(index);
                        border.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                      entry.basePosition.y, entry.thirdBorderOffset.x, entry.thirdBorderOffset.y,
                                                      outline.offsetX, outline.offsetY, boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);

                        int _shapeType = TitleData.SHAPE_TYPE_THIRD_BORDER | TitleData.SHAPE_TYPE_SECOND_PATH;
                        if (entry.highlighted)
                            _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                        shapeTypeParam.setValue(_shapeType);
                    }
                }

                ShapeEntry entry = null;
                float[] modifiedParams = null;
                boolean isEnabled = false;

                if (renderer.hasCaret())
                {
                    entry = shapeEntries.get(_rendererSize);
                    // Null for the caret, as in the path 1 shadow run, so this caret slot stays
                    // hidden.
                    modifiedParams = entry.secondMatrix;
                    if (hasThirdBorder && modifiedParams != null && modifiedParams[5] > 0)
                        isEnabled = true;
                }

                shapeModifier.enableShape(index, isEnabled);

                if (isEnabled)
                {
                    BitmapInfo outline = renderer.getThirdBorderBitmap(entry.index);
                    GLShape border = shapeModifier.shapeAt(index);
                    border.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                  entry.basePosition.y, entry.thirdBorderOffset.x, entry.thirdBorderOffset.y,
                                                  outline.offsetX, outline.offsetY, boxHeightSize, topMergin, captionRotate));

                    ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                    alphaParam.setAlpha((int) modifiedParams[5]);

                    int _shapeType = TitleData.SHAPE_TYPE_THIRD_BORDER | TitleData.SHAPE_TYPE_SECOND_PATH;
                    if (entry.highlighted)
                        _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                    IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                    shapeTypeParam.setValue(_shapeType);
                }

                index++;
            }

            /*
             * Second path: 2nd Border
             */
            if (!hasSecondBorder && !hasSecondBorderHighlight || !hasSecondPath)
            {
                // Hidden when both second-border flags are off or there is no second path, taking
                // N plus one slots.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                    shapeModifier.enableShape(index, false);

                shapeModifier.enableShape(index, false);
                index++;
            }
            else
            {
                // Path 1 second border per glyph, with secondMatrix and the path 0 second-border
                // positions and bitmaps.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                {
                    ShapeEntry entry = shapeEntries.get(loop);
                    float[] modifiedParams = entry.secondMatrix;
                    boolean isEnabled = hasSecondBorder;

                    if (entry.highlighted)
                        isEnabled = hasSecondBorderHighlight;

                    if (isEnabled)
                        isEnabled = modifiedParams != null && modifiedParams[5] > 0;

                    shapeModifier.enableShape(index, isEnabled);

                    if (isEnabled)
                    {
                        BitmapInfo outline = renderer.getSecondBorderBitmap(entry.index);
                        GLShape border = shapeModifier.shapeAt(index);
                        border.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                      entry.basePosition.y, entry.secondBorderOffset.x, entry.secondBorderOffset.y,
                                                      outline.offsetX, outline.offsetY, boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);

                        int _shapeType = TitleData.SHAPE_TYPE_SECOND_BORDER | TitleData.SHAPE_TYPE_SECOND_PATH;
                        if (entry.highlighted)
                            _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                        shapeTypeParam.setValue(_shapeType);
                    }
                }

                ShapeEntry entry = null;
                float[] modifiedParams = null;
                boolean isEnabled = false;

                if (renderer.hasCaret())
                {
                    entry = shapeEntries.get(_rendererSize);
                    // Null for the caret, so this caret slot stays hidden.
                    modifiedParams = entry.secondMatrix;
                    if (hasSecondBorder && modifiedParams != null && modifiedParams[5] > 0)
                        isEnabled = true;
                }

                shapeModifier.enableShape(index, isEnabled);

                if (isEnabled)
                {
                    BitmapInfo outline = renderer.getSecondBorderBitmap(entry.index);
                    GLShape border = shapeModifier.shapeAt(index);
                    border.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                  entry.basePosition.y, entry.secondBorderOffset.x, entry.secondBorderOffset.y,
                                                  outline.offsetX, outline.offsetY, boxHeightSize, topMergin, captionRotate));

                    ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                    alphaParam.setAlpha((int) modifiedParams[5]);

                    int _shapeType = TitleData.SHAPE_TYPE_SECOND_BORDER | TitleData.SHAPE_TYPE_SECOND_PATH;
                    if (entry.highlighted)
                        _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                    IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                    shapeTypeParam.setValue(_shapeType);
                }

                index++;
            }

            /*
             * Second path: 1st Border
             */
            if (!hasBorder && !hasBorderHighlight || !hasSecondPath)
            {
                // Hidden when both first-border flags are off or there is no second path, taking N
                // plus one slots.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                    shapeModifier.enableShape(index, false);

                shapeModifier.enableShape(index, false);
                index++;
            }
            else
            {
                // Path 1 first border per glyph, with secondMatrix and the path 0 first-border
                // positions and bitmaps.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                {
                    ShapeEntry entry = shapeEntries.get(loop);
                    float[] modifiedParams = entry.secondMatrix;
                    boolean isEnabled = hasBorder;

                    if (entry.highlighted)
                        isEnabled = hasBorderHighlight;

                    if (isEnabled)
                        isEnabled = modifiedParams != null && modifiedParams[5] > 0;

                    shapeModifier.enableShape(index, isEnabled);

                    if (isEnabled)
                    {
                        BitmapInfo outline = renderer.getBorderBitmap(entry.index);
                        GLShape border = shapeModifier.shapeAt(index);
                        border.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                      entry.basePosition.y, entry.borderOffset.x, entry.borderOffset.y,
                                                      outline.offsetX, outline.offsetY, boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);

                        int _shapeType = TitleData.SHAPE_TYPE_BORDER | TitleData.SHAPE_TYPE_SECOND_PATH;
                        if (entry.highlighted)
                            _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                        shapeTypeParam.setValue(_shapeType);
                    }
                }

                ShapeEntry entry = null;
                float[] modifiedParams = null;
                boolean isEnabled = false;

                if (renderer.hasCaret())
                {
                    entry = shapeEntries.get(_rendererSize);
                    // Null for the caret, so this caret slot stays hidden.
                    modifiedParams = entry.secondMatrix;
                    if (hasBorder && modifiedParams != null && modifiedParams[5] > 0)
                        isEnabled = true;
                }

                shapeModifier.enableShape(index, isEnabled);

                if (isEnabled)
                {
                    BitmapInfo outline = renderer.getBorderBitmap(entry.index);
                    GLShape border = shapeModifier.shapeAt(index);
                    border.setModelMatrix(shadowMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                  entry.basePosition.y, entry.borderOffset.x, entry.borderOffset.y,
                                                  outline.offsetX, outline.offsetY, boxHeightSize, topMergin, captionRotate));

                    ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                    alphaParam.setAlpha((int) modifiedParams[5]);

                    int _shapeType = TitleData.SHAPE_TYPE_BORDER | TitleData.SHAPE_TYPE_SECOND_PATH;
                    if (entry.highlighted)
                        _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;
                    IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                    shapeTypeParam.setValue(_shapeType);
                }

                index++;
            }

            /*
             * Second path: Face
             */
            if (hasSecondPath)
            {
                // Path 1 faces are shown per glyph from secondMatrix alone, like the path 0 face
                // run, with no flag gating them.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                {
                    ShapeEntry entry = shapeEntries.get(loop);
                    float[] modifiedParams = entry.secondMatrix;
                    boolean isEnabled;

                    if (modifiedParams == null || modifiedParams[5] <= 0)
                        isEnabled = false;
                    else
                        isEnabled = true;

                    shapeModifier.enableShape(index, isEnabled);

                    if (isEnabled)
                    {
                        GLShape label = shapeModifier.shapeAt(index);
                        label.setModelMatrix(faceMatrix(width, height, modifiedParams, entry.basePosition.x,
                                                   entry.basePosition.y, boxHeightSize, topMergin, captionRotate));

                        ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);
                        alphaParam.setAlpha((int) modifiedParams[5]);

                        int _shapeType = TitleData.SHAPE_TYPE_FACE | TitleData.SHAPE_TYPE_SECOND_PATH;

                        if (entry.highlighted)
                            _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;

                        IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                        shapeTypeParam.setValue(_shapeType);
                    }
                }

                ShapeEntry entry = null;
                float[] modifiedParams = null;
                boolean isEnabled = false;

                if (renderer.hasCaret())
                {
                    entry = shapeEntries.get(_rendererSize);
                    // The caret's secondMatrix is null, so the last path 1 face slot stays hidden.
                    modifiedParams = entry.secondMatrix;
                    if (modifiedParams != null && modifiedParams[5] > 0)
                        isEnabled = true;
                }

                shapeModifier.enableShape(index, isEnabled);

                if (isEnabled)
                {
                    GLShape label = shapeModifier.shapeAt(index);
                    label.setModelMatrix(faceMatrix(width, height, modifiedParams, entry.basePosition.x,
                                               entry.basePosition.y, boxHeightSize, topMergin, captionRotate));

                    ColorParam alphaParam = (ColorParam) obj.getEffect().getParameter("textColor" + index);
                    alphaParam.setAlpha((int) modifiedParams[5]);

                    int _shapeType = TitleData.SHAPE_TYPE_FACE | TitleData.SHAPE_TYPE_SECOND_PATH;
                    if (entry.highlighted)
                        _shapeType |= TitleData.SHAPE_TYPE_HIGHLIGHT;

                    IntParam shapeTypeParam = (IntParam) obj.getEffect().getParameter("shapeType" + index);
                    shapeTypeParam.setValue(_shapeType);
                }

                index++;
            }
            else
            {
                // Without a second path, the face run still takes N glyph slots plus the caret
                // slot, all hidden.
                for (int loop = 0; loop < _rendererSize && index < shapeTotal; index++, loop++)
                    shapeModifier.enableShape(index, false);

                shapeModifier.enableShape(index, false);
                index++;
            }

            // disable the remaining unused shapes
            for (; index < shapeTotal; index++)
                shapeModifier.enableShape(index, false);

            // Paired with drawPenTexture, so the renderer is told only when the glyph-layer
            // textures were uploaded this frame.
            if (drawPenTexture)
                renderer.clearDirty();

            // Reached only when the whole frame succeeded. After an exception dirty keeps its
            // value, and a frame that was due for uploads stays due.
            dirty = false;
        }
        catch (Exception e)
        {
            // Logs the progress and the exception message. Slots handled before the failure keep
            // their new state, and later slots keep the previous frame's state.
            logError(e, progress, e.getMessage());
        }
    }

    /**
     * Per-frame record for one glyph or the caret. setProgress fills it once and every layer run
     * reads from it, so all twelve runs use the same transforms and positions. A null position
     * field means that layer is off for this entry's highlight state. As a non-static inner class,
     * each instance also refers to its TitleAnimator.
     */
    public class ShapeEntry
    {
        /**
         * Renderer lookup key; -1 until set, and every entry built in setProgress assigns it.
         */
        public int index = -1;
        /**
         * Chooses between the highlight flags, positions and shape bit and the normal ones; it is
         * false for the caret.
         */
        public boolean highlighted = false;
        /**
         * Path 0 transform. Its p[5] opacity gates the entry's path 0 slots, and a null array
         * hides them.
         */
        public float[] matrix = null;
        /**
         * Path 1 transform, filled only for glyph entries and only when a second path exists.
         */
        public float[] secondMatrix = null;

        /**
         * Glow position: the base passed to shadowMatrix and the face quad size passed to
         * faceMatrix.
         */
        public FloatPoint basePosition = null;
        /**
         * Position from getCharSize, read by the first-border runs. Set only when that border is
         * on for this entry's state.
         */
        public FloatPoint borderOffset = null;
        /**
         * Position from getOutlinePosition, read by the second-border runs under the same rule.
         */
        public FloatPoint secondBorderOffset = null;
        /**
         * Position from getBackgroundPosition, read by the third-border runs under the same rule.
         */
        public FloatPoint thirdBorderOffset = null;
        /**
         * Position from getFacePosition, read by the shadow runs under the same rule.
         */
        public FloatPoint shadowOffset = null;
        /**
         * Position from getBorderPosition, read by the second-shadow runs under the same rule.
         */
        public FloatPoint secondShadowOffset = null;
    }

    /**
     * Given by the constructor. setProgress moves it to each frame's progress with updateProgress,
     * reads every position, transform and bitmap from it, and reports uploads back through
     * clearUpdated, clearPendingUpdate and clearDirty.
     */
    public final TitleRenderer renderer;
    /**
     * Public, so outside code can set it to force a full texture upload on the next frame. A
     * setProgress call that completes clears it.
     */
    public boolean dirty;
}
