/*
 * Renders a script-driven mask transition. Geometry elements read from an XML asset carry
 * key-framed mask outlines, translation, scale, rotation and opacity; these are interpolated at a
 * progress value, painted into a bitmap and uploaded as a mask texture for the shader. The
 * constructor builds the one quad every draw uses, init parses the script and fits the theme's
 * coordinate space into a half-resolution mask bitmap, and prepare turns frame timestamps into
 * m_fProgress and an easing duration. drawRenderObj then walks the id-sorted geometry list,
 * painting one mask and drawing one quad per source or shape geometry. release frees the mask
 * texture.
 */
package com.torletro.cesar.glfxwrapper;

import util.PathUtils;

import app.files.StreamUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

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
 * Holds the shared mask surface (bitmap, canvas and GL texture), the fit from theme units to that
 * surface, and the geometry list. Every geometry paints into the same canvas, so drawRenderObj
 * clears it before each one.
 */
public class GeometryTransition2 extends GLRenderHandlerFx
{
    /**
     * Parses the script, fits the theme into a half-size mask surface and creates the mask bitmap,
     * canvas and texture. It issues GL calls, so it needs a current GL context.
     */
    @Override
    public void init( Map<String, Object> paramMap )
    {
        super.init( paramMap );
        
        // Zero marks the easing duration as not yet known. prepare fills it only while it is still
        // zero, so each init makes the next prepare recompute it.
        m_nDuration = 0;

        try
        {
            // parseScript opens this path through the asset manager, so the joined effect path and
            // script name must name an asset.
            parseScript( mGLFX.getFilePath() + "/" + getScriptFileName() );
        }
        catch( Exception e )
        {
            // If the script fails to load, the error is logged and init stops here. No scale,
            // mask bitmap, canvas or texture is set up.
            Log.e( "GeometryTransition2", "Failed to load script " + getScriptFileName(), e );
            return;
        }

        // The mask surface is half the view size in each dimension, using integer division, so an
        // odd size drops the remainder: a height of 1081 gives 540. m_fViewRatio is the ratio of
        // these halves and is passed to the shader as u_ViewRatio.
        int halfWidth = mViewWidth / 2;
        int halfHeight = mViewHeight / 2;
        m_fViewRatio = (float)halfWidth / halfHeight;

        // themeRatio comes from the Width and Height attributes of the maskGeometries element
        // parsed above.
        float themeRatio = m_fThemeWidth / m_fThemeHeight;

        // calculate scale and offset
        if ( mViewWidth >= mViewHeight )
        {
            // Landscape view, theme at least as wide as the view: the theme's height fills the
            // surface and the overflowing width is cropped equally on both sides. Example: half
            // view 960x540 and theme 1000x500 (ratio 2) give scale 540/500 = 1.08, scaled width
            // 1080 and offsetX = -0.5*(1080-960) = -60.
            if ( m_fViewRatio <= themeRatio )
            {
                m_fGeometryRotate = 0;
                m_fGeometryScale = halfHeight / m_fThemeHeight;
                m_fGeometryOffsetX = -0.5f * ( m_fThemeWidth * m_fGeometryScale - halfWidth );
                m_fGeometryOffsetY = 0;
            }
            else
            {
                // Theme narrower than the view: its width fills the surface and the extra height
                // is centered by a negative Y offset. Example: half view 960x540 and theme 800x600
                // give scale 960/800 = 1.2, scaled height 720 and offsetY = -0.5*(720-540) = -90.
                m_fGeometryRotate = 0;
                m_fGeometryScale = halfWidth / m_fThemeWidth;
                m_fGeometryOffsetX = 0;
                m_fGeometryOffsetY = -0.5f * ( m_fThemeHeight * m_fGeometryScale - halfHeight );
            }
        }
        else
        {
            // Portrait view: the theme is laid on its side. Geometry.draw applies scale and offset
            // and then rotates 90 degrees about the origin, which maps (x, y) to (-y, x), so theme
            // X runs along the surface height and theme Y along its width. That is why height over
            // width is compared here.
            if ( ( halfHeight / (float)halfWidth ) <= themeRatio )
            {
                // Example: half view 540x960 and theme 1000x500. 960/540 is about 1.78, which is
                // not above 2, so scale = 540/500 = 1.08 and offsetX = -0.5*(1080-960) = -60,
                // cropping along the surface height. offsetY = -540 moves theme Y into [-540, 0],
                // so the rotation lands it in [0, 540].
                m_fGeometryRotate = 90;
                m_fGeometryScale = halfWidth / m_fThemeHeight;
                m_fGeometryOffsetX = -0.5f * ( m_fThemeWidth * m_fGeometryScale - halfHeight );
                m_fGeometryOffsetY = -halfWidth;
            }
            else
            {
                // Example: half view 540x960 and theme 1600x1000 (ratio 1.6) give scale 960/1600 =
                // 0.6 and scaled height 600. offsetY = 0.5*(600-540) - 600 = -570, so theme Y
                // spans [-570, 30] and after rotation covers surface X from -30 to 570, cropping
                // 30 on each side.
                m_fGeometryRotate = 90;
                m_fGeometryScale = halfHeight / m_fThemeWidth;
                m_fGeometryOffsetX = 0;
                m_fGeometryOffsetY = 0.5f * (m_fThemeHeight * m_fGeometryScale - halfWidth ) -m_fThemeHeight * m_fGeometryScale;
            }
        }
        
        // ARGB_8888 keeps an alpha channel for the painted geometry colors. The canvas wraps this
        // bitmap, so every Geometry.draw writes straight into the pixels uploaded to the texture.
        m_MaskBitmap = Bitmap.createBitmap( halfWidth, halfHeight, Bitmap.Config.ARGB_8888 );
        m_MaskCanvas = new Canvas( m_MaskBitmap );
        
        // glGenTextures writes the new name into m_MaskTexture[0], replacing the -1 that release
        // checks. Clamp-to-edge and nearest filtering are set for this texture only.
        GLES20.glGenTextures( 1, m_MaskTexture, 0 );
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_MaskTexture[0] );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST );
        // The first upload sizes the texture to the bitmap; drawRenderObj uploads the same bitmap
        // again before each drawn geometry.
        GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, m_MaskBitmap, 0 );
    }

    /**
     * Turns the frame's timestamps into m_fProgress, which every geometry reads. Each key read
     * here must be present with the boxed type it is cast to, since unboxing a missing value
     * throws NullPointerException.
     */
    @Override
    public void prepare( Map<String, Object> paramMap )
    {
        super.prepare( paramMap );

        long videoPTSStart = (Long)paramMap.get( "startTime" );
        long videoPTSEnd = (Long)paramMap.get( "endTime" );
        long videoPTSNow = (Long)paramMap.get( "timeUs" );
        float progressStart = (Float)paramMap.get( "progressStart" );
        float progressEnd = (Float)paramMap.get( "progressEnd" );

        // Example: startTime 1,000,000, endTime 3,000,000 and timeUs 1,500,000 give a duration of
        // 2,000,000 and a normalized progress of 0.25 before it is scaled into the
        // progressStart..progressEnd span.
        long videoPTSDuration = videoPTSEnd - videoPTSStart;

        // normalized progress based on its duration
        m_fProgress = ( videoPTSNow - videoPTSStart ) / (float)videoPTSDuration;

        // scale progress to duration of portion of theme render
        m_fProgress = GlfxUtils.scaleOffset( progressEnd, progressStart, m_fProgress, progressStart );

        // When the effect has the percentage parameter, progress is multiplied by its range and
        // shifted by its offset. Without the parameter, m_fProgress stays as scaled above and
        // m_nDuration stays zero; that duration is what feeds the easing sample counts.
        FloatParam param = (FloatParam)mGLFX.getParameter( "IDS_Tr_Param_Percentage_Name" );

        if ( param != null )
        {
            float v = param.range;
            m_fProgress *= v;
            m_fProgress += param.offset;

            if ( m_nDuration == 0 )
            {
                // Runs once per init. The duration is cast to int, divided by the range and
                // truncated again, so a range of 0.5 with a duration of 2,000,000 gives 4,000,000.
                // Each geometry keeps its own copy for its easing step counts, which is why the
                // loop pushes the value into all of them.
                m_nDuration = (int)((int)videoPTSDuration / v);

                for( int i = 0; i < mGeometryList.size(); i++ )
                    mGeometryList.get( i ).m_nDuration = m_nDuration;
            }
        }
    }
    
    /**
     * Draws every source and shape geometry as one full-view quad each, blending through the mask
     * texture. The parameter map must carry all the keys read below, and the name and texture-id
     * arrays are paired by index.
     */
    @Override
    public void drawRenderObj( Map<String, Object> paramMap )
    {    	
    	boolean renderToFBO = (Boolean)paramMap.get( "renderToFBO" );
    	String[] oesNameList = (String[])paramMap.get( "oesNameList" );
    	int[] oesTexIDList = (int[])paramMap.get( "oesTexIDList" );
    	String[] fboNameList = (String[])paramMap.get( "fboNameList" );
    	int[] fboTexIDList = (int[])paramMap.get( "fboTexIDList" );
    	float[] projectionMatrix = (float[])paramMap.get( "projectionMatrix" );
    	float[] viewMatrix = (float[])paramMap.get( "viewMatrix" );
    	String renderMode = (String)paramMap.get( "renderMode" );
    	
        // Nothing is bound or drawn while mProgramObject is -1.
        if ( mProgramObject == -1 )
            return;

    	// RENDER_TO_FBO clears the output frame buffer to opaque black before the geometries draw
    	// over it, and RENDER_TO_SCREEN binds the primary frame buffer. Any other mode draws into
    	// whatever frame buffer is already bound.
    	if ( renderMode.equals( GLRendererObj.RenderMode.RENDER_TO_FBO.toString() ) )
        {
    		bindFrameBuffer( mOutFBObj, mOutFBTexID ); 
    		GLES20.glClearColor( 0.0f, 0.0f, 0.0f, 1.0f );
    		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );
        }
        else if ( renderMode.equals( GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString() ) )
        {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError( "glBindFramebuffer:0" );
        }

        GLRendererBase.setTextureIndex( 0 );

        // Use the program object
        GLES20.glUseProgram( mProgramObject );

        GLRendererBase.checkGlError( "glUseProgram: obj.getProgramObject=%d", mProgramObject );

        // Each ParamBinding kept as a key of mHandlerMap binds itself to the program, so effect
        // parameters are set before the per-geometry uniforms below.
        for( ParamBinding binding : mHandlerMap.keySet() )
        {
            binding.bind( mProgramObject );
            GLRendererBase.checkGlError( "Handler doWork" );
        }

        // Get the uniform location
        int locationProjectionMatrix = GLES20.glGetUniformLocation( mProgramObject, "u_PMatrix" );
        GLRendererBase.checkGlError( "glGetUniformLocation" );

        // Apply the projection matrix
        GLES20.glUniformMatrix4fv( locationProjectionMatrix, 1, false, projectionMatrix, 0 );                    
        GLRendererBase.checkGlError( "glUniformMatrix4fv" );

        // Get the uniform location
        int locationViewMatrix = GLES20.glGetUniformLocation( mProgramObject, "u_VMatrix" );
        GLRendererBase.checkGlError( "glGetUniformLocation" );

        // Apply the view matrix
        GLES20.glUniformMatrix4fv( locationViewMatrix, 1, false, viewMatrix, 0 );                    
        GLRendererBase.checkGlError( "glUniformMatrix4fv" );

	    // Uniform locations are looked up on every call. A name absent from the shader yields -1,
	    // and glUniform calls with -1 are ignored by GL.
	    int locationType = GLES20.glGetUniformLocation( mProgramObject, "u_Type" );
        int locationScaleX = GLES20.glGetUniformLocation( mProgramObject, "u_ScaleX" );
        int locationScaleY = GLES20.glGetUniformLocation( mProgramObject, "u_ScaleY" );
        int locationTransX = GLES20.glGetUniformLocation( mProgramObject, "u_TransX" );
        int locationTransY = GLES20.glGetUniformLocation( mProgramObject, "u_TransY" );
        int locationRotate = GLES20.glGetUniformLocation( mProgramObject, "u_Rotate" );
        int locationOpacity = GLES20.glGetUniformLocation( mProgramObject, "u_TxOpacity" );
        int locationVideoRatio = GLES20.glGetUniformLocation( mProgramObject, "u_ViewRatio" );
        
        GLES20.glUniform1f( locationVideoRatio, m_fViewRatio );

        // Walks from the highest id down, since parseScript keeps the list in ascending id order.
        // Path geometries are never drawn here on their own; they reach the output only as the
        // mask of a source geometry through m_nMaskId.
        for( int i = mGeometryList.size() - 1; i >= 0; i-- )
        {
        	Geometry geo = mGeometryList.get( i );
        	
        	int geoType = geo.m_Type;
	        
        	if ( geoType == TYPE_SOURCE )
            {
                // The canvas is shared, so it is cleared to transparent before each mask. Without
                // this, the masks of earlier geometries would stay in this one's texture.
                m_MaskCanvas.drawColor( 0, PorterDuff.Mode.CLEAR ); 
                // m_nMaskId is used as an index into the id-sorted list, not matched against m_Id,
                // so it selects the geometry at that position.
                Geometry tempGeo = mGeometryList.get( geo.m_nMaskId );

                // The mask geometry paints its own transformed outline. If its opacity is under
                // 0.01, or it has no base mask key frame, nothing is painted and the mask stays
                // fully transparent.
                tempGeo.draw( m_fProgress, m_MaskCanvas, m_fGeometryOffsetX, 
                		m_fGeometryOffsetY, m_fGeometryScale, m_fGeometryRotate );
                
                // u_Type receives the geometry's SourceType attribute unchanged; the shape branch
                // below sends 2 instead.
                GLES20.glUniform1i( locationType, geo.m_nSourceType );
                GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_MaskTexture[0] );
                // Re-uploads the whole bitmap, so the texture holds what was just painted before
                // the quad is drawn.
                GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, m_MaskBitmap, 0 );

                GLRendererBase.setTextureIndex( 0 );
                attach2DTex( mProgramObject, "u_textureMask", m_MaskTexture[0] );
                
                // Each loop stops at the shorter of its name and id arrays, so an extra name or id
                // is ignored.
                for( int j = 0; j < oesNameList.length && j < oesTexIDList.length; j++ )
                    attachOESTex( mProgramObject, oesNameList[j], oesTexIDList[j] );

                for( int j = 0; j < fboNameList.length && j < fboTexIDList.length; j++ )
                    attach2DTex( mProgramObject, fboNameList[j], fboTexIDList[j] );
                
                float[] ret = null;

                // With a parent, the mask geometry's transform is computed first and passed as
                // parentTransform. This geometry's scale then multiplies the parent's, the
                // rotations add, and its translation is scaled by the parent's scale and offset by
                // the parent's translation. The parent is the same geometry the mask was painted
                // from.
                if ( geo.m_bHasParent )
                {
                    Geometry tempGeo2 = mGeometryList.get( geo.m_nMaskId );
                	ret = tempGeo2.queryTransform( m_fProgress, null );
                    ret = geo.queryTransform( m_fProgress, ret );
                }
                else
                {
                	ret = geo.queryTransform( m_fProgress, null );
                }

                // ret holds scaleX, scaleY, rotation in degrees, translate X, translate Y and
                // opacity. Rotation becomes radians through the pi/180 factor, and translation is
                // divided by the theme size with Y negated: a translate Y of 72 in a 720-high
                // theme becomes -0.1.
                GLES20.glUniform1f( locationScaleX, ret[0] );
                GLES20.glUniform1f( locationScaleY, ret[1] );
                GLES20.glUniform1f( locationRotate, ret[2] * 0.017453292f );
                GLES20.glUniform1f( locationTransX, ret[3] / m_fThemeWidth );
                GLES20.glUniform1f( locationTransY, ret[4] / ( -m_fThemeHeight ) );
                GLES20.glUniform1f( locationOpacity, ret[5] );
                
                GLShape shape = mGLShapeList.get( 0 );
                // Every geometry draws the one quad built in the constructor; only the uniforms
                // and mask texture set above tell the draws apart.
                shape.draw( mProgramObject, renderToFBO );

                GLES20.glFlush();
            }
        	else if ( geoType == TYPE_SHAPE )
            {
                // A shape geometry masks with its own outline, so it draws itself rather than a
                // referenced geometry. No source textures are attached and no transform or opacity
                // uniforms are set here, so the program keeps the values it last held for them.
                m_MaskCanvas.drawColor( 0, PorterDuff.Mode.CLEAR ); 
                geo.draw( m_fProgress, m_MaskCanvas, m_fGeometryOffsetX, 
                        m_fGeometryOffsetY, m_fGeometryScale, m_fGeometryRotate );

                GLES20.glUniform1i( locationType, 2 );
                GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_MaskTexture[0] );
                GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, m_MaskBitmap, 0 );
                
                GLRendererBase.setTextureIndex( 0 );
                attach2DTex( mProgramObject, "u_textureMask", m_MaskTexture[0] );

                GLShape shape = mGLShapeList.get( 0 );
                shape.draw( mProgramObject, renderToFBO );

                GLES20.glFlush();
            }
        }    	
    }

    /**
     * Deletes the mask texture only when glGenTextures produced a positive name, then stores -1 so
     * a second release skips the delete.
     */
    @Override
    public void release()
    {
        super.release();

        if ( m_MaskTexture[0] > 0 )
        {
        	GLES20.glDeleteTextures( 1, m_MaskTexture, 0 );
        	m_MaskTexture[0] = -1;
        }
    }
    

    /**
     * Names the script asset that init joins to the effect's file path.
     */
    public String getScriptFileName()
    {    	
        return "";
    }
    
    /**
     * One Geometry element of the script, holding its attributes, key frames per channel and
     * easing caches. Key-frame lists keep document order, and the lookups below assume fProgress
     * rises along each list.
     */
    public class Geometry
    {
        /**
         * Reads the element the parser is positioned on. Any exception from parsing is swallowed,
         * so a malformed element yields a Geometry holding whatever was read before the failure,
         * with the parser left where it stopped.
         */
        public Geometry( XmlPullParser parser )
        {
            try
            {
                parseData( parser );
            }
            catch( Exception e )
            {
            }
        }

        /**
         * Consumes events from the current Geometry start tag up to its matching end tag. That end
         * tag is left as the current event, so the caller's next() moves past it. Colors default
         * to opaque black before attributes override them.
         */
        private void parseData( XmlPullParser parser ) throws IOException, XmlPullParserException
        {
            m_nColorR = 0;
            m_nColorG = 0;
            m_nColorB = 0;
            m_nColorA = 255;

            int eventType = parser.getEventType();
            String attrName = null;
            String attrValue = null;

            while ( eventType != XmlPullParser.END_DOCUMENT )
            {
                String name = null;
                int i = 0;
                
                switch ( eventType )
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                        
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        
                        if ( name.equals( "Geometry" ) )
                        {
                            for( i = 0; i < parser.getAttributeCount(); i++ )
                            {
                                attrName = parser.getAttributeName( i );
                                attrValue = parser.getAttributeValue( i );
                                
                                if ( attrName.equals( "CenterX" ) )
                                {
                                    m_fCenterX = Float.parseFloat( attrValue );
                                }
                                else if ( attrName.equals( "CenterY" ) )
                                {
                                    m_fCenterY = Float.parseFloat( attrValue );
                                }
                                else if ( attrName.equals( "ColorR" ) )
                                {
                                    // Color channels are floats multiplied by 255 and truncated:
                                    // 0.5 gives 127.
                                    m_nColorR = (int)(Float.parseFloat( attrValue ) * 255);
                                }
                                else if ( attrName.equals( "ColorG" ) )
                                {
                                    m_nColorG = (int)(Float.parseFloat( attrValue ) * 255);
                                }
                                else if ( attrName.equals( "ColorB" ) )
                                {
                                    m_nColorB = (int)(Float.parseFloat( attrValue ) * 255);
                                }
                                else if ( attrName.equals( "ColorA" ) )
                                {
                                    m_nColorA = (int)(Float.parseFloat( attrValue ) * 255);
                                }
                                else if ( attrName.equals( "Type" ) )
                                {
                                    // An unrecognised Type value leaves m_Type at its default of
                                    // 0, which equals TYPE_PATH.
                                    if ( attrValue.equals( "Path" ) )
                                        m_Type = TYPE_PATH;
                                    else if ( attrValue.equals( "Shape" ) )
                                        m_Type = TYPE_SHAPE;
                                    else if ( attrValue.equals( "Source" ) )
                                        m_Type = TYPE_SOURCE;
                                }
                                else if ( attrName.equals( "Id" ) )
                                {
                                    m_Id = Integer.parseInt( attrValue );
                                }
                                else if ( attrName.equals( "SourceType" ) )
                                {
                                    m_nSourceType = Integer.parseInt( attrValue );
                                }
                                else if ( attrName.equals( "MaskId" ) )
                                {
                                    // drawRenderObj later uses MaskId as a position in the outer
                                    // id-sorted list.
                                    m_nMaskId = Integer.parseInt( attrValue );
                                }
                                else if ( attrName.equals( "hasParent" ) )
                                {
                                    m_bHasParent = Boolean.parseBoolean( attrValue );
                                }
                            }
                        }
                        else if ( name.equals( "KeyFrame" ) )
                        {
                            // Only the Type attribute is acted on, and the break after its branch
                            // stops the scan. The parse helpers reread every attribute of the same
                            // KeyFrame tag, so attribute order within the tag does not matter.
                            for( i = 0;i < parser.getAttributeCount(); i++ )
                            {
                                attrName = parser.getAttributeName( i );
                                
                                if ( attrName.equals( "Type" ) )
                                {
                                    attrValue = parser.getAttributeValue( i );
                                
                                    if ( attrValue.equals( "Mask" ) )
                                    {
                                        // parseMask advances the parser through the key frame's
                                        // children and returns at the KeyFrame end tag. The other
                                        // helpers read only this tag's attributes and leave the
                                        // parser in place. Masks with maskMode 1 form the base
                                        // list; every other mode goes to the combining list.
                                        Mask maskData = parseMask( parser );
                                        
                                        if ( maskData.nMode == 1 )
                                            mMaskList1.add( maskData );
                                        else 
                                            mMaskList2.add( maskData );
                                    }
                                    else if ( attrValue.equals( "Translation" ) )
                                    {
                                        Translation tran = parseTranslation( parser );
                                        mTranslationList.add( tran );
                                    }
                                    else if ( attrValue.equals( "Scale" ) )
                                    {
                                        Scale scale = parseScale( parser );
                                        mScaleList.add( scale );
                                    }
                                    else if ( attrValue.equals( "Rotation" ) )
                                    {
                                        Rotation rotate = parseRotation( parser );
                                        mRotationList.add( rotate );
                                    }
                                    else if ( attrValue.equals( "Opacity" ) )
                                    {
                                        Opacity opacity = parseOpacity( parser );
                                        mOpacityList.add( opacity );
                                    }

                                    break;
                                }
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        // Returning at the Geometry end tag keeps this method from reading into
                        // the next Geometry element. The end tags of non-mask KeyFrame elements
                        // pass through here and are skipped.
                        if ( parser.getName().equals( "Geometry" ) )
                            return;
                        
                        break;
                }

                eventType = parser.next();
            }
        }
        
        /**
         * Builds one mask key frame. fProgress comes from the KeyFrame tag itself, then the parser
         * moves forward: maskMode is taken from a ShapeGroup child, a Point shape sets the start
         * point, and each Bezier shape appends one segment in document order until the KeyFrame
         * end tag.
         */
        private Mask parseMask( XmlPullParser parser ) throws IOException, XmlPullParserException
        {
            Mask output = new Mask();

            int i = 0;

            for( i = 0; i < parser.getAttributeCount(); i++ )
            {
                String attrName = parser.getAttributeName( i );
                String attrValue = parser.getAttributeValue( i );

                if ( attrName.equals( "fProgress" ) )
                {
                    output.fProgress = Float.parseFloat( attrValue );
                    break;
                }
            }

            int eventType = -1;
            eventType = parser.next();

            String name = null;
            String attrName = null;
            String attrValue = null;

            while ( eventType != XmlPullParser.END_DOCUMENT )
            {
                i = 0;
                
                switch ( eventType )
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                        
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        
                        if ( name.equals( "ShapeGroup" ) )
                        {
                            for( i = 0; i < parser.getAttributeCount(); i++ )
                            {
                                attrName = parser.getAttributeName( i );
                                attrValue = parser.getAttributeValue( i );
                                
                                if ( attrName.equals( "maskMode" ) )
                                {
                                    output.nMode = Integer.parseInt( attrValue );
                                    break;
                                }
                            }
                        }
                        else if ( name.equals( "Shape" ) )
                        {
                            int j = 0;
                            for( i = 0;i < parser.getAttributeCount(); i++ )
                            {
                                attrName = parser.getAttributeName( i );
                                attrValue = parser.getAttributeValue( i );
                                
                                if ( attrName.equals( "Type" ) )
                                {
                                    // Each inner loop rescans every attribute of the Shape tag, so
                                    // the point, control and end values are found wherever they
                                    // sit. The break that follows ends the outer scan once the
                                    // Type branch has run.
                                    if ( attrValue.equals( "Point" ) )
                                    {
                                        for( j = 0; j < parser.getAttributeCount(); j++ )
                                        {
                                            attrName = parser.getAttributeName( j );
                                            attrValue = parser.getAttributeValue( j );
                                                
                                            if ( attrName.equals( "PointX" ) )
                                                output.fBeginX = Float.parseFloat( attrValue );
                                            else if ( attrName.equals( "PointY" ) )
                                                output.fBeginY = Float.parseFloat( attrValue );
                                        }
                                        break;
                                    }
                                    else if ( attrValue.equals( "Bezier" ) )
                                    {
                                        Shape shape = new Shape();
                                        
                                        for( j = 0; j < parser.getAttributeCount(); j++ )
                                        {
                                            attrName = parser.getAttributeName( j );
                                            attrValue = parser.getAttributeValue( j );
                                                
                                            if ( attrName.equals( "CtrlPoint1X" ) )
                                                shape.fControl1X = Float.parseFloat( attrValue );
                                            else if ( attrName.equals( "CtrlPoint1Y" ) )
                                                shape.fControl1Y = Float.parseFloat( attrValue );
                                            else if ( attrName.equals( "CtrlPoint2X" ) )
                                                shape.fControl2X = Float.parseFloat( attrValue );
                                            else if ( attrName.equals( "CtrlPoint2Y" ) )
                                                shape.fControl2Y = Float.parseFloat( attrValue );
                                            else if ( attrName.equals( "EndPointX" ) )
                                                shape.fEndPointX = Float.parseFloat( attrValue );
                                            else if ( attrName.equals( "EndPointY" ) )
                                                shape.fEndPointY = Float.parseFloat( attrValue );
                                        }

                                        // Segments are added in document order. Mask.getPath
                                        // chains them from the start point, and draw pairs the
                                        // segments of neighbouring key frames by this index.
                                        output.addShape( shape );
                                        
                                        break;
                                    }
                                }
                            }
                        }                        
                        break;

                    case XmlPullParser.END_TAG:
                        if ( parser.getName().equals( "KeyFrame" ) )
                            return output;
                        break;
                }

                eventType = parser.next();
            }

            // Reached only if the document ends before the KeyFrame end tag; the mask then holds
            // what was read.
            return output;
        }
        
        /**
         * Reads one translation key frame from the current tag's attributes only, so any attribute
         * missing from the tag stays zero, including fProgress and the ease values. fTranslationX
         * and fTranslationY are absolute positions; queryTransform subtracts the geometry center
         * from them.
         */
        private Translation parseTranslation( XmlPullParser parser )
        {
            Translation output = new Translation();
            
            for( int i = 0; i < parser.getAttributeCount(); i++)
            {
                String attrName = parser.getAttributeName( i );
                String attrValue = parser.getAttributeValue( i );

                if ( attrName.equals( "fProgress" ) )
                    output.fProgress = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fTranslationX" ) )
                    output.fTranslationX = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fTranslationY" ) )
                    output.fTranslationY = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fCtrlPoint1X" ) )
                    output.fControl1X = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fCtrlPoint1Y" ) )
                    output.fControl1Y = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fCtrlPoint2X" ) )
                    output.fControl2X = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fCtrlPoint2Y" ) )
                    output.fControl2Y = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fInEaseInfluenceX" ) )
                    output.fInEaseInfluenceX = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fInEaseInfluenceY" ) )
                    output.fInEaseInfluenceY = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fInEaseSpeedX" ) )
                    output.fInEaseSpeedX = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fInEaseSpeedY" ) )
                    output.fInEaseSpeedY = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOutEaseInfluenceX" ) )
                    output.fOutEaseInfluenceX = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOutEaseInfluenceY" ) )
                    output.fOutEaseInfluenceY = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOutEaseSpeedX" ) )
                    output.fOutEaseSpeedX = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOutEaseSpeedY" ) )
                    output.fOutEaseSpeedY = Float.parseFloat( attrValue );
                else if ( attrName.equals( "Seperate" ) )
                    output.bSeperate = Boolean.parseBoolean( attrValue );
            }
            
            return output;
        }

        /**
         * Attributes absent from the tag stay zero, so a scale key frame without fScaleX or
         * fScaleY collapses that axis to zero rather than keeping 1.
         */
        private Scale parseScale( XmlPullParser parser )
        {
            Scale output = new Scale();

            for( int i = 0; i < parser.getAttributeCount(); i++)
            {
                String attrName = parser.getAttributeName( i );
                String attrValue = parser.getAttributeValue( i );

                if ( attrName.equals( "fProgress" ) )
                    output.fProgress = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fScaleX" ) )
                    output.fScaleX = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fScaleY" ) )
                    output.fScaleY = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fInEaseInfluenceX" ) )
                    output.fInEaseInfluenceX = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fInEaseInfluenceY" ) )
                    output.fInEaseInfluenceY = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fInEaseSpeedX" ) )
                    output.fInEaseSpeedX = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fInEaseSpeedY" ) )
                    output.fInEaseSpeedY = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOutEaseInfluenceX" ) )
                    output.fOutEaseInfluenceX = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOutEaseInfluenceY" ) )
                    output.fOutEaseInfluenceY = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOutEaseSpeedX" ) )
                    output.fOutEaseSpeedX = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOutEaseSpeedY" ) )
                    output.fOutEaseSpeedY = Float.parseFloat( attrValue );
                else if ( attrName.equals( "bEase" ) )
                    output.bEase = Boolean.parseBoolean( attrValue );
            }
            
            return output;
        }        

        /**
         * The angle comes from the fRotate attribute into fRotation, in degrees as
         * Matrix.postRotate takes it; drawRenderObj converts it to radians for the shader.
         */
        private Rotation parseRotation( XmlPullParser parser )
        {
            Rotation output = new Rotation();

            for( int i = 0; i < parser.getAttributeCount(); i++)
            {
                String attrName = parser.getAttributeName( i );
                String attrValue = parser.getAttributeValue( i );

                if ( attrName.equals( "fProgress" ) )
                    output.fProgress = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fRotate" ) )
                    output.fRotation = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fInEaseInfluence" ) )
                    output.fInEaseInfluence = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fInEaseSpeed" ) )
                    output.fInEaseSpeed = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOutEaseInfluence" ) )
                    output.fOutEaseInfluence = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOutEaseSpeed" ) )
                    output.fOutEaseSpeed = Float.parseFloat( attrValue );
                else if ( attrName.equals( "bEase" ) )
                    output.bEase = Boolean.parseBoolean( attrValue );
            }
            
            return output;
        }       

        /**
         * Opacity key frames gate every other channel: queryTransform stops after opacity when it
         * is under 0.01, and draw then paints nothing.
         */
        private Opacity parseOpacity( XmlPullParser parser )
        {
            Opacity output = new Opacity();

            for( int i = 0; i < parser.getAttributeCount(); i++)
            {
                String attrName = parser.getAttributeName( i );
                String attrValue = parser.getAttributeValue( i );

                if ( attrName.equals( "fProgress" ) )
                    output.fProgress = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOpacity" ) )
                    output.fOpacity = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fInEaseInfluence" ) )
                    output.fInEaseInfluence = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fInEaseSpeed" ) )
                    output.fInEaseSpeed = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOutEaseInfluence" ) )
                    output.fOutEaseInfluence = Float.parseFloat( attrValue );
                else if ( attrName.equals( "fOutEaseSpeed" ) )
                    output.fOutEaseSpeed = Float.parseFloat( attrValue );
                else if ( attrName.equals( "bEase" ) )
                    output.bEase = Boolean.parseBoolean( attrValue );
            }
            
            return output;
        }        

        /**
         * Evaluates a 2D cubic Bezier at parameter f with the weights (1-f)^3, 3(1-f)^2 f, 3(1-f)
         * f^2 and f^3. Example: f = 0.5 gives weights 0.125, 0.375, 0.375 and 0.125, so start 0,
         * controls 0 and 100 and end 100 give 50. The parameter is used directly as time, so speed
         * along the curve is not constant.
         */
        private Position CubicBezierCurve( float f, float StartX, float StartY,
                float Control1X, float Control1Y,
                float Control2X, float Control2Y,
                float EndX, float EndY )
        {
            Position output = new Position( 0, 0 );
            
            float v = ( 1 - f );
            float x = v * v * v * StartX;
            x += v * v * 3 * f * Control1X;
            x += v * 3 * ( f * f ) * Control2X;
            x += f * f * f * EndX;
            output.fPositionX = x; 
            
            float y = v * v * v * StartY;
            y += v * v * 3 * f * Control1Y;
            y += v * 3 * ( f * f ) * Control2Y;
            y += f * f * f * EndY;
            output.fPositionY = y;
            
            return output;
        }

        /**
         * Paints this geometry's mask outline at the given progress into canvas and returns
         * m_Type, or 0 when nothing is painted. Since 0 equals TYPE_PATH, the return value alone
         * does not tell a painted path geometry from nothing; drawRenderObj does not read it.
         */
        public int draw( float mProgress, Canvas canvas, float offsetX, float offsetY, float scale, float rotate )
        {
            float[] transform = queryTransform( mProgress, null );

            // Below 0.01 opacity nothing is painted; queryTransform has already left the other
            // channels at their defaults in that case.
            if ( transform[5] < 0.01 )
                return 0;

            // base mask at the current progress, interpolated between key frames
            Mask mask = null;

            // Key-frame lookup: at or before the first key, the first mask is used as is, and at
            // or after the last, the last one. In between, the first key with a larger fProgress
            // and its predecessor bracket the progress, and every point is blended by rate.
            // Example: keys at 0.2 and 0.6 with progress 0.3 give rate (0.3-0.2)/(0.6-0.2) = 0.25.
            if ( mMaskList1.size() > 0 )
            {
                if ( mProgress <= mMaskList1.get( 0 ).fProgress )
                    mask = mMaskList1.get( 0 );
                else if ( mProgress >= ((Mask)PathUtils.getFromEnd( 1, mMaskList1 )).fProgress )
                    mask = (Mask)PathUtils.getFromEnd( 1, mMaskList1 );
                else
                {
                    for( int i = 1; i < mMaskList1.size(); i++ )
                    {
                        if ( mProgress < mMaskList1.get( i ).fProgress )
                        {
                            Mask prevMask = mMaskList1.get( i - 1 );
                            Mask nextMask = mMaskList1.get( i );
                            float rate = ( mProgress - prevMask.fProgress ) / ( nextMask.fProgress - prevMask.fProgress );

                            mask = new Mask();
                            mask.nMode = prevMask.nMode;
                            mask.fBeginX = GlfxUtils.scaleOffset( nextMask.fBeginX, prevMask.fBeginX, rate, prevMask.fBeginX );
                            mask.fBeginY = GlfxUtils.scaleOffset( nextMask.fBeginY, prevMask.fBeginY, rate, prevMask.fBeginY );

                            // Segments are paired by index, so the next key frame must hold at
                            // least as many segments as the previous one; fewer makes getShape
                            // throw IndexOutOfBoundsException. Extra segments in the next frame
                            // are dropped, and the blended mask takes its mode from the previous
                            // key.
                            for( int j = 0; j < prevMask.getShapeCount(); j++ )
                            {
                                Shape prevShape = prevMask.getShape( j );
                                Shape nextShape = nextMask.getShape( j );
                                Shape shape = new Shape();
                                shape.fControl1X = GlfxUtils.scaleOffset( nextShape.fControl1X, prevShape.fControl1X, rate, prevShape.fControl1X );
                                shape.fControl1Y = GlfxUtils.scaleOffset( nextShape.fControl1Y, prevShape.fControl1Y, rate, prevShape.fControl1Y );
                                shape.fControl2X = GlfxUtils.scaleOffset( nextShape.fControl2X, prevShape.fControl2X, rate, prevShape.fControl2X );
                                shape.fControl2Y = GlfxUtils.scaleOffset( nextShape.fControl2Y, prevShape.fControl2Y, rate, prevShape.fControl2Y );
                                shape.fEndPointX = GlfxUtils.scaleOffset( nextShape.fEndPointX, prevShape.fEndPointX, rate, prevShape.fEndPointX );
                                shape.fEndPointY = GlfxUtils.scaleOffset( nextShape.fEndPointY, prevShape.fEndPointY, rate, prevShape.fEndPointY );
                                mask.addShape( shape );
                            }

                            break;
                        }
                    }
                }
            }

            // mask combined with the base mask according to its mode
            Mask combineMask = null;

            // The combining mask is looked up the same way, and its mode decides how it cuts the
            // base mask below. It has no effect when the base list is empty, because painting
            // needs a base mask.
            if ( mMaskList2.size() > 0 )
            {
                if ( mProgress <= mMaskList2.get( 0 ).fProgress )
                    combineMask = mMaskList2.get( 0 );
                else if ( mProgress >= ((Mask)PathUtils.getFromEnd( 1, mMaskList2 )).fProgress )
                    combineMask = (Mask)PathUtils.getFromEnd( 1, mMaskList2 );
                else
                {
                    for( int i = 1; i < mMaskList2.size(); i++ )
                    {
                        if ( mProgress < mMaskList2.get( i ).fProgress )
                        {
                            Mask prevMask = mMaskList2.get( i - 1 );
                            Mask nextMask = mMaskList2.get( i );
                            float rate = ( mProgress - prevMask.fProgress ) / ( nextMask.fProgress - prevMask.fProgress );

                            combineMask = new Mask();
                            combineMask.nMode = prevMask.nMode;
                            combineMask.fBeginX = GlfxUtils.scaleOffset( nextMask.fBeginX, prevMask.fBeginX, rate, prevMask.fBeginX );
                            combineMask.fBeginY = GlfxUtils.scaleOffset( nextMask.fBeginY, prevMask.fBeginY, rate, prevMask.fBeginY );

                            for( int j = 0; j < prevMask.getShapeCount(); j++ )
                            {
                                Shape prevShape = prevMask.getShape( j );
                                Shape nextShape = nextMask.getShape( j );
                                Shape shape = new Shape();
                                shape.fControl1X = GlfxUtils.scaleOffset( nextShape.fControl1X, prevShape.fControl1X, rate, prevShape.fControl1X );
                                shape.fControl1Y = GlfxUtils.scaleOffset( nextShape.fControl1Y, prevShape.fControl1Y, rate, prevShape.fControl1Y );
                                shape.fControl2X = GlfxUtils.scaleOffset( nextShape.fControl2X, prevShape.fControl2X, rate, prevShape.fControl2X );
                                shape.fControl2Y = GlfxUtils.scaleOffset( nextShape.fControl2Y, prevShape.fControl2Y, rate, prevShape.fControl2Y );
                                shape.fEndPointX = GlfxUtils.scaleOffset( nextShape.fEndPointX, prevShape.fEndPointX, rate, prevShape.fEndPointX );
                                shape.fEndPointY = GlfxUtils.scaleOffset( nextShape.fEndPointY, prevShape.fEndPointY, rate, prevShape.fEndPointY );
                                combineMask.addShape( shape );
                            }

                            break;
                        }
                    }
                }
            }

            if ( mask != null )
            {
                // Copies the path because getPath returns the key frame's cached path; op and
                // transform would otherwise change that cache for later frames.
                Path path = new Path( mask.getPath() );

                if ( combineMask != null )
                {
                    Path combinePath = combineMask.getPath();
                    int mode = combineMask.nMode;

                    // Mode 2 keeps the base minus the combining mask, 3 keeps their overlap, and 6
                    // keeps the area covered by exactly one of them. Any other mode leaves the
                    // base path unchanged.
                    if ( mode == 2 )
                        path.op( combinePath, Path.Op.DIFFERENCE );
                    else if ( mode == 3 )
                        path.op( combinePath, Path.Op.INTERSECT );
                    else if ( mode == 6 )
                        path.op( combinePath, Path.Op.XOR );
                }

                // geometry transform first, then fit into the mask canvas
                Matrix matrix = new Matrix();
                // Scale and rotation pivot on m_fCenterX and m_fCenterY, and the post calls
                // compose in call order. The init fit (scale, offset, then the 0 or 90 degree turn
                // about the origin) therefore acts on coordinates already moved in theme units.
                matrix.postScale( transform[0], transform[1], m_fCenterX, m_fCenterY );
                matrix.postRotate( transform[2], m_fCenterX, m_fCenterY );
                matrix.postTranslate( transform[3], transform[4] );
                matrix.postScale( scale, scale );
                matrix.postTranslate( offsetX, offsetY );
                matrix.postRotate( rotate );
                path.transform( matrix );

                Paint paint = new Paint();
                // Alpha is the interpolated opacity times the ColorA channel, truncated: opacity
                // 0.5 with ColorA 255 gives 127.
                paint.setARGB( (int)( transform[5] * m_nColorA ), m_nColorR, m_nColorG, m_nColorB );
                paint.setStyle( Paint.Style.FILL );
                paint.setAntiAlias( true );
                canvas.drawPath( path, paint );

                return m_Type;
            }

            return 0;
        }
        
        /**
         * Returns a new six-element array: scaleX, scaleY, rotation in degrees, translate X and Y
         * relative to the geometry center, and opacity. Each channel defaults to identity when it
         * has no key frames. Opacity is evaluated first; when it is below 0.01 the array is
         * returned at once, with the other channels at their defaults and parentTransform not
         * applied.
         */
        public float[] queryTransform( float mProgress, float[] parentTransform )
        {
            float[] output = new float[6];

            // scaleX
            output[0] = 1;
            // scaleY
            output[1] = 1;
            // rotation
            output[2] = 0;
            // Translate X
            output[3] = 0;
            // Translate Y
            output[4] = 0;
            // Opacity
            output[5] = 1;
            
            int i = 0;

            if ( mOpacityList.size() > 0 )
            {
                if ( mProgress <= mOpacityList.get( 0 ).fProgress )
                    output[5] = mOpacityList.get( 0 ).fOpacity;
                else if ( mProgress >= ((Opacity)PathUtils.getFromEnd( 1, mOpacityList )).fProgress )
                    output[5] = ((Opacity)PathUtils.getFromEnd( 1, mOpacityList )).fOpacity;
                else
                {
                    for( i = 1;i < mOpacityList.size(); i++ )
                    {
                        Opacity opacity = mOpacityList.get( i );
                        
                        if ( mProgress < opacity.fProgress )
                        {
                            Opacity prevOpacity = mOpacityList.get( i - 1 );
                            float rate = ( mProgress - prevOpacity.fProgress ) /
                                    ( opacity.fProgress - prevOpacity.fProgress );
                            
                            // Easing applies when either bracketing key asks for it. The curve for
                            // a segment is sampled once and cached in the EaseProc under the
                            // segment index i, so later calls within the same segment skip
                            // rebuilding and only look up rate.
                            if ( opacity.bEase || prevOpacity.bEase )
                            {
                                if ( !mBezierProcOpacity.checkPeriod( i ))
                                {
                                    // nInStep, truncated to int, becomes the number of samples
                                    // along the curve, and nOutStep scales the ease speed into the
                                    // control points' value offsets. Both are derived from the two
                                    // keys' progress values and m_nDuration.
                                    float nInStep = PathUtils.scaledDifference( opacity.fProgress, prevOpacity.fProgress, m_nDuration, 3e-05f );
                                    float nOutStep = PathUtils.scaledDifference( opacity.fProgress, prevOpacity.fProgress, m_nDuration, 1e-06f );

                                    // Control points put normalized time on X and the channel
                                    // value on Y. The start is at (0, previous value), the
                                    // outgoing handle at the previous key's out-influence, and the
                                    // incoming handle at 1 minus the next key's in-influence,
                                    // lowered by speed times influence times nOutStep. The end is
                                    // at (1, next value).
                                    BezierPoint[] pointArray = new BezierPoint[4];
                                    pointArray[0] = new BezierPoint( 0, prevOpacity.fOpacity, 0 );
                                    pointArray[1] = new BezierPoint( prevOpacity.fOutEaseInfluence, PathUtils.lerp( 
                                            prevOpacity.fOutEaseSpeed, prevOpacity.fOutEaseInfluence, nOutStep, prevOpacity.fOpacity ), 0);
                                    pointArray[2] = new BezierPoint( 1 - opacity.fInEaseInfluence, opacity.fOpacity - 
                                            opacity.fInEaseSpeed * opacity.fInEaseInfluence * nOutStep, 0);
                                    pointArray[3] = new BezierPoint( 1, opacity.fOpacity, 1 );
                                    
                                    mBezierProcOpacity.setControlPoint( i, (int)nInStep, pointArray );
                                }
                                
                                // The cached curve is read at rate, the linear time fraction
                                // within the segment, and yields the eased value directly.
                                output[5] = mBezierProcOpacity.getInterpolatedBezierPoint( rate );
                            }
                            else
                                output[5] = GlfxUtils.scaleOffset( opacity.fOpacity, prevOpacity.fOpacity, rate, prevOpacity.fOpacity );
                            
                            break;
                        }
                    }
                }
            }

            // This early return also skips the parent composition below, so a transparent geometry
            // with a parent returns its own default scale, rotation and translation.
            if ( output[5] < 0.01f )
                return output;

            if ( mRotationList.size() > 0 )
            {
                if ( mProgress <= mRotationList.get( 0 ).fProgress )
                    output[2] = mRotationList.get( 0 ).fRotation;
                else if ( mProgress >= ((Rotation)PathUtils.getFromEnd( 1, mRotationList )).fProgress )
                    output[2] = ((Rotation)PathUtils.getFromEnd( 1, mRotationList )).fRotation;
                else
                {
                    for( i = 1;i < mRotationList.size(); i++ )
                    {
                        Rotation rotate = mRotationList.get( i );
                        
                        if ( mProgress < rotate.fProgress )
                        {
                            Rotation prevRA = mRotationList.get( i - 1 );
                            float rate = ( mProgress - prevRA.fProgress ) /
                                    ( rotate.fProgress - prevRA.fProgress );
                            
                            // Same scheme as opacity, with its own EaseProc, so segment indices of
                            // different channels never overwrite each other's samples.
                            if ( rotate.bEase || prevRA.bEase )
                            {
                                if ( !mBezierProcRotation.checkPeriod( i ))
                                {
                                    float nInStep = PathUtils.scaledDifference( rotate.fProgress, prevRA.fProgress, m_nDuration, 3e-05f );
                                    float nOutStep = PathUtils.scaledDifference( rotate.fProgress, prevRA.fProgress, m_nDuration, 1e-06f );

                                    BezierPoint[] pointArray = new BezierPoint[4];
                                    pointArray[0] = new BezierPoint( 0, prevRA.fRotation, 0 );
                                    pointArray[1] = new BezierPoint( prevRA.fOutEaseInfluence, PathUtils.lerp( 
                                            prevRA.fOutEaseSpeed, prevRA.fOutEaseInfluence, nOutStep, prevRA.fRotation ), 0);
                                    pointArray[2] = new BezierPoint( 1 - rotate.fInEaseInfluence, rotate.fRotation - 
                                            rotate.fInEaseSpeed * rotate.fInEaseInfluence * nOutStep, 0);
                                    pointArray[3] = new BezierPoint( 1, rotate.fRotation, 1);
                                    
                                    mBezierProcRotation.setControlPoint( i, (int)nInStep, pointArray );
                                }
                                
                                output[2] = mBezierProcRotation.getInterpolatedBezierPoint( rate );
                            }
                            else
                                output[2] = GlfxUtils.scaleOffset( mRotationList.get( i ).fRotation, prevRA.fRotation, rate, prevRA.fRotation );
                            break;
                        }
                    }
                }
            }

            if ( mScaleList.size() > 0 )
            {
                if ( mProgress <= mScaleList.get( 0 ).fProgress )
                {
                    output[0] = mScaleList.get( 0 ).fScaleX;
                    output[1] = mScaleList.get( 0 ).fScaleY;
                }
                else if ( mProgress >= ((Scale)PathUtils.getFromEnd( 1, mScaleList )).fProgress )
                {
                    output[0] = ((Scale)PathUtils.getFromEnd( 1, mScaleList )).fScaleX;
                    output[1] = ((Scale)PathUtils.getFromEnd( 1, mScaleList )).fScaleY;
                }
                else
                {
                    for( i = 1;i < mScaleList.size(); i++ )
                    {
                        Scale scale = mScaleList.get( i );
                        
                        if ( mProgress < scale.fProgress )
                        {
                            Scale prevScale = mScaleList.get( i - 1 );
                            float rateX = ( mProgress - prevScale.fProgress ) /
                                    ( scale.fProgress - prevScale.fProgress );
                            
                            // Scale eases X and Y with two caches but tests only the X cache. Both
                            // are rebuilt together, so they always refer to the same segment, and
                            // the same rate is used for both axes.
                            if ( scale.bEase || prevScale.bEase )
                            {
                                if ( !mBezierProcScaleX.checkPeriod( i ))
                                {
                                    float nInStep = PathUtils.scaledDifference( scale.fProgress, prevScale.fProgress, m_nDuration, 3e-05f );
                                    float nOutStep = PathUtils.scaledDifference( scale.fProgress, prevScale.fProgress, m_nDuration, 1e-06f );

                                    BezierPoint[] pointArrayX = new BezierPoint[4];
                                    BezierPoint[] pointArrayY = new BezierPoint[4];
                                    pointArrayX[0] = new BezierPoint( 0, prevScale.fScaleX, 0 );
                                    pointArrayX[1] = new BezierPoint( prevScale.fOutEaseInfluenceX, PathUtils.lerp( 
                                            prevScale.fOutEaseSpeedX, prevScale.fOutEaseInfluenceX, nOutStep, prevScale.fScaleX ), 0);
                                    pointArrayX[2] = new BezierPoint( 1 - scale.fInEaseInfluenceX, scale.fScaleX - 
                                            scale.fInEaseSpeedX * scale.fInEaseInfluenceX * nOutStep, 0);
                                    pointArrayX[3] = new BezierPoint( 1, scale.fScaleX, 1 );

                                    mBezierProcScaleX.setControlPoint( i, (int)nInStep, pointArrayX );

                                    pointArrayY[0] = new BezierPoint( 0, prevScale.fScaleY, 0 );
                                    pointArrayY[1] = new BezierPoint( prevScale.fOutEaseInfluenceY, PathUtils.lerp( 
                                            prevScale.fOutEaseSpeedY, prevScale.fOutEaseInfluenceY, nOutStep, prevScale.fScaleY ), 0);
                                    pointArrayY[2] = new BezierPoint( 1 - scale.fInEaseInfluenceY, scale.fScaleY - 
                                            scale.fInEaseSpeedY * scale.fInEaseInfluenceY * nOutStep, 0);
                                    pointArrayY[3] = new BezierPoint( 1, scale.fScaleY, 1 );

                                    mBezierProcScaleY.setControlPoint( i, (int)nInStep, pointArrayY );
                                }
                                
                                output[0] = mBezierProcScaleX.getInterpolatedBezierPoint( rateX );
                                output[1] = mBezierProcScaleY.getInterpolatedBezierPoint( rateX );
                            }
                            else
                            {
                                output[0] = GlfxUtils.scaleOffset( scale.fScaleX, prevScale.fScaleX, rateX, prevScale.fScaleX );
                                output[1] = GlfxUtils.scaleOffset( scale.fScaleY, prevScale.fScaleY, rateX, prevScale.fScaleY );
                            }

                            break;
                        }
                    }
                }
            }

            Position curPos = null;
            
            if ( mTranslationList.size() > 0 )
            {
                // Translation keys store absolute positions. curPos starts at the center only to
                // be overwritten, and the center is subtracted at the end. Example: center (100,
                // 50) and key (130, 40) give translate X 30 and Y -10.
                if ( mProgress <= mTranslationList.get( 0 ).fProgress )
                {
                    curPos = new Position( m_fCenterX, m_fCenterY );
                    Translation tran = mTranslationList.get( 0 );
                    curPos.fPositionX = tran.fTranslationX;
                    curPos.fPositionY = tran.fTranslationY;
                }
                else if ( mProgress >= ((Translation)PathUtils.getFromEnd( 1, mTranslationList )).fProgress )
                {
                    curPos = new Position( m_fCenterX, m_fCenterY );
                    Translation tran = (Translation)PathUtils.getFromEnd( 1, mTranslationList );
                    curPos.fPositionX = tran.fTranslationX;
                    curPos.fPositionY = tran.fTranslationY;
                }
                else
                {
                    for( i = 1; i < mTranslationList.size(); i++ )
                    {
                        Translation translation = mTranslationList.get( i );
                        
                        if ( mProgress < translation.fProgress )
                        {
                            Translation prevT = mTranslationList.get( i - 1 );
                            float rate = ( mProgress - prevT.fProgress ) /
                                    ( translation.fProgress - prevT.fProgress );
                            
                            // The previous key's bSeperate flag picks the method. When set, X and
                            // Y are eased independently over time, with the stored control values
                            // as the Y of the inner control points. Otherwise the position follows
                            // a 2D cubic Bezier through the previous position, its control 2, the
                            // next key's control 1 and the next position, with rate as the curve
                            // parameter.
                            if ( prevT.bSeperate )
                            {
                                if ( !mBezierProcTranslateX.checkPeriod( i ))
                                {
                                    // Both axes share one sample count derived from the two keys'
                                    // progress values and m_nDuration.
                                    int nStep = (int)PathUtils.scaledDifference( translation.fProgress, prevT.fProgress, (float)m_nDuration, 3e-05f );
                                    BezierPoint[] pointArrayX = new BezierPoint[4];
                                    pointArrayX[0] = new BezierPoint( 0, prevT.fTranslationX, 0);
                                    pointArrayX[1] = new BezierPoint( prevT.fOutEaseInfluenceX, prevT.fControl2X, 0);
                                    pointArrayX[2] = new BezierPoint( 1 - translation.fInEaseInfluenceX, translation.fControl1X, 0 );
                                    pointArrayX[3] = new BezierPoint( 1, translation.fTranslationX, 1 );

                                    mBezierProcTranslateX.setControlPoint( i, nStep, pointArrayX );

                                    BezierPoint[] pointArrayY = new BezierPoint[4];
                                    pointArrayY[0] = new BezierPoint( 0, prevT.fTranslationY, 0);
                                    pointArrayY[1] = new BezierPoint( prevT.fOutEaseInfluenceY, prevT.fControl2Y, 0);
                                    pointArrayY[2] = new BezierPoint( 1 - translation.fInEaseInfluenceY, translation.fControl1Y, 0 );
                                    pointArrayY[3] = new BezierPoint( 1, translation.fTranslationY, 1);

                                    mBezierProcTranslateY.setControlPoint( i, nStep, pointArrayY );
                                }
                                
                                curPos = new Position( m_fCenterX, m_fCenterY );
                                curPos.fPositionX = mBezierProcTranslateX.getInterpolatedBezierPoint( rate );
                                curPos.fPositionY = mBezierProcTranslateY.getInterpolatedBezierPoint( rate );
                            }
                            else
                                curPos = CubicBezierCurve( rate, prevT.fTranslationX, prevT.fTranslationY, 
                                        prevT.fControl2X, prevT.fControl2Y, 
                                        translation.fControl1X, translation.fControl1Y, 
                                        translation.fTranslationX, translation.fTranslationY );

                            break;
                        }
                    }
                }
            }
            else
            {
                // With no translation keys the position equals the center, so both translation
                // outputs are 0.
                curPos = new Position( m_fCenterX, m_fCenterY );
            }
            
            output[3] = curPos.fPositionX - m_fCenterX;
            output[4] = curPos.fPositionY - m_fCenterY;
            
            // Composition with the parent: scales multiply, rotations add, and the child's
            // translation is scaled by the parent's scale before the parent's translation is
            // added. Example: parent scale 2 and translate X 10 with child translate X 5 give 20.
            // Opacity is not combined, and the child's translation is not rotated by the parent's
            // angle.
            if ( parentTransform != null )
            {
            	output[0] = output[0] * parentTransform[0];
            	output[1] = output[1] * parentTransform[1];
            	output[2] = output[2] + parentTransform[2];
            	output[3] = output[3] * parentTransform[0] + parentTransform[3];
            	output[4] = output[4] * parentTransform[1] + parentTransform[4];
            }

            return output;
        }

        /**
         * One cubic segment of a mask outline. Its start is the previous segment's end, or the
         * mask's begin point for the first segment.
         */
        public class Shape
        {
            public float fControl1X;
            public float fControl1Y;
            public float fControl2X;
            public float fControl2Y;
            public float fEndPointX;
            public float fEndPointY;
        }

        /**
         * One mask key frame: mode, progress, start point and ordered segments. The path is built
         * from them on first request and kept in m_MaskPath.
         */
        public class Mask
        {
            public void addShape( Shape shape )
            {
                mShapeList.add( shape );
            }

            public Path getPath()
            {
                // No method here clears the cache, so segments added after the first getPath call
                // do not appear in the returned path. Even-odd fill makes self-overlapping regions
                // alternate between filled and empty.
                if ( m_MaskPath == null )
                {
                    Shape shape = null;
                    
                    m_MaskPath = new Path();
                    m_MaskPath.reset();
                    m_MaskPath.setFillType( Path.FillType.EVEN_ODD );
                    // setLastPoint on an empty path places the start point, so the first cubicTo
                    // begins at fBeginX and fBeginY; close then joins the last end point back to
                    // it.
                    m_MaskPath.setLastPoint( fBeginX, fBeginY );
                        
                    for( int i = 0; i < mShapeList.size(); i++ )
                    {
                        shape = mShapeList.get( i );
                        m_MaskPath.cubicTo( shape.fControl1X, shape.fControl1Y,
                                shape.fControl2X, shape.fControl2Y,
                                shape.fEndPointX, shape.fEndPointY );                        
                    }

                    m_MaskPath.close();
                }
                
                return m_MaskPath;
            }
            
            public Shape getShape( int id )
            {
                return mShapeList.get( id );
            }
            
            public int getShapeCount()
            {
                return mShapeList.size();
            }

            /**
             * nMode is the maskMode of the ShapeGroup child. Parsing sends a value of 1 to the
             * base list and any other value to the combining list, and draw reads 2, 3 and 6 as
             * combining operations.
             */
            public int nMode;
            public float fProgress;
            public float fBeginX;
            public float fBeginY;
            public Path m_MaskPath;
            protected List<Shape> mShapeList = new ArrayList<Shape>(); 
            
            public Mask()
            {
                m_MaskPath = null;
            }
        }

        public class Position
        {
            public Position( float PositionX, float PositionY )
            {
                fPositionX = PositionX;
                fPositionY = PositionY;
            }

            public float fPositionX;
            public float fPositionY;
        }
        
        public class Rotation
        {
            public float fRotation;
            public float fProgress;
            public float fInEaseInfluence;
            public float fInEaseSpeed;
            public float fOutEaseInfluence;
            public float fOutEaseSpeed;
            public boolean bEase;
        }
        
        public class Scale
        {
            public float fScaleX;
            public float fScaleY;
            public float fProgress;
            public float fInEaseInfluenceX;
            public float fInEaseInfluenceY;
            public float fInEaseSpeedX;
            public float fInEaseSpeedY;
            public float fOutEaseInfluenceX;
            public float fOutEaseInfluenceY;
            public float fOutEaseSpeedX;
            public float fOutEaseSpeedY;
            public boolean bEase;
        }

        /**
         * fControl2 acts as the outgoing handle when this key starts a segment, and fControl1 as
         * the incoming handle when it ends one.
         */
        public class Translation
        {
            public float fProgress;
            public float fTranslationX;
            public float fTranslationY;
            public float fControl1X;
            public float fControl1Y;
            public float fControl2X;
            public float fControl2Y;
            public boolean bSeperate;
            public float fInEaseInfluenceX;
            public float fInEaseInfluenceY;
            public float fInEaseSpeedX;
            public float fInEaseSpeedY;
            public float fOutEaseInfluenceX;
            public float fOutEaseInfluenceY;
            public float fOutEaseSpeedX;
            public float fOutEaseSpeedY;
        }
        
        public class Opacity
        {
            public float fOpacity;
            public float fProgress;
            public float fInEaseInfluence;
            public float fInEaseSpeed;
            public float fOutEaseInfluence;
            public float fOutEaseSpeed;
            public boolean bEase;
        }    
        
        /**
         * Easing cache for one channel. It holds the four control points of the current segment
         * and a sampled list of points along the curve, keyed by the segment index in
         * m_nCurPeriod, where -1 means nothing is cached.
         */
        public class EaseProc
        {
            public boolean checkPeriod( int id )
            {
                if ( id == m_nCurPeriod )
                    return true;
                else
                    return false;
            }

            /**
             * Maps a time fraction f to a value. The samples are searched for the first X above f,
             * f is mapped linearly between the two neighbouring samples' curve parameters, and the
             * curve's Y is evaluated exactly at that parameter. An f at or beyond the first or
             * last sample's X returns that sample's Y, which also keeps i at least 1 when
             * prevPoint is read. setControlPoint must run first, since an empty list makes get(0)
             * throw.
             */
            public float getInterpolatedBezierPoint(float f)
            {
                int listCnt = mBezierPointList.size();

                BezierPoint minPt = mBezierPointList.get( 0 );
                
                if ( f <= minPt.m_fX )
                    return minPt.m_fY;

                BezierPoint maxPt = mBezierPointList.get( listCnt - 1 );

                if ( f >= maxPt.m_fX )
                    return maxPt.m_fY;
                
                for( int i = 0; i < listCnt; i++ )
                {
                    BezierPoint point = mBezierPointList.get( i );
                    
                    if ( f == point.m_fX )
                        return point.m_fY;
                    
                    if ( f < point.m_fX )
                    {
                        BezierPoint prevPoint = mBezierPointList.get( i - 1 );
                        // Example: neighbouring samples at parameters 0.5 and 0.75 with X 0.4 and
                        // 0.6 map f = 0.5 to npos = 0.5 + 0.25*(0.1/0.2) = 0.625.
                        float npos = prevPoint.m_fProgress + (point.m_fProgress - prevPoint.m_fProgress) * 
                                (f - prevPoint.m_fX) / (point.m_fX - prevPoint.m_fX);

                        float nu;
                        float v = ( 1 - npos );

                        nu = v * v * v * mPoint[0].m_fY;
                        nu += 3 * v * v * npos * mPoint[1].m_fY;
                        nu += 3 * v * npos * npos * mPoint[2].m_fY;
                        nu += npos * npos * npos * mPoint[3].m_fY;

                        return nu;
                    }
                }

                // Reached only when f is NaN, since otherwise the last sample's X exceeds f and
                // the loop returns there.
                return 0;
            }
            
            /**
             * Rebuilds the samples only when id differs from the cached segment, so a new point
             * array for the same index is ignored. nSteps below 1 becomes 1, and m_nSteps+1
             * samples are taken at even parameter steps: 4 steps give 0, 0.25, 0.5, 0.75 and 1.
             * mPoint keeps a reference to the caller's array.
             */
            public void setControlPoint( int id, int nSteps, BezierPoint[] pointArray )
            {
                if ( id == m_nCurPeriod )
                    return;
                
                m_nCurPeriod = id;
                m_nSteps = nSteps;
                
                if ( m_nSteps < 1 )
                    m_nSteps = 1;
                
                mPoint = pointArray;
                
                mBezierPointList.clear();
                
                for( int i = 0; i <= m_nSteps; i++ )
                {
                    BezierPoint output = CubicBezierInterpolate( ( (float)i / m_nSteps ));
                    mBezierPointList.add( output );
                }
            }
            
            /**
             * Evaluates the current control points at parameter f and stores f as the sample's
             * progress. When both handles sit on their end points, X and Y blend linearly instead:
             * f = 0.25 gives three quarters of the start plus one quarter of the end.
             */
            public BezierPoint CubicBezierInterpolate(float f)
            {
                BezierPoint output = new BezierPoint();
                output.m_fProgress = f;
                
                if ( mPoint[0].m_fX == mPoint[1].m_fX && mPoint[0].m_fY == mPoint[1].m_fY &&
                        mPoint[3].m_fX == mPoint[2].m_fX && mPoint[3].m_fY == mPoint[2].m_fY )
                {
                    output.m_fX = mPoint[0].m_fX * ( 1 - f ) + mPoint[3].m_fX * f;
                    output.m_fY = mPoint[0].m_fY * ( 1 - f ) + mPoint[3].m_fY * f;
                    return output;
                }

                float v = ( 1 - f );
                float x = v * v * v * mPoint[0].m_fX;
                x += 3 * v * v * f * mPoint[1].m_fX;
                x += 3 * v * f * f * mPoint[2].m_fX;
                x += f * f * f * mPoint[3].m_fX;
                output.m_fX = x;
                
                float y = v * v * v * mPoint[0].m_fY;
                y += 3 * v * v * f * mPoint[1].m_fY;
                y += 3 * v * f * f * mPoint[2].m_fY;
                y += f * f * f * mPoint[3].m_fY;
                output.m_fY = y;
                
                return output;
            }

            int    m_nCurPeriod;
            int    m_nSteps;
            BezierPoint[]  mPoint;
            protected  List<BezierPoint> mBezierPointList = new ArrayList<BezierPoint>();
            
            public EaseProc() 
            {
                m_nCurPeriod = -1;
            }    
        }
        
        /**
         * X is normalized time within the segment, Y the channel value, and m_fProgress the curve
         * parameter a sample was taken at. For the control points handed to setControlPoint, the
         * progress field is never read.
         */
        public class BezierPoint
        {
            public void set( float x, float y, float progress )
            {
                m_fX = x;
                m_fY = y;
                m_fProgress = progress;
            }
            
            public BezierPoint( float x, float y, float progress )
            {
                m_fX = x;
                m_fY = y;
                m_fProgress = progress;
            }
            
            public BezierPoint()
            {
                
            }
            
            float  m_fX;
            float  m_fY;
            float  m_fProgress;
        }

        /**
         * Center of the geometry in theme units: the pivot for scale and rotation, and the point
         * that translation keys are measured from.
         */
        public float m_fCenterX;
        public float m_fCenterY;
        public int   m_Id;
        public int   m_Type;
        public int   m_nColorR;
        public int   m_nColorG;
        public int   m_nColorB;
        public int   m_nColorA;
        /**
         * Copy of the outer m_nDuration, set by prepare; it feeds the easing sample counts.
         */
        public int   m_nDuration;
        public int   m_nMaskId;
        public int   m_nSourceType;
        public boolean m_bHasParent;
        
        /**
         * Base mask key frames (maskMode 1) and combining ones (any other mode), each in document
         * order.
         */
        protected List<Mask> mMaskList1 = new ArrayList<Mask>();
        protected List<Mask> mMaskList2 = new ArrayList<Mask>();
        
        protected List<Translation> mTranslationList = new ArrayList<Translation>();
        protected List<Scale> mScaleList = new ArrayList<Scale>();
        protected List<Rotation> mRotationList = new ArrayList<Rotation>();
        protected List<Opacity> mOpacityList = new ArrayList<Opacity>();
        
        /**
         * One easing cache per animated channel; the scale Y cache is rebuilt only alongside the
         * scale X cache.
         */
        protected EaseProc mBezierProcTranslateX = new EaseProc();
        protected EaseProc mBezierProcTranslateY = new EaseProc();
        protected EaseProc mBezierProcScaleX = new EaseProc();
        protected EaseProc mBezierProcScaleY = new EaseProc();
        protected EaseProc mBezierProcOpacity = new EaseProc();
        protected EaseProc mBezierProcRotation = new EaseProc();
    }
    
    /**
     * Sorted by ascending m_Id. drawRenderObj draws from the end of the list and resolves
     * m_nMaskId as an index into it.
     */
    protected List<Geometry> mGeometryList;
    /**
     * One-element array because glGenTextures writes into an array. It holds -1 until init creates
     * the texture, and again after release.
     */
    protected int[] m_MaskTexture = {-1};    
    /**
     * Easing duration shared with every geometry; 0 means it is not yet computed.
     */
    public int   m_nDuration;

    /**
     * Half the view size in each direction. The canvas draws into this bitmap, and it is uploaded
     * to the mask texture for every drawn geometry.
     */
    Bitmap  m_MaskBitmap;
    Canvas  m_MaskCanvas;
    protected float    m_fProgress;

    /**
     * Theme coordinate size from the maskGeometries element; geometry outlines and translations
     * are in these units.
     */
    protected float    m_fThemeWidth;
    protected float    m_fThemeHeight;
    protected int   m_nPARDenominator;
    protected int   m_nPARNumerator;
    protected float    m_fViewRatio;
    /**
     * Fit from theme units to the mask bitmap, set in init. The rotation is 0 for a view at least
     * as wide as it is tall, and 90 degrees otherwise.
     */
    protected float    m_fGeometryOffsetX;
    protected float    m_fGeometryOffsetY;
    protected float    m_fGeometryScale;
    protected float    m_fGeometryRotate;

    /**
     * Creates the empty geometry list and the one quad that drawRenderObj draws for every
     * geometry, cropped by the effect's cropLeft, cropTop, cropWidth and cropHeight parameters.
     */
    public GeometryTransition2( Map<String, Object> paramMap )
    {
        super( paramMap );
        
        mGeometryList = new ArrayList<Geometry>();

        List<GLShape> shapeList = mGLShapeList;
        ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();

        shapeBuilder.setCrop( mGLFX.getParameter( "cropLeft" ),
        		mGLFX.getParameter( "cropTop" ),
                mGLFX.getParameter( "cropWidth" ),
                mGLFX.getParameter( "cropHeight" ) );
        shapeList.add( shapeBuilder.build() );
    }
    
    /**
     * Streams the script with a pull parser. A maskGeometries element supplies the theme size and
     * PAR values, and each Geometry element is handed to the Geometry constructor, which consumes
     * it up to its end tag before this loop calls next(). Other elements are skipped.
     */
    private void parseScript( String fileName ) throws IOException, XmlPullParserException
    {
        InputStream inputStream = null;

        try
        {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();

            // The name is opened through the asset manager, so the path built in init must be
            // relative to the assets root.
            inputStream = mGLFX.getResources().getAssets().open( fileName );
            parser.setInput( inputStream, null );

            int eventType = parser.getEventType();
            String name = null;
            String attrName = null;
            String attrValue = null;
            
            while ( eventType != XmlPullParser.END_DOCUMENT )
            {
                int i = 0;
				switch( eventType )
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                        
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        
                        if ( name.equals( "maskGeometries" ))
	                    {
	                        for( i = 0; i < parser.getAttributeCount(); i++ )
	                        {
	                            attrName = parser.getAttributeName( i );
	                            attrValue = parser.getAttributeValue( i );
	                            
	                            if ( attrName.equals( "Width" ) )
	                                m_fThemeWidth = Float.parseFloat( attrValue );
	                            else if ( attrName.equals( "Height" ) )
	                                m_fThemeHeight = Float.parseFloat( attrValue );
	                            else if ( attrName.equals( "PAR_Denominator" ) )
	                                m_nPARDenominator = Integer.parseInt( attrValue );
	                            else if ( attrName.equals( "PAR_Numerator" ) )
	                                m_nPARNumerator = Integer.parseInt( attrValue );
	                        }
	                    }
                        else if ( name.equals( "Geometry" ) )
                        {
                        	Geometry geo = new Geometry( parser );
	                        
                        	// keep the list sorted by id
                        	for( i = 0; i < mGeometryList.size(); i++ )
	                        {
	                        	Geometry temp = mGeometryList.get( i );

	                        	// Insertion goes before the first entry with a larger id, so equal
	                        	// ids keep document order. With ids 1, 3 and 3 listed, a new 2
	                        	// lands at index 1 and a new 3 goes after both existing 3s.
	                        	if ( temp.m_Id > geo.m_Id )
	                        	{
	                        		mGeometryList.add( i, geo );
	                                break;
	                        	}
	                        }
	                        
	                        // i reaches the list size only when no larger id was found, including
	                        // for an empty list, so the geometry is appended.
	                        if ( i >= mGeometryList.size() )
	                        	mGeometryList.add( geo );
                        }
                        
                        break;
                        
                    case XmlPullParser.END_TAG:
                        break;
                }

                eventType = parser.next();
            }
        }
        finally
        {
            // The stream is passed to StreamUtils.closeQuietly whether parsing succeeded or threw;
            // inputStream is still null if the open call itself failed.
            StreamUtils.closeQuietly( inputStream );
        }
    }

    /**
     * Geometry types from the Type attribute. TYPE_PATH is also what an element without a
     * recognised Type keeps, and drawRenderObj draws only source and shape geometries.
     */
    protected final int TYPE_PATH = 0;
    protected final int TYPE_SHAPE = 1;
    protected final int TYPE_SOURCE = 2;
}
