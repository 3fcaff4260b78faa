/*
 * Runs a shader pass driven by a selected colour, a replacement colour and a range, comparing
 * colours by their chroma in YCbCr. Each frame drawRenderObj converts both colours to integer
 * YCbCr and picks one of three programs: one for a near-grey selected colour, one for a near-grey
 * replacement colour and the main program for the rest, with the selected-colour test checked
 * first. Chroma angles, lengths and the tolerance are computed on the CPU and uploaded with two
 * colour-space matrices, and then every shape is drawn. init builds the two grey programs and
 * release deletes them.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj.RenderMode;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.ColorParam;
import glfx.param.ColorParam.ColorValue;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.Map;

public class ReplaceColor extends GLRenderHandlerFx {

    /**
     * Per-axis distance of Cb and Cr from 128 at or below which a colour counts as grey; white (Y
     * 235, Cb 128, Cr 128) and black (Y 16, Cb 128, Cr 128) both fall inside.
     */
    protected int mGreyBound = 5;
    /**
     * Row-major RGB to YUV matrix with offsets 16/255 and 128/255 in the last column. It is
     * uploaded as a transposed copy to suit GL's column-major layout.
     */
    protected float[] mRGB2YUVMatrix = {
            .257f,  .504f,  .098f,  .062745f,
            -.148f, -.291f, .439f,  .5f,
            .439f,  -.368f, -.071f, .5f,
            0f,     0f,     0f,     1f
    };
    /**
     * Row-major with no offset terms in its last column; it is also uploaded as a transposed copy.
     */
    protected float[] mYUV2RGBMatrix = {
            1.164f, 0f,       1.596f,   0f,
            1.164f, -.391f,   -.813f,   0f,
            1.164f, 2.018f,   0f,       0f,
            0f,     0f,       0f,       1f
    };
    /**
     * Stay -1 until init; release deletes only positive IDs and resets them to -1.
     */
    protected int mOrgGreyProgramObject = -1;
    protected int mDstGreyProgramObject = -1;

    public ReplaceColor(Map<String, Object> sharedData) {
        super(sharedData);
        final String PARAM_IDS_LEFT      = "cropLeft";
        final String PARAM_IDS_TOP       = "cropTop";
        final String PARAM_IDS_WIDTH     = "cropWidth";
        final String PARAM_IDS_HEIGHT    = "cropHeight";
        final String PARAM_IDS_ANGLE_X   = "rotateAngleX";
        final String PARAM_IDS_ANGLE_Y   = "rotateAngleY";
        final String PARAM_IDS_ANGLE_Z   = "rotateAngleZ";

        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                mGLFX.getParameter(PARAM_IDS_LEFT), mGLFX.getParameter(PARAM_IDS_TOP), mGLFX.getParameter(PARAM_IDS_WIDTH), mGLFX.getParameter(PARAM_IDS_HEIGHT));
        this.mGLShapeList.add(
                ShapeFactory.createShape(
                        mGLFX, PARAM_IDS_ANGLE_Z, builder, mGLFX.getParameter(PARAM_IDS_ANGLE_X), mGLFX.getParameter(PARAM_IDS_ANGLE_Y))
        );
    }

    @Override
    public void init(Map<String, Object> sharedData) {
        super.init(sharedData);
        // Both grey programs share the "vertex" shader and differ only in their fragment shader.
        mOrgGreyProgramObject   = buildProgram("vertex", "fragmentOrgGrey");
        mDstGreyProgramObject   = buildProgram("vertex", "fragmentDstGrey");
    }

    @Override
    public void release(){
        super.release();
        if (mOrgGreyProgramObject > 0) {
            GLES20.glDeleteProgram(mOrgGreyProgramObject);
            mOrgGreyProgramObject = -1;
        }
        if (mDstGreyProgramObject > 0) {
            GLES20.glDeleteProgram(mDstGreyProgramObject);
            mDstGreyProgramObject = -1;
        }
    }

    /**
     * Returns a new array on each call; GLES 2.0 requires the transpose flag of glUniformMatrix4fv
     * to be false, so the transposition is done here instead.
     */
    private static float[] transposed(float[] m) {
        float[] t = new float[16];
        Matrix.transposeM(t, 0, m, 0);
        return t;
    }

    @Override
    public void drawRenderObj(Map<String, Object> sharedData) {
        boolean isRenderToFBO                       = (boolean)     sharedData.get("renderToFBO");
        String[] oesNameList                        = (String[])    sharedData.get("oesNameList");
        int[] oesTexIDList                          = (int[])       sharedData.get("oesTexIDList");
        String[] fboNameList                        = (String[])    sharedData.get("fboNameList");
        int[] fboTexIDList                          = (int[])       sharedData.get("fboTexIDList");
        float[] projectionMatrix                    = (float[])     sharedData.get("projectionMatrix");
        float[] viewMatrix                          = (float[])     sharedData.get("viewMatrix");
        String renderMode                           = (String)      sharedData.get("renderMode");

        IntParam pRange     = (IntParam)mGLFX.getParameter("IDS_Vi_Param_Range_Name");
        int range = pRange.value;

        // fixed-point RGB to YCbCr conversion with 12 fractional bits, rounded
        ColorParam pColor = (ColorParam) mGLFX.getParameter("IDS_Vi_Param_SelectColor_Name");
        ColorValue pOrgColor = pColor.value;
        int orgRed          = pOrgColor.red;
        int orgGreen        = pOrgColor.green;
        int orgBlue         = pOrgColor.blue;
        // The 16 and 128 terms, shifted by 12, add the Y and chroma offsets. Pure white gives Y
        // 235 and Cb, Cr 128 because the chroma coefficients cancel; pure red (255, 0, 0) gives Y
        // 82, Cb 90 and Cr 240.
        int orgY            = (( 401 * orgBlue + 2064 * orgGreen + 1053 * orgRed   + (1 << 11) + (16 << 12) )  >> 12);
        int orgCb           = (( 1798 * orgBlue   - 1192 * orgGreen - 606 * orgRed  + (1 << 11) + (128 << 12) ) >> 12);
        int orgCr           = (( 1798 * orgRed   - 1507 * orgGreen - 291 * orgBlue  + (1 << 11) + (128 << 12) ) >> 12);

        ColorParam pDstColor = (ColorParam) mGLFX.getParameter("IDS_Vi_Param_ReplaceColor_Name");
        ColorValue pDstcolor = pDstColor.value;
        int dstRed          = pDstcolor.red;
        int dstGreen        = pDstcolor.green;
        int dstBlue         = pDstcolor.blue;
        int dstY            = (( 401 * dstBlue + 2064 * dstGreen + 1053 * dstRed   + (1 << 11) + (16 << 12) )  >> 12);
        int dstCb           = (( 1798 * dstBlue   - 1192 * dstGreen - 606 * dstRed  + (1 << 11) + (128 << 12) ) >> 12);
        int dstCr           = (( 1798 * dstRed   - 1507 * dstGreen - 291 * dstBlue  + (1 << 11) + (128 << 12) ) >> 12);

        int programObject = mProgramObject;
        // Without a built main program no program is used, even if a grey one exists.
        if (programObject != -1) {
            // Any other render mode leaves the current binding as it is.
            if (renderMode.equals(RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            GLRendererBase.setTextureIndex(0);

            // Pick the program: grey source color, grey target color, or general case
            double greyProgramLength_OrgColor = 0, greyProgramLength_DstColor = 0;
            double f_OrgCb = 0,f_OrgCr = 0,f_DstCb = 0,f_DstCr = 0;
            double fArc_OrgColor = 0, fArc_OriColor = 0;
            double sinValue = 0, cosValue = 0;
            double uniformRange = 0;
            int programObjectToUse = 0;

            // When both colours are grey the source-grey program is used and no chroma angles or
            // lengths are computed.
            if ((Math.abs(orgCb-128) <= mGreyBound) && (Math.abs(orgCr - 128) <= mGreyBound)) {
                programObjectToUse = mOrgGreyProgramObject;
                // range * 128 / 180 is evaluated in int before the double factor, so it truncates:
                // range 90 gives 64 and a tolerance near 0.1785, while range 0 or 1 gives 0.
                uniformRange = range * 128/180 * 0.0027886710239651414;
            } else if ((Math.abs(dstCb - 128) <= mGreyBound) && (Math.abs(dstCr - 128) <= mGreyBound))
            {
                programObjectToUse = mDstGreyProgramObject;
                // Degrees to radians: range 30 gives about 0.5236.
                uniformRange = range * (Math.PI / 180);
                f_OrgCb = orgCb-128;
                f_OrgCr = orgCr-128;

                // atan2 takes Cb first, so the angle is measured from the Cr axis toward Cb. Pure
                // red (Cb 90, Cr 240) gives offsets -38 and 112, an angle near -0.327 and a length
                // near 118.3, divided here by 255 to about 0.464.
                fArc_OriColor = Math.atan2(f_OrgCb, f_OrgCr);
                greyProgramLength_OrgColor = Math.sqrt(f_OrgCb * f_OrgCb + f_OrgCr * f_OrgCr)/255.0;
            }
            else
            {
                programObjectToUse = mProgramObject;
                uniformRange = range * (Math.PI / 180);

                f_OrgCb = orgCb-128;
                f_OrgCr = orgCr-128;

                f_DstCb = dstCb-128;
                f_DstCr = dstCr-128;

                fArc_OriColor = Math.atan2(f_OrgCb, f_OrgCr);
                fArc_OrgColor = Math.atan2(f_DstCb, f_DstCr);
                // Unlike the grey-replacement branch, these lengths are not divided by 255.
                greyProgramLength_OrgColor = Math.sqrt(f_OrgCb * f_OrgCb + f_OrgCr * f_OrgCr);
                greyProgramLength_DstColor  = Math.sqrt(f_DstCb * f_DstCb + f_DstCr * f_DstCr);
                // The replacement colour failed the grey test, so at least one chroma offset is
                // beyond mGreyBound and the length exceeds 5, never zero; these are the sine and
                // cosine of its angle from the Cr axis.
                sinValue = f_DstCb / greyProgramLength_DstColor;
                cosValue = f_DstCr / greyProgramLength_DstColor;
            }

            GLES20.glUseProgram(programObjectToUse);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", programObjectToUse);

            for (ParamBinding handler : mHandlerMap.keySet()) {
                handler.bind(programObjectToUse);
                GLRendererBase.checkGlError("Handler doWork");
            }

            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                attachOESTex(programObjectToUse, oesNameList[i], oesTexIDList[i]);
            }

            for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
                attach2DTex(programObjectToUse, fboNameList[i], fboTexIDList[i]);
            }

            int pMatrixLocation = GLES20.glGetUniformLocation(programObjectToUse, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(pMatrixLocation, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int vMatrixLocation = GLES20.glGetUniformLocation(programObjectToUse, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // Each location is checked because glGetUniformLocation returns -1 for a uniform the
            // chosen program does not declare, which lets this one upload sequence serve all three
            // programs. Colours go up scaled from 0 to 255 into 0 to 1, with w set to 0.
            int orgColor = GLES20.glGetUniformLocation(programObjectToUse, "u_OrgYUV");
            if(orgColor >= 0) GLES20.glUniform4f(orgColor, (float)orgY/255f, (float)orgCb/255f, (float)orgCr/255f, 0);
            int dstColor = GLES20.glGetUniformLocation(programObjectToUse, "u_DstYUV");
            if(dstColor >= 0) GLES20.glUniform4f(dstColor, (float)dstY/255f, (float)dstCb/255f, (float)dstCr/255f, 0);

            // u_ArctanOrg and u_LengthOrg receive the selected colour's angle and length,
            // u_ArctanReplace and u_LengthReplace the replacement's; any value a branch does not
            // compute goes up as 0.
            int oriArc = GLES20.glGetUniformLocation(programObjectToUse, "u_ArctanOrg");
            if (oriArc >= 0) GLES20.glUniform1f(oriArc, (float) fArc_OriColor);

            int dstArc = GLES20.glGetUniformLocation(programObjectToUse, "u_LengthOrg");
            if (dstArc >= 0) GLES20.glUniform1f(dstArc, (float) greyProgramLength_OrgColor);

            int orgLength = GLES20.glGetUniformLocation(programObjectToUse, "u_ArctanReplace");
            if (orgLength >= 0) GLES20.glUniform1f(orgLength, (float) fArc_OrgColor);

            int dstLength = GLES20.glGetUniformLocation(programObjectToUse, "u_LengthReplace");
            if (dstLength >= 0) GLES20.glUniform1f(dstLength, (float) greyProgramLength_DstColor);

            int fTolerance = GLES20.glGetUniformLocation(programObjectToUse, "u_Tolerance");
            if (fTolerance >= 0) GLES20.glUniform1f(fTolerance, (float) uniformRange);

            // In both grey branches these stay 0.
            int SinValue = GLES20.glGetUniformLocation(programObjectToUse, "u_SinValue");
            if (SinValue>=0) GLES20.glUniform1f(SinValue, (float) sinValue);

            int BVecLength = GLES20.glGetUniformLocation(programObjectToUse, "u_CosValue");
            if (BVecLength>=0) GLES20.glUniform1f(BVecLength, (float) cosValue);

            // A transposed copy is allocated on every draw; the source arrays themselves are left
            // untouched.
            int RGB2YUV = GLES20.glGetUniformLocation(programObjectToUse, "u_RGB2YUV");
            if (RGB2YUV >= 0) GLES20.glUniformMatrix4fv(RGB2YUV, 1, false, transposed(mRGB2YUVMatrix), 0);

            int YUV2RGB = GLES20.glGetUniformLocation(programObjectToUse, "u_YUV2RGB");
            if (YUV2RGB >= 0) GLES20.glUniformMatrix4fv(YUV2RGB, 1, false, transposed(mYUV2RGBMatrix), 0);

            // Every shape is drawn with the same chosen program and uniforms.
            for (GLShape drawable : mGLShapeList) {
                drawable.draw(programObjectToUse, isRenderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }
}
