/*
 * Applies a fish-eye distortion through a lookup texture. Each texel of that texture holds a
 * 16-bit X and a 16-bit Y sampling offset, centered on 32768. prepare() reads the degree, size and
 * inverse parameters and rebuilds the texture only when one of them or the view size changes.
 * While rebuilding, it also sets m_fFishEyeRadius, which drawRenderObj() then uses to place two
 * distortion centers one radius above and one below the chosen position. The constructor adds the
 * single cropped, rotatable shape that drawRenderObj() draws. prepare() must run before
 * drawRenderObj(), so that the radius and the mask texture exist.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.BooleanParameter;
import glfx.param.FloatParam;
import glfx.param.ParamBinding;
import glfx.param.PositionParam;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fish-eye distortion driven by a lookup mask texture. prepare() rebuilds the mask only when
 * curvature, size, inverse or the view size changes.
 */
public class DoubleFishEye extends GLRenderHandlerFx {
    /**
     * These are cached inputs of the last mask build. The -1 view size values make the first
     * prepare() rebuild for any real view size.
     */
    protected double            m_fCurvature        = -1.0;
    protected double            m_fSize             = -1.0;
    protected boolean           m_bInverse          = true;
    protected double            m_fFishEyeRadius    = 0.0;
    protected int               m_nMaskViewWidth    = -1;
    protected int               m_nMaskViewHeight   = -1;
    /**
     * Stored in a one-element array because glGenTextures and glDeleteTextures take an array. -1
     * means no texture has been created yet.
     */
    protected int m_MaskTexture[] = { -1 };

    /** Constructor ***************************************************************************************************/
    public DoubleFishEye(Map<String, Object> DataMap){
        super(DataMap);

        //create shape
        List<GLShape> uiElements = mGLShapeList;
        // Crop and rotation come straight from the effect's parameters. The resulting shape is the
        // only entry this class adds to mGLShapeList.
        ShapeFactory.Builder rectBuilder = new ShapeFactory.Builder();
        rectBuilder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight")
        );
        GLShape imageRect = ShapeFactory.createShape(
                mGLFX,"rotateAngleZ",
                rectBuilder,
                mGLFX.getParameter("rotateAngleX"),
                mGLFX.getParameter("rotateAngleY")
        );
        uiElements.add(imageRect);
    }

    /** Methods of Init/Update/Draw methods ***************************************************************************/
    @Override
    public void drawRenderObj(Map<String, Object> DataMap){
        boolean        renderToFBO       = (boolean) DataMap.get("renderToFBO");
        String[] obj_GLOES_NameList   = (String[]) DataMap.get("oesNameList");
        int[]    obj_GLOES_TexIdList  = (int[])    DataMap.get("oesTexIDList");
        String[] obj_GL2D_NameList    = (String[]) DataMap.get("fboNameList");
        int[]    obj_GL2D_TexIdList   = (int[])    DataMap.get("fboTexIDList");

        float[] projectionMatrix = (float[]) DataMap.get("projectionMatrix");
        float[] viewMatrix       = (float[]) DataMap.get("viewMatrix");

        String  renderMode        = (String) DataMap.get("renderMode");

		PositionParam ParamPosition = (PositionParam) mGLFX.getParameter("IDS_Vi_Param_Position_Name");

        // Converts a normalized screen offset into units of the mask, whose half-size is the
        // radius. With W = 1920 and radius 270 this gives 0.5 * 1920 / 270 = 3.556.
        float   OffsetXConst = 0.5f * (float)mViewWidth / (float) m_fFishEyeRadius;
        float   OffsetYConst = 0.5f * (float)mViewHeight / (float) m_fFishEyeRadius;

        // A position of 0.5 gives zero offset, which puts the effect at the view center.
        float   OffsetX = 0.5f - ParamPosition.value.posX;

        float   OffsetY = 0.5f - ParamPosition.value.posY;
        // The two centers sit one radius above and one below the position. With H = 1080, radius
        // 270 and posY 0.5, the offsets are (0 -/+ 0.25) * 2.0, that is -0.5 and +0.5.
        float   OffsetY1 = OffsetY - (float) m_fFishEyeRadius / (float)mViewHeight;
        float   OffsetY2 = OffsetY + (float) m_fFishEyeRadius / (float)mViewHeight;

        OffsetX *= OffsetXConst;
        OffsetY1 *= OffsetYConst;
        OffsetY2 *= OffsetYConst;

        if (mProgramObject != -1){ // check program object is -1
            // Only the framebuffer-object path clears. The screen path draws over whatever the
            // primary framebuffer holds.
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())){
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT); // clear buffer(color buffer or depth buffer)
            }else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())){
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }
            GLRendererBase.setTextureIndex(0);

            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            Iterator<ParamBinding> handlerIter = mHandlerMap.keySet().iterator();
            while(handlerIter.hasNext()) {
                ParamBinding handler = handlerIter.next();
                handler.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // The mask is attached before the input textures, so that it is bound even when the
            // name and ID lists are empty.
            attach2DTex(mProgramObject, "u_DistortionMask", m_MaskTexture[0]);

            // Only as many textures are attached as both lists allow. The shorter list decides the
            // count.
            for (int GLOES_i = 0; (GLOES_i < obj_GLOES_NameList.length) && (GLOES_i < obj_GLOES_TexIdList.length); GLOES_i++) {
                attachOESTex(mProgramObject, obj_GLOES_NameList[GLOES_i], obj_GLOES_TexIdList[GLOES_i]);
            }
            for (int GL2D_i = 0; (GL2D_i < obj_GL2D_NameList.length) && (GL2D_i < obj_GL2D_TexIdList.length); GL2D_i++) {
                attach2DTex(mProgramObject, obj_GL2D_NameList[GL2D_i], obj_GL2D_TexIdList[GL2D_i]);
            }

            int projectionULoc = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(projectionULoc, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int viewULoc = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(viewULoc, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int centerOffsetXLoc = GLES20.glGetUniformLocation(mProgramObject, "u_CenterOffsetX");
            GLES20.glUniform1f(centerOffsetXLoc, OffsetX);
            int centerOffsetY1Loc = GLES20.glGetUniformLocation(mProgramObject, "u_CenterOffsetY1");
            GLES20.glUniform1f(centerOffsetY1Loc, OffsetY1);
            int centerOffsetY2Loc = GLES20.glGetUniformLocation(mProgramObject, "u_CenterOffsetY2");
            GLES20.glUniform1f(centerOffsetY2Loc, OffsetY2);

            int maskScaleLoc = GLES20.glGetUniformLocation(mProgramObject, "u_MaskScale");
            // Lets the shader scale its coordinates into the mask's range on each axis.
            GLES20.glUniform2f(maskScaleLoc, OffsetXConst, OffsetYConst);

            for(GLShape uiElement : mGLShapeList){
                uiElement.draw(
                        mProgramObject,
                        renderToFBO
                );
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    @Override
    public void prepare(Map<String, Object> DataMap) {
        super.prepare(DataMap);
        double  newCurvature = ((FloatParam) mGLFX.getParameter("IDS_Vi_Param_Degree_Name")).value;
        boolean newInverse = ((BooleanParameter) mGLFX.getParameter("IDS_Vi_Param_Inverse_Name")).value;
        double  newSize = ((FloatParam) mGLFX.getParameter("IDS_Vi_Param_Size_Name")).value;

        // A change in any single input rebuilds the mask. Frames where nothing changed skip the
        // whole rebuild.
        if(m_fCurvature != newCurvature ||
                m_fSize != newSize ||
                m_bInverse != newInverse ||
                m_nMaskViewWidth != mViewWidth ||
                m_nMaskViewHeight != mViewHeight){

            m_fCurvature = newCurvature;
            m_fSize = newSize;
            m_bInverse = newInverse;
            m_nMaskViewWidth = mViewWidth;
            m_nMaskViewHeight = mViewHeight;

            // The radius is a quarter of the shorter view side times the size. For a 1920x1080
            // view at size 1.0 it is 1080 * 0.25 = 270 pixels.
            m_fFishEyeRadius = ((double) Math.min(mViewWidth, mViewHeight)) * m_fSize * 0.5 * 0.5;

            // These are the constants of the two radial curves. Both map a distance equal to the
            // radius onto itself, so the edge of the fish-eye circle does not move. fBeta and
            // fFactor are only used when the curvature is non-zero.
            double  fASqu = m_fFishEyeRadius * m_fFishEyeRadius;
            double  fFactor = 1.0 / m_fCurvature;
            double  fBeta = m_fFishEyeRadius / Math.log(1.0 + m_fCurvature*m_fFishEyeRadius);
            double  fLogFactor = Math.log(1.0 + m_fCurvature*m_fFishEyeRadius) / m_fFishEyeRadius;

            int     nMaxNum, nHalfNum;

            // nMaxNum is the diameter rounded down to an even number of pixels, for example 540
            // for radius 270.
            nHalfNum = (int) m_fFishEyeRadius;
            nMaxNum = nHalfNum*2;


            nHalfNum = nMaxNum / 2;

            // Four bytes per texel for an nHalfNum by nHalfNum RGBA texture. That is 540 * 540 =
            // 291600 bytes, equal to 270 * 270 * 4.
            byte[]  buffer = new byte[nMaxNum*nMaxNum];
            int       i, j, t;
            int       nRadiusSqu, nsX, nsY;
            double  fX, fY, fRadiusSqu, fCurveFactor;

            // Build the distortion mask; border pixels keep the neutral offset 32768.
            if (m_bInverse) {
                i = 0;
                // With i = 0, t = j * 2 walks the texels of the first row, moving one texel (4
                // bytes) for every 2 sample pixels.
                for (j = 0; j < (nMaxNum); j +=2) {
                    t = i + j * 2;

                    nsX = 32768;
                    nsY = 32768;
                    buffer[t] = (byte) (nsX / 256);
                    buffer[t + 1] = (byte) (nsX % 256);
                    buffer[t + 2] = (byte) (nsY / 256);
                    buffer[t + 3] = (byte) (nsY % 256);
                }

                // Samples every second pixel in both directions, so each texel stands for a 2x2
                // pixel block. Sample row i starts at byte i * nMaxNum, which is texel row i / 2,
                // since a row holds 2 * nMaxNum bytes.
                for (i = 2; i < (nMaxNum - 2); i +=2) {
                    t = i*nMaxNum;
                    nsX = 32768;
                    nsY = 32768;
                    buffer[t] = (byte) (nsX / 256);
                    buffer[t + 1] = (byte) (nsX % 256);
                    buffer[t + 2] = (byte) (nsY / 256);
                    buffer[t + 3] = (byte) (nsY % 256);

                    for (j = 2; j < (nMaxNum - 2); j +=2) {
                        t = i * nMaxNum + j * 2;

                        // This is the sample's offset from the mask center in pixels.
                        nsX = j - nHalfNum;
                        nsY = i - nHalfNum;
                        nRadiusSqu = nsX * nsX + nsY * nsY;
                        // The center is skipped because dividing by the distance would give zero
                        // over zero. Samples outside the circle keep the neutral offset.
                        if ((nRadiusSqu < fASqu) && !(j == nHalfNum && i == nHalfNum)) {
                            fX = nsX;
                            fY = nsY;
                            // fRadiusSqu holds the square root of nRadiusSqu, that is, the
                            // distance r.
                            fRadiusSqu = Math.sqrt((double) nRadiusSqu);
                            // fBeta * log(1 + c * r) grows faster than r near the center and
                            // reaches the radius at the edge. For c = 0.01 and radius 270, r = 135
                            // maps to about 176.3. A curvature of 0 keeps r unchanged.
                            fCurveFactor = (m_fCurvature == 0.0) ? fRadiusSqu : fBeta * Math.log(1 + m_fCurvature * fRadiusSqu);
                            // The offset stored is the pixel displacement from this sample to the
                            // point on the curve, scaled by 65536 / view width and biased by
                            // 32768. For example, with nsX = 135, nsY = 0 and W = 1920: (176 -
                            // 135) * 65536 / 1920 = 1399, plus 32768 gives 34167.
                            nsX = ((int) (fX * fCurveFactor / fRadiusSqu) + nHalfNum - j) * 256 * 256 / mViewWidth + 256*256/2;
                            nsY = ((int) (fY * fCurveFactor / fRadiusSqu) + nHalfNum - i) * 256 * 256 / mViewHeight + 256*256/2;
                        } else {
                            nsX = 32768;
                            nsY = 32768;
                        }
                        // Stores each 16-bit value as a high byte and a low byte. X goes into the
                        // first two channels and Y into the last two, so 34167 becomes 133 and
                        // 119.
                        buffer[t] = (byte) (nsX / 256);
                        buffer[t + 1] = (byte) (nsX % 256);
                        buffer[t + 2] = (byte) (nsY / 256);
                        buffer[t + 3] = (byte) (nsY % 256);
                    }

                    // After the inner loop, j is nMaxNum - 2, which addresses the last texel of
                    // this row and makes it the right border.
                    t = i*nMaxNum + j*2;
                    nsX = 32768;
                    nsY = 32768;
                    buffer[t] = (byte) (nsX / 256);
                    buffer[t + 1] = (byte) (nsX % 256);
                    buffer[t + 2] = (byte) (nsY / 256);
                    buffer[t + 3] = (byte) (nsY % 256);
                }

                // Row nMaxNum - 2 is texel row nHalfNum - 1, the last row of the texture.
                for (j = 0; j < (nMaxNum); j +=2) {
                    t = (nMaxNum - 2) * nMaxNum + j * 2;

                    nsX = 32768;
                    nsY = 32768;
                    buffer[t] = (byte) (nsX / 256);
                    buffer[t + 1] = (byte) (nsX % 256);
                    buffer[t + 2] = (byte) (nsY / 256);
                    buffer[t + 3] = (byte) (nsY % 256);
                }
            } else {
                // The branch taken when inverse is off. It uses the exponential curve, the inverse
                // of the log curve above. It also maps the radius onto itself, but it pulls
                // samples toward the center instead of pushing them out.
                i = 0;
                for (j = 0; j < (nMaxNum); j +=2) {
                    t = i + j * 2;

                    nsX = 32768;
                    nsY = 32768;
                    buffer[t    ] = (byte) (nsX / 256);
                    buffer[t + 1] = (byte) (nsX % 256);
                    buffer[t + 2] = (byte) (nsY / 256);
                    buffer[t + 3] = (byte) (nsY % 256);
                }

                for (i = 2; i < (nMaxNum - 2); i +=2) {
                    t = i*nMaxNum;
                    nsX = 32768;
                    nsY = 32768;
                    buffer[t] = (byte) (nsX / 256);
                    buffer[t + 1] = (byte) (nsX % 256);
                    buffer[t + 2] = (byte) (nsY / 256);
                    buffer[t + 3] = (byte) (nsY % 256);

                    for (j = 2; j < (nMaxNum - 2); j +=2) {
                        t = i * nMaxNum + j * 2;

                        nsX = j - nHalfNum;
                        nsY = i - nHalfNum;
                        nRadiusSqu = nsX * nsX + nsY * nsY;
                        if ((nRadiusSqu < fASqu) && !(j == nHalfNum && i == nHalfNum)) {
                            fX = nsX;
                            fY = nsY;
                            fRadiusSqu = Math.sqrt((double) nRadiusSqu);
                            // (exp(fLogFactor * r) - 1) / c. For c = 0.01 and radius 270,
                            // fLogFactor = log(3.7) / 270 = 0.004846, so r = 135 maps to
                            // (exp(0.654) - 1) * 100 = 92.4.
                            fCurveFactor = (m_fCurvature == 0.0) ? fRadiusSqu : (Math.exp(fLogFactor * fRadiusSqu) - 1) * fFactor;
                            nsX = ((int) (fX * fCurveFactor / fRadiusSqu) + nHalfNum - j) * 256 * 256 / mViewWidth + 256 * 256 / 2;
                            nsY = ((int) (fY * fCurveFactor / fRadiusSqu) + nHalfNum - i) * 256 * 256 / mViewHeight + 256 * 256 / 2;
                        } else {
                            nsX = 32768;
                            nsY = 32768;
                        }

                        buffer[t] = (byte) (nsX / 256);
                        buffer[t + 1] = (byte) (nsX % 256);
                        buffer[t + 2] = (byte) (nsY / 256);
                        buffer[t + 3] = (byte) (nsY % 256);
                    }

                    t = i*nMaxNum + j*2;
                    nsX = 32768;
                    nsY = 32768;
                    buffer[t    ] = (byte) (nsX / 256);
                    buffer[t + 1] = (byte) (nsX % 256);
                    buffer[t + 2] = (byte) (nsY / 256);
                    buffer[t + 3] = (byte) (nsY % 256);
                }

                for (j = 0; j < (nMaxNum); j +=2) {
                    t = (nMaxNum - 2) * nMaxNum + j * 2;

                    nsX = 32768;
                    nsY = 32768;
                    buffer[t] = (byte) (nsX / 256);
                    buffer[t + 1] = (byte) (nsX % 256);
                    buffer[t + 2] = (byte) (nsY / 256);
                    buffer[t + 3] = (byte) (nsY % 256);
                }
            }

            // The previous mask is deleted before a new one is created, so a rebuild does not keep
            // the old texture alive.
            if(m_MaskTexture[0] >= 0){
                GLES20.glDeleteTextures(1, m_MaskTexture, 0);
                m_MaskTexture[0] = -1;
            }

            GLES20.glGenTextures(1, m_MaskTexture, 0);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_MaskTexture[0]);
            // The texture is nHalfNum texels square, half the sample diameter. Linear filtering
            // blends the stored bytes of neighboring texels, and clamp-to-edge repeats the neutral
            // border outside the mask.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,  GLES20.GL_RGBA, nHalfNum, nHalfNum, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(buffer));
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        }
    }
}
