/*
 * Loads a 3D color lookup table of edge length N from a text cube file, or from a binary cache
 * beside it, and lays its N slices out as tiles of one RGB 2D texture. The tiles sit in a square
 * grid, and the shader samples that texture while drawing one cropped shape. init builds the byte
 * buffer and uploads it once. release deletes the texture and resets the handle to -1, so a later
 * init rebuilds it. drawRenderObj skips drawing until both the program and the LUT texture exist,
 * and prepare refreshes the degree value from its parameter. The binary cache is one size byte
 * followed by the padded texture bytes exactly as uploaded.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import app.log.LogHelper;
import sytevo.ui.CommonUtils;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.StringTokenizer;

public class LUT_Cube extends GLRenderHandlerFx {
    private static final String DEBUG_TAG = "LUT_Cube";
    /**
     * Holds the texture name in a one-element array because glGenTextures and glDeleteTextures
     * write into and read from arrays. The value -1 means no LUT texture exists, which makes init
     * build one and makes drawRenderObj do nothing.
     */
    protected int[] mTxLUT = { -1 };
    /**
     * Set in prepare as the integer degree parameter divided by 100, so 75 becomes 0.75, and
     * passed to the shader as u_Degree.
     */
    protected float mDegree = 1f;
    /**
     * Edge length N of the cube, taken from the LUT_3D_SIZE line or from the first byte of the
     * binary cache; it stays 0 until init has read one.
     */
    protected int mLUTSize = 0;
    /**
     * Texture width and height in texels: N times the tile count per side, rounded up to a
     * multiple of 16.
     */
    protected int mLUTTextureDimensionX;
    protected int mLUTTextureDimensionY;
    /**
     * Tiles per side of the square grid, computed as ceil(sqrt(N)); for N=33 that is 6, leaving 3
     * of the 36 cells unused.
     */
    protected int mLUTTextureBlockNumX;
    protected int mLUTTextureBlockNumY;
    /**
     * Both flags are read only while init parses the text file, so setSaveBinLUT must be called
     * before init to have any effect.
     */
    protected boolean mSaveBinLUT = false;
    protected boolean mRemoveOrgTextLUT = false;

    public LUT_Cube(Map<String, Object> map)
    {
        super(map);

        // The crop parameters bound the single shape that drawRenderObj later takes from index 0.
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),mGLFX.getParameter("cropTop"),
                        mGLFX.getParameter("cropWidth"),mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(builder.build());
    }

    @Override
    public void drawRenderObj(Map<String,Object> map)
    {
        boolean need_light_ctrl_vector = (boolean) map.get("renderToFBO");
        String mOES_TEXTURE[] = (String[]) map.get("oesNameList");
        int[] mOES_TEXTURE_ID = (int[]) map.get("oesTexIDList");
        String mTEXTURE[] = (String[]) map.get("fboNameList");
        int[] mTEXTURE_ID = (int[]) map.get("fboTexIDList");
        float[] mProjectionM = (float[]) map.get("projectionMatrix");
        float[] mViewM = (float[]) map.get("viewMatrix");
        String mMode = (String) map.get("renderMode");

        // Nothing is drawn while there is no program object or no LUT texture, for example after
        // release or after init failed to read the file.
        if(mProgramObject == -1 || mTxLUT[0] == -1)
            return;

        if (mMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) { // Render To FBO
            // Bind fbo to draw
            bindFrameBuffer(mOutFBObj,mOutFBTexID);
            clearColor();
        } else if(mMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) { // Render To Screen
            // Bind no fbo
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:"+0);
        }

        // Activate Texture 0
        GLRendererBase.setTextureIndex(0);

        // Activate Program Object
        GLES20.glUseProgram(mProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

        for (ParamBinding handler : mHandlerMap.keySet()) {
            handler.bind(mProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // Binds the LUT texture to the sampler u_textureLUT alongside the OES and FBO inputs bound
        // below.
        attach2DTex(mProgramObject, "u_textureLUT", mTxLUT[0]);

        // Bind OES texture
        for(int i=0 ;i<mOES_TEXTURE.length && i<mOES_TEXTURE_ID.length;i++) {
            attachOESTex(mProgramObject, mOES_TEXTURE[i], mOES_TEXTURE_ID[i]);
        }

        for(int i=0 ;i<mTEXTURE.length && i<mTEXTURE_ID.length;i++) {
            attach2DTex(mProgramObject, mTEXTURE[i], mTEXTURE_ID[i]);
        }

        // Set projection matrix
        int mPMatrixLoc = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv (mPMatrixLoc, 1, false, mProjectionM, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // Set view matrix
        int mVMatrixLoc = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv (mVMatrixLoc, 1, false, mViewM, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // These three uniforms describe the layout that init wrote, in texels, tiles per side and
        // slice edge length, and must stay in step with that layout.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgramObject, "u_LUTTxDimension"),
                mLUTTextureDimensionX, mLUTTextureDimensionY);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgramObject, "u_LUTTxBlockNum"),
                mLUTTextureBlockNumX, mLUTTextureBlockNumY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgramObject, "u_LUTTxBlockSize"), mLUTSize);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgramObject, "u_Degree"), mDegree);

        GLShape shape;
        shape = mGLShapeList.get(0);
        // Only the first shape is drawn; the constructor adds exactly one.
        shape.draw(mProgramObject,need_light_ctrl_vector);
    }

    @Override
    public void init(Map<String,Object> map)
    {
        super.init(map);
        // Returns early while a LUT texture exists, so repeated init calls do not re-read the
        // file.
        if(mTxLUT[0] != -1)
            return;
        String lutFile = mGLFX.getScriptLocation();
        final File mOrgLUTFile = new File(lutFile);
        // The cache path is the script path with .bin appended.
        final File mBinLUTFile = new File(CommonUtils.concatTwo(lutFile ,".bin" ));

        boolean is_bindLUT_existed = false;
        byte[] mBinData = null;
        // check if the bin LUT is generated or not
        if(mBinLUTFile.exists())
        {
            try{
                FileInputStream mInputStream = new FileInputStream(mBinLUTFile);
                // The first byte holds N; read() gives 0 to 255, or -1 at end of file, which the
                // size check below rejects.
                int read_lutSize = mInputStream.read();
                mLUTSize = read_lutSize;
                int lutTex_blockNum = (int) Math.ceil(Math.sqrt(mLUTSize));
                mLUTTextureBlockNumX = lutTex_blockNum;
                mLUTTextureBlockNumY = lutTex_blockNum;
                // For N=17 this gives 5 tiles per side and 85 texels, which the rounding below
                // pads to 96.
                int lutTex_width = mLUTSize * lutTex_blockNum;
                int lutTex_height = mLUTSize * lutTex_blockNum;
                // Round the 2D LUT dimension up to a multiple of 16.
                mLUTTextureDimensionX = (lutTex_width + 0x0000000F) & 0xFFFFFFF0;
                mLUTTextureDimensionY = (lutTex_height + 0x0000000F) & 0xFFFFFFF0;
                int dataSize = mInputStream.available();

                // The cache is used only when N is positive and the bytes left after the size byte
                // equal exactly width times height times 3. Otherwise the text file is parsed
                // instead.
                if(read_lutSize > 0 && dataSize == mLUTTextureDimensionX*mLUTTextureDimensionY*3) {
                    // build up the internal buffer
                    mBinData = new byte[mLUTTextureDimensionX * mLUTTextureDimensionY * 3];

                    mInputStream.read(mBinData);
                    is_bindLUT_existed = true;
                }
                mInputStream.close();

            } catch (IOException e){
                LogHelper.error(DEBUG_TAG, e.toString());
            }
        }

        // Reached when there is no cache, when it has the wrong size, or when reading it threw.
        if(!is_bindLUT_existed)
        {
            // Step : Parse original text LUT file
            try {
                BufferedReader fp_text = new BufferedReader(new InputStreamReader(new FileInputStream(mOrgLUTFile)));

                String line_orig = fp_text.readLine();
                byte byteValue;
                boolean is_binLUT_saved = false;
                while(line_orig != null)
                {

                    // The header line gives N and allocates the zero-filled texture buffer. Data
                    // lines that come before it are skipped, because mBinData is still null.
                    if(line_orig.contains("LUT_3D_SIZE"))
                    {
                        int index = line_orig.indexOf("LUT_3D_SIZE");
                        // 11 is the length of the keyword, so the first token after it is N.
                        String subsStr = line_orig.substring(index + 11);
                        StringTokenizer strToken = null;
                        strToken = new StringTokenizer(subsStr);
                        int lut_size = ( Integer.parseInt(strToken.nextToken()) );
                        mLUTSize = lut_size;
                        int lutTex_blockNum = (int) Math.ceil(Math.sqrt(mLUTSize));
                        mLUTTextureBlockNumX = lutTex_blockNum;
                        mLUTTextureBlockNumY = lutTex_blockNum;
                        int lutTex_width = mLUTSize * lutTex_blockNum;
                        int lutTex_height = mLUTSize * lutTex_blockNum;
                        // Round the 2D LUT dimension up to a multiple of 16.
                        mLUTTextureDimensionX = (lutTex_width + 0x0000000F) & 0xFFFFFFF0;
                        mLUTTextureDimensionY = (lutTex_height + 0x0000000F) & 0xFFFFFFF0;
                        // build up the internal buffer
                        mBinData = new byte[mLUTTextureDimensionX * mLUTTextureDimensionY * 3];
                    }
                    else if ( line_orig.length() > 0 &&
                            ((byteValue = (byte) line_orig.charAt(0)) >= 0x30 && byteValue <= 0x39 ||
                                    byteValue == 0x2D || byteValue == 0x2E) && mBinData != null)
                    {
                        // The first line after the header that starts with an ASCII digit, minus
                        // sign or period begins the table. The nested loops then consume exactly N
                        // cubed lines of three floats each, and the outer while ends with break.
                        StringTokenizer strToken = null;
                        int writeCount =0;
                        // PutLUT
                        // start offset of the current block in the texture
                        int blockOffset = 0;
                        // Bytes per texture row; each tile row fills only N times 3 of them.
                        int lutTex_rowLength = mLUTTextureDimensionX*3;
                        // i selects a slice and its tile at grid column i % tiles and grid row i /
                        // tiles; r walks the rows of that tile and g the texels along a row.
                        for (int i=0; i<mLUTSize; ++i)
                        {
                            for (int r=0; r<mLUTSize; ++r)
                            {
                                for (int g=0; g<mLUTSize; ++g)
                                {
                                    float f_red, f_green, f_blue;

                                    strToken = new StringTokenizer(line_orig);

                                    f_red = Float.parseFloat(strToken.nextToken());
                                    // Scales 0..1 to 0..255 with rounding and clamps the result.
                                    // For example, 0.5 gives 127.999 and stores 127, 1.0 clamps to
                                    // 255 and is stored as byte 0xFF, and negative values store 0.
                                    f_red = Math.max(f_red * 255.0f + 0.499f, 0.0f);
                                    f_red = Math.min(f_red, 255.0f);
                                    mBinData[writeCount] = (byte)f_red;
                                    writeCount += 1;

                                    f_green = Float.parseFloat(strToken.nextToken());
                                    f_green = Math.max(f_green * 255.0f + 0.499f, 0.0f);
                                    f_green = Math.min(f_green, 255.0f);
                                    mBinData[writeCount] = (byte)f_green;
                                    writeCount += 1;

                                    f_blue = Float.parseFloat(strToken.nextToken());
                                    f_blue = Math.max(f_blue * 255.0f + 0.499f, 0.0f);
                                    f_blue = Math.min(f_blue, 255.0f);
                                    mBinData[writeCount] = (byte)f_blue;
                                    writeCount += 1;

                                    // Each texel consumes one line, so the next line is read
                                    // inside the innermost loop.
                                    line_orig = fp_text.readLine();
                                }//for g
                                // Skips the rest of the texture row so the next tile row starts
                                // directly below the previous one.
                                writeCount += lutTex_rowLength-mLUTSize*3;
                            }//for r
                            // Worked for N=33 with 6 tiles per side and 624-byte rows. After
                            // slices 0 to 4, the next tile starts 99 bytes to the right of the
                            // previous tile's start. After slice 5, it jumps to byte 624 times 1
                            // times 33, which is 20592, the start of the second tile row.
                            int lutTex_rowNum = (i+1)%mLUTTextureBlockNumX;
                            if(lutTex_rowNum==0)
                            {
                                int lutTex_rowBlockNum = (i+1)/mLUTTextureBlockNumX;
                                // +1 means next block
                                writeCount = lutTex_rowLength * lutTex_rowBlockNum * mLUTSize;
                            }
                            else
                                writeCount = blockOffset + mLUTSize*3;
                            // Remembers where this tile began so the next tile can step right from
                            // it.
                            blockOffset = writeCount;
                        }//for b

                        // write as bin file
                        if(mSaveBinLUT)
                        {
                            try{
                                FileOutputStream mOutputStream = new FileOutputStream(mBinLUTFile);
                                byte[] bMetaData = new byte[1];
                                // N is stored in a single byte, matching the single-byte read in
                                // the cache branch.
                                bMetaData[0] = (byte)mLUTSize;
                                mOutputStream.write(bMetaData,0,1);
                                mOutputStream.write(mBinData);
                                mOutputStream.close();
                                // Only a fully written cache allows the text file to be deleted
                                // below.
                                is_binLUT_saved = true;
                            } catch (IOException e){
                                LogHelper.error(DEBUG_TAG, e.toString());
                            }
                        }
                        // Leaves the while loop after the table, so any trailing lines are not
                        // read.
                        break;
                    }//if

                    line_orig = fp_text.readLine();
                }//while

                fp_text.close();

                // The text source is deleted only when caching was requested and the cache
                // was written.
                if(mSaveBinLUT && mRemoveOrgTextLUT && is_binLUT_saved)
                    mOrgLUTFile.delete();

            } catch (IOException e){
                LogHelper.error(DEBUG_TAG, e.toString());
                // On a read failure no texture is generated, so mTxLUT stays -1 and drawRenderObj
                // keeps skipping.
                return;
            }
        }

        // Generate Texture(Target:0) LUT
        GLES20.glGenTextures (1, mTxLUT, 0);

        //Bind it as Texure2D
        GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, mTxLUT[0]);
        // Linear filtering blends neighboring texels, and clamping keeps samples near the texture
        // border from wrapping to the opposite side.
        GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);//pixel enlarged on screen
        GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);//pixel Apply more sampling than original texture
        GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);//Texture Coordinate S out of range [0,1]
        GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);//Texture Coordinate T out of range [0,1]

        //Upload LUT into texture
        GLES20.glTexImage2D (GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, mLUTTextureDimensionX, mLUTTextureDimensionY, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE,
                                ByteBuffer.wrap(mBinData));
    }

    @Override
    public void prepare(Map<String,Object> map)
    {
        super.prepare(map);
        long startTimeName = (long) map.get("startTime");
        long endTimeName = (long) map.get("endTime");
        long current_time = (long) map.get("timeUs");
        float progressStart = (float) map.get("progressStart");
        float progressEnd = (float) map.get("progressEnd");

        // get parameters
        mDegree=((IntParam)(this.mGLFX.getParameter("IDS_Vi_Param_Color_Degree"))).value/100.0f;
    }

    @Override
    public void release()
    {
        super.release();
        // Deletes the texture only when one was generated. It then resets the handle, so drawing
        // stops and a later init rebuilds the texture.
        if (mTxLUT[0] >= 0)
        {
            GLES20.glDeleteTextures(1, mTxLUT, 0);
            mTxLUT[0] = -1;
        }
    }

    // Cache the parsed LUT as a binary file next to the script, optionally deleting the text LUT.
    public void setSaveBinLUT(boolean SaveBinLUT, boolean RemoveOrgTextLUT)
    {
        mSaveBinLUT = SaveBinLUT;
        mRemoveOrgTextLUT = RemoveOrgTextLUT;
    }
}
