/*
 * Stretches or squeezes the image horizontally around a center column, using a one-texel-high mask
 * texture that holds a 16-bit offset per view column. initAllFBO creates that texture at view
 * width and forces a rebuild. prepare then regenerates the mask whenever degree, size, X offset or
 * Inverse change. init picks the texture coordinates that sample the mask for the orientation
 * angle and caches that angle's sine and cosine. drawRenderObj binds the mask on texture unit 3,
 * passes those values to the program and draws the one shape. init must run before drawing, since
 * the coordinate buffer starts null.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import android.opengl.GLES20;
import android.util.Log;

import util.SharedHelpers;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.BooleanParameter;
import glfx.param.EffectParam;
import glfx.param.FloatParam;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.Map;

public class HStretch extends GLRenderHandlerFx {
    private static final String DEBUG_TAG = "HStretch";
    private static final boolean ENABLE_DEBUG_LOG = false;

    /**
     * One-element arrays, so initFBO and releaseFBOBuffer can write the framebuffer and texture
     * IDs back. Each holds -1 until created.
     */
    private final int[] mDistortionFBTexID = new int[]{-1};
    private final int[] mDistortionFBObj = new int[]{-1};

    /**
     * Four (s, t) pairs, one per shape vertex, fed to the a_texDisCoords attribute.
     */
    protected FloatBuffer mDisTexCoordsBuf = null;
    /**
     * Cosine and sine of the orientation angle, set by init and uploaded on every draw.
     */
    protected float mDisVecRotateCos;
    protected float mDisVecRotateSin;
    /**
     * Mask inputs last used to build the mask. prepare compares against them to skip rebuilds.
     */
    float mDegree;
    boolean mInverse;
    float mSize;
    float mCenterX;

    public static void debugLog(String format, Object ... args) {
        if (ENABLE_DEBUG_LOG) {
            Log.d(DEBUG_TAG, String.format(format, args));
        }
    }

    public HStretch(Map<String, Object> initMap) {
        super(initMap);

        List<GLShape> glShapeList = mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        glShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", builder, mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY")));
        // Starting degree and size at -1 means the first prepare rebuilds the mask unless all four
        // parameters already equal these starting values.
        mDegree = -1;
        mSize = -1;
        mCenterX = 0.5f;
        mInverse = false;
    }

    @Override
    public void init(Map<String, Object> initMap) {
        super.init(initMap);
        float fOrientationAngle = 0f;
        EffectParam param = mGLFX.getParameter("orientationAngle");
        if(param!=null) {
            fOrientationAngle = ((FloatParam)param).value;
        }

        float[] texDisCoords = null;
        // Only the exact angles 0, 90, 180 and 270 select a coordinate set. Each set lists the
        // four corners in a different order.
        if(fOrientationAngle==0f) {
            texDisCoords = new float[]{
                    0.0f, 0.0f,
                    1.0f, 0.0f,
                    0.0f, 1.0f,
                    1.0f, 1.0f
            };
        }
        else if(fOrientationAngle==90f) {
            texDisCoords = new float[]{
                    0.0f, 1.0f,
                    0.0f, 0.0f,
                    1.0f, 1.0f,
                    1.0f, 0.0f
            };
        }
        else if(fOrientationAngle==180f) {
            texDisCoords = new float[]{
                    0.0f, 1.0f,
                    1.0f, 1.0f,
                    0.0f, 0.0f,
                    1.0f, 0.0f
            };
        }
        else if(fOrientationAngle==270f) {
            texDisCoords = new float[]{
                    1.0f, 0.0f,
                    1.0f, 1.0f,
                    0.0f, 0.0f,
                    0.0f, 1.0f
            };
        }

        // A repeated call replaces the old buffer, clearing it first.
        if(mDisTexCoordsBuf!=null) {
            mDisTexCoordsBuf.clear();
        }
        // At four bytes per float, eight coordinates need a 32-byte direct buffer.
        mDisTexCoordsBuf = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(texDisCoords.length * 4));
        // Rewinding to 0 lets glVertexAttribPointer read from the first coordinate.
        mDisTexCoordsBuf.put(texDisCoords).position(0);

        // Converts degrees to radians: 90 gives π/2, so sin is 1 and cos is about 0.
        double dOrientationAngle = (fOrientationAngle/180f) * (float) Math.PI;
        mDisVecRotateSin = (float)Math.sin(dOrientationAngle);
        mDisVecRotateCos = (float)Math.cos(dOrientationAngle);
    }

    @Override
    public void prepare(Map<String, Object> initMap) {
        super.prepare(initMap);
        // All four mask inputs are read on every prepare. Parameters of another type make these
        // casts throw ClassCastException.
        float degree = ((FloatParam) mGLFX.getParameter("IDS_Vi_Param_Degree_Name")).value;
        float size = ((FloatParam) mGLFX.getParameter("IDS_Vi_Param_Size_Name")).value;
        boolean inverse = ((BooleanParameter) mGLFX.getParameter("IDS_Vi_Param_Inverse_Name")).value;
        float centerX = ((FloatParam) mGLFX.getParameter("IDS_Vi_Param_XOffset_Name")).value;
        // Rebuilds and re-uploads the mask only when one of the four inputs has changed or the
        // texture is recreated, avoiding a texture upload on every frame.
        if(mDegree!=degree || mSize!=size || mCenterX!=centerX || mInverse!=inverse) {
            mDegree = degree;
            mSize = size;
            mCenterX = centerX;
            mInverse = inverse;
            updateDistortionmask();
        }
    }

    @Override
    public void drawRenderObj(Map<String, Object> inputMap) {
        boolean renderToFBO = (boolean) inputMap.get("renderToFBO");

        String[] oesNameList = (String[]) inputMap.get("oesNameList");
        int[] oesTexIDList = (int[]) inputMap.get("oesTexIDList");
        String[] fboNameList = (String[]) inputMap.get("fboNameList");
        int[] fboTexIDList = (int[]) inputMap.get("fboTexIDList");

        float[] projectionMatrix = (float[]) inputMap.get("projectionMatrix");
        float[] viewMatrix = (float[]) inputMap.get("viewMatrix");
        String renderMode = (String) inputMap.get("renderMode");

        if (mProgramObject != -1) {
            // 1. Select Render Target
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            // 2. Draw Customize Params
            GLRendererBase.setTextureIndex(0);

            // 3. Bind Textuer
            // Use Program
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            // Bind Texture
            String eName;
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                eName = oesNameList[i];
                int tIndex = oesTexIDList[i];
                attachOESTex(mProgramObject, eName, tIndex);
            }
            for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
                eName = fboNameList[i];
                int tIndex = fboTexIDList[i];
                attach2DTex(mProgramObject, eName, tIndex);
            }

            // u_PMatrix : projection matrix
            int vertexMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vertexMatrixHandle, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // u_VMatrix : view matrix
            vertexMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vertexMatrixHandle, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");


            // The mask goes on texture unit 3, and the sampler uniform is set to that same unit
            // number. Unit 3 stays active after this call.
            int handle = GLES20.glGetUniformLocation(mProgramObject, "u_distortionMask");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDistortionFBTexID[0]);
            GLES20.glUniform1i(handle, 3);
            GLRendererBase.checkGlError("glUniform1f");

            int texDisCoordsHandle = GLES20.glGetAttribLocation(mProgramObject, "a_texDisCoords");
            // Two floats per vertex, tightly packed (stride 0), are read from the client-side
            // buffer built in init.
            GLES20.glVertexAttribPointer(texDisCoordsHandle, 2, GLES20.GL_FLOAT, false, 0, mDisTexCoordsBuf);
            GLES20.glEnableVertexAttribArray(texDisCoordsHandle);

            // The rotation values come from init and are re-uploaded every frame.
            handle = GLES20.glGetUniformLocation(mProgramObject, "u_VecRotateSin");
            GLES20.glUniform1f(handle, mDisVecRotateSin);

            handle = GLES20.glGetUniformLocation(mProgramObject, "u_VecRotateCos");
            GLES20.glUniform1f(handle, mDisVecRotateCos);

            // 4. Draw GLShape
            for (GLShape glShape : mGLShapeList) {
                glShape.draw(mProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }

    }

    @Override
    public void initAllFBO() {
        super.initAllFBO();
        // The mask texture has one texel per view column in a single row, matching the row that
        // updateDistortionmask uploads.
        initFBO(mDistortionFBObj, mDistortionFBTexID, mViewWidth, 1);
        // The new texture is empty, so the next prepare() must rebuild the mask.
        mDegree = -1;
    }

    @Override
    public void releaseAllFBO() {
        super.releaseAllFBO();
        // The mask framebuffer and texture are freed along with the base ones.
        releaseFBOBuffer(mDistortionFBObj, mDistortionFBTexID);
    }

    /**
     * Builds one RGBA texel per view column and uploads the row into the mask texture. Each
     * column's offset is encoded as 16 bits around the midpoint 32768, with the high byte in red
     * and the low byte in green. Blue and alpha stay 0.
     */
    private void updateDistortionmask() {
        int iR;
        int i;
        byte[] buf = new byte[mViewWidth*4]; // RGBA
        float fDegree, fDegreeRecip;
        float fR;
        float fD = 0f;
        float fMaxDistance;
        float fValue;
        int iCenter;

        fDegree = mDegree;
        fDegreeRecip = 1f/fDegree;
        // The maximum distance is the distance to the farther edge times size. Width 1000, X
        // offset 0.3 and size 0.5 give iCenter 300 and fMaxDistance 700 × 0.5 = 350.
        iCenter = (int)(mViewWidth*mCenterX);
        if(iCenter>=mViewWidth/2) {
            fMaxDistance = iCenter*mSize;
        }
        else {
            fMaxDistance = (mViewWidth-iCenter)*mSize;
        }
        // fR makes both curves map fMaxDistance onto itself, so the offset returns to 0 at the
        // region edge. With degree 0.01 and distance 350, ln(4.5) ≈ 1.504 and fR ≈ 232.7, and then
        // (e^(350/232.7) − 1) / 0.01 = 350.
        fR = fMaxDistance/(float) Math.log(fDegree*fMaxDistance+1f);
        float fRRecip = 1f/fR;

        i = 0;
        for(int j=0;j<mViewWidth ;j++) {
            fD = (float) Math.abs(j-iCenter);
            if(fD>fMaxDistance) {
                // Columns beyond the region get 0x80 and 0x00, which decode to 32768, a zero
                // offset.
                buf[i] = (byte)0x80; buf[i+1] = (byte)0;
            }
            else {
                // Without Inverse the offset is the distance minus the exponential curve; with
                // Inverse it is the distance minus the log curve. Both are 0 at the center and at
                // fMaxDistance.
                if(!mInverse) {
                    fValue = fD-(((float) Math.exp(fD*fRRecip)-1f)*fDegreeRecip);
                }
                else {
                    fValue = fD-((float) Math.log(fDegree*fD+1f)*fR);
                }
                // Columns right of the center take the opposite sign, so the offsets mirror around
                // it.
                if(j>iCenter) fValue = -fValue;
                // The offset as a share of the width is scaled to 16 bits around 32768. Width 1000
                // and fValue 10 give iR 33423, stored as red 130 and green 143.
                iR = (int)((fValue)*65536f/(float)mViewWidth+32768f); // From 0 to 65536
                buf[i] = (byte)(iR/256); buf[i+1] = (byte)(iR%256);
            }
            // Four bytes per texel, so the index steps past blue and alpha.
            i+=4;
        }

        // The upload replaces the texture's contents with a width-by-1 RGBA image. Binding here
        // rebinds GL_TEXTURE_2D on whichever unit is active.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDistortionFBTexID[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mViewWidth, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(buf));
    }
}
