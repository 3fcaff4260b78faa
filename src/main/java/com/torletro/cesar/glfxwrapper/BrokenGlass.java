/*
 * Renders a distortion effect that splits the view into angular wedges around its centre. init,
 * after the base setup, builds once a half-resolution two-channel lookup texture: each texel gets
 * the table entries of the wedge it falls in, after a per-wedge inner radius and angular twist are
 * applied. drawRenderObj selects the output framebuffer and binds the shader program. It then
 * binds the parameter values, the lookup texture, the caller's OES and FBO textures, the matrices,
 * the degree value and the texel size, and draws the one shape built in the constructor. release
 * deletes the lookup texture, and drawing expects init to have created it first.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import util.SharedHelpers;

import glfx.param.FloatParam;
import glfx.param.ParamBinding;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

public class BrokenGlass extends GLRenderHandlerFx
{
    /**
     * Number of wedges; every table built in init is indexed 0 to PIECE_COUNT-1 and must have
     * exactly this many entries.
     */
    protected static final int PIECE_COUNT = 16;
    protected static final int MAX_OFFSET = 20;
    /**
     * Holds the lookup texture name in a one-element array because glGenTextures and
     * glDeleteTextures write and read through an array; -1 means no texture, and drawRenderObj
     * passes the value as is if init has not run.
     */
    protected int[] m_DistortionTexture = {-1};

    public BrokenGlass(final Map<String,Object> param)
    {
        super(param);
        // Builds the single shape drawn each frame, cropped by the crop parameters and rotated by
        // the rotateAngle parameters; drawRenderObj draws every entry of mGLShapeList.
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"),mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(SharedHelpers.buildRotatedShape(mGLFX, "rotateAngleZ", builder, mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY")));
    }

    @Override
    public void drawRenderObj(final Map<String, Object> args)
    {
        // Every key must be present with this type: a missing renderToFBO throws when unboxed, and
        // a missing array throws when its length is read below.
        boolean renderToFBO=(Boolean)args.get("renderToFBO");
        String oesNameList[]=(String[])args.get("oesNameList");
        int oesTexIDList[]=(int[])args.get("oesTexIDList");
        String fboNameList[]=(String[])args.get("fboNameList");
        int fboTexIDList[]=(int[])args.get("fboTexIDList");
        float pm[]=(float[])args.get("projectionMatrix");
        float vm[]=(float[])args.get("viewMatrix");
        String renderMode=(String)args.get("renderMode");
        // The degree parameter is read before the program check, so it must exist even on frames
        // where nothing is drawn.
        FloatParam pDegree=(FloatParam)mGLFX.getParameter("IDS_Vi_Param_Degree_Name");
        float value_Degree=pDegree.value;
        // -1 marks a missing program; return before any framebuffer is bound or cleared.
        if(mProgramObject==-1)
        {
            return;
        }
        // FBO mode draws into this effect's own output texture and clears it to opaque black
        // first; screen mode draws to the default framebuffer without clearing; any other mode
        // keeps whatever framebuffer is already bound.
        if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString()) )
        {
            this.bindFrameBuffer(mOutFBObj, mOutFBTexID);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString()) )
        {
            this.bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
        }
        // Reset to 0 before the attach calls below, which run in a fixed order: lookup texture,
        // then OES inputs, then FBO inputs.
        GLRendererBase.setTextureIndex(0);
        GLES20.glUseProgram(mProgramObject); GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d",mProgramObject);
        // Each ParamBinding key pushes its value into the program made current just above; the
        // map's values are not used here.
        Iterator it = mHandlerMap.keySet().iterator();
        while (it.hasNext())
        {
            ParamBinding pb = (ParamBinding)it.next();
            pb.bind(mProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }

        this.attach2DTex(mProgramObject,"u_texDistortion", m_DistortionTexture[0]);
        // Names and IDs are paired by index and the loop stops at the shorter array, so surplus
        // entries in either are ignored; the FBO loop below follows the same rule.
        for (int i=0;i<oesNameList.length&&i<oesTexIDList.length;i++)
        {
            this.attachOESTex(mProgramObject, oesNameList[i], oesTexIDList[i]);
        }
        for (int i=0;i<fboNameList.length&&i<fboTexIDList.length;i++)
        {
            this.attach2DTex(mProgramObject, fboNameList[i],fboTexIDList[i]);
        }
        int uPMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(uPMatrix, 1, false, pm, 0);GLRendererBase.checkGlError("glUniformMatrix4fv");
        int uVMatrix = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(uVMatrix, 1, false, vm, 0);GLRendererBase.checkGlError("glUniformMatrix4fv");
        // u_Degree is set from the current parameter on every frame; the lookup texture does not
        // depend on it, so a change needs no rebuild.
        int uDegree = GLES20.glGetUniformLocation(mProgramObject, "u_Degree");
        GLES20.glUniform1f(uDegree, value_Degree);
        int uTexelSize = GLES20.glGetUniformLocation(mProgramObject, "u_TexelSize");
        // One view pixel in texture units, e.g. 1920x1080 gives about (0.000521, 0.000926); a zero
        // view size yields Infinity from float division, not an exception.
        GLES20.glUniform2f(uTexelSize, 1.0f/this.mViewWidth, 1.0f/this.mViewHeight);

        // Shapes are drawn last so every uniform and texture set above applies to each of them.
        for (GLShape shape: mGLShapeList)
        {
            shape.draw(mProgramObject, renderToFBO);
            GLRendererBase.checkGlError("draw shape:");
        }
    }

    @Override
    public void init(Map<String,Object> args)
    {
        // The table below uses mViewWidth and mViewHeight as they stand after super.init.
        super.init(args);
        {
            float piece[]=new float[PIECE_COUNT];
            float offset[]=new float[PIECE_COUNT];
            float radius[]=new float[PIECE_COUNT];
            // Wedge boundaries in degrees, ascending from -170 to 180 and converted to radians
            // below; wedge k spans piece[k] up to piece[k+1], and wedge 15 wraps from 180 round to
            // 190, i.e. -170.
            piece[0]=-170.0f;
            piece[1]=-160.0f;
            piece[2]=-130.0f;
            piece[3]=-100.0f;
            piece[4]=-90.0f;
            piece[5]=-80.0f;
            piece[6]=-40.0f;
            piece[7]=-15.0f;
            piece[8]=30.0f;
            piece[9]=55.0f;
            piece[10]=70.0f;
            piece[11]=85.0f;
            piece[12]=110.0f;
            piece[13]=135.0f;
            piece[14]=150.0f;
            piece[15]=180.0f;
            // Twist per wedge in degrees, applied only beyond that wedge's radius; a zero twist
            // leaves the wedge's outer part as is.
            offset[0]=0.0f;
            offset[1]=4.0f;
            offset[2]=-12.0f;
            offset[3]=-6.0f;
            offset[4]=10.0f;
            offset[5]=-5.0f;
            offset[6]=0.0f;
            offset[7]=-15.0f;
            offset[8]=0.0f;
            offset[9]=15.0f;
            offset[10]=-10.0f;
            offset[11]=7.0f;
            offset[12]=0.0f;
            offset[13]=-8.0f;
            offset[14]=8.0f;
            offset[15]=12.0f;
            // Inner radius of each wedge as a fraction of fmaxR; texels nearer the centre than
            // this keep their own wedge.
            radius[0]=0.3f;
            radius[1]=0.2f;
            radius[2]=0.5f;
            radius[3]=0.5f;
            radius[4]=0.4f;
            radius[5]=0.5f;
            radius[6]=0.6f;
            radius[7]=0.7f;
            radius[8]=0.7f;
            radius[9]=0.5f;
            radius[10]=0.1f;
            radius[11]=0.9f;
            radius[12]=0.5f;
            radius[13]=0.2f;
            radius[14]=0.7f;
            radius[15]=0.3f;
            int xIndex[]=new int[PIECE_COUNT];
            int yIndex[]=new int[PIECE_COUNT];
            // Per-wedge values written into the texture after multiplying by 10; the largest, 18,
            // gives 180, which still fits an unsigned byte.
            xIndex[0]=1;
            xIndex[1]=14;
            xIndex[2]=9;
            xIndex[3]=18;
            xIndex[4]=2;
            xIndex[5]=5;
            xIndex[6]=1;
            xIndex[7]=1;
            xIndex[8]=15;
            xIndex[9]=7;
            xIndex[10]=11;
            xIndex[11]=2;
            xIndex[12]=12;
            xIndex[13]=1;
            xIndex[14]=18;
            xIndex[15]=7;
            yIndex[0]=7;
            yIndex[1]=0;
            yIndex[2]=4;
            yIndex[3]=18;
            yIndex[4]=4;
            yIndex[5]=5;
            yIndex[6]=7;
            yIndex[7]=11;
            yIndex[8]=2;
            yIndex[9]=16;
            yIndex[10]=4;
            yIndex[11]=13;
            yIndex[12]=2;
            yIndex[13]=16;
            yIndex[14]=15;
            yIndex[15]=6;
            // Shifting right then left by 2 clears the low two bits, rounding down to a multiple
            // of 4, e.g. a width of 1922 becomes 1920.
            int texw=mViewWidth>>2<<2;
            int texh=mViewHeight>>2<<2;
            // Half the diagonal, the distance from the centre to a corner: for 1920x1080,
            // sqrt(0.25*(3686400+1166400)) is about 1101.
            float fmaxR=(float)(Math.sqrt(0.25f*(texw*texw+texh*texh)));
            for (int i=0;i<PIECE_COUNT;i++)
            {
                // Radians are needed because the angles are compared with atan2 results, which lie
                // in [-pi, pi].
                piece[i]*=(float)(Math.PI/180.0f);
                offset[i]*=(float)(Math.PI/180.0f);
            }
            // The texture is half size in each axis with 2 bytes per texel, so w*h/4*2 = w*h/2
            // bytes; 1920x1080 gives 960x540 texels and 1036800 bytes.
            int index = texw*texh>>1;
            byte[] tempTexPixels = new byte[index];
            index=0;
            int texhalfw=texw>>1;
            int texhalfh=texh>>1;
            // Visits every second pixel in both axes, measured from the centre, so each pass
            // writes exactly one texel in row order.
            for (int y=0;y<texh;y+=2)
            {
                int ny=y-texhalfh;
                for (int x=0;x<texw;x+=2)
                {
                    int nx=x-texhalfw;
                    float fAngle =(float)Math.atan2((double)ny, (double)nx);
                    // At the exact centre fR is 0, which is below every radius bound, so the
                    // division by dx further on is never reached with 0.
                    float fR=(float)Math.sqrt((double)(ny*ny+nx*nx));
                    int j=0;
                    // j=0 tests the wrap-around wedge 15 and every later j tests wedge j-1; each
                    // matching branch breaks and leaves the chosen wedge index in j.
                    for (j=0;j<PIECE_COUNT;j++)
                    {
                        if(j>0)
                        {
                            int sj=j-1;
                            if(fAngle<piece[j] && fAngle>=piece[sj])
                            {
                                // Texels inside the wedge's radius keep the wedge with no twist.
                                if(fR<radius[sj]*fmaxR)
                                {
                                    j=sj;
                                    break;
                                }
                                if(offset[sj]==0.0f)
                                {
                                    j=sj;
                                    break;
                                }
                                else
                                {
                                    float dx=fR;
                                    // The twist is 0 at the radius and grows toward the full
                                    // offset farther out: for wedge 1 (offset 4, radius 0.2) at
                                    // fR=fmaxR it is atan(tan 4° × 0.8), about 3.2°, so a texel at
                                    // -131.5° moves to about -128.3°.
                                    float transDegree=(float)Math.atan(Math.tan(offset[sj])*(dx-fmaxR*radius[sj])/dx);
                                    fAngle+=transDegree;
                                    // Past the upper boundary, break with j unchanged, which is
                                    // the next wedge: in the example above, -128.3° is past -130°,
                                    // so the texel takes wedge 2.
                                    if(fAngle>=piece[j])
                                    {
                                        break;
                                    }
                                    else if(fAngle<piece[sj])
                                    {
                                        // Below the lower boundary, (14+j)%16 equals j-2, the
                                        // wedge before sj, e.g. j=3 in wedge 2 (offset -12) gives
                                        // wedge 1, while j=1 wraps to wedge 15.
                                        j=14+j;
                                        j%=PIECE_COUNT;
                                        break;
                                    }
                                    else
                                    {
                                        j=sj;
                                        break;
                                    }
                                }
                            }
                        }
                        else
                        {
                            // An angle below -170° or at or above 180° lies in wedge 15, the one
                            // spanning the ±180° seam.
                            if(fAngle<piece[j]||fAngle>=piece[PIECE_COUNT-1])//first&last piece
                            {
                                if(fR<radius[PIECE_COUNT-1]*fmaxR)
                                {
                                    j=PIECE_COUNT-1;
                                    break;
                                }
                                if(offset[PIECE_COUNT-1]==0.0f)
                                {
                                    j=PIECE_COUNT-1;
                                    break;
                                }
                                else
                                {
                                    // Negative angles are shifted by 2pi so wedge 15 runs
                                    // continuously from 180° to 190° before the twist is added.
                                    if(fAngle<0.0f) fAngle=(float)(2.0f*Math.PI)+fAngle;
                                    float dx=fR;
                                    float transDegree=(float)Math.atan(Math.tan(offset[PIECE_COUNT-1])*(dx-fmaxR*radius[PIECE_COUNT-1])/dx);
                                    fAngle+=transDegree;
                                    // 2pi plus piece[0] is 190°, the upper end of wedge 15 in the
                                    // shifted range; past it the texel takes wedge 0, and below
                                    // 180° it takes wedge 14.
                                    if(fAngle>=(float)(2.0f*Math.PI)+piece[j])
                                    {
                                        j=0;
                                        break;
                                    }
                                    else if(fAngle<piece[PIECE_COUNT-1])
                                    {
                                        j=PIECE_COUNT-2;
                                        break;
                                    }
                                    else
                                    {
                                        j=PIECE_COUNT-1;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // no piece matched: fall back to the first one
                    if(j>=PIECE_COUNT) j=0;
                    // The two bytes become the luminance and alpha of one texel; GL normalizes
                    // unsigned bytes, so a stored 180 is sampled as 180/255.
                    tempTexPixels[index]=(byte)(10*xIndex[j]);index++;
                    tempTexPixels[index]=(byte)(10*yIndex[j]);index++;
                }
            }
            // Creates the texture name that drawRenderObj attaches as u_texDistortion and release
            // deletes.
            GLES20.glGenTextures(1, m_DistortionTexture, 0);
          {
            // Rows are uploaded tightly packed at 2 bytes per texel; the alignment is set back to
            // 4, the GL default, afterwards so later uploads see the usual setting.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_DistortionTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,	//(GL_TEXTURE_2D是)设置的纹理属于2D纹理
                    0,									//mipmap层级为0
                    GLES20.GL_LUMINANCE_ALPHA,			//pixels的数据格式
                    texhalfw,                                    //纹理宽度
                    texhalfh,                                     //纹理高度
                    0,									//宽的边框宽度为0
                    GLES20.GL_LUMINANCE_ALPHA,			//同上
                    GLES20.GL_UNSIGNED_BYTE,						//像素数据的每个颜色分量都是8位
                    ByteBuffer.wrap(tempTexPixels));									// Byte containing the image
            /*
             * 设置2D纹理曲面用于横向单元填充模式(a.k.a wrap mode)，将纹理坐标限制在[0.0, 1.0]之间。
             */
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            //设置纹理过滤程序
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            // Nearest filtering keeps each sample equal to one stored wedge entry instead of a
            // blend of neighbouring wedges.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);//restore
          }
        }
    }
    @Override
    public void release()
    {
        super.release();
        // Only a name above 0 is deleted and it is then reset to -1, so a second release, or one
        // before init, deletes nothing.
        if(m_DistortionTexture[0]>0)
        {
            GLES20.glDeleteTextures(1,m_DistortionTexture,0);
            m_DistortionTexture[0]=-1;
        }
    }
}
