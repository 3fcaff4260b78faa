/*
 * Plays a scripted series of glitch effects over a transition as a chain of shader passes. init
 * reads an XML script asset into GlitchEfx entries sorted by Order, builds one program per glitch
 * type the script uses, and creates an offscreen framebuffer with two view-sized textures plus
 * lookup textures for the block and noise types. prepare turns the current time into m_fProgress
 * and a mix ratio, and reseeds the random generator. drawRenderObj draws the inputs with the base
 * program and then runs each effect active at that progress as a pass that reads the previous
 * pass's texture, alternating between the two temp textures. The last pass goes to the output
 * framebuffer or the screen. init must run before drawRenderObj, because the passes use the
 * framebuffer, textures and programs that init creates.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import app.files.StreamUtils;
import app.log.LogHelper;
import glfx.param.AssetTextCache;
import glfx.param.FloatParam;
import glfx.param.ParamBinding;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GlitchTransition_Script extends GLRenderHandlerFx
{
    private static final String DEBUG_TAG = "GlitchTransition_Script";

    /**
     * Number of points sampled on each keyframe segment's curve. Each segment caches 40 x and 40 y
     * values, with the curve parameter t stepping by 1/39.
     */
    private final int BezierSampleCount = 40;

    /**
     * Glitch type codes. A GlitchType read from the script is used directly as an index into
     * mGlitchProgramObject and into init's per-type counts, both 11 long, so it must lie in 0..10.
     */
    public static final int GT_SCREENSHAKE = 1;
    public static final int GT_SCREENJUMP = 2;
    public static final int GT_IMAGEBLOCK = 3;
    public static final int GT_LINEBLOCK = 4;
    public static final int GT_DIGIBLOCK = 5;
    public static final int GT_WAVEWARP_SINE = 6;
    public static final int GT_WAVEWARP_SQUARE = 7;
    public static final int GT_WAVEWARP_NOISE = 8;
    public static final int GT_WAVEWARP_SMOOTHNOISE = 9;
    public static final int GT_RGBSPLIT = 10;

    /**
     * Ease codes for a keyframe. getParamValue applies EASEOUT and EASEIN_EASEOUT from the earlier
     * key of a segment, and EASEIN and EASEIN_EASEOUT from the later key.
     */
    public static final int ET_NONE         = 0;
    public static final int ET_EASEIN       = 1;
    public static final int ET_EASEOUT      = 2;
    public static final int ET_EASEIN_EASEOUT = 3;

    /**
     * Program handle for each glitch type, indexed by the GT_ codes. A slot stays -1 until init
     * builds it, and slot 0 is never built. release deletes slots 1..10 and resets them to -1.
     */
    protected int mGlitchProgramObject[] = new int[]{  -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
    /**
     * Offscreen framebuffer for all passes except the last. It is -1 until init generates it.
     */
    protected int[] m_OffScrFBO = new int[]{ -1 };
    /**
     * Two view-sized color textures that the passes alternate between as source and target. Both
     * are -1 while not allocated.
     */
    protected int[] m_TempTexture = new int[]{ -1, -1 };

    /**
     * Read from the OutputWidth and OutputHeight attributes of the Glitch root element.
     */
    protected float m_fThemeWidth;
    protected float m_fThemeHeight;

    /**
     * Transition progress set by prepare, then compared with each effect's inclusive [mStart,
     * mEnd] window.
     */
    protected float     m_fProgress;
    /**
     * Sent to the base program as fRatio. prepare sets it only when the percentage parameter
     * exists; otherwise it keeps its last value, which starts at 0.
     */
    protected float     m_fMixRatio;

    /**
     * Reseeded in init with a fixed seed so the generated lookup textures repeat, and reseeded in
     * prepare with the frame time so per-frame random offsets depend only on that time.
     */
    Random mRandom = new Random( System.currentTimeMillis());

    /**
     * Kept sorted by ascending mOrder. Effects with equal Order stay in file order, because a new
     * entry is inserted only before a strictly larger Order.
     */
    protected  List<GlitchEfx> mGlitchEfxList = new ArrayList<GlitchEfx>();

    /**
     * Builds the single cropped shape. drawRenderObj draws only element 0 of the shape list, for
     * the base pass and for every glitch pass.
     */
    public GlitchTransition_Script(Map<String, Object> renderHandlerParams)
    {
        super(renderHandlerParams);

        List<GLShape> mGLShapeList = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder
                .setCrop(mGLFX.getParameter("cropLeft"),
                        mGLFX.getParameter("cropTop"),
                        mGLFX.getParameter("cropWidth"),
                        mGLFX.getParameter("cropHeight"))
        ;

        mGLShapeList.add(builder.build());
    }

    /**
     * One scripted effect: its type, the progress window in which it runs, and a sorted keyframe
     * list for each animatable parameter.
     */
    public class GlitchEfx
    {
        /**
         * Lookup texture used by the DIGIBLOCK and noise types, or -1 if none. It is created in
         * init and deleted by parseScript and release.
         */
        int[] txOffset = new int[]{ -1 };
        protected int mOrder;
        protected int mType;

        protected float  mStart;
        protected float  mEnd;

        protected List<GlitchParam>  mIntensityList = new ArrayList<GlitchParam>();
        protected List<GlitchParam>  mSpeedList = new ArrayList<GlitchParam>();
        protected List<GlitchParam>  mWidthList = new ArrayList<GlitchParam>();
        protected List<GlitchParam>  mDirectionList = new ArrayList<GlitchParam>();

        protected List<GlitchParam>  mBlockLengthList = new ArrayList<GlitchParam>();
        protected List<GlitchParam>  mTexLengthList = new ArrayList<GlitchParam>();

        protected List<GlitchParam>  mBlock1UList = new ArrayList<GlitchParam>();
        protected List<GlitchParam>  mBlock1VList = new ArrayList<GlitchParam>();
        protected List<GlitchParam>  mBlock2UList = new ArrayList<GlitchParam>();
        protected List<GlitchParam>  mBlock2VList = new ArrayList<GlitchParam>();

        protected List<GlitchParam>  mOffsetList = new ArrayList<GlitchParam>();

        /**
         * One keyframe. The Bezier arrays are filled on the first query of the segment that ends
         * at this key and are reused after that.
         */
        public class GlitchParam
        {
            float   fProgress = 0.0f;
            float   value  = 0;
            int     easeType = GlitchTransition_Script.ET_NONE;
            float   easeInIntensity = 0;
            float   easeOutIntensity = 0;

            float[] BezierPosX;
            float[] BezierPosY;
        }

        /**
         * Parse errors are logged and swallowed. The effect keeps whatever fields were read before
         * the failure, and the remaining fields keep their defaults.
         */
        public GlitchEfx(XmlPullParser parser)
        {
            try
            {
                parseData( parser);
            }
            catch (Exception e)
            {
                e.toString();
                LogHelper.error( DEBUG_TAG, e.toString());
            }
        }

        /**
         * Starts at the parser's current event, which is the GlitchInfo start tag the caller has
         * just read, so the first pass reads the effect's own attributes. It then consumes the
         * nested elements until a GlitchInfo end tag.
         */
        private void parseData( XmlPullParser parser) throws IOException, XmlPullParserException
        {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        // Unrecognized attributes are ignored. Missing attributes leave mOrder,
                        // mType, mStart and mEnd at 0.
                        if ( name.equals("GlitchInfo") == true)
                        {
                            for (int i=0; i<parser.getAttributeCount(); i++)
                            {
                                String attrName = parser.getAttributeName(i);
                                String attrVal  = parser.getAttributeValue(i);

                                if (attrName.equals("Order"))
                                {
                                    mOrder = Integer.parseInt( attrVal);
                                }
                                else if (attrName.equals("GlitchType"))
                                {
                                    mType = Integer.parseInt( attrVal);
                                }
                                else if (attrName.equals("Start"))
                                {
                                    mStart = Float.parseFloat( attrVal);
                                }
                                else if (attrName.equals("End"))
                                {
                                    mEnd = Float.parseFloat( attrVal);
                                }
                            }
                        }
                        else
                        {
                            // Any other start tag becomes a keyframe. Its attributes are parsed
                            // before its tag name is checked, so a tag with an unknown name is
                            // parsed and then dropped because targetList stays null.
                            GlitchParam param = new GlitchParam();
                            for (int i=0; i<parser.getAttributeCount(); i++)
                            {
                                String attrName = parser.getAttributeName(i);
                                String attrVal  = parser.getAttributeValue(i);

                                if (attrName.equals("Progress"))
                                {
                                    param.fProgress = Float.parseFloat( attrVal);
                                }
                                else if (attrName.equals("Value"))
                                {
                                    param.value = Float.parseFloat( attrVal);
                                }
                                else if (attrName.equals("EaseType"))
                                {
                                    param.easeType = Integer.parseInt( attrVal);
                                }
                                else if (attrName.equals("EaseInIntensity"))
                                {
                                    param.easeInIntensity = Float.parseFloat( attrVal);
                                }
                                else if (attrName.equals("EaseOutIntensity"))
                                {
                                    param.easeOutIntensity = Float.parseFloat( attrVal);
                                }
                            }

                            List<GlitchParam> targetList = null;
                            if (name.equals("Intensity"))
                            {
                                targetList = mIntensityList;
                            }
                            else if (name.equals("Speed"))
                            {
                                targetList = mSpeedList;
                            }
                            else if (name.equals("Width"))
                            {
                                targetList = mWidthList;
                            }
                            else if (name.equals("Direction"))
                            {
                                targetList = mDirectionList;
                            }
                            else if (name.equals("BlockLength"))
                            {
                                targetList = mBlockLengthList;
                            }
                            else if (name.equals("TexLength"))
                            {
                                targetList = mTexLengthList;
                            }
                            else if (name.equals("Block1U"))
                            {
                                targetList = mBlock1UList;
                            }
                            else if (name.equals("Block1V"))
                            {
                                targetList = mBlock1VList;
                            }
                            else if (name.equals("Block2U"))
                            {
                                targetList = mBlock2UList;
                            }
                            else if (name.equals("Block2V"))
                            {
                                targetList = mBlock2VList;
                            }
                            else if (name.equals("Offset"))
                            {
                                targetList = mOffsetList;
                            }

                            if (targetList != null)
                            {
                                // Insertion keeps each list sorted by ascending fProgress, and
                                // equal progress values go after existing ones. For example, a new
                                // key at 0.5 joining keys at 0, 0.5 and 1 is inserted at index 2,
                                // before the key at 1.
                                int posIdx = 0;
                                for (; posIdx<targetList.size(); posIdx++)
                                {
                                    if (param.fProgress < targetList.get( posIdx).fProgress)
                                    {
                                        targetList.add( posIdx, param);
                                        break;
                                    }
                                }
                                // After an insert the list has grown, so posIdx no longer equals
                                // size and the key is not appended a second time. Only a key that
                                // beats no existing one reaches this append.
                                if (posIdx == targetList.size())
                                {
                                    targetList.add( param);
                                }
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equals("GlitchInfo")) {
                            // Returns with the parser on the GlitchInfo end tag. The caller's
                            // next() then moves past that tag.
                            return;
                        }
                        break;
                }
                eventType = parser.next();
            }
        }

        /**
         * Finds the first key whose progress exceeds fProgress. An empty list gives 0, progress
         * before the first key gives the first value, and progress at or past the last key gives
         * the last value. For keys at 0.2, 0.6 and 1.0: a progress of 0.1 returns the first value,
         * 1.2 runs the loop to 3, which is clamped to 2, and returns the last value, and 0.7
         * interpolates between 0.6 and 1.0.
         */
        public float getParamValue( float fProgress, List<GlitchParam> pList)
        {
            if (pList.size() == 0) {
                return 0;
            }

            int posIdx = 0;
            for (posIdx=0; posIdx<pList.size(); posIdx++)
            {
                if (fProgress < pList.get( posIdx).fProgress)
                {
                    break;
                }
            }
            posIdx = Math.min( posIdx, pList.size()-1);

            GlitchParam currentParam = pList.get( posIdx);
            if (posIdx == 0 || (posIdx == pList.size()-1 && fProgress >= currentParam.fProgress))
            {
                return currentParam.value;
            }
            GlitchParam prevParam = pList.get( posIdx - 1);
            float prevX = prevParam.fProgress;
            float prevY = prevParam.value;
            float thisX = currentParam.fProgress;
            float thisY = currentParam.value;

            // The curve depends only on this key and the previous one, and the lists do not change
            // after parsing, so computing it once per segment and caching it is enough.
            if (currentParam.BezierPosX == null)
            {
                currentParam.BezierPosX = new float[ BezierSampleCount];
                currentParam.BezierPosY = new float[ BezierSampleCount];

                // These default control points at x one third and two thirds are used when neither
                // neighbouring key eases.
                float currEaseInX  = 0.333333f;
                float currEaseInY  = GlfxUtils.scaleOffset( thisY, prevY, currEaseInX, prevY);
                float nextEaseOutX = 0.666666f;
                float nextEaseOutY = GlfxUtils.scaleOffset( thisY, prevY, nextEaseOutX, prevY);

                // Ease-out on the earlier key moves the first control point to height prevY at x
                // equal to easeOutIntensity, which flattens the start of the segment.
                if (prevParam.easeType == ET_EASEOUT || prevParam.easeType == ET_EASEIN_EASEOUT)
                {
                    currEaseInX = prevParam.easeOutIntensity;
                    currEaseInY = prevY;
                }
                // Ease-in flattens the end of the segment with a control point at height thisY and
                // x equal to 1 - easeInIntensity. Both tests read the current key's ease type.
                if (currentParam.easeType == ET_EASEIN_EASEOUT || currentParam.easeType == ET_EASEIN)
                {
                    nextEaseOutX = 1.0f - currentParam.easeInIntensity;
                    nextEaseOutY = thisY;
                }

                // Cubic Bezier from (0, prevY) to (1, thisY) through the two ease control points.
                for (int sampleIdx = 0; sampleIdx < BezierSampleCount; sampleIdx++)
                {
                    // t runs from 0 to 1 inclusive. Sample 0 is therefore (0, prevY) and sample 39
                    // is (1, thisY), so the curve meets both keys exactly.
                    float t = sampleIdx / (float)(BezierSampleCount - 1);
                    float t2 = t*t;
                    float t3 = t2*t;

                    float msT = 1.0f - t;
                    float msT2 = msT*msT;
                    float msT3 = msT2*msT;

                    // Cubic Bernstein weights 3(1-t)^2 t and 3(1-t)t^2 for the two control points.
                    // The msT3 * 0.0f term is the start x of 0.
                    float weightIn = msT2*3.0f*t;
                    float weightOut = msT*3.0f*t2;

                    currentParam.BezierPosX[sampleIdx] = t3*1.0f + (weightOut*nextEaseOutX + (weightIn*currEaseInX + msT3*0.0f));
                    currentParam.BezierPosY[sampleIdx] = t3*thisY + (weightOut*nextEaseOutY + (weightIn*currEaseInY + msT3*prevY));
                }
            }

            // Position within the segment, from 0 to 1. For keys at 0.2 and 0.6, a progress of 0.4
            // gives 0.5. Because eased curves have x not equal to t, the value is found by
            // searching the sampled x values rather than by evaluating the curve at t.
            float fLocalProg = (fProgress - prevX) / (thisX - prevX);
            float fResult = 0;
            // Takes the first sample whose x is not below fLocalProg and interpolates linearly
            // from the sample before it. Sample 0 has x of 0 and fLocalProg is never negative
            // here, so the index-minus-one branch is never taken at sample 0. If no sample is
            // reached, the result stays 0.
            for (int sampleIdx = 0; sampleIdx < BezierSampleCount; sampleIdx++)
            {
                if (fLocalProg == currentParam.BezierPosX[sampleIdx])
                {
                    fResult = currentParam.BezierPosY[sampleIdx];
                    break;
                }
                else if (fLocalProg < currentParam.BezierPosX[sampleIdx])
                {
                    float x0 = currentParam.BezierPosX[sampleIdx-1];
                    float y0 = currentParam.BezierPosY[sampleIdx-1];
                    float x1 = currentParam.BezierPosX[sampleIdx];
                    float y1 = currentParam.BezierPosY[sampleIdx];

                    fResult = GlfxUtils.scaleOffset( y1, y0, (fLocalProg - x0)/(x1 - x0), y0);
                    break;
                }
            }

            return fResult;
        }

        /**
         * Each getter reads one keyframe list, so a parameter that the script does not key reads
         * as 0.
         */
        public float getIntensity(float fProgress)
        {
            return getParamValue( fProgress, mIntensityList);
        }

        public float getSpeed( float fProgress)
        {
            return getParamValue( fProgress, mSpeedList);
        }

        public float getWidth( float fProgress)
        {
            return getParamValue( fProgress, mWidthList);
        }

        public float getDirection( float fProgress)
        {
            return getParamValue( fProgress, mDirectionList);
        }

        public float getBlockLength( float fProgress)
        {
            return getParamValue( fProgress, mBlockLengthList);
        }

        public float getTexLength( float fProgress)
        {
            return getParamValue( fProgress, mTexLengthList);
        }


        public float getBlock1U( float fProgress)
        {
            return getParamValue( fProgress, mBlock1UList);
        }

        public float getBlock1V( float fProgress)
        {
            return getParamValue( fProgress, mBlock1VList);
        }

        public float getBlock2U( float fProgress)
        {
            return getParamValue( fProgress, mBlock2UList);
        }

        public float getBlock2V( float fProgress)
        {
            return getParamValue( fProgress, mBlock2VList);
        }

        public float getOffset( float fProgress)
        {
            return getParamValue( fProgress, mOffsetList);
        }
    }

    /**
     * Deletes the old effects' lookup textures and clears the list first, so a repeated init does
     * not keep stale effects. The asset stream is closed in finally, even when parsing throws.
     */
    private void parseScript( String scriptName) throws IOException, XmlPullParserException
    {
        for (GlitchEfx oldEfx : mGlitchEfxList)
        {
            if (oldEfx.txOffset[0] != -1)
                GLES20.glDeleteTextures( 1, oldEfx.txOffset, 0);
        }
        mGlitchEfxList.clear();
        InputStream xmlStream = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            xmlStream = mGLFX.getResources().getAssets().open( scriptName);
            parser.setInput( xmlStream, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String name = null;
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if(name.equals( "Glitch") == true)
                        {
                            for (int i=0; i<parser.getAttributeCount(); i++)
                            {
                                String attrName = parser.getAttributeName(i);
                                String attrVal  = parser.getAttributeValue(i);

                                // Only these two root attributes are read. Other attributes of the
                                // Glitch element are ignored.
                                if (attrName.equals("OutputWidth"))
                                {
                                    m_fThemeWidth = Float.parseFloat( attrVal);
                                }
                                else if (attrName.equals("OutputHeight"))
                                {
                                    m_fThemeHeight = Float.parseFloat( attrVal);
                                }
                            }
                        }
                        else if (name.contains("GlitchInfo"))
                        {
                            // The constructor consumes events up to the effect's end tag, so this
                            // loop resumes after the whole effect element.
                            GlitchEfx trackInfo = new GlitchEfx( parser);

                            // Same ordered insertion as the keyframes, keyed on mOrder. It
                            // determines the order in which drawRenderObj applies the effects.
                            int posIdx = 0;
                            for (; posIdx<mGlitchEfxList.size(); posIdx++)
                            {
                                if (trackInfo.mOrder < mGlitchEfxList.get( posIdx).mOrder)
                                {
                                    mGlitchEfxList.add( posIdx, trackInfo);
                                    break;
                                }
                            }
                            if (posIdx == mGlitchEfxList.size())
                            {
                                mGlitchEfxList.add( trackInfo);
                            }
                        }
                        break;
                }

                eventType = parser.next();
            }
        }
        finally
        {
            StreamUtils.closeQuietly( xmlStream);
        }
    }

    @Override
    public void drawRenderObj(Map<String, Object> pParams)
    {
        boolean      renderToFBO       = (boolean) pParams.get("renderToFBO");
        String[]     oesNameList       = (String[]) pParams.get("oesNameList");
        int[]        oesTexIDList      = (int[]) pParams.get("oesTexIDList");
        String[]     fboNameList       = (String[]) pParams.get("fboNameList");
        int[]        fboTexIDList      = (int[]) pParams.get("fboTexIDList");
        float[]      projMatrix        = (float[]) pParams.get("projectionMatrix");
        float[]      viewMatrix        = (float[]) pParams.get("viewMatrix");
        String       renderMode        = (String) pParams.get("renderMode");

        // Nothing is drawn until the base program has been built.
        if(mProgramObject == -1)
        {
            return;
        }

        // Each pass overwrites its target completely, so blending is switched off for the chain
        // and switched back on at the end.
        GLES20.glDisable( GLES20.GL_BLEND);

        int effectCount = 0;

        // Active effects are counted first so the draw loop can tell which pass is last and must
        // target the real output. Both window ends are inclusive.
        for ( int i = 0; i < mGlitchEfxList.size(); i++)
        {
            GlitchEfx glitchEfx = mGlitchEfxList.get( i);
            if (m_fProgress >= glitchEfx.mStart && m_fProgress <= glitchEfx.mEnd )
            {
                effectCount++;
            }
        }

        boolean isOffScrFrm = false;
        // With no active effect, the base pass is the final output. It goes to the output
        // framebuffer, cleared to opaque black, or to the screen.
        if (effectCount == 0)
        {
            if (renderMode.equals( GLRendererObj.RenderMode.RENDER_TO_FBO.toString()))
            {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);

                GLES20.glClearColor( 0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT);
            }
            else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString()))
            {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }
            isOffScrFrm = renderToFBO;
        }
        else
        {
            // Otherwise the base pass renders into temp texture 0 on the offscreen framebuffer,
            // cleared to transparent black, and becomes the first effect's source.
            GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, m_OffScrFBO[0]);
            GLRendererBase.checkGlError( "glBindFramebuffer: FBObj=%d", m_OffScrFBO[0]);
            GLES20.glFramebufferTexture2D( GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_TempTexture[0], 0);
            GLRendererBase.checkGlError( "glFramebufferTexture2D: FBTexID=%d", m_TempTexture[0]);

            if (GLES20.glCheckFramebufferStatus( GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
            {
                LogHelper.error( "PInP", "glCheckFramebufferStatus: fail");
            }

            GLES20.glClearColor( 0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT);
            isOffScrFrm = true;
        }

        int textureNumber = 0;
        // Resets the texture unit counter that attachOESTex and attach2DTex use, so the input
        // textures start at unit 0.
        GLRendererBase.setTextureIndex(textureNumber);

        // Sets the base program for effects.
        int programObject = mProgramObject;

        GLES20.glUseProgram(programObject);
        GLRendererBase.checkGlError( "glUseProgram: obj.getProgramObject=%d", programObject);

        // Lets each parameter binding set its uniforms on the base program before drawing.
        for ( ParamBinding handler : mHandlerMap.keySet())
        {
            handler.bind( programObject);
            GLRendererBase.checkGlError( "Handler doWork");
        }

        // OES texture.
        for ( int i = 0; i < oesNameList.length; i++)
        {
            if (i >= oesTexIDList.length)
                break;
            attachOESTex( programObject, oesNameList[ i], oesTexIDList[ i]);
        }

        // FBO Textures.
        for ( int i = 0; i < fboNameList.length; i++)
        {
            if (i >= fboTexIDList.length)
                break;

            attach2DTex( programObject, fboNameList[ i], fboTexIDList[ i]);
        }

        // Sets the projection and camera view matrices.
        int projMatrixHandle = GLES20.glGetUniformLocation( programObject, "u_PMatrix");
        GLES20.glUniformMatrix4fv( projMatrixHandle, 1, false, projMatrix, 0);

        int viewMatrixHandle = GLES20.glGetUniformLocation( programObject, "u_VMatrix");
        GLES20.glUniformMatrix4fv( viewMatrixHandle, 1, false, viewMatrix, 0);
        GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "fRatio"), m_fMixRatio);

        mGLShapeList.get( 0).draw( programObject, isOffScrFrm);
        GLES20.glFlush();

        // nCurrViewIdx is the temp texture that was last drawn into (0 after the base pass), and
        // nNextViewIdx is the one to draw into. nFilerIdx counts the passes done so far.
        int nCurrViewIdx = 0;
        int nNextViewIdx = 1;
        int nFilerIdx = 0;
        // Stops once every active effect has drawn, even if later list entries remain.
        for (int i=0; i<mGlitchEfxList.size() && nFilerIdx<effectCount; i++)
        {
            GlitchEfx glitchEfx = mGlitchEfxList.get( i);
            if (m_fProgress < glitchEfx.mStart || m_fProgress > glitchEfx.mEnd )
            {
                continue;
            }
            nFilerIdx++;

            float fScrPosX, fScrPosY;

            // Progress within this effect's window, from 0 to 1. For a window of 0.2 to 0.6 and
            // m_fProgress 0.5, prog is 0.75.
            float prog = (m_fProgress - glitchEfx.mStart)/(glitchEfx.mEnd - glitchEfx.mStart);

            // The last active effect writes to the real output. Every earlier pass re-targets the
            // offscreen framebuffer, which stays bound from the base pass, to the other temp
            // texture.
            if (nFilerIdx == effectCount)
            {
                if (renderMode.equals( GLRendererObj.RenderMode.RENDER_TO_FBO.toString()))
                {
                    bindFrameBuffer(mOutFBObj, mOutFBTexID);

                    GLES20.glClearColor( 0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT);
                }
                else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString()))
                {
                    bindPrimaryFramebuffer();
                    GLRendererBase.checkGlError("glBindFramebuffer:0");
                }
                isOffScrFrm = renderToFBO;
            }
            else
            {
                GLES20.glFramebufferTexture2D( GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_TempTexture[ nNextViewIdx], 0);
                GLRendererBase.checkGlError( "glFramebufferTexture2D: FBTexID=%d", m_TempTexture[ nNextViewIdx]);

                if (GLES20.glCheckFramebufferStatus( GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
                {
                    LogHelper.error( "PInP", "glCheckFramebufferStatus: fail");
                }
                GLES20.glClearColor( 0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT);
                isOffScrFrm = true;
            }

            // The program is chosen by type, and the texture index is reset so the source texture
            // takes unit 0.
            programObject = mGlitchProgramObject[ glitchEfx.mType];
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(programObject);
            GLRendererBase.checkGlError( "glUseProgram: obj.getProgramObject=%d", programObject);

            // The source is the texture the previous pass produced.
            attach2DTex( programObject, "u_textureSrc", m_TempTexture[ nCurrViewIdx]);
            projMatrixHandle = GLES20.glGetUniformLocation( programObject, "u_PMatrix");
            GLES20.glUniformMatrix4fv( projMatrixHandle, 1, false, projMatrix, 0);
            viewMatrixHandle = GLES20.glGetUniformLocation( programObject, "u_VMatrix");
            GLES20.glUniformMatrix4fv( viewMatrixHandle, 1, false, viewMatrix, 0);

            // The keyframes are sampled at the local prog, not at the global progress.
            float fIntensity = glitchEfx.getIntensity( prog);

            if (glitchEfx.mType == GT_SCREENSHAKE)
            {
                // A random offset within plus or minus 0.125 times intensity, split between the
                // axes by direction (0 puts it all on x, 1 all on y). For intensity 1, random 0.9
                // and direction 0.25, the offset is 0.1 and the uniform is (0.075, 0.025).
                float fOffSet = fIntensity*0.25f*(mRandom.nextFloat() - 0.5f);
                GLES20.glUniform2f( GLES20.glGetUniformLocation( programObject, "u_Offset"),
                        fOffSet * (1.0f - glitchEfx.getDirection( prog)),
                        fOffSet * glitchEfx.getDirection( prog));
            }
            else if (glitchEfx.mType == GT_SCREENJUMP)
            {
                // Grows linearly across the window. For prog 0.5 and intensity 2, the offset is
                // 9.8.
                float fOffSet = prog * fIntensity * 9.8f;
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Offset"), fOffSet);
                GLES20.glUniform2f( GLES20.glGetUniformLocation( programObject, "u_Intensity"),
                        fIntensity * (1.0f - glitchEfx.getDirection( prog)),
                        fIntensity * glitchEfx.getDirection( prog));
            }
            else if (glitchEfx.mType == GT_IMAGEBLOCK)
            {
                GLES20.glUniform2f( GLES20.glGetUniformLocation( programObject, "u_Block1"),
                        glitchEfx.getBlock1U( prog),
                        glitchEfx.getBlock1V( prog));
                GLES20.glUniform2f( GLES20.glGetUniformLocation( programObject, "u_Block2"),
                        glitchEfx.getBlock2U( prog),
                        glitchEfx.getBlock2V( prog));
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Intensity"), fIntensity);
                // The time seed scales with speed, so a faster speed advances the seed further
                // over the same window.
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_TimeSeed"), prog*glitchEfx.getSpeed( prog));
            }
            else if (glitchEfx.mType == GT_LINEBLOCK)
            {
                GLES20.glUniform2f( GLES20.glGetUniformLocation( programObject, "u_Direction"),
                        1.0f - glitchEfx.getDirection( prog), glitchEfx.getDirection( prog));
                // The same form as the image block's seed, but doubled.
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_TimeSeed"), 2.0f*prog*glitchEfx.getSpeed( prog));
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Width"), glitchEfx.getWidth( prog));
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Intensity"), fIntensity);
            }
            else if (glitchEfx.mType == GT_DIGIBLOCK)
            {
                // Uses the block texture made in init. The random offset is in [0, 0.5) on x and
                // [0, 1) on y and changes per frame through prepare's reseed.
                attach2DTex( programObject, "u_txStripeOffset", glitchEfx.txOffset[ 0]);
                GLES20.glUniform2f( GLES20.glGetUniformLocation( programObject, "u_Offset"),
                        0.5f * mRandom.nextFloat(),
                        mRandom.nextFloat());
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Intensity"), fIntensity);
            }
            else if (glitchEfx.mType == GT_WAVEWARP_SINE)
            {
                // Intensity is folded into the direction vector here, instead of being sent as its
                // own uniform.
                GLES20.glUniform2f( GLES20.glGetUniformLocation( programObject, "u_DirectionIntensity"),
                        fIntensity * (1.0f - glitchEfx.getDirection( prog)),
                        fIntensity * glitchEfx.getDirection( prog));
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Offset"), glitchEfx.getOffset( prog));
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Width"), glitchEfx.getWidth( prog));
            }
            else if (glitchEfx.mType == GT_WAVEWARP_SQUARE)
            {
                GLES20.glUniform2f( GLES20.glGetUniformLocation( programObject, "u_Direction"),
                        1.0f - glitchEfx.getDirection( prog),
                        glitchEfx.getDirection( prog));

                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Offset"), glitchEfx.getOffset( prog));
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Intensity"), fIntensity);
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Width"), glitchEfx.getWidth( prog));
            }
            else if (glitchEfx.mType == GT_WAVEWARP_NOISE || glitchEfx.mType == GT_WAVEWARP_SMOOTHNOISE)
            {
                // Both noise types send the same uniforms. They differ only in the lookup texture
                // that init generated for each effect.
                attach2DTex( programObject, "u_txNoiseOffset", glitchEfx.txOffset[ 0]);

                GLES20.glUniform2f( GLES20.glGetUniformLocation( programObject, "u_Direction"),
                        1.0f - glitchEfx.getDirection( prog),
                        glitchEfx.getDirection( prog));
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Time"), prog);
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Offset"), glitchEfx.getOffset( prog));
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Intensity"), fIntensity);
                GLES20.glUniform1f( GLES20.glGetUniformLocation( programObject, "u_Width"), glitchEfx.getWidth( prog));
            }
            else if (glitchEfx.mType == GT_RGBSPLIT)
            {
                // A frame-wide scale within plus or minus intensity on each axis. Each channel
                // then gets its own further random factor in [-1, 1), so no channel offset exceeds
                // intensity on either axis.
                fScrPosX = (mRandom.nextFloat() * 2.0f - 1.0f) * fIntensity;
                fScrPosY = (mRandom.nextFloat() * 2.0f - 1.0f) * fIntensity;

                GLES20.glUniform2f( GLES20.glGetUniformLocation( programObject, "u_OffsetR"),
                        fScrPosX * (mRandom.nextFloat() * 2.0f - 1.0f),
                        fScrPosY * (mRandom.nextFloat() * 2.0f - 1.0f));
                GLES20.glUniform2f( GLES20.glGetUniformLocation( programObject, "u_OffsetG"),
                        fScrPosX * (mRandom.nextFloat() * 2.0f - 1.0f),
                        fScrPosY * (mRandom.nextFloat() * 2.0f - 1.0f));
                GLES20.glUniform2f( GLES20.glGetUniformLocation( programObject, "u_OffsetB"),
                        fScrPosX * (mRandom.nextFloat() * 2.0f - 1.0f),
                        fScrPosY * (mRandom.nextFloat() * 2.0f - 1.0f));
            }

            mGLShapeList.get( 0).draw( programObject, isOffScrFrm);
            GLES20.glFlush();

            // Ping-pong: the texture just rendered becomes the next source.
            int nTempIdx = (nNextViewIdx + 1) % 2;
            // (nNextViewIdx + 1) % 2 is the old current index, so the two swap. Current 0 and next
            // 1 become current 1 and next 0.
            nCurrViewIdx = nNextViewIdx;
            nNextViewIdx = nTempIdx;
        }

        GLES20.glEnable( GLES20.GL_BLEND);
    }

    /**
     * init appends this result to the effect's file path to open the script, and names it in the
     * load-failure log.
     */
    public String getScriptFileName()
    {
        return "";
    }

    /**
     * Runs in this order: parse the script, build programs for the types it uses, recreate the
     * offscreen framebuffer and temp textures, then generate the lookup textures from a fixed
     * seed.
     */
    @Override
    public void init(Map<String, Object> pParams)
    {
        super.init(pParams);

        try
        {
            // If the script cannot be read, the error is logged and init returns before building
            // programs or temp textures. drawRenderObj then uses unset program and FBO names.
            parseScript( mGLFX.getFilePath() + File.separator + getScriptFileName());
        }
        catch (Exception e)
        {
            LogHelper.error( DEBUG_TAG, "Failed to load script " + getScriptFileName() + ": " + e);
            return;
        }

        // Counts the effects of each type so only the programs that are needed get built. A
        // program already built from an earlier init is kept.
        int[] loadGlitchFXCount = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

        for ( int i = 0; i < mGlitchEfxList.size(); i++)
        {
            GlitchEfx glitchEfx = mGlitchEfxList.get( i);
            loadGlitchFXCount[ glitchEfx.mType]++;
        }

        if (loadGlitchFXCount[ GT_SCREENSHAKE] > 0 && mGlitchProgramObject[ GT_SCREENSHAKE] == -1)
        {
            mGlitchProgramObject[ GT_SCREENSHAKE] = buildProgram( "vertex", "fragmentShake");
        }

        if (loadGlitchFXCount[ GT_SCREENJUMP] > 0 && mGlitchProgramObject[ GT_SCREENJUMP] == -1)
        {
            mGlitchProgramObject[ GT_SCREENJUMP] = buildProgram( "vertex", "fragmentJump");
        }

        if (loadGlitchFXCount[ GT_IMAGEBLOCK] > 0 && mGlitchProgramObject[ GT_IMAGEBLOCK] == -1)
        {
            mGlitchProgramObject[ GT_IMAGEBLOCK] = buildProgram( "vertex", "fragmentImageBlock");
        }

        if (loadGlitchFXCount[ GT_LINEBLOCK] > 0 && mGlitchProgramObject[ GT_LINEBLOCK] == -1)
        {
            mGlitchProgramObject[ GT_LINEBLOCK] = buildProgram( "vertex", "fragmentLineBlock");
        }

        if (loadGlitchFXCount[ GT_DIGIBLOCK] > 0 && mGlitchProgramObject[ GT_DIGIBLOCK] == -1)
        {
            mGlitchProgramObject[ GT_DIGIBLOCK] = buildProgram( "vertex", "fragmentDigiBlock");
        }

        if (loadGlitchFXCount[ GT_WAVEWARP_SINE] > 0 && mGlitchProgramObject[ GT_WAVEWARP_SINE] == -1)
        {
            mGlitchProgramObject[ GT_WAVEWARP_SINE] = buildProgram( "vertex", "fragmentWaveWarpSin");
        }

        if (loadGlitchFXCount[ GT_WAVEWARP_SQUARE] > 0 && mGlitchProgramObject[ GT_WAVEWARP_SQUARE] == -1)
        {
            mGlitchProgramObject[ GT_WAVEWARP_SQUARE] = buildProgram( "vertex", "fragmentWaveWarpSquare");
        }

        if (loadGlitchFXCount[ GT_WAVEWARP_NOISE] > 0 && mGlitchProgramObject[ GT_WAVEWARP_NOISE] == -1)
        {
            mGlitchProgramObject[ GT_WAVEWARP_NOISE] = buildProgram( "vertex", "fragmentWaveWarpNoise");
        }

        if (loadGlitchFXCount[ GT_WAVEWARP_SMOOTHNOISE] > 0 && mGlitchProgramObject[ GT_WAVEWARP_SMOOTHNOISE] == -1)
        {
            // The smooth-noise type uses the same fragment shader as the plain noise type. Only
            // the lookup texture built below differs.
            mGlitchProgramObject[ GT_WAVEWARP_SMOOTHNOISE] = buildProgram( "vertex", "fragmentWaveWarpNoise");
        }

        if (loadGlitchFXCount[ GT_RGBSPLIT] > 0 && mGlitchProgramObject[ GT_RGBSPLIT] == -1)
        {
            mGlitchProgramObject[ GT_RGBSPLIT] = buildProgram( "vertex", "fragmentRGBSplit");
        }

        // Deletes any textures and framebuffer from an earlier init before generating new ones.
        if (m_TempTexture[0] > 0)
        {
            GLES20.glDeleteTextures( 2, m_TempTexture, 0);
            m_TempTexture[0] = m_TempTexture[1] = -1;
        }

        if (m_OffScrFBO[0] > 0)
        {
            GLES20.glDeleteFramebuffers( 1, m_OffScrFBO, 0);
            m_OffScrFBO[0] = -1;
        }
        GLES20.glGenFramebuffers( 1, m_OffScrFBO, 0);
        GLES20.glGenTextures(2, m_TempTexture, 0);

        // Both temp textures are RGBA at view size with no initial data. Mirrored repeat makes
        // shifted lookups past an edge sample a mirror image, and linear filtering smooths
        // fractional offsets.
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_TempTexture[ 0]);
        GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mViewWidth, mViewHeight,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_TempTexture[ 1]);
        GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mViewWidth, mViewHeight,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

        // A fixed seed makes the generated lookup textures the same on every init. prepare reseeds
        // with the frame time afterwards.
        long seed = 20210506L;
        mRandom.setSeed( seed);
        for ( int i = 0; i < mGlitchEfxList.size(); i++)
        {
            GlitchEfx glitchEfx = mGlitchEfxList.get( i);
            if (glitchEfx.mType == GT_DIGIBLOCK)
            {
                // Block length sampled at mid-window is the chance that a pixel repeats the
                // previous colour. The 0.99 cap leaves at least about a 1 percent chance of a new
                // random colour.
                float fIntensity = glitchEfx.getBlockLength( 0.5f);
                fIntensity = Math.min( fIntensity, 0.99f);

                // The side is twice (120 minus TexLength). TexLength 20 gives a 200 by 200
                // texture. A TexLength of 120 or more makes the size zero or negative.
                int nTexSize = 120 - (int) glitchEfx.getTexLength( 0.5f);
                nTexSize *= 2;

                // The Byte.SIZE factors cancel, leaving 4 bytes per RGBA pixel. A side of 200
                // gives 160000 bytes.
                int nDataSize = nTexSize*nTexSize*4*Byte.SIZE / Byte.SIZE;
                byte[] imageData = new byte[ nDataSize];

                // Declared outside the loops on purpose: when the random draw does not exceed the
                // block length, the previous pixel's colour is written again. This produces runs
                // of one colour along each row, continuing across rows.
                byte[] pixelData = new byte[]{( byte) 0, ( byte) 0, ( byte) 0, ( byte) 0 };
                int nDataIdx = 0;
                for ( int row = 0; row < nTexSize; row++)
                {
                    for ( int col = 0; col < nTexSize; col++)
                    {
                        if (mRandom.nextFloat() > fIntensity)
                        {
                            pixelData[ 0] = (byte)(mRandom.nextFloat() * 255.0f);
                            pixelData[ 1] = (byte)(mRandom.nextFloat() * 255.0f);
                            pixelData[ 2] = (byte)(mRandom.nextFloat() * 255.0f);
                            pixelData[ 3] = (byte)(mRandom.nextFloat() * 255.0f);
                        }
                        imageData[ nDataIdx++] = pixelData[ 0];
                        imageData[ nDataIdx++] = pixelData[ 1];
                        imageData[ nDataIdx++] = pixelData[ 2];
                        imageData[ nDataIdx++] = pixelData[ 3];
                    }
                }

                GLES20.glGenTextures( 1, glitchEfx.txOffset, 0);
                GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, glitchEfx.txOffset[ 0]);
                // Nearest filtering keeps block edges hard. Rows repeat vertically and columns
                // clamp horizontally.
                GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, nTexSize, nTexSize,
                        0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap( imageData));
            }
            else if (glitchEfx.mType == GT_WAVEWARP_NOISE)
            {
                // A 1024 by 1 texture where only the first byte of each texel (red) is random. The
                // other three bytes of each texel stay 0.
                int nDataIdx = 0;
                int nDataSize = 1024 * 4 * Byte.SIZE / Byte.SIZE;
                byte[] imageData = new byte[nDataSize];

                for ( int col = 0; col < 1024; col++)
                {
                    nDataIdx = ( col << 2);
                    imageData[ nDataIdx] = (byte)(mRandom.nextFloat() * 255.0f);
                }

                GLES20.glGenTextures(1, glitchEfx.txOffset, 0);
                GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, glitchEfx.txOffset[ 0]);
                GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1024, 1,
                        0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap( imageData));
            }
            else if (glitchEfx.mType == GT_WAVEWARP_SMOOTHNOISE)
            {
                // Four sinusoids with randomized frequencies and scales are summed over 4000
                // texels spanning 0 to pi, giving a smooth random curve.
                float fSeedSmall = (1.8f + mRandom.nextFloat());
                float fScaleSmall = 0.50f + mRandom.nextFloat() * 0.25f;
                float fSeedBig = 4.2f + mRandom.nextFloat() * 1.8f;
                float fScaleBig = 0.25f + mRandom.nextFloat() * 0.10f;
                float fSeedHigh = 12.5f + mRandom.nextFloat() * 2.5f;
                float fScaleHigh = 0.18f + mRandom.nextFloat() * 0.05f;
                float fSeedDig = 35.f + mRandom.nextFloat() * 6.0f;
                float fScaleDig = 0.1f + mRandom.nextFloat() * 0.05f;
                float fValue2;
                float fValue;

                int nDataIdx = 0;
                int nDataSize = 4000 * 4 * Byte.SIZE / Byte.SIZE;
                byte[] imageData = new byte[nDataSize];
                for ( int col = 0; col < 4000; col++)
                {
                    nDataIdx = ( col << 2);
                    fValue2 = col * (float) Math.PI / 4000.0f;
                    fValue  = (float)(Math.sin( fValue2 * fSeedSmall - 0.4f)) * fScaleSmall;
                    fValue += (float)(Math.cos( fValue2 * fSeedBig - 0.5f)) * fScaleBig;
                    fValue -= (float)(Math.sin( fValue2 * fSeedHigh - 0.8f)) * fScaleHigh;
                    fValue -= (float)(Math.cos( fValue2 * fSeedDig + 0.3f)) * fScaleDig;
                    // The largest possible sum of the scales is about 1.48, so values stay within
                    // about 80 to 174 after mapping. Values above 127 become negative Java bytes,
                    // but their bit pattern is the unsigned texel value.
                    fValue  = (fValue / 4.0f + 1.0f) * 127.0f;
                    imageData[ nDataIdx] = (byte) fValue;
                }

                GLES20.glGenTextures(1, glitchEfx.txOffset, 0);
                GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, glitchEfx.txOffset[ 0]);
                GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 4000, 1,
                        0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap( imageData));
            }
        }
    }

    /**
     * Shader files are read from the effect's path with every match of its name (treated as a
     * regular expression) replaced by GlitchTransition_Script, so all effects of this kind share
     * one shader folder. Returns 0 after logging if compilation fails.
     */
    @Override
    public int loadFragmentShader( String fragmentShader, String fragmentArgs)
    {
        int fragmentShaderID = 0;
        String filepath = mGLFX.getFilePath().replaceAll( mGLFX.getName(), "GlitchTransition_Script") + File.separator + fragmentShader + ".glsl";

        // The define is placed ahead of the file text, so the shader can test it with preprocessor
        // conditionals.
        fragmentArgs = ( mExternalOESTexure) ? ( fragmentArgs + "#define INPUT_IS_OES_TEXTURE \n") : fragmentArgs;
        StringBuilder fragmentContent = new StringBuilder( fragmentArgs);
        fragmentArgs = AssetTextCache.readAsset( mGLFX.getResources(), filepath);
        fragmentContent.append( fragmentArgs);

        if (( fragmentShaderID = loadShader( GLES20.GL_FRAGMENT_SHADER, fragmentContent.toString())) == 0) {
            LogHelper.error( DEBUG_TAG, "loadShaderAndLinkProgram: invalid fragmentShader");
            return fragmentShaderID;
        }

        return fragmentShaderID;
    }

    /**
     * Uses the same shared folder as the fragment shaders. The given content is placed before the
     * file's text, and 0 is returned after logging if compilation fails.
     */
    @Override
    public int loadVertexShader( String vtexShaderFile, String vtexShaderContent)
    {
        int vertexShaderID = 0;
        String filepath = mGLFX.getFilePath().replaceAll( mGLFX.getName(), "GlitchTransition_Script") + File.separator + vtexShaderFile + ".glsl";

        StringBuilder vertexShaders = new StringBuilder( vtexShaderContent);
        vertexShaders.append( AssetTextCache.readAsset( mGLFX.getResources(), filepath));

        if ( ( vertexShaderID = loadShader( GLES20.GL_VERTEX_SHADER, vertexShaders.toString())) == 0) {
            LogHelper.error( DEBUG_TAG, "loadShaderAndLinkProgram: invalid vertexShaders");
            return vertexShaderID;
        }

        return vertexShaderID;
    }

    @Override
    public void prepare(Map<String, Object> params)
    {
        super.prepare(params);

        long startTime  = (long) params.get("startTime");
        long endTime    = (long) params.get("endTime");
        long timeUs     = (long) params.get("timeUs");
        float progStart = (float) params.get("progressStart");
        float progEnd   = (float) params.get("progressEnd");
        float fTotalTime = endTime - startTime;
        // Maps elapsed time to progress between progressStart and progressEnd. With a start of 0,
        // an end of 1000000, a time of 250000 and a range of 0 to 1, the progress is 0.25.
        m_fProgress     = GlfxUtils.scaleOffset( progEnd, progStart, (float)(timeUs - startTime)/fTotalTime, progStart);

        FloatParam mTransitionPercentage = (FloatParam) mGLFX.getParameter( "IDS_Tr_Param_Percentage_Name");
        if ( mTransitionPercentage != null)
        {
            // The percentage parameter rescales and shifts the progress before it is compared with
            // the effect windows.
            m_fProgress *= mTransitionPercentage.range;
            m_fProgress += mTransitionPercentage.offset;

            // The time at which the adjusted progress reaches 0.5, found by solving prog * range +
            // offset = 0.5 for the time, assuming the progress runs from 0 to 1.
            long midPoint  = (long) ((0.5f - mTransitionPercentage.offset) * fTotalTime / mTransitionPercentage.range) + startTime;
            // The ratio ramps from 0 at 100000 us before the midpoint to 1 at 100000 us after it.
            // At the midpoint it is 0.5.
            m_fMixRatio = Math.min( Math.max( ( timeUs - midPoint + 100000L) / 200000.f, 0.f), 1.f);
        }

        // Reseeding with the frame time makes every random offset in drawRenderObj identical
        // whenever the same time is drawn again.
        mRandom.setSeed( timeUs);
    }

    /**
     * Frees the offscreen framebuffer, each effect's lookup texture, programs 1..10 and the temp
     * textures, setting each handle back to -1 so that a later init rebuilds them and a second
     * release skips them.
     */
    @Override
    public void release()
    {
        super.release();

        if (m_OffScrFBO[0] > 0)
        {
            GLES20.glDeleteFramebuffers( 1, m_OffScrFBO, 0);
            m_OffScrFBO[0] = -1;
        }

        for ( int i = 0; i < mGlitchEfxList.size(); i++)
        {
            GlitchEfx glitchEfx = mGlitchEfxList.get( i);
            if (glitchEfx.txOffset[0] == -1)
                continue;
            GLES20.glDeleteTextures( 1, glitchEfx.txOffset, 0);
            glitchEfx.txOffset[0] = -1;
        }

        for ( int i = 1; i <= GT_RGBSPLIT; i++)
        {
            if ( mGlitchProgramObject[ i] != -1)
            {
                GLES20.glDeleteProgram( mGlitchProgramObject[ i]);
                mGlitchProgramObject[ i] = -1;
            }
        }

        if (m_TempTexture[0] > 0)
        {
            GLES20.glDeleteTextures( 2, m_TempTexture, 0);
            m_TempTexture[0] = m_TempTexture[1] = -1;
        }
    }
}
