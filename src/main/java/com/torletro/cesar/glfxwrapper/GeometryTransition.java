/*
 * Builds an animated mask for a GL transition: an XML asset script is parsed into a list of
 * geometries, each holding keyframed outlines plus translation, scale, rotation and opacity
 * tracks. init() parses the script, fits the script's coordinate space into a half-resolution
 * bitmap (turning it 90 degrees for portrait views) and creates two bitmap-backed GL textures.
 * Each prepare() turns the play time into a progress value, redraws every geometry into the path
 * bitmap or the shape bitmap and uploads the result. drawRenderObj() then binds the program,
 * parameters, both mask textures, input textures and matrices and draws the shapes. prepare()
 * draws masks only after an init() whose script loaded.
 */
package com.torletro.cesar.glfxwrapper;

import util.PathUtils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import app.files.StreamUtils;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.FloatParam;
import glfx.param.ParamBinding;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * GL render handler whose fragment program receives two extra samplers, u_textureMask and
 * u_textureShape, filled from bitmaps that this class redraws on the CPU for every prepared frame.
 */
public class GeometryTransition extends GLRenderHandlerFx {

    /**
     * Width of the script's coordinate space, read from the maskGeometries root tag; together with
     * the height it drives the fit computed in init().
     */
    protected float         m_fThemeWidth;
    protected float     m_fThemeHeight;
    /**
     * Global rotation in degrees applied after the fit: 0 for landscape views, 90 for portrait
     * ones.
     */
    protected float m_fGeometryRotate;
    /**
     * Offset in bitmap pixels that centres the scaled geometry space in the mask bitmap; set in
     * init() and passed to every Geometry.draw call.
     */
    protected float m_fGeometryOffsetX;
    protected float m_fGeometryOffsetY;
    /**
     * Factor from script units to mask-bitmap pixels, chosen in init() so the geometry space
     * covers the whole bitmap.
     */
    protected float m_fGeometryScale;
    /**
     * Number of shape-type geometries that drew something in the last prepare(); a non-zero value
     * means the shape bitmap holds pixels that must be cleared next frame.
     */
    protected int   m_nApplyShape;
    /**
     * Current progress handed to each geometry; keyframe fProgress values are compared against it.
     */
    protected float m_fProgress;
    /**
     * Pixel-aspect numerator and denominator read from the root tag of the script.
     */
    protected int m_nPARNumerator;
    protected int m_nPARDenominator;
    /**
     * Receives path-type geometries; half the view size, uploaded into m_MaskTexture[0].
     */
    Bitmap m_MaskBitmap;
    /**
     * Receives shape-type geometries; same size as the mask bitmap, uploaded into
     * m_MaskTexture[1].
     */
    Bitmap m_ShapeBitmap;
    Canvas m_CanvasPath;
    Canvas m_CanvasShape;
    /**
     * GL texture names: index 0 for the mask bitmap, index 1 for the shape bitmap; -1 until init()
     * generates them and again after release().
     */
    protected int[] m_MaskTexture={-1, -1};
    /**
     * Adds one quad built from the crop parameters to mGLShapeList; drawRenderObj draws every
     * shape in that list.
     */
    public GeometryTransition(Map<String, Object> handlerMap) {
        super(handlerMap);
        GLShape shape;
        ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();
        shapeBuilder.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"), mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"));
        shape = shapeBuilder.build();
        mGLShapeList.add(shape);
    }

    /**
     * Filled by parseScript in document order; prepare() draws the geometries in this order, so
     * later entries paint over earlier ones on the same canvas.
     */
    protected List<Geometry>mGeometryList = new ArrayList<Geometry>();
    /**
     * init() appends the returned name after a slash to the effect's file path; the name chosen
     * here decides which asset parseScript opens.
     */
    public String getScriptFileName()
    {
        return "";
    }
    /**
     * Opens the script as an asset and pull-parses it. The root tag sets the theme size and pixel
     * aspect; each Geometry start tag hands the parser to a new Geometry, which reads forward
     * until its own end tag, so this loop resumes after that geometry. Number parse errors and
     * parser errors propagate to init(); the stream is closed in every case.
     */
    private void parseScript(String path) throws IOException, XmlPullParserException {
        InputStream is = null;
        Geometry geometry;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            AssetManager assetManager = mGLFX.getResources().getAssets();
            is = assetManager.open(path);
            xpp.setInput(is, null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tag = xpp.getName();

                    // Absent attributes leave the theme size and aspect fields at zero.
                    if (tag.equals("maskGeometries")) {
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            String name = xpp.getAttributeName(i);
                            String value = xpp.getAttributeValue(i);
                            if (name.equals("Width"))
                                m_fThemeWidth = Float.parseFloat(value);
                            else if (name.equals("Height"))
                                m_fThemeHeight = Float.parseFloat(value);
                            else if (name.equals("PAR_Denominator"))
                                m_nPARDenominator = Integer.parseInt(value);
                            else if (name.equals("PAR_Numerator"))
                                m_nPARNumerator = Integer.parseInt(value);
                        }
                        // Leaves the switch at once, so the Geometry test below is not evaluated
                        // for the root tag.
                        break;
                    }
                    if (tag.equals("Geometry")) {
                            // The constructor consumes the parser up to this geometry's end tag
                            // and swallows its own errors, so a geometry that failed part-way is
                            // still added with whatever it read.
                            geometry = new Geometry(xpp);
                            mGeometryList.add(geometry);
                    }
                    break;
                }
                // After a Geometry returns, the parser sits on that geometry's end tag; next()
                // moves past it.
                eventType = xpp.next();
            }
        }finally {
            StreamUtils.closeQuietly(is);
        }
    }

    @Override
    public void drawRenderObj(Map<String, Object> handlerMap) {
        boolean renderToFBO = (boolean) handlerMap.get("renderToFBO");
        String[] oesNameList = (String[]) handlerMap
                .get("oesNameList");
        int[] oesTexIDList = (int[]) handlerMap
                .get("oesTexIDList");

        String[] fboNameList = (String[]) handlerMap
                .get("fboNameList");
        int[] fboTexIDList = (int[]) handlerMap
                .get("fboTexIDList");

        float[] prjMatrix = (float[]) handlerMap
                .get("projectionMatrix");
        float[] viewMatrix = (float[]) handlerMap
                .get("viewMatrix");

        String renderMode = (String) handlerMap.get("renderMode");
        if (mProgramObject != -1) {
            // FBO mode binds the output framebuffer and clears it to opaque black before drawing;
            // screen mode binds the default framebuffer. Any other mode string leaves the current
            // binding untouched.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            // Runs before any attach call of this draw.
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d",
                    mProgramObject);

            // Each ParamBinding key uploads its value into the program, so effect parameters are
            // current before the draw.
            for (ParamBinding bind : mHandlerMap.keySet()) {
                bind.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            // The mask samplers are attached before the input textures. If init() stopped after a
            // failed script load, both names are still -1.
            attach2DTex(mProgramObject, "u_textureMask", m_MaskTexture[0]);
            attach2DTex(mProgramObject, "u_textureShape", m_MaskTexture[1]);
            // Names and texture IDs are paired by index; the loop stops at the shorter array, so
            // surplus names are skipped.
            for (int i = 0; i < oesNameList.length; i++) {
                if (i >= oesTexIDList.length)
                    break;
                attachOESTex(mProgramObject, oesNameList[i], oesTexIDList[i]);
            }

            // Same index pairing for 2D textures rendered by earlier passes.
            for (int i = 0; i < fboNameList.length; i++) {
                if (i >= fboTexIDList.length)
                    break;
                attach2DTex(mProgramObject, fboNameList[i], fboTexIDList[i]);
            }

            // Projection and view matrices are uploaded as column-major 4x4 uniforms without
            // transposition.
            int pmatrixHandle = GLES20.glGetUniformLocation(mProgramObject,
                    "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(pmatrixHandle, 1, false, prjMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int vmatrixHandle = GLES20.glGetUniformLocation(mProgramObject,
                    "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vmatrixHandle, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // Every shape is drawn with the same program and the renderToFBO flag from the handler
            // map.
            for (GLShape shape:mGLShapeList)
            {
                shape.draw(mProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    @Override
    public void init(Map<String, Object> handlerMap)
    {
        super.init(handlerMap);
        m_nApplyShape=0;
        try {
            // If the script fails to load or parse, the error is logged and init stops here. No
            // bitmaps or textures are created, and m_MaskTexture stays {-1, -1}.
            parseScript(mGLFX.getFilePath() + "/" + getScriptFileName());
        } catch (Exception e) {
            Log.e("GeometryTransition", "Failed to load script " + getScriptFileName(), e);
            return;
        }

        // Compute scale
        // Compute rotate
        // Compute offsetX
        // Compute offsetY

        int nTargetMaskWidth = mViewWidth / 2;
        // The mask is half the view size, with integer division. Example, landscape 1920x1080:
        // target 960x540, ratio about 1.78.
        int nTargetMaskHeight = mViewHeight / 2;

        float fTargetRatio = (float) nTargetMaskWidth / (float) nTargetMaskHeight;

        float nGeoWidth = m_fThemeWidth;
        float nGeoHeight = m_fThemeHeight;
        // Aspect ratio of the geometry space, compared with the target's to choose between filling
        // the height and filling the width.
        float fGeoRatio = nGeoWidth / nGeoHeight;

        if (mViewWidth >= mViewHeight) {
            // Geometry at least as wide as the target fills the height and is centred
            // horizontally. Example: theme 2000x720, target 960x540 gives scale 540/720 = 0.75,
            // scaled width 1500 and offsetX = (1500 - 960) * -0.5 = -270, so 270 pixels overflow
            // on each side.
            if (fTargetRatio <= fGeoRatio) {
                m_fGeometryRotate = 0.0f;
                m_fGeometryScale = (float) nTargetMaskHeight / nGeoHeight;
                m_fGeometryOffsetX = (nGeoWidth * m_fGeometryScale - (float) nTargetMaskWidth) * -0.5f;
                m_fGeometryOffsetY = 0.0f;

            }else
            {
                m_fGeometryRotate = 0.0f;
                m_fGeometryScale = (float) nTargetMaskWidth / nGeoWidth;
                m_fGeometryOffsetX = 0.0f;
                m_fGeometryOffsetY = (nGeoHeight * m_fGeometryScale - (float) nTargetMaskHeight) * -0.5f;
            }
        }else
        {
            // Portrait views rotate the geometry by 90 degrees
            if ((float) nTargetMaskHeight / (float) nTargetMaskWidth <= fGeoRatio) {
                m_fGeometryRotate = 90.0f;
                m_fGeometryScale = (float) nTargetMaskWidth / nGeoHeight;
                m_fGeometryOffsetX = (nGeoWidth * m_fGeometryScale - (float) nTargetMaskHeight) * -0.5f;
                m_fGeometryOffsetY = -(float) nTargetMaskWidth;
            }else
            {
                m_fGeometryRotate = 90.0f;
                m_fGeometryScale = (float) nTargetMaskHeight / nGeoWidth;
                m_fGeometryOffsetX = 0.0f;
                float fScaledHeight = nGeoHeight * m_fGeometryScale;
                m_fGeometryOffsetY = (fScaledHeight - (float) nTargetMaskWidth) * 0.5f - fScaledHeight;
            }
        }

        // Both bitmaps match the target size used for the fit above, so fitted coordinates are
        // bitmap pixels.
        m_MaskBitmap = Bitmap.createBitmap(mViewWidth/2, mViewHeight/2, Bitmap.Config.ARGB_8888);
        m_ShapeBitmap = Bitmap.createBitmap(mViewWidth/2, mViewHeight/2, Bitmap.Config.ARGB_8888);
        m_CanvasPath=new Canvas(m_MaskBitmap);
        m_CanvasShape=new Canvas(m_ShapeBitmap);

        // Fills m_MaskTexture with two new names. Each texture clamps at the edges and uses
        // nearest filtering, then receives its bitmap once so it has storage before the first
        // prepare().
        GLES20.glGenTextures (2, m_MaskTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_MaskTexture[0] );

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, m_MaskBitmap, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_MaskTexture[1] );

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, m_ShapeBitmap, 0);
    }

    @Override
    public void prepare(Map<String, Object>handlerMap)
    {
        super.prepare(handlerMap);
        // A script that failed to load in init() left no bitmaps or canvases, so no mask is drawn.
        if (m_CanvasPath == null)
            return;
        long nStartTime=(long)handlerMap.get("startTime");
        long nEndTime=(long)handlerMap.get("endTime");
        long nPlayTimeUs=(long)handlerMap.get("timeUs");
        float fProgressStart=(float)handlerMap.get("progressStart");
        float fProgressEnd=(float)handlerMap.get("progressEnd");
        // Fraction of the clip elapsed: start 1000000, end 3000000 and time 2000000 give 0.5. The
        // division is in float, so equal start and end yield NaN or infinity instead of an
        // exception.
        float fPlayTimeRatio = (float) (nPlayTimeUs - nStartTime) / (nEndTime - nStartTime);
        // The progress range and the elapsed fraction are combined through GlfxUtils.scaleOffset.
        m_fProgress= GlfxUtils.scaleOffset(fProgressEnd,fProgressStart,fPlayTimeRatio,fProgressStart);
        FloatParam floatParam = ((FloatParam) mGLFX.getParameter("IDS_Tr_Param_Percentage_Name"));
        // When the percentage parameter exists, progress is remapped by its range and offset:
        // range 0.5, offset 0.25 and progress 0.4 give 0.45.
        if (floatParam!=null) {
            m_fProgress=m_fProgress*floatParam.range+floatParam.offset;
        }


        // The shape bitmap is cleared only when the previous frame drew into it; the path bitmap
        // is cleared every frame.
        boolean bShapeCleared = m_nApplyShape>0;
        if (bShapeCleared)
            m_CanvasShape.drawColor(0,  PorterDuff.Mode.CLEAR);
        m_CanvasPath.drawColor(0,  PorterDuff.Mode.CLEAR);
        // Reset before summing so the count covers only this frame.
        m_nApplyShape=0;
        for (int i=0;i< mGeometryList.size(); i++) {
            Geometry geometry=mGeometryList.get(i);
            // draw returns 1 when a shape-type geometry painted and 0 otherwise, so the sum counts
            // shape geometries drawn.
            m_nApplyShape += geometry.draw( m_fProgress, m_CanvasPath, m_CanvasShape,
                     m_fGeometryOffsetX, m_fGeometryOffsetY, m_fGeometryScale,
                    m_fGeometryRotate);
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_MaskTexture[0] );
        // The mask texture is re-uploaded every frame, because its bitmap is cleared and redrawn
        // every frame.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, m_MaskBitmap, 0);
        // The shape texture is uploaded when something was drawn to it or when its old pixels were
        // just cleared. When neither happened, its last upload already matches the clear bitmap.
        if (m_nApplyShape>0 || bShapeCleared)
        {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_MaskTexture[1] );
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, m_ShapeBitmap, 0);
        }
    }
     @Override
     public void release()
     {
         super.release();
         if (m_MaskTexture[0]>0)
         {
             GLES20.glDeleteTextures(2, m_MaskTexture, 0);
             m_MaskTexture[0]=-1;
             m_MaskTexture[1]=-1;
         }
     }

    /**
     * One animated outline. Its keyframe tracks are sampled at the current progress in draw(); the
     * outline from mMaskList2 is cut out of the one from mMaskList1, transformed and filled in its
     * colour on the canvas chosen by m_Type.
     */
    public class Geometry {
        protected float m_fCenterX;
        protected float m_fCenterY;
        /**
         * Colour channels in 0..255, converted from 0..1 script values at parse time.
         */
        protected int m_nColorR;
        protected int m_nColorG;
        protected int m_nColorB;
        protected int m_nColorA;
        /**
         * TYPE_PATH (0, the default) draws into the path canvas; TYPE_SHAPE (1) draws into the
         * shape canvas and makes draw() return 1.
         */
        protected int m_Type;
        protected final int TYPE_PATH = 0;
        protected final int TYPE_SHAPE = 1;

        /**
         * Masks whose ShapeGroup maskMode is 1 form the base outline; every other mode, including
         * a missing maskMode (0), goes to mMaskList2 and is subtracted.
         */
        protected List<Mask> mMaskList1 = new ArrayList<Mask>();
        protected List<Mask> mMaskList2 = new ArrayList<Mask>();
        protected List<Translation> mTranslationList = new ArrayList<Translation>();
        protected List<Scale> mScaleList = new ArrayList<Scale>();
        protected List<Rotation> mRotationList = new ArrayList<Rotation>();
        protected List<Opacity> mOpacityList = new ArrayList<Opacity>();

        /**
         * Parses from the parser's current Geometry start tag. Any exception is swallowed, leaving
         * the fields read so far and the parser wherever it stopped.
         */
        public Geometry(XmlPullParser xpp) {
            try {
                parseData(xpp);

            }catch (Exception e) {
                ;
            }
        }

        /**
         * Walks events from the Geometry start tag until its end tag. Colour defaults to opaque
         * black. Keyframe tracks keep document order, and draw() treats each track as sorted by
         * ascending fProgress.
         */
        private void parseData(XmlPullParser xpp) throws IOException, XmlPullParserException {
            int eventType = xpp.getEventType();
            m_nColorR = 0;
            m_nColorG = 0;
            m_nColorB = 0;
            m_nColorA = 255;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xpp.getName();

                        if (tag.equals("Geometry")) {
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                String name = xpp.getAttributeName(i);
                                String value = xpp.getAttributeValue(i);
                                // Colour values are scaled and truncated: ColorR 0.5 gives (int)
                                // 127.5 = 127.
                                if (name.equals("CenterX"))
                                    m_fCenterX = Float.parseFloat(value);
                                else if (name.equals("CenterY"))
                                    m_fCenterY = Float.parseFloat(value);
                                else if (name.equals("ColorR"))
                                    m_nColorR = (int) (Float.parseFloat(value) * 255);
                                else if (name.equals("ColorG"))
                                    m_nColorG = (int) (Float.parseFloat(value) * 255);
                                else if (name.equals("ColorB"))
                                    m_nColorB = (int) (Float.parseFloat(value) * 255);
                                else if (name.equals("ColorA"))
                                    m_nColorA = (int) (Float.parseFloat(value) * 255);
                                else if (name.equals("Type")) {
                                    // A Type value that is neither Path nor Shape leaves m_Type at
                                    // TYPE_PATH.
                                    if (value.equals("Path"))
                                        m_Type = TYPE_PATH;
                                    if (value.equals("Shape"))
                                        m_Type = TYPE_SHAPE;
                                }
                            }
                        } else if (tag.equals("KeyFrame")) {
                            // parseMask moves the parser past this start tag, so its attributes
                            // can no longer be read; binded ends the attribute loop in that case.
                            // The other parse methods only read attributes and leave the parser
                            // where it is.
                            boolean binded = false;

                            for (int i = 0; binded == false && i < xpp.getAttributeCount(); i++) {
                                String name = xpp.getAttributeName(i);
                                String value = xpp.getAttributeValue(i);
                                if (name.equals("Type")) {
                                    if (value.equals("Mask")) {
                                        Mask mask = parseMask(xpp);
                                        if (mask.nMode == 1) mMaskList1.add(mask);
                                        else mMaskList2.add(mask);
                                        binded = true;
                                    } else if (value.equals("Translation")) {
                                        Translation translation = parseTranslation(xpp);
                                        mTranslationList.add(translation);
                                    } else if (value.equals("Scale")) {
                                        Scale scale = parseScale(xpp);
                                        mScaleList.add(scale);
                                    } else if (value.equals("Rotation")) {
                                        Rotation rotation = parseRotation(xpp);
                                        mRotationList.add(rotation);
                                    } else if (value.equals("Opacity")) {
                                        Opacity opacity = parseOpacity(xpp);
                                        mOpacityList.add(opacity);
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tag2 = xpp.getName();
                        // Mask keyframes are consumed through their own end tags by parseMask, so
                        // the first Geometry end tag seen here closes this geometry; the parser is
                        // left on it.
                        if (tag2.equals("Geometry")) {
                            return;
                        }
                        break;
                }
                eventType = xpp.next();
            }
        }

        /**
         * Reads fProgress from the KeyFrame tag, then consumes child events up to the KeyFrame end
         * tag. ShapeGroup sets the mask mode, a Point shape sets the start point and each Bezier
         * shape appends one segment in document order.
         */
        private Mask parseMask(XmlPullParser xpp) throws IOException, XmlPullParserException {
            int eventType = XmlPullParser.START_DOCUMENT;

            Mask mask = new Mask();

            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                String name = xpp.getAttributeName(i);
                String value = xpp.getAttributeValue(i);
                if (name.equals("fProgress")) {
                    mask.fProgress = Float.parseFloat(value);
                    break;
                }
            }
            // Steps off the KeyFrame start tag so its attributes are not read as children.
            eventType = xpp.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xpp.getName();
                        if (tag.equals("ShapeGroup")) {
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                String name = xpp.getAttributeName(i);
                                String value = xpp.getAttributeValue(i);
                                if (name.equals("maskMode")) {
                                    mask.nMode = Integer.parseInt(value);
                                    break;
                                }
                            }
                        } else if (tag.equals("Shape")) {
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                String name = xpp.getAttributeName(i);
                                String value = xpp.getAttributeValue(i);
                                if (name.equals("Type")) {
                                    if (value.equals("Point")) {
                                        // Rescans every attribute of the same tag for the
                                        // coordinates, because Type may come before or after them.
                                        for (int j = 0; j < xpp.getAttributeCount(); j++) {
                                            String subName = xpp.getAttributeName(j);
                                            String subValue = xpp.getAttributeValue(j);
                                            if (subName.equals("PointX")) {
                                                mask.fBeginX = Float.parseFloat(subValue);
                                            } else if (subName.equals("PointY")) {
                                                mask.fBeginY = Float.parseFloat(subValue);
                                            }
                                        }
                                    } else if (value.equals("Bezier")) {
                                        Shape shape = new Shape();
                                        for (int j = 0; j < xpp.getAttributeCount(); j++) {
                                            String subName = xpp.getAttributeName(j);
                                            String subValue = xpp.getAttributeValue(j);
                                            if (subName.equals("CtrlPoint1X")) {
                                                shape.fControl1X = Float.parseFloat(subValue);
                                            } else if (subName.equals("CtrlPoint1Y")) {
                                                shape.fControl1Y = Float.parseFloat(subValue);
                                            } else if (subName.equals("CtrlPoint2X")) {
                                                shape.fControl2X = Float.parseFloat(subValue);
                                            } else if (subName.equals("CtrlPoint2Y")) {
                                                shape.fControl2Y = Float.parseFloat(subValue);
                                            } else if (subName.equals("EndPointX")) {
                                                shape.fEndPointX = Float.parseFloat(subValue);
                                            } else if (subName.equals("EndPointY")) {
                                                shape.fEndPointY = Float.parseFloat(subValue);
                                            }
                                        }
                                        mask.addShape(shape);
                                    }
                                    // Once the Type attribute has been handled, the remaining
                                    // attributes of this tag are not examined again.
                                    break;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tag2 = xpp.getName();
                        if (tag2.equals("KeyFrame")) {
                            return mask;
                        }
                        break;
                }
                eventType = xpp.next();
            }
            return mask;
        }

        /**
         * Reads one translation keyframe from attributes alone; missing attributes stay 0. The
         * control points shape the curve draw() follows toward the neighbouring keyframes.
         */
        private Translation parseTranslation(XmlPullParser xpp) {
            Translation translation = new Translation();

            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                String name = xpp.getAttributeName(i);
                String value = xpp.getAttributeValue(i);
                if (name.equals("fProgress")) {
                    translation.fProgress = Float.parseFloat(value);
                } else if (name.equals("fTranslationX")) {
                    translation.fTranslationX = Float.parseFloat(value);
                } else if (name.equals("fTranslationY")) {
                    translation.fTranslationY = Float.parseFloat(value);
                } else if (name.equals("fCtrlPoint1X")) {
                    translation.fControl1X = Float.parseFloat(value);
                } else if (name.equals("fCtrlPoint1Y")) {
                    translation.fControl1Y = Float.parseFloat(value);
                } else if (name.equals("fCtrlPoint2X")) {
                    translation.fControl2X = Float.parseFloat(value);
                } else if (name.equals("fCtrlPoint2Y")) {
                    translation.fControl2Y = Float.parseFloat(value);
                }
            }
            return translation;
        }

        /**
         * A missing fScaleX or fScaleY stays 0, which collapses the outline along that axis.
         */
        private Scale parseScale(XmlPullParser xpp) {
            Scale scale = new Scale();

            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                String name = xpp.getAttributeName(i);
                String value = xpp.getAttributeValue(i);
                if (name.equals("fProgress")) {
                    scale.fProgress = Float.parseFloat(value);
                } else if (name.equals("fScaleX")) {
                    scale.fScaleX = Float.parseFloat(value);
                } else if (name.equals("fScaleY")) {
                    scale.fScaleY = Float.parseFloat(value);
                }
            }
            return scale;
        }

        /**
         * fRotate is in degrees, as used by Matrix.postRotate in draw().
         */
        private Rotation parseRotation(XmlPullParser xpp) {
            Rotation rotation = new Rotation();
            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                String name = xpp.getAttributeName(i);
                String value = xpp.getAttributeValue(i);
                if (name.equals("fProgress")) {
                    rotation.fProgress = Float.parseFloat(value);
                } else if (name.equals("fRotate")) {
                    rotation.fRotation = Float.parseFloat(value);
                }
            }
            return rotation;
        }

        /**
         * fOpacity multiplies the colour's alpha in draw(); values under 0.01 skip drawing.
         */
        private Opacity parseOpacity(XmlPullParser xpp) {
            Opacity opacity = new Opacity();
            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                String name = xpp.getAttributeName(i);
                String value = xpp.getAttributeValue(i);
                if (name.equals("fProgress")) {
                    opacity.fProgress = Float.parseFloat(value);
                } else if (name.equals("fOpacity")) {
                    opacity.fOpacity = Float.parseFloat(value);
                }
            }
            return opacity;
        }

        /**
         * Cubic Bernstein form: t = 0 gives P0, t = 1 gives P3, and t = 0.5 gives (P0 + 3*P1 +
         * 3*P2 + P3) / 8; for x values 0, 0, 10 and 10 that is 5.
         */
        private Position CubicBezierCurve(float t, float P0x, float P0y, float P1x, float P1y, float P2x, float P2y, float P3x, float P3y) {

            Position pos = new Position(0, 0);

            float t2 = t * t;
            float t3 = t2 * t;
            float mt = 1 - t;
            float mt2 = mt * mt;
            float mt3 = mt2 * mt;

            pos.fPositionX = P0x * mt3 + 3 * P1x * t * mt2 + 3 * P2x * t2 * mt + P3x * t3;
            pos.fPositionY = P0y * mt3 + 3 * P1y * t * mt2 + 3 * P2y * t2 * mt + P3y * t3;
            return pos;
        }

        /**
         * Samples every track at fProgress. Before the first keyframe it uses the first, at or
         * after the last it uses the last, and otherwise it blends the bracketing pair by d = (p -
         * p0) / (p1 - p0): keys at 0.2 and 0.6 with progress 0.3 give d = 0.25. It then fills the
         * transformed outline and returns m_Type, or 0 when nothing was drawn.
         */
        public int draw(float fProgress, Canvas canvasPath, Canvas canvasShape,
                 float fOffsetX, float fOffsetY, float fScale, float fRotate) {
            float fOpacity = 1.0f;
            float fScaleX = 1.0f;
            float fScaleY = 1.0f;
            float fRotation = 0;
            Scale scaleFrom = null;
            Scale scaleTo = null;

            Opacity opacity = null;
            if (mOpacityList.size() > 0) {
                if (fProgress <= mOpacityList.get(0).fProgress) {
                    fOpacity = mOpacityList.get(0).fOpacity;
                } else if (fProgress >= ((Opacity) PathUtils.getFromEnd(1, mOpacityList)).fProgress) {
                    fOpacity = ((Opacity) PathUtils.getFromEnd(1, mOpacityList)).fOpacity;
                } else {
                    for (int i = 1; i < mOpacityList.size(); i++) {
                        if (fProgress < mOpacityList.get(i).fProgress) {
                            float d = (fProgress - mOpacityList.get(i - 1).fProgress) / (mOpacityList.get(i).fProgress - mOpacityList.get(i - 1).fProgress);
                            opacity = new Opacity();
                            opacity.fOpacity = GlfxUtils.scaleOffset(mOpacityList.get(i).fOpacity, mOpacityList.get(i - 1).fOpacity, d, mOpacityList.get(i - 1).fOpacity);
                            break;
                        }
                    }
                }
                if (opacity != null) fOpacity = opacity.fOpacity;
            }
            // A nearly transparent geometry is skipped entirely and returns 0, so a shape geometry
            // in this state does not count as applied.
            if (fOpacity < 0.01) return 0;


            Mask mask1 = null;
            if (mMaskList1.size() > 0) {
                if(fProgress<=mMaskList1.get(0).fProgress)
                {
                    mask1 = mMaskList1.get(0);
                }else if(fProgress>=((Mask) PathUtils.getFromEnd(1, mMaskList1)).fProgress)
                {
                    mask1 = (Mask) PathUtils.getFromEnd(1, mMaskList1);
                } else {
                    // Assumes ascending fProgress: the first keyframe later than the progress is
                    // the upper bound, and the one before it the lower bound.
                    for (int i = 1; i < mMaskList1.size(); i++) {
                        if (fProgress < mMaskList1.get(i).fProgress) {
                            Mask maskFrom = mMaskList1.get(i - 1);
                            Mask maskTo = mMaskList1.get(i);
                            float d = (fProgress - maskFrom.fProgress) / (maskTo.fProgress - maskFrom.fProgress);
                            mask1 = new Mask();
                            mask1.fBeginX = GlfxUtils.scaleOffset(maskTo.fBeginX, maskFrom.fBeginX, d, maskFrom.fBeginX);
                            mask1.fBeginY = GlfxUtils.scaleOffset(maskTo.fBeginY, maskFrom.fBeginY, d, maskFrom.fBeginY);
                            // Segments are matched by index, so the later mask needs at least as
                            // many shapes as the earlier one, or getShape throws.
                            for (int j = 0; j < maskFrom.getShapeCount(); j++) {
                                Shape shapeFrom = maskFrom.getShape(j);
                                Shape shapeTo = maskTo.getShape(j);
                                Shape shape = new Shape();
                                shape.fControl1X = GlfxUtils.scaleOffset(shapeTo.fControl1X, shapeFrom.fControl1X, d, shapeFrom.fControl1X);
                                shape.fControl1Y = GlfxUtils.scaleOffset(shapeTo.fControl1Y, shapeFrom.fControl1Y, d, shapeFrom.fControl1Y);
                                shape.fControl2X = GlfxUtils.scaleOffset(shapeTo.fControl2X, shapeFrom.fControl2X, d, shapeFrom.fControl2X);
                                shape.fControl2Y = GlfxUtils.scaleOffset(shapeTo.fControl2Y, shapeFrom.fControl2Y, d, shapeFrom.fControl2Y);
                                shape.fEndPointX = GlfxUtils.scaleOffset(shapeTo.fEndPointX, shapeFrom.fEndPointX, d, shapeFrom.fEndPointX);
                                shape.fEndPointY = GlfxUtils.scaleOffset(shapeTo.fEndPointY, shapeFrom.fEndPointY, d, shapeFrom.fEndPointY);
                                mask1.addShape(shape);
                            }
                            break;
                        }
                    }
                }
            }

            Mask mask2 = null;
            if (mMaskList2.size() > 0) {
                if (fProgress <= mMaskList2.get(0).fProgress) {
                    mask2 = mMaskList2.get(0);
                } else if (fProgress >= ((Mask) PathUtils.getFromEnd(1, mMaskList2)).fProgress) {
                    mask2 = (Mask) PathUtils.getFromEnd(1, mMaskList2);
                } else {
                    // Same bracketing and per-segment blending as for mask1, applied to the
                    // subtracted outline.
                    for (int i = 1; i < mMaskList2.size(); i++) {
                        if (fProgress < mMaskList2.get(i).fProgress) {
                            Mask maskFrom = mMaskList2.get(i - 1);
                            Mask maskTo = mMaskList2.get(i);
                            float d = (fProgress - maskFrom.fProgress) / (maskTo.fProgress - maskFrom.fProgress);
                            mask2 = new Mask();
                            mask2.fBeginX = GlfxUtils.scaleOffset(maskTo.fBeginX, maskFrom.fBeginX, d, maskFrom.fBeginX);
                            mask2.fBeginY = GlfxUtils.scaleOffset(maskTo.fBeginY, maskFrom.fBeginY, d, maskFrom.fBeginY);
                            for (int j = 0; j < maskFrom.getShapeCount(); j++) {
                                Shape shapeFrom = maskFrom.getShape(j);
                                Shape shapeTo = maskTo.getShape(j);
                                Shape shape = new Shape();
                                shape.fControl1X = GlfxUtils.scaleOffset(shapeTo.fControl1X, shapeFrom.fControl1X, d, shapeFrom.fControl1X);
                                shape.fControl1Y = GlfxUtils.scaleOffset(shapeTo.fControl1Y, shapeFrom.fControl1Y, d, shapeFrom.fControl1Y);
                                shape.fControl2X = GlfxUtils.scaleOffset(shapeTo.fControl2X, shapeFrom.fControl2X, d, shapeFrom.fControl2X);
                                shape.fControl2Y = GlfxUtils.scaleOffset(shapeTo.fControl2Y, shapeFrom.fControl2Y, d, shapeFrom.fControl2Y);
                                shape.fEndPointX = GlfxUtils.scaleOffset(shapeTo.fEndPointX, shapeFrom.fEndPointX, d, shapeFrom.fEndPointX);
                                shape.fEndPointY = GlfxUtils.scaleOffset(shapeTo.fEndPointY, shapeFrom.fEndPointY, d, shapeFrom.fEndPointY);
                                mask2.addShape(shape);
                            }
                            break;
                        }
                    }
                }


            }

            Rotation rotation = null;
            if (mRotationList.size() > 0) {
                if(fProgress<=mRotationList.get(0).fProgress)
                {
                    rotation=mRotationList.get(0);
                }else if(fProgress >= ((Rotation) PathUtils.getFromEnd(1, mRotationList)).fProgress)
                {
                    rotation=(Rotation) PathUtils.getFromEnd(1, mRotationList);
                } else
                    for (int i = 1; i < mRotationList.size(); i++) {
                        if (fProgress < mRotationList.get(i).fProgress) {
                            float d = (fProgress - mRotationList.get(i - 1).fProgress) / (mRotationList.get(i).fProgress - mRotationList.get(i - 1).fProgress);
                            rotation = new Rotation();
                            rotation.fRotation = GlfxUtils.scaleOffset(mRotationList.get(i).fRotation, mRotationList.get(i - 1).fRotation, d, mRotationList.get(i - 1).fRotation);
                            break;
                        }
                    }
                if(rotation!=null)
                    fRotation=rotation.fRotation;
            }

            Scale scale = null;
            if (mScaleList.size() > 0) {
                if(fProgress<=mScaleList.get(0).fProgress)
                {
                    fScaleX=mScaleList.get(0).fScaleX;
                    fScaleY=mScaleList.get(0).fScaleY;
                } else if(fProgress>=((Scale) PathUtils.getFromEnd(1, mScaleList)).fProgress){
                    fScaleX=((Scale) PathUtils.getFromEnd(1, mScaleList)).fScaleX;
                    fScaleY=((Scale) PathUtils.getFromEnd(1, mScaleList)).fScaleY;
                } else
                    for (int i = 1; i < mScaleList.size(); i++) {
                        if (fProgress < mScaleList.get(i).fProgress) {
                            float d = (fProgress - mScaleList.get(i - 1).fProgress) / (mScaleList.get(i).fProgress - mScaleList.get(i - 1).fProgress);
                            scaleFrom = mScaleList.get(i - 1);
                            scaleTo = mScaleList.get(i);
                            scale = new Scale();
                            scale.fScaleX = GlfxUtils.scaleOffset(scaleTo.fScaleX, scaleFrom.fScaleX, d, scaleFrom.fScaleX);
                            scale.fScaleY = GlfxUtils.scaleOffset(scaleTo.fScaleY, scaleFrom.fScaleY, d, scaleFrom.fScaleY);

                            break;
                        }
                    }
                if(scale!=null) {
                    fScaleX = scale.fScaleX;
                    fScaleY = scale.fScaleY;
                }
            }

            Position pos = null;

            // Without translation keyframes the position equals the centre, so the translate step
            // in the matrix below moves nothing.
            if (mTranslationList.size() <= 0) {
                pos = new Position(m_fCenterX, m_fCenterY);
            }
            else
            {
                if(fProgress<=mTranslationList.get(0).fProgress) {
                    pos = new Position(m_fCenterX, m_fCenterY);
                    pos.fPositionX=mTranslationList.get(0).fTranslationX;
                    pos.fPositionY=mTranslationList.get(0).fTranslationY;
                } else if(fProgress>=((Translation) PathUtils.getFromEnd(1, mTranslationList)).fProgress){
                    pos = new Position(m_fCenterX, m_fCenterY);
                    pos.fPositionX=((Translation) PathUtils.getFromEnd(1, mTranslationList)).fTranslationX;
                    pos.fPositionY=((Translation) PathUtils.getFromEnd(1, mTranslationList)).fTranslationY;
                } else
                   for (int i = 1; i < mTranslationList.size(); i++) {
                      if (fProgress < mTranslationList.get(i).fProgress) {

                          Translation translation0 = mTranslationList.get(i - 1);
                          Translation translation3 = mTranslationList.get(i);

                          float t = (fProgress - translation0.fProgress) / (translation3.fProgress - translation0.fProgress);
                          // Position follows a cubic curve from the earlier keyframe to the later
                          // one, using the earlier key's second control point and the later key's
                          // first, so t = 0 and t = 1 land exactly on the keyframe positions.
                          pos = CubicBezierCurve(t, translation0.fTranslationX, translation0.fTranslationY, translation0.fControl2X,
                                  translation0.fControl2Y, translation3.fControl1X, translation3.fControl1Y,
                                  translation3.fTranslationX, translation3.fTranslationY);
                          break;
                      }
                    }
                }

            Path pth = null;
            if (mask1 != null) {
                // Copies the path because a keyframe Mask caches its Path, and the transform below
                // would otherwise alter that cache for later frames.
                pth = new Path(mask1.getPath());
                if (mask2 != null) {
                    Path path2 = mask2.getPath();
                    // Sets pth to mask1's area minus mask2's; mask2's path itself is left
                    // unchanged.
                    pth.op(path2, Path.Op.DIFFERENCE);
                }
            }

            if (pth != null) {
                // post calls append, so the steps run in order: local scale and rotation about the
                // centre, move the centre to the animated position, then the fit from init().
                // Example: centre (100,100), position (150,100), fScale 0.5, offset (10,0),
                // rotations 0: the centre goes to (150,100), then (75,50), then (85,50).
                Matrix mtx = new Matrix();
                mtx.postScale(fScaleX, fScaleY, m_fCenterX, m_fCenterY);
                mtx.postRotate(fRotation, m_fCenterX, m_fCenterY);
                mtx.postTranslate(pos.fPositionX - m_fCenterX, pos.fPositionY - m_fCenterY);
                mtx.postScale(fScale, fScale);
                mtx.postTranslate(fOffsetX, fOffsetY);
                mtx.postRotate(fRotate);
                pth.transform(mtx);

                Paint paint = new Paint();
                // Alpha is opacity times the script alpha: 0.5 with ColorA 1.0 gives (int) 127.5 =
                // 127.
                paint.setARGB((int) (fOpacity * m_nColorA), m_nColorR, m_nColorG, m_nColorB);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                if (m_Type == TYPE_PATH)
                    canvasPath.drawPath(pth, paint);
                else
                    canvasShape.drawPath(pth, paint);
                return m_Type;
            }
            return 0;
        }

        /**
         * One cubic segment: two control points and an end point, starting where the previous
         * segment ended.
         */
        public class Shape {
            public float fControl1X;
            public float fControl1Y;
            public float fControl2X;
            public float fControl2Y;
            public float fEndPointX;
            public float fEndPointY;
        }

        /**
         * One keyframe outline: a start point followed by cubic segments, closed back to the
         * start.
         */
        public class Mask {
            public float fProgress;
            public float fBeginX;
            public float fBeginY;
            public int nMode;
            protected List<Shape> mShapeList = new ArrayList<Shape>();

            /**
             * Built lazily on the first getPath() call and reused afterwards; shapes added later
             * do not change it.
             */
            public Path m_MaskPath = null;

            public Mask() {
            }

            public void addShape(Shape shape) {
                mShapeList.add(shape);
            }

            public Shape getShape(int nIndex) {
                return mShapeList.get(nIndex);
            }

            public int getShapeCount() {
                return mShapeList.size();
            }

            /**
             * EVEN_ODD fill makes regions covered twice by a self-overlapping outline unfilled.
             * setLastPoint on the fresh empty path places the start point for the first cubicTo.
             */
            public Path getPath() {
                if (m_MaskPath == null) {
                    Shape shape;
                    m_MaskPath = new Path();
                    m_MaskPath.reset();
                    m_MaskPath.setFillType(Path.FillType.EVEN_ODD);
                    m_MaskPath.setLastPoint(fBeginX, fBeginY);
                    for (int i = 0; i < mShapeList.size(); i++) {
                        shape = mShapeList.get(i);
                        m_MaskPath.cubicTo(shape.fControl1X, shape.fControl1Y, shape.fControl2X, shape.fControl2Y, shape.fEndPointX, shape.fEndPointY);
                    }
                    m_MaskPath.close();
                }
                return m_MaskPath;
            }
        }

        /**
         * Scale factors applied about the geometry centre before rotation.
         */
        public class Scale {
            public float fProgress;
            public float fScaleX;
            public float fScaleY;
        }

        /**
         * Keyframe position plus curve handles: the first pair shapes the curve arriving at this
         * key, the second the curve leaving it.
         */
        public class Translation {
            public float fProgress;
            public float fTranslationX;
            public float fTranslationY;
            public float fControl1X;
            public float fControl1Y;
            public float fControl2X;
            public float fControl2Y;
        }

        public class Rotation {
            public float fProgress;
            public float fRotation;
        }

        public class Opacity {
            public float fProgress;
            public float fOpacity;
        }

        /**
         * Point in script units; draw() uses it as the animated location of the geometry centre.
         */
        public class Position {
            public float fPositionX;
            public float fPositionY;

            public Position(float fPositionX, float fPositionY) {
                this.fPositionX = fPositionX;
                this.fPositionY = fPositionY;
            }
        }

    }

}
