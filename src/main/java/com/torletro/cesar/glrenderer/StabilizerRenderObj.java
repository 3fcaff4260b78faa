package com.torletro.cesar.glrenderer;

import android.opengl.Matrix;

import com.torletro.stabilizer.StabilizerGLFX;
import com.torletro.stabilizer.StabilizerProcessor;

import java.util.Map;

/**
 * Render object of the StabilizerGLFX: draws the frame through one plane that is moved and turned
 * against the motion of the current frame, and enlarged so that the borders the stabilizer cuts
 * away stay outside the view.
 */
public class StabilizerRenderObj extends GLRenderHandlerFx {
    private final ShapeFactory mShape;
    private final float[] mModelMatrix = new float[16];
    private StabilizerProcessor.AdjustmentInfo mAdjustmentInfo = null;

    public StabilizerRenderObj(Map<String, Object> map) {
        super(map);
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(this.mGLFX.getParameter("cropLeft"), this.mGLFX.getParameter("cropTop"), this.mGLFX.getParameter("cropWidth"), this.mGLFX.getParameter("cropHeight"));
        mShape = builder.build();
        this.mGLShapeList.add(mShape);
    }

    @Override
    public void init(Map<String, Object> parameters) {
        super.init(parameters);
        ((StabilizerGLFX) this.mGLFX).initializeProcess();
        mAdjustmentInfo = null;
    }

    @Override
    public void prepare(Map<String, Object> parameters) {
        super.prepare(parameters);
        StabilizerGLFX effect = (StabilizerGLFX) this.mGLFX;
        Matrix.setIdentityM(mModelMatrix, 0);
        if (!effect.isStabilizationCompareMode()) {
            // The processor may have been closed while the cut was not used.
            effect.initializeProcess();
            StabilizerProcessor.StabilizationResult result = effect.getResultForLastSample();
            if (result != null) {
                if (mAdjustmentInfo == null) {
                    mAdjustmentInfo = effect.getStabilizerProcessor().getFrameAdjustmentInfo();
                }
                StabilizerProcessor.AdjustmentInfo info = mAdjustmentInfo;
                float width = info.nOriginalWidth;
                float height = info.nOriginalHeight;
                if (width > 0 && height > 0) {
                    // Enlarged so that the kept part, the size less the cut on each side, fills
                    // the view.
                    float keptWidth = width - 2.0f * info.nAdjustedCutX;
                    float keptHeight = height - 2.0f * info.nAdjustedCutY;
                    float scale = Math.max(keptWidth > 0 ? width / keptWidth : 1.0f, keptHeight > 0 ? height / keptHeight : 1.0f);
                    // Pixel offsets become -1..1 view units; the view's y axis points up.
                    Matrix.translateM(mModelMatrix, 0, -2.0f * result.fOffset_mvx / width, 2.0f * result.fOffset_mvy / height, 0.0f);
                    Matrix.rotateM(mModelMatrix, 0, (float) -Math.toDegrees(result.dOffsetAngle), 0.0f, 0.0f, 1.0f);
                    Matrix.scaleM(mModelMatrix, 0, scale, scale, 1.0f);
                }
            }
        }
        mShape.setModelMatrix(mModelMatrix);
    }
}
