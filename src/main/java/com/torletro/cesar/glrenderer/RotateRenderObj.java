package com.torletro.cesar.glrenderer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.util.Log;

import glfx.param.BooleanParameter;
import glfx.param.EffectParam;
import glfx.param.IntParam;
import glfx.param.SelectionParam;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/**
 * Render object of the SnapshotGLFX: draws the frame through one plane, and when the effect's
 * "snapshot" parameter is on, reads the drawn frame back and saves it once to the effect's
 * "filepath" in its "format" (PNG or JPEG) at snapshotWidth x snapshotHeight.
 */
public class RotateRenderObj extends GLRenderHandlerFx {
    private static final String TAG = "RotateRenderObj";

    public RotateRenderObj(Map<String, Object> map) {
        super(map);
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(this.mGLFX.getParameter("cropLeft"), this.mGLFX.getParameter("cropTop"), this.mGLFX.getParameter("cropWidth"), this.mGLFX.getParameter("cropHeight"));
        EffectParam rotateAngleX = this.mGLFX.getParameter("rotateAngleX");
        EffectParam rotateAngleY = this.mGLFX.getParameter("rotateAngleY");
        this.mGLShapeList.add(ShapeFactory.createShape(this.mGLFX, "rotateAngleZ", builder, rotateAngleX, rotateAngleY));
    }

    @Override
    public void drawRenderObj(Map<String, Object> parameters) {
        super.drawRenderObj(parameters);

        EffectParam snapshot = this.mGLFX.getParameter("snapshot");
        if (!(snapshot instanceof BooleanParameter) || !((BooleanParameter) snapshot).value) {
            return;
        }
        // One picture per request: the flag is cleared before the file is written.
        ((BooleanParameter) snapshot).value = false;

        EffectParam filepath = this.mGLFX.getParameter("filepath");
        if (!(filepath instanceof SelectionParam) || ((SelectionParam) filepath).getSelectedName() == null) {
            logError("drawRenderObj: snapshot without a file path");
            return;
        }
        EffectParam format = this.mGLFX.getParameter("format");
        Bitmap.CompressFormat compressFormat = (format instanceof SelectionParam)
                && "PNG".equals(((SelectionParam) format).getSelectedName())
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        int width = intValue(this.mGLFX.getParameter("snapshotWidth"), this.mViewWidth);
        int height = intValue(this.mGLFX.getParameter("snapshotHeight"), this.mViewHeight);
        dumpContent(compressFormat, ((SelectionParam) filepath).getSelectedName(), 0, 0, width, height, false);
    }

    private static int intValue(EffectParam param, int defaultValue) {
        return param instanceof IntParam && ((IntParam) param).getValue() > 0 ? ((IntParam) param).getValue() : defaultValue;
    }

    /**
     * Reads width x height pixels at (x, y) of the bound framebuffer and writes them to filePath.
     * GL rows start at the bottom, so the picture is flipped upright; without forceAlpha the
     * pixels are taken as opaque.
     */
    @Override
    public void dumpContent(Bitmap.CompressFormat format, String filePath, int x, int y, int width, int height, boolean forceAlpha) {
        if (width <= 0 || height <= 0) {
            logError("dumpContent: invalid size %dx%d", width, height);
            return;
        }
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLRendererBase.checkGlError("glReadPixels");
        pixels.rewind();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        bitmap.setHasAlpha(forceAlpha);
        Matrix flip = new Matrix();
        flip.preScale(1.0f, -1.0f);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            upright.compress(format, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "dumpContent: cannot write " + filePath + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "dumpContent: cannot close " + filePath + ": " + e);
                }
            }
            if (upright != bitmap) {
                upright.recycle();
            }
            bitmap.recycle();
        }
    }
}
