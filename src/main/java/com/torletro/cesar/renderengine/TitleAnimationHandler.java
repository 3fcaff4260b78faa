/*
 * Positions and textures a title's layers on a GL renderer for each animation frame. setProgress
 * advances the title and pushes its scalar settings into named effect parameters. It then walks
 * the renderer's shapes in a fixed order: the backdrop, then shadow, second border, border and
 * face, with one slot per character for path 0 and another for path 1 in each layer. For every
 * enabled slot it builds a model matrix with one of the three matrix builders and copies the
 * part's alpha into that slot's color. Those builders turn the title's per-part transform array
 * into coordinates where the view height spans -1 to 1. Bitmaps are uploaded only when the title
 * reports them dirty or mForceUpdateTexture is set; the constructor and init set that flag and
 * setProgress clears it at its end, so the first setProgress after either re-uploads every bitmap.
 */
package com.torletro.cesar.renderengine;

import android.graphics.Bitmap;
import android.opengl.Matrix;
import android.util.Log;

import glfx.param.BooleanParameter;
import glfx.param.ColorParam;
import glfx.param.FloatParam;
import glfx.param.TextureParam;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.movie.MediaTitle;
import app.effect.TitleRenderer.BitmapInfo;
import com.torletro.cesar.media.TitleRenderer;
import com.torletro.util.SizeF;

import java.util.Locale;
import java.util.Map;

/**
 * Shape indices are fixed by character count n: index 0 is the backdrop, and each of the four
 * character layers takes 2n slots, path 0 first and then path 1, whether or not the layer is
 * present. The renderer therefore needs 1 + 8n shapes. For n = 3 that is shadow 1..6, second
 * border 7..12, border 13..18 and face 19..24, so character i of path 0 in the face layer sits at
 * 1 + 6n + i.
 */
public class TitleAnimationHandler implements AnimationHandler {
    private static final String DEBUG_TAG = "TitleAnimationHandler";
    /**
     * Compile-time switch for debugLog; while false, debugLog writes nothing.
     */
    private static final boolean DEBUG_LOG = false;

    /**
     * Source of everything drawn: progress-dependent transforms, character sizes, layer bitmaps
     * and the dirty flags that setProgress acknowledges with its complete...() calls.
     */
    private MediaTitle mTitle;
    /**
     * While true, every layer bitmap is uploaded on the next setProgress even if the title's own
     * dirty flags are clear. The last step of setProgress resets it to false.
     */
    private boolean mForceUpdateTexture;

    public TitleAnimationHandler(MediaTitle title) {
        mTitle = title;
        mForceUpdateTexture = true;
    }

    /**
     * The render object's textures are new after an init, so the title's bitmaps are uploaded
     * again on the next progress.
     */
    @Override
    public void init(GLRendererObj renderObj, Map<String, Object> params) {
        mForceUpdateTexture = true;
    }

    /**
     * Prints a 16-float column-major matrix as four rows. Row r is m[r], m[r+4], m[r+8], m[r+12],
     * so the translation appears as the last entry of the first three rows.
     */
    @SuppressWarnings("unused")
    private void dumpMatrix(final String prefix, final float[] m) {
        debugLog("%s", prefix);
        debugLog("  [%08.4f, %08.4f, %08.4f, %08.4f]", m[0], m[4], m[8], m[12]);
        debugLog("  [%08.4f, %08.4f, %08.4f, %08.4f]", m[1], m[5], m[9], m[13]);
        debugLog("  [%08.4f, %08.4f, %08.4f, %08.4f]", m[2], m[6], m[10], m[14]);
        debugLog("  [%08.4f, %08.4f, %08.4f, %08.4f]", m[3], m[7], m[11], m[15]);
    }

    /**
     * Prints only the first four components, so the array must hold at least four floats.
     */
    @SuppressWarnings("unused")
    private void dumpVector(final String prefix, final float[] v) {
        debugLog("%s", prefix);
        debugLog("  [%08.4f, %08.4f, %08.4f, %08.4f]", v[0], v[1], v[2], v[3]);
    }

    /**
     * Logs at error level regardless of DEBUG_LOG. The message is concatenated into the format
     * string, so any '%' in it is read as a format specifier. The hash code prefix tells handler
     * instances apart, and Locale.US keeps '.' as the decimal separator.
     */
    protected void debugError(String message, Object ... args) {
        Log.e(DEBUG_TAG, String.format(Locale.US, "["+hashCode()+"] " + message, args));
    }

    /**
     * Callers still build and box the varargs before the flag is checked, even when nothing is
     * logged.
     */
    protected void debugLog(String message, Object ... args) {
        if (DEBUG_LOG) Log.d(DEBUG_TAG, String.format(Locale.US, "["+hashCode()+"] " + message, args));
    }

    /**
     * Builds the backdrop's model matrix. Android's Matrix calls post-multiply, so the steps below
     * reach a vertex in reverse order: the size scale is applied first, then the per-backdrop
     * scale and rotation, then the move to the backdrop centre, then the title rotation about the
     * title centre, and last the aspect correction. Uses params [0],[1] for position, [2],[3] for
     * scale, [4] for angle, and [6],[7] for title size. [8],[9],[10] feed the offsets.
     */
    public float[] getTitleBackDropTransformMatrix(int viewSizeW, int viewSizeH, float[] transformParams,
            int backdropSizeW, int backdropSizeH, float centerX, float centerY, float rotation) {
        debugLog("getTitleBackDropTransformMatrix(), view size %dx%d, backdrop size %dx%d", viewSizeW, viewSizeH, backdropSizeW, backdropSizeH);
        debugLog("  center (%f, %f), rotation %f", centerX, centerY, rotation);
        debugLog("  [x %f, y %f, sx %f, sy %f, degree %f, alpha %f, view_w %f, view_h %f, bd_sh_x %f, bd_sh_y %f, t_w %f, t_h %f]",
                    transformParams[0],  transformParams[1],
                    transformParams[2],
                    transformParams[3],
                    transformParams[4],
                    transformParams[5],
                    transformParams[6],
                    transformParams[7],
                    transformParams[8],
                    transformParams[9],
                    transformParams[10],
                    transformParams[11]
                );

        // Ratios from title-space units to view pixels. A title 1000 units wide drawn in a
        // 1920-pixel view gives xr = 1.92.
        float xr = ((float)viewSizeW) / transformParams[6];
        float yr = ((float)viewSizeH) / transformParams[7];
        float textToBackdropDeltaX;
        float backdropOffsetX;
        // A NaN in [8] selects a horizontal offset derived from the title centre and rotation. Any
        // other value is used as a direct x shift, with [9] as the y shift in both branches.
        if (Float.isNaN(transformParams[8])) {
            // normalize rotation into [0, 360]
            float working = rotation;
            while (working > 360F)
                working -= 360F;
            while (working < 0F)
                working += 360F;

            float tmpViewCenterX, tmpViewCenterY;
            float tmpTargetCenterX, tmpTargetCenterY;
            double tmpRotationDegree;
            float tmpCenterDiffX, tmpCenterDiffY;
            float tmpRotationCosX, tmpRotationSinX;

            // Centre of the title space in title units, e.g. (500, 250) for a 1000x500 title.
            tmpViewCenterX = transformParams[6] * 0.5f;
            tmpViewCenterY = transformParams[7] * 0.5f;

            // Converts the normalized centre back to title units. Multiplying centerX by H/W
            // undoes the aspect factor from setProgress and gives -1..1, which is mapped to 0..1
            // and then to 0..title width. Y is flipped because normalized y grows upward. With
            // centerX 0 and centerY 0 on a 1000x500 title the target is (500, 250), the same as
            // the view centre.
            tmpTargetCenterX = ((centerX * ((float)viewSizeH) / ((float)viewSizeW) + 1.0f) * 0.5f) * transformParams[6];
            tmpTargetCenterY = ((1.0f - centerY) * 0.5f) * transformParams[7];

            tmpCenterDiffX = tmpViewCenterX - tmpTargetCenterX;
            tmpCenterDiffY = tmpViewCenterY - tmpTargetCenterY;

            // Negative radians. cos(-a) equals cos a and sin(-a) equals -sin a, so the sum two
            // lines down equals diffX*cos(w) - diffY*sin(w). That is the x component of the centre
            // difference rotated by +working degrees.
            tmpRotationDegree = -Math.toRadians(working);

            tmpRotationCosX = (float) (tmpCenterDiffX * Math.cos(tmpRotationDegree));
            tmpRotationSinX = (float) (tmpCenterDiffY * Math.sin(tmpRotationDegree));

            // The square root and trig calls here run on every call, even with logging off.
            debugLog("  Rot %f (cos %f, sin %f), ctr diff (%f, %f) (%f), shift (%f, %f) (* %f)",
                    working,
                    Math.cos(tmpRotationDegree),
                    Math.sin(tmpRotationDegree),
                    tmpCenterDiffX,
                    tmpCenterDiffY,
                    Math.sqrt((tmpCenterDiffX * tmpCenterDiffX) + (tmpCenterDiffY * tmpCenterDiffY)),
                    tmpRotationCosX,
                    tmpRotationSinX,
                    tmpRotationCosX + tmpRotationSinX
                    );

            // Adds half the difference between [10] and the backdrop width. At rotation 0 with the
            // title centred, the centre difference is zero and only this term remains. For
            // example, [10] = 300 and a backdrop width of 400 give -50.
            textToBackdropDeltaX = tmpRotationCosX + tmpRotationSinX + ((transformParams[10] - (float)backdropSizeW) * 0.5f);
            // Continuing that example with [0] = 100: 100 - 50 = 50, plus the half width 200 gives
            // 250 in title units, and 250 * 1.92 = 480 view pixels for the backdrop's centre x.
            backdropOffsetX = transformParams[0] + textToBackdropDeltaX;
            backdropOffsetX = backdropOffsetX + backdropSizeW / 2.0f;
            backdropOffsetX = backdropOffsetX * xr;
        } else {
            // Same result shape as the other branch: left position plus shift plus half width is
            // the backdrop centre, scaled by xr to view pixels.
            backdropOffsetX = transformParams[0] + transformParams[8] + backdropSizeW / 2.0f;
            backdropOffsetX *= xr;
        }
        // Still in title units; half the height and yr are applied inside the translation below.
        float backdropOffsetY = transformParams[1] + transformParams[9];


        float centerShiftX, centerShiftY, scaleX, scaleY, rotationDegree;
        // Half the backdrop size in normalized units, since its full normalized width is bw * xr *
        // 2 / H. For bw = 400, xr = 1.92 and H = 1080 this is about 0.711.
        centerShiftX = (backdropSizeW * 1.0f) / viewSizeH * xr;
        centerShiftY = (backdropSizeH * 1.0f) / viewSizeH * yr;
        scaleX = transformParams[2];
        scaleY = transformParams[3];
        // Sign flipped to match the title rotation, which setProgress also negates.
        rotationDegree = -transformParams[4];

        // Starts from identity so each call returns a fresh matrix that the caller hands to a
        // shape.
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);

        // - let width scale to correct ratio
        Matrix.scaleM(matrix, 0, ((float)viewSizeH) / viewSizeW, 1.0f, 1.0f);

        // This translation, the rotation and the later subtraction of centerX/centerY rotate the
        // backdrop about the title centre, not about the view origin.
        Matrix.translateM(matrix, 0, centerX, centerY, 0.0f);
        Matrix.rotateM(matrix, 0, rotation, 0.0f, 0.0f, 1.0f);

        // Maps view pixels to normalized space: x = -W/H + px * 2 / H and y = 1 - py * 2 / H, so
        // pixel 0..W spans -W/H..W/H and pixel 0..H spans 1..-1. For 1920x1080 and px = 480, x is
        // -1.778 + 0.889 = -0.889. The title centre is subtracted because the previous translation
        // adds it back.
        Matrix.translateM(matrix, 0,
                (-1.0f * viewSizeW / viewSizeH + backdropOffsetX * 2.0f / viewSizeH) - centerX,
                (1.0f - ((backdropOffsetY + backdropSizeH / 2.0f) * yr * 2.0f / viewSizeH)) - centerY,
                0.0f);

        // Per-backdrop rotation about its own centre; it is applied after the scale below and
        // before the move to position.
        Matrix.rotateM(matrix, 0, rotationDegree, 0.0f, 0.0f, 1.0f);

        // These three calls map p to S(p + c) - c with c = (centerShiftX, -centerShiftY). The
        // point that stays fixed under the (sx, sy) scale is therefore (-centerShiftX,
        // centerShiftY).
        Matrix.translateM(matrix, 0, -centerShiftX, centerShiftY, 0.0f);
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 1.0f);
        Matrix.translateM(matrix, 0, centerShiftX, -centerShiftY, 0.0f);

        // Applied to vertices first: sizes the shape's geometry by the backdrop's half extents
        // before any other step.
        Matrix.scaleM(matrix, 0, centerShiftX, centerShiftY, 1.0f);

        return matrix;
    }

    /**
     * Builds a character matrix for the border, second border and face layers. The step order
     * matches the backdrop matrix, with one more step: a uniform scale by [8] between the move to
     * the title centre and the title rotation. Position comes from [0],[1] plus half the character
     * size, so the character is placed by its centre.
     */
    public float[] getTitleCharTransformMatrix(int viewSizeW, int viewSizeH, float[] transformParams,
            final float srcSizeW, final float srcSizeH, float centerX, float centerY, float rotation) {
        debugLog("getTitleCharTransformMatrix(), view size %dx%d, char size %fx%f", viewSizeW, viewSizeH, srcSizeW, srcSizeH);
        debugLog("  center (%f, %f), rotation %f", centerX, centerY, rotation);
        debugLog("  [x %f, y %f, sx %f, sy %f, degree %f, alpha %f, view_w %f, view_h %f, scaleRatio %f]",
                    transformParams[0],  transformParams[1],
                    transformParams[2],
                    transformParams[3],
                    transformParams[4],
                    transformParams[5],
                    transformParams[6],
                    transformParams[7],
                    transformParams[8]
                );

        float scaleRatio, xr, yr;
        scaleRatio = transformParams[8];
        // Same title-unit-to-view-pixel ratios as in the backdrop matrix.
        xr = ((float)viewSizeW) / transformParams[6];
        yr = ((float)viewSizeH) / transformParams[7];

        float centerShiftX, centerShiftY, scaleX, scaleY, rotationDegree;
        // Character centre in view pixels: left/top position plus half the size, converted by
        // xr/yr.
        centerShiftX = (transformParams[0] + srcSizeW / 2.0f) * xr;
        centerShiftY = (transformParams[1] + srcSizeH / 2.0f) * yr;
        scaleX = transformParams[2];
        scaleY = transformParams[3];
        rotationDegree = -transformParams[4];

        float texCenterShiftX, texCenterShiftY;
        // Half the character size in normalized units; used both as the geometry scale and as the
        // pivot offset for the (sx, sy) scale.
        texCenterShiftX = (srcSizeW * 1.0f) / viewSizeH * xr;
        texCenterShiftY = (srcSizeH * 1.0f) / viewSizeH * yr;

        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);

        // - let width scale to correct ratio
        Matrix.scaleM(matrix, 0, ((float)viewSizeH) / viewSizeW, 1.0f, 1.0f);

        Matrix.translateM(matrix, 0, centerX, centerY, 0.0f);

        // Because this scale sits between the centre translation and the per-character placement,
        // it enlarges character positions and sizes together about the title centre. With ratio 2,
        // a character 0.3 units from the centre moves to 0.6 and is drawn twice as large.
        Matrix.scaleM(matrix, 0, scaleRatio, scaleRatio, 1.0f);

        Matrix.rotateM(matrix, 0, rotation, 0.0f, 0.0f, 1.0f);

        // Same pixel-to-normalized mapping as in the backdrop matrix, taken relative to the title
        // centre so that scaleRatio and the title rotation act about that centre.
        Matrix.translateM(matrix, 0,
                (-1.0f * viewSizeW / viewSizeH + centerShiftX * 2.0f / viewSizeH) - centerX,
                (1.0f - (centerShiftY * 2.0f / viewSizeH)) - centerY,
                0.0f);

        // Per-character angle from [4] with its sign flipped; it turns the character about its own
        // centre.
        Matrix.rotateM(matrix, 0, rotationDegree, 0.0f, 0.0f, 1.0f);

        // Scales by (sx, sy) about the fixed point (-texCenterShiftX, texCenterShiftY), as in the
        // backdrop matrix.
        Matrix.translateM(matrix, 0, -texCenterShiftX, texCenterShiftY, 0.0f);
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 1.0f);
        Matrix.translateM(matrix, 0, texCenterShiftX, -texCenterShiftY, 0.0f);

        // First step applied to vertices: gives the geometry the character's half extents.
        Matrix.scaleM(matrix, 0, texCenterShiftX, texCenterShiftY, 1.0f);

        return matrix;
    }

    /**
     * Builds a shadow matrix. It works like the character matrix, but the shadow bitmap's size and
     * its x/y shift from getBitmapShadow set the quad size and centre.
     */
    public float[] getTitleShadowTransformMatrix(int viewSizeW, int viewSizeH,
            float[] transformParams, final float srcSizeW, final float srcSizeH,
            final float shadowSizeW, final float shadowSizeH,
            final float shadowShiftX, final float shadowShiftY,
            final float shadowShiftOffsetX, final float shadowShiftOffsetY,
            float centerX, float centerY, float rotation) {
        debugLog("getTitleShadowTransformMatrix(), view size %dx%d, char size %fx%f", viewSizeW, viewSizeH, srcSizeW, srcSizeH);
        debugLog("  shadowSize %fx%f, shadowPos (%f, %f), shadowOffset (%f, %f)", shadowSizeW, shadowSizeH, shadowShiftX, shadowShiftY, shadowShiftOffsetX, shadowShiftOffsetY);
        debugLog("  center (%f, %f), rotation %f", centerX, centerY, rotation);
        debugLog("  [x %f, y %f, sx %f, sy %f, degree %f, alpha %f, view_w %f, view_h %f, scaleRatio %f]",
                    transformParams[0],  transformParams[1],
                    transformParams[2],
                    transformParams[3],
                    transformParams[4],
                    transformParams[5],
                    transformParams[6],
                    transformParams[7],
                    transformParams[8]
                );

        float scaleRatio;
        // Title-wide scale factor, also used to shrink the shadow's padding below.
        scaleRatio = transformParams[8];

        float xr, yr;
        xr = ((float)viewSizeW) / transformParams[6];
        yr = ((float)viewSizeH) / transformParams[7];

        float shadowShiftOffsetNormalizedX, shadowShiftOffsetNormalizedY;
        // Offset in normalized units; y is negated because normalized y grows upward while title y
        // grows downward.
        shadowShiftOffsetNormalizedX = shadowShiftOffsetX * 2.0f * xr / viewSizeH;
        shadowShiftOffsetNormalizedY = -shadowShiftOffsetY * 2.0f * yr / viewSizeH;

        float srcWidth, srcHeight, dstCenterX, dstCenterY, rotationDegree;
        // Only the shadow's padding beyond the character is divided by scaleRatio, so after the
        // later uniform scale the character part scales and the padding keeps its original size.
        // Example: character 100, shadow 140, ratio 2 gives 120, which scales to 240 = 200 + 40.
        srcWidth = ((shadowSizeW - srcSizeW) / scaleRatio + srcSizeW);
        srcHeight = ((shadowSizeH - srcSizeH) / scaleRatio + srcSizeH);
        // Shadow centre in view pixels, including the bitmap's own shift in title units.
        dstCenterX = (transformParams[0] + srcWidth / 2.0f + shadowShiftX) * xr;
        dstCenterY = (transformParams[1] + srcHeight / 2.0f + shadowShiftY) * yr;
        rotationDegree = -transformParams[4];

        float texCenterShiftX, texCenterShiftY;
        // Half extents of the shadow quad in normalized units, based on the padded size from
        // above.
        texCenterShiftX = (srcWidth * 1.0f) / viewSizeH * xr;
        texCenterShiftY = (srcHeight * 1.0f) / viewSizeH * yr;

        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);

        // - let width scale to correct ratio
        Matrix.scaleM(matrix, 0, ((float)viewSizeH) / viewSizeW, 1.0f, 1.0f);

        Matrix.translateM(matrix, 0,
                centerX + shadowShiftOffsetNormalizedX * scaleRatio,
                centerY + shadowShiftOffsetNormalizedY * scaleRatio,
                0.0f);

        Matrix.scaleM(matrix, 0, scaleRatio, scaleRatio, 1.0f);

        Matrix.translateM(matrix, 0, -shadowShiftOffsetNormalizedX, -shadowShiftOffsetNormalizedY, 0.0f);

        // Title rotation about the title centre, applied after the shadow has been placed relative
        // to that centre.
        Matrix.rotateM(matrix, 0, rotation, 0.0f, 0.0f, 1.0f);

        // Same pixel-to-normalized mapping as the other matrices, using the shadow centre.
        Matrix.translateM(matrix, 0,
                (-1.0f * viewSizeW / viewSizeH + dstCenterX * 2.0f / viewSizeH) - centerX,
                (1.0f - (dstCenterY * 2.0f / viewSizeH)) - centerY,
                0.0f);

        // Per-character angle from [4], negated as in the character matrix.
        Matrix.rotateM(matrix, 0, rotationDegree, 0.0f, 0.0f, 1.0f);

        Matrix.translateM(matrix, 0, -texCenterShiftX, texCenterShiftY, 0.0f);
        // Uses the same (sx, sy) from [2],[3] as the matching character, so the shadow follows its
        // scale animation.
        Matrix.scaleM(matrix, 0, transformParams[2], transformParams[3], 1.0f);
        Matrix.translateM(matrix, 0, texCenterShiftX, -texCenterShiftY, 0.0f);

        // Sizes the geometry to the shadow's half extents before anything else.
        Matrix.scaleM(matrix, 0, texCenterShiftX, texCenterShiftY, 1.0f);

        return matrix;
    }

    /**
     * Called once per frame. It sets the title's progress, updates the effect parameters and then
     * fills the shape slots in the order given by the class layout. A slot whose transform is null
     * is disabled, but its texture is still uploaded when an update is due. After that upload it
     * acknowledges the title's dirty flags and clears the force flag.
     */
    @Override
    public void setProgress(final int viewWidth, final int viewHeight, GLRendererObj renderer, Map<String, Object> extra, float progress) {
        // Must come first; the centre, rotation, opacities and transforms read below depend on
        // this progress.
        mTitle.setProgress(progress);
        // Maps the title's 0..1 centre into the normalized space the matrices use. For 1920x1080
        // and posX 0.75: (1.5 - 1) * 1.778 = 0.889. For posY 0.25, centerY = 1 - 0.5 = 0.5, since
        // y is flipped.
        final float centerX = (mTitle.getCenterPosX() * 2.0f - 1.0f) * viewWidth / viewHeight;
        final float centerY = 1.0f - mTitle.getCenterPosY() * 2.0f;
        // Negated so the angle can be passed straight to rotateM about the z axis.
        final float rotation = -mTitle.getPreparedRotation();

        debugLog("setProgress(progress %f), center (%f, %f), rotation %f", progress, centerX, centerY, rotation);
        debugLog("  Title center (%f, %f) (orig %f, %f), rotation %f (orig %f)", centerX, centerY, mTitle.getCenterPosX(), mTitle.getCenterPosY(), rotation, mTitle.getPreparedRotation());

        // Layer composing is reported only when the title asks for it and also has more than one
        // layer.
        boolean needLayerCompose = mTitle.needLayerCompose() && mTitle.hasMultipleLayers();
        // Get-or-create: the first frame on an effect adds the named parameter, and later frames
        // update it in place, so each name appears once per effect.
        BooleanParameter needLayerComposeParam = (BooleanParameter) renderer.getEffect().getParameter("needLayerCompose");
        if (needLayerComposeParam == null) {
            BooleanParameter paramBool = new BooleanParameter(needLayerCompose);
            paramBool.name = "needLayerCompose";
            renderer.getEffect().addParameter(paramBool);
        } else {
            needLayerComposeParam.setValue(needLayerCompose);
        }

        float baseFaceOpacity = mTitle.getBaseFaceOpacity();
        // Same get-or-create pattern for the face opacity.
        FloatParam baseFaceOpacityParam = (FloatParam) renderer.getEffect().getParameter("baseFaceOpacity");
        if (baseFaceOpacityParam == null) {
            FloatParam paramFloat = new FloatParam(1f, 0f, baseFaceOpacity);
            paramFloat.name = "baseFaceOpacity";
            renderer.getEffect().addParameter(paramFloat);
        } else {
            baseFaceOpacityParam.setValue(baseFaceOpacity);
        }

        float baseBorderOpacity = mTitle.getBaseBorderOpacity();
        // Same pattern for the border opacity.
        FloatParam baseBorderOpacityParam = (FloatParam) renderer.getEffect().getParameter("baseBorderOpacity");
        if (baseBorderOpacityParam == null) {
            FloatParam paramFloat = new FloatParam(1f, 0f, baseBorderOpacity);
            paramFloat.name = "baseBorderOpacity";
            renderer.getEffect().addParameter(paramFloat);
        } else {
            baseBorderOpacityParam.setValue(baseBorderOpacity);
        }

        float baseSecondBorderOpacity = mTitle.getBaseSecondBorderOpacity();
        // Same pattern for the second border opacity.
        FloatParam baseSecondBorderOpacityParam = (FloatParam) renderer.getEffect().getParameter("baseSecondBorderOpacity");
        if (baseSecondBorderOpacityParam == null) {
            FloatParam paramFloat = new FloatParam(1f, 0f, baseSecondBorderOpacity);
            paramFloat.name = "baseSecondBorderOpacity";
            renderer.getEffect().addParameter(paramFloat);
        } else {
            baseSecondBorderOpacityParam.setValue(baseSecondBorderOpacity);
        }

        float shadowBlurRadius = mTitle.getTitleShadowBlurRadius();
        // Same pattern for the shadow blur radius. The variable name says bool, but the parameter
        // holds a float.
        FloatParam shadowBlurRadiusParam = (FloatParam) renderer.getEffect().getParameter("shadowBlurRadius");
        if (shadowBlurRadiusParam == null) {
            FloatParam paramBool = new FloatParam(20f, 0f, shadowBlurRadius);
            paramBool.name = "shadowBlurRadius";
            renderer.getEffect().addParameter(paramBool);
        } else {
            shadowBlurRadiusParam.setValue(shadowBlurRadius);
        }

        // Shared 2x2 ARGB placeholder, created lazily and reused for every missing bitmap in this
        // call. The backdrop branch creates one only if none exists, and the character layers
        // reuse it, so a call creates at most one.
        Bitmap unusedBitmap = null;

        // Backdrop
        if (mTitle.getTitleData().isBackDropEnabled()) {
            // The backdrop has its own dirty flag, separate from the character layers.
            final boolean needToUpdateTexture =
                    mTitle.needToUpdateBackDropBitmap() || mForceUpdateTexture;
            // The backdrop always occupies slot 0, so the character layers start at 1.
            final int backdropIndex = 0;
            // A null transform means the backdrop is not shown at this progress.
            float[] transformParams = mTitle.getBackDropTransform(progress);
            renderer.asShapeModifier().enableShape(backdropIndex, transformParams != null);
            debugLog("== BackDrop part, index %d, enable %b", backdropIndex, transformParams != null);


            Bitmap backdropBitmap = mTitle.getBackDropBitmap();

            if (transformParams != null) {
                // The placeholder also supplies the 2x2 size used by the matrix below when the
                // title has no backdrop bitmap.
                if (backdropBitmap == null) {
                    backdropBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                    unusedBitmap = backdropBitmap;
                }
                float[] matrix = null;
                matrix = getTitleBackDropTransformMatrix(viewWidth, viewHeight, transformParams,
                        backdropBitmap.getWidth(), backdropBitmap.getHeight(),
                        centerX, centerY, rotation);
                GLShape shape = renderer.asShapeModifier().shapeAt(backdropIndex);
                shape.setModelMatrix(matrix);


                // The effect must already hold a ColorParam named textColor0; the result is used
                // without a null check.
                ColorParam backdropColor = (ColorParam)renderer.getEffect().getParameter("textColor" + backdropIndex);
                // The cast truncates the alpha, e.g. 127.9 becomes 127.
                int alpha = (int) transformParams[5];
                backdropColor.setAlpha(alpha);
            }


            // Upload can happen even when the transform is null; a missing bitmap is then replaced
            // by the 2x2 placeholder.
            if (needToUpdateTexture) {
                // Reached when the transform was null and no placeholder was made above, so a
                // missing bitmap still gets a texture.
                if (backdropBitmap == null) {
                    backdropBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                    unusedBitmap = backdropBitmap;
                }
                debugLog("  upload BackDrop bitmap, size %dx%d",
                        backdropBitmap.getWidth(), backdropBitmap.getHeight());
                // The effect must provide texture0 as a TextureParam; it is used without a null
                // check.
                TextureParam backdropTexture = (TextureParam)renderer.getEffect().getParameter("texture" + backdropIndex);
                backdropTexture.setBitmap(backdropBitmap);
                // Clears the title's backdrop dirty flag so later frames skip the upload until the
                // title marks it again.
                mTitle.completeUpdateBackDropBitmap();
            }

        } else {
            // With the backdrop off, slot 0 is hidden and neither the texture nor the backdrop
            // dirty flag is touched.
            renderer.asShapeModifier().enableShape(0, false);
        }


        // Computed once for all four character layers so they upload together, and acknowledged
        // with a single completeUpdateBitmap at the end.
        final boolean needToUpdateTexture =
                mTitle.needToUpdateBitmap() || mForceUpdateTexture;
        debugLog("== needToUpdateTexture: %b", needToUpdateTexture);
        // n in the layout; each character layer below advances the slot index by exactly 2n.
        int originalPieces = mTitle.getCharCount();
        int working;

        // Shadow
        working = 1;

        // Shadow slots are 1..2n. When there is no shadow, all 2n are disabled so the later layers
        // keep their fixed indices.
        if (mTitle.hasShadow()) {
            debugLog("== Shadow part");
            for (int i = 0; i < originalPieces; i++) {
                // Path 0 transform for character i; null hides this slot for this frame only.
                float[] transformParams = mTitle.getTransform(0, i, progress);
                renderer.asShapeModifier().enableShape(working, transformParams != null);
                debugLog("== Shadow part, path 0, char %d, index %d, enable %b", i, working, transformParams != null);

                if (transformParams != null) {
                    // Supplies the shadow's position shift (x, y) and offset (offsetX, offsetY)
                    // relative to the character.
                    BitmapInfo result = mTitle.getBitmapShadow(i);
                    float[] matrix = null;
                    debugLog("  offset (%f, %f)", result.x, result.y);

                    GLShape shape = renderer.asShapeModifier().shapeAt(working);
                    float srcSizeW, srcSizeH;
                    // getCharSize with false gives the character's size and with true the larger
                    // shadow size; their difference is the padding scaled in the shadow matrix.
                    SizeF size = mTitle.getCharSize(i, false);
                    srcSizeW = size.width;
                    srcSizeH = size.height;
                    float shadowSizeW, shadowSizeH;
                    size = mTitle.getCharSize(i, true);
                    shadowSizeW = size.width;
                    shadowSizeH = size.height;
                    debugLog("  Char path size %fx%f, Shadow path size %fx%f", srcSizeW, srcSizeH, shadowSizeW, shadowSizeH);

                    matrix = getTitleShadowTransformMatrix(viewWidth, viewHeight, transformParams,
                            srcSizeW, srcSizeH,
                            shadowSizeW, shadowSizeH,
                            result.x, result.y,
                            result.offsetX, result.offsetY,
                            centerX, centerY, rotation);

                    shape.setModelMatrix(matrix);

                    // The effect must provide a ColorParam textColor<index> for every character
                    // slot; the lookup has no null check.
                    ColorParam shadowColor = (ColorParam)renderer.getEffect().getParameter("textColor" + working);
                    int alpha = (int) transformParams[5];
                    shadowColor.setAlpha(alpha);
                }

                // Runs even when the slot is hidden, so a character that reappears later already
                // has its current bitmap without a forced update.
                if (needToUpdateTexture) {
                    Bitmap bitmap = mTitle.getBitmap(i, TitleRenderer.LayerType.SHADOW);

                    if (bitmap == null) {
                        if (unusedBitmap == null) {
                            unusedBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                        }
                        bitmap = unusedBitmap;
                    }
                    debugLog("  upload shadow bitmap, size %dx%d", bitmap.getWidth(), bitmap.getHeight());
                    TextureParam shadowTexture = (TextureParam)renderer.getEffect().getParameter("texture" + working);
                    shadowTexture.setBitmap(bitmap);
                }

                // Advanced whether or not the slot is enabled, so path 0 character i always sits
                // at 1 + i.
                working++;
            }

            // A second path fills the next n slots; otherwise they are disabled, again keeping the
            // layout fixed.
            if (mTitle.getPathNumber() > 1) {
                debugLog("== Shadow part, path 1");
                for (int i = 0; i < originalPieces; i++) {
                    // Only the transform differs from path 0; the bitmap, sizes and shadow shift
                    // are taken for the same character i.
                    float[] transformParams = mTitle.getTransform(1, i, progress);
                    renderer.asShapeModifier().enableShape(working, transformParams != null);
                    debugLog("== Shadow part, path 1, char %d, index %d, enable %b", i, working, transformParams != null);

                    if (transformParams != null) {
                        BitmapInfo result = mTitle.getBitmapShadow(i);
                        float[] matrix = null;
                        debugLog("  offset (%f, %f)", result.x, result.y);

                        GLShape shape = renderer.asShapeModifier().shapeAt(working);
                        float srcSizeW, srcSizeH;
                        SizeF size = mTitle.getCharSize(i, false);
                        srcSizeW = size.width;
                        srcSizeH = size.height;
                        float shadowSizeW, shadowSizeH;
                        size = mTitle.getCharSize(i, true);
                        shadowSizeW = size.width;
                        shadowSizeH = size.height;
                        debugLog("  Char path size %fx%f, Shadow path size %fx%f", srcSizeW, srcSizeH, shadowSizeW, shadowSizeH);

                        matrix = getTitleShadowTransformMatrix(viewWidth, viewHeight, transformParams,
                                srcSizeW, srcSizeH,
                                shadowSizeW, shadowSizeH,
                                result.x, result.y,
                                result.offsetX, result.offsetY,
                                centerX, centerY, rotation);

                        shape.setModelMatrix(matrix);

                        ColorParam shadowColor = (ColorParam)renderer.getEffect().getParameter("textColor" + working);
                        int alpha = (int) transformParams[5];
                        shadowColor.setAlpha(alpha);
                    }

                    if (needToUpdateTexture) {
                        Bitmap bitmap = mTitle.getBitmap(i, TitleRenderer.LayerType.SHADOW);

                        if (bitmap == null) {
                            if (unusedBitmap == null) {
                                unusedBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                            }
                            bitmap = unusedBitmap;
                        }
                        debugLog("  upload shadow bitmap, size %dx%d", bitmap.getWidth(), bitmap.getHeight());
                        TextureParam shadowTexture = (TextureParam)renderer.getEffect().getParameter("texture" + working);
                        shadowTexture.setBitmap(bitmap);
                    }

                    working++;
                }
            } else {
                // Disabling and advancing reserves the path 1 slots when the title has a single
                // path.
                for (int i = 0; i < originalPieces; i++) {
                    renderer.asShapeModifier().enableShape(working++, false);
                }
            }
        } else {
            // No shadow: both the path 0 and path 1 blocks are hidden.
            for (int i = 0; i < originalPieces; i++) {
                renderer.asShapeModifier().enableShape(working++, false);
            }
            for (int i = 0; i < originalPieces; i++) {
                renderer.asShapeModifier().enableShape(working++, false);
            }
        }

        // 2nd border
        if (mTitle.hasSecondBorder()) {
            // Second border slots are 1 + 2n .. 4n. They use the character matrix, so they have no
            // shadow padding or shift.
            debugLog("== 2ndBorder part");
            for (int i = 0; i < originalPieces; i++) {
                float[] transformParams = mTitle.getTransform(0, i, progress);
                renderer.asShapeModifier().enableShape(working, transformParams != null);
                debugLog("== 2ndBorder part, path 0, char %d, index %d, enable %b", i, working, transformParams != null);

                if (transformParams != null) {
                    float[] matrix = null;

                    GLShape shape = renderer.asShapeModifier().shapeAt(working);
                    float srcSizeW, srcSizeH;
                    SizeF size = mTitle.getCharSize(i, false);
                    srcSizeW = size.width;
                    srcSizeH = size.height;
                    debugLog("  2ndBorder path size %fx%f", srcSizeW, srcSizeH);

                    // Uses the character's own size, not the shadow size, so this layer's quad
                    // matches the face quad of the same character.
                    matrix = getTitleCharTransformMatrix(viewWidth, viewHeight, transformParams,
                            srcSizeW, srcSizeH,
                            centerX, centerY, rotation);

                    shape.setModelMatrix(matrix);

                    // Alpha comes from this part's transform, so each slot fades on its own.
                    ColorParam shadowColor = (ColorParam)renderer.getEffect().getParameter("textColor" + working);
                    int alpha = (int) transformParams[5];
                    shadowColor.setAlpha(alpha);
                }

                if (needToUpdateTexture) {
                    // Uploads the SECOND_BORDER bitmap into this slot's texture, using the shared
                    // placeholder when it is missing.
                    Bitmap bitmap = mTitle.getBitmap(i, TitleRenderer.LayerType.SECOND_BORDER);

                    if (bitmap == null) {
                        if (unusedBitmap == null) {
                            unusedBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                        }
                        bitmap = unusedBitmap;
                    }
                    debugLog("  upload title border bitmap, size %dx%d", bitmap.getWidth(), bitmap.getHeight());
                    TextureParam shadowTexture = (TextureParam)renderer.getEffect().getParameter("texture" + working);
                    shadowTexture.setBitmap(bitmap);
                }

                working++;
            }

            // Path 1 block of the second border, at 1 + 3n .. 4n.
            if (mTitle.getPathNumber() > 1) {
                debugLog("== 2ndBorder part, path 1");
                for (int i = 0; i < originalPieces; i++) {
                    float[] transformParams = mTitle.getTransform(1, i, progress);
                    renderer.asShapeModifier().enableShape(working, transformParams != null);
                    debugLog("== 2ndBorder part, path 1, char %d, index %d, enable %b", i, working, transformParams != null);

                    if (transformParams != null) {
                        float[] matrix = null;

                        GLShape shape = renderer.asShapeModifier().shapeAt(working);
                        float srcSizeW, srcSizeH;
                        SizeF size = mTitle.getCharSize(i, false);
                        srcSizeW = size.width;
                        srcSizeH = size.height;
                        debugLog("  2ndBorder path size %fx%f", srcSizeW, srcSizeH);

                        matrix = getTitleCharTransformMatrix(viewWidth, viewHeight, transformParams,
                                srcSizeW, srcSizeH,
                                centerX, centerY, rotation);

                        shape.setModelMatrix(matrix);

                        ColorParam shadowColor = (ColorParam)renderer.getEffect().getParameter("textColor" + working);
                        int alpha = (int) transformParams[5];
                        shadowColor.setAlpha(alpha);
                    }

                    if (needToUpdateTexture) {
                        Bitmap bitmap = mTitle.getBitmap(i, TitleRenderer.LayerType.SECOND_BORDER);

                        if (bitmap == null) {
                            if (unusedBitmap == null) {
                                unusedBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                            }
                            bitmap = unusedBitmap;
                        }
                        debugLog("  upload title 2ndborder bitmap, size %dx%d", bitmap.getWidth(), bitmap.getHeight());
                        TextureParam shadowTexture = (TextureParam)renderer.getEffect().getParameter("texture" + working);
                        shadowTexture.setBitmap(bitmap);
                    }

                    working++;
                }
            } else {
                // Single path: the second block is reserved but hidden.
                for (int i = 0; i < originalPieces; i++) {
                    renderer.asShapeModifier().enableShape(working++, false);
                }
            }
        } else {
            // No second border: both blocks are hidden so the border and face indices do not
            // shift.
            for (int i = 0; i < originalPieces; i++) {
                renderer.asShapeModifier().enableShape(working++, false);
            }
            for (int i = 0; i < originalPieces; i++) {
                renderer.asShapeModifier().enableShape(working++, false);
            }
        }

        // Border
        if (mTitle.hasBorder()) {
            // Border slots are 1 + 4n .. 6n, built the same way as the second border but with the
            // BORDER bitmaps.
            debugLog("== Border part");
            for (int i = 0; i < originalPieces; i++) {
                float[] transformParams = mTitle.getTransform(0, i, progress);
                renderer.asShapeModifier().enableShape(working, transformParams != null);
                debugLog("== Border part, path 0, char %d, index %d, enable %b", i, working, transformParams != null);

                if (transformParams != null) {
                    float[] matrix = null;

                    GLShape shape = renderer.asShapeModifier().shapeAt(working);
                    float srcSizeW, srcSizeH;
                    SizeF size = mTitle.getCharSize(i, false);
                    srcSizeW = size.width;
                    srcSizeH = size.height;
                    debugLog("  Border path size %fx%f", srcSizeW, srcSizeH);

                    matrix = getTitleCharTransformMatrix(viewWidth, viewHeight, transformParams,
                            srcSizeW, srcSizeH,
                            centerX, centerY, rotation);

                    shape.setModelMatrix(matrix);

                    ColorParam borderColor = (ColorParam)renderer.getEffect().getParameter("textColor" + working);
                    int alpha = (int) transformParams[5];
                    borderColor.setAlpha(alpha);
                }

                if (needToUpdateTexture) {
                    // BORDER layer bitmap for character i; a missing one is replaced by the shared
                    // placeholder.
                    Bitmap bitmap = mTitle.getBitmap(i, TitleRenderer.LayerType.BORDER);

                    if (bitmap == null) {
                        if (unusedBitmap == null) {
                            unusedBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                        }
                        bitmap = unusedBitmap;
                    }
                    debugLog("  upload title border bitmap, size %dx%d", bitmap.getWidth(), bitmap.getHeight());
                    TextureParam borderTexture = (TextureParam)renderer.getEffect().getParameter("texture" + working);
                    borderTexture.setBitmap(bitmap);
                }

                working++;
            }

            // Path 1 block of the border, at 1 + 5n .. 6n.
            if (mTitle.getPathNumber() > 1) {
                debugLog("== Border part, path 1");
                for (int i = 0; i < originalPieces; i++) {
                    float[] transformParams = mTitle.getTransform(1, i, progress);
                    renderer.asShapeModifier().enableShape(working, transformParams != null);
                    debugLog("== Border part, path 1, char %d, index %d, enable %b", i, working, transformParams != null);

                    if (transformParams != null) {
                        float[] matrix = null;

                        GLShape shape = renderer.asShapeModifier().shapeAt(working);
                        float srcSizeW, srcSizeH;
                        SizeF size = mTitle.getCharSize(i, false);
                        srcSizeW = size.width;
                        srcSizeH = size.height;
                        debugLog("  Border path size %fx%f", srcSizeW, srcSizeH);

                        matrix = getTitleCharTransformMatrix(viewWidth, viewHeight, transformParams,
                                srcSizeW, srcSizeH,
                                centerX, centerY, rotation);

                        shape.setModelMatrix(matrix);

                        ColorParam borderColor = (ColorParam)renderer.getEffect().getParameter("textColor" + working);
                        int alpha = (int) transformParams[5];
                        borderColor.setAlpha(alpha);
                    }

                    if (needToUpdateTexture) {
                        Bitmap bitmap = mTitle.getBitmap(i, TitleRenderer.LayerType.BORDER);

                        if (bitmap == null) {
                            if (unusedBitmap == null) {
                                unusedBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                            }
                            bitmap = unusedBitmap;
                        }
                        debugLog("  upload title border bitmap, size %dx%d", bitmap.getWidth(), bitmap.getHeight());
                        TextureParam borderTexture = (TextureParam)renderer.getEffect().getParameter("texture" + working);
                        borderTexture.setBitmap(bitmap);
                    }

                    working++;
                }
            } else {
                for (int i = 0; i < originalPieces; i++) {
                    renderer.asShapeModifier().enableShape(working++, false);
                }
            }
        } else {
            // No border: both blocks are hidden to keep the face at 1 + 6n.
            for (int i = 0; i < originalPieces; i++) {
                renderer.asShapeModifier().enableShape(working++, false);
            }
            for (int i = 0; i < originalPieces; i++) {
                renderer.asShapeModifier().enableShape(working++, false);
            }
        }

        // text
        debugLog("== Face part");
        // The face layer has no presence check; its slots 1 + 6n .. 7n are always processed, and
        // each is hidden only by a null transform.
        for (int i = 0; i < originalPieces; i++) {
            float[] transformParams = mTitle.getTransform(0, i, progress);
            renderer.asShapeModifier().enableShape(working, transformParams != null);
            debugLog("== Face part, path 0, char %d, index %d, enable %b", i, working, transformParams != null);

            if (transformParams != null) {
                float[] matrix = null;

                GLShape shape = renderer.asShapeModifier().shapeAt(working);
                float srcSizeW, srcSizeH;
                SizeF size = mTitle.getCharSize(i, false);
                srcSizeW = size.width;
                srcSizeH = size.height;
                debugLog("  Face path size %fx%f", srcSizeW, srcSizeH);

                matrix = getTitleCharTransformMatrix(viewWidth, viewHeight, transformParams,
                        srcSizeW, srcSizeH,
                        centerX, centerY, rotation);

                shape.setModelMatrix(matrix);

                ColorParam faceColor = (ColorParam)renderer.getEffect().getParameter("textColor" + working);
                int alpha = (int) transformParams[5];
                faceColor.setAlpha(alpha);
            }

            if (needToUpdateTexture) {
                // FACE bitmap for character i, uploaded under the same flag as the other character
                // layers.
                Bitmap bitmap = mTitle.getBitmap(i, TitleRenderer.LayerType.FACE);

                if (bitmap == null) {
                    if (unusedBitmap == null) {
                        unusedBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                    }
                    bitmap = unusedBitmap;
                }
                debugLog("  upload title bitmap, size %dx%d", bitmap.getWidth(), bitmap.getHeight());
                TextureParam faceTexture = (TextureParam)renderer.getEffect().getParameter("texture" + working);
                faceTexture.setBitmap(bitmap);
            }

            working++;
        }

        // Path 1 face block at 1 + 7n .. 8n, the last slots the handler uses.
        if (mTitle.getPathNumber() > 1) {
            debugLog("== Face part, path 1");
            for (int i = 0; i < originalPieces; i++) {
                float[] transformParams = mTitle.getTransform(1, i, progress);
                renderer.asShapeModifier().enableShape(working, transformParams != null);
                debugLog("== Face part, path 1, char %d, index %d, enable %b", i, working, transformParams != null);

                if (transformParams != null) {
                    float[] matrix = null;

                    GLShape shape = renderer.asShapeModifier().shapeAt(working);
                    float srcSizeW, srcSizeH;
                    SizeF size = mTitle.getCharSize(i, false);
                    srcSizeW = size.width;
                    srcSizeH = size.height;
                    debugLog("  Face path size %fx%f", srcSizeW, srcSizeH);

                    matrix = getTitleCharTransformMatrix(viewWidth, viewHeight, transformParams,
                            srcSizeW, srcSizeH,
                            centerX, centerY, rotation);

                    shape.setModelMatrix(matrix);

                    ColorParam faceColor = (ColorParam)renderer.getEffect().getParameter("textColor" + working);
                    int alpha = (int) transformParams[5];
                    faceColor.setAlpha(alpha);
                }

                if (needToUpdateTexture) {
                    Bitmap bitmap = mTitle.getBitmap(i, TitleRenderer.LayerType.FACE);

                    if (bitmap == null) {
                        if (unusedBitmap == null) {
                            unusedBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                        }
                        bitmap = unusedBitmap;
                    }
                    debugLog("  upload title bitmap, size %dx%d", bitmap.getWidth(), bitmap.getHeight());
                    TextureParam faceTexture = (TextureParam)renderer.getEffect().getParameter("texture" + working);
                    faceTexture.setBitmap(bitmap);
                }

                working++;
            }
        } else {
            // Single path: the last n slots are hidden.
            for (int i = 0; i < originalPieces; i++) {
                renderer.asShapeModifier().enableShape(working++, false);
            }
        }

        // Acknowledged only if this call actually uploaded, so a dirty flag raised by the title is
        // not lost on frames that skipped the upload.
        if (needToUpdateTexture) {
            mTitle.completeUpdateBitmap();
        }
        // Cleared only after every layer has run, so a forced upload after construction or init
        // covers exactly one full frame.
        mForceUpdateTexture = false;

        debugLog("setProgress(progress %f), done", progress);
    }
}
