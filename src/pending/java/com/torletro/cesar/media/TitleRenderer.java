package com.torletro.cesar.media;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import com.torletro.cesar.title.CharInfo;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.title.TitlePath;
import com.torletro.cesar.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import render.TextRenderUtil;

public class TitleRenderer
{
    public TitlePath []						paths;
    public float[]							charPathStarts;
    public float							fontSize;
    public float							charHeight;
    public long								loopDuration;
    public float							fontTopPx;
    public float							fontBottomPx;
    public float							borderWidth1;
    public float							borderDepth1;
    public float							borderWidth2;
    public float							borderDepth2;
    public float							borderWidth3;
    public float							borderDepth3;
    public boolean							needsRedraw;
    public int								layoutMode;
    public int								fontStyle;
    public boolean							hasMissingPath;
    public float							highLightBorderWidth1;
    public boolean							hasCurvedPath;
    public float							highLightBorderDepth1;
    public float							highLightBorderWidth2;
    public TitleData						titleData;
    public float							highLightBorderDepth2;
    public float							highLightBorderWidth3;
    public float							highLightBorderDepth3;
    public TextUtil.TextLayer				mainLayout;			// The main layout for title
    public TextUtil.TextLayer				altText;			// Alternate layout for selected text display
    public TextUtil.TextLayer				highLightLayout;	// Layout of the caret text
    public int								lineCount;
    public float							offsetX;
    public float							offsetY;
    public HashMap							charCache;
    public float							rotation2;
    public HashMap							borderCache;
    public float							scaleX;
    public float							scaleY;
    public float							baseSpacingX;
    public HashMap							shadowCache;
    public float							baseline2;
    public HashMap							glowCache;
    public float							baseLineOffset;
    public HashMap							highLightCache;
    public float							extraPadding;
    public CharInfo[]						charSpacing;
    public CharInfo[]						captionCharInfo;
    public CharInfo[]						borderCharInfos;
    public HashMap							caretCache;
    public CharInfo[]						highlightCharInfos;
    public CharInfo[]						caretCharInfo;
    public RectF							faceBounds;
    public RectF							altNormalBounds;
    public RectF							borderBounds;
    public RectF							bounds2;
    public RectF							altBounds;
    public RectF							highLightBounds;
    public RectF							captionBounds;
    public boolean							initialized = false;
    public boolean							borderChanged = false;
    public boolean							cacheValid = false;
    public final RectF 						backDropRect = new RectF();
    public float							rotation = 0.0f;
    public Typeface							typeface = null;
    public boolean							alwaysRefresh = false;
    public String							caretText = "";		// custom caret text for highlight display
    public AnimationState					animationState = null;
    public boolean							useCache = true;
    public boolean							backDropDone = false;
    public TextRenderUtil.BitmapInfo		titleBitmap = null;
    public boolean							backDropReady2 = false;
    public TextRenderUtil.BitmapInfo		shadowBitmap = null;
    public boolean							animating = false;	// Is there per character gradient?
    public long								timestamp = 0;
    public float							currentTime = -1.0f;
    public boolean							updating = false;	// updateLayout() is being run
    public final Object						lock = new Object();
    public final float						baseRotation;
    public boolean							ready;
    public CaptionBuffer					captionBuffer;
    public boolean							hasCharacterAnimation;
    public int								viewWidth;
    public int								viewHeight;

    public static class AnimationState
    {
    	public final int		index;
    	public final float		alpha;
    	public final boolean	enabled;
    	
    	public AnimationState(int index, float alpha, boolean ignored, boolean enabled) {
    		this.index = index;
    		this.alpha = alpha;
    		this.enabled = enabled;
    	}
    }

    // Lines and characters of the caption, used for the motion paths of caption display
    public class CaptionBuffer
    {
    	public	final ArrayList	lines = new ArrayList<>();
    	public	final ArrayList	chars = new ArrayList<>();
    	public	final ArrayList highLightChars = new ArrayList<>();
    	public 	final RectF	   bounds = new RectF();
	    public  boolean dirty = false;

    	public CaptionBuffer(int i)
    	{
    		this();
    	}

    	private CaptionBuffer()
    	{}
    }

    public class CaptionLine
    {
    	public TextUtil.TextLine style = null;
    	public final int startIndex, endIndex;
    	public final int lineIndex;
    	public final int charCount;
    	public long startTime, endTime;
    	public float scale;
    	public float rotation;
    	public RectF bounds;
    	public long cachedStart, endTime2;
    	
    	public CaptionLine(int startIndex, int endIndex, int lineIndex, int charCount, long startTime, long endTime) {
    		this.startIndex = startIndex;
    		this.endIndex = endIndex;
    		this.lineIndex = lineIndex;
    		this.charCount = charCount;
    		this.startTime = startTime;
    		this.endTime = endTime;
        	scale = 1.0f;
    		rotation = 0;
    		bounds = null;     		
    	}
    }

    /*
     * Refresh layout, sizes and motion paths from the current title data
     * and the current viewport size.
     */
    public final synchronized void updateLayout()
    {
    	// Setting updating under lock lets other threads see that a refresh is in progress; the
    	// flag is cleared and waiters are woken under the same lock at the end.
    	synchronized(lock) {
        	updating = true;
    	}
    	
		// b means per-character layout data must be recomputed; d means the motion path must be
		// re-initialised. Both only ever go from false to true in this method.
		boolean b = false;
		boolean isAttributeUpdated = titleData.isAttributeUpdated();
		if (isAttributeUpdated)
		{
			b = true;
			
			// A changed attribute drops the layouts and caches, and resetting extraPadding to 0
			// forces the font size to be fitted again below.
			clearLayout();
			releaseAll();
			
			extraPadding = 0;
			// Clearing typeface makes the block below fetch or create it again from the title
			// data.
			typeface = null;
			
			titleData.clearAttributeUpdatedStatus();
		}
		
		if (titleData.isShadowAttributeUpdated()) {
			clearFaceCaches();
			titleData.clearShadowAttributeUpdatedStatus();
		}
		
		if (titleData.isBackDropAttributeUpdated()) {
		    releaseMainBitmap();
		    titleData.clearBackDropAttributeUpdatedStatus();
		}
	   
        if (titleData.isCaptionAttributeUpdated()) {
        	// Nulling captionBuffer makes layoutCaption run again once the title is ready for
        	// caption rendering.
        	captionBuffer = null;
            releaseOverlays();
            titleData.clearCaptionAttributeUpdatedStatus();
            b = true;
        }
	   
        if (b) 
			applyHighLightSettings();
		
    	// typeface and fontStyle are refreshed together and only when the typeface was cleared, so
    	// a style change alone is not seen without an attribute update.
    	if (typeface == null)
    	{
        	typeface = titleData.getTypeface();
        	if (typeface == null)
    			typeface = titleData.createTypeface();
        	fontStyle = titleData.getFontStyle();
    	}
    	
    	String title = titleData.getTitle();
		hasCurvedPath = TextUtil.isCurvedText(title);
		
		float fS = titleData.getFontSize();
		float w = titleData.getWidth(currentTime);
		float h = titleData.getHeight(currentTime);
    	float posX = titleData.getPosX(currentTime);
    	float posY = titleData.getPosY(currentTime);
		int alignment = titleData.getTextAlignment();
		
		// The stored font size is relative to view width and is converted to pixels here, clamped
		// to at least 1.
		fS = Math.max(fS * viewWidth, 1);
		
        // Font size limits come from the longer view side: for a 1920x1080 view, min is
        // round(0.00625*1920) = 12 and max is 1920.
        int dS = viewWidth <= viewHeight ? viewHeight : viewWidth;
    	int minFontSize = Math.max(Math.round(0.00625f*dS), 1);
    	int maxFontSize = Math.max(Math.round(1.00000f*dS), 1);
		
		Paint.Align align = Paint.Align.LEFT;
		// Alignment 1 is right, 2 is centre, and any other value falls back to left.
		switch (alignment) {
		case 1:	align = Paint.Align.RIGHT; break;
		case 2: align = Paint.Align.CENTER; break;
		}
		
		boolean d = alwaysRefresh;

		////////////////////////////////////////////////////////////////

    	float baseWidth = titleData.getBaseWidth();
    	float baseHeight = titleData.getBaseHeight();
		float fontTextSpace = titleData.getFontTextSpace();
    	float fontTop = titleData.getFontTop();
    	float fontBottom = titleData.getFontBottom();
    	titleData.getFontAscent();
    	titleData.getFontDescent();
		float fontLineSpace = titleData.getFontLineSpace();
				
    	// Border params
		TitleData.TitleBorder border = titleData.getBorder();
		// A disabled border contributes width and depth 0, so the sums below stay correct without
		// further checks.
		float w1 = border.enabled ? border.width : 0;
		float d1 = border.enabled ? border.depth : 0;
		
		// Same as above, but for second border
		TitleData.TitleBorder border2 = titleData.getSecondBorder();
        float w2 = border2.enabled ? border2.width : 0;
        float d2 = border2.enabled ? border2.depth : 0;

		// Same as above, but for third border
		TitleData.TitleBorder border3 = titleData.getThirdBorder();
        float w3 = border3.enabled ? border3.width : 0;
        float d3 = border3.enabled ? border3.depth : 0;

		float cltScaleH = 0;
		// cltScaleH stays 0 unless CLT font attributes apply, which leaves the extra CLT font
		// height at 0.
		if (titleData.applyFontAttributesFromCLT()) {
			cltScaleH = fontBottom-fontTop;
		}
		titleData.applyFontAttributesFromCLT();

		// Height of the CLT font box beyond the font's own height, relative to the font size
		float fontHeight = 0;
		if (cltScaleH > 0)
		{
			Paint.FontMetrics fm = TextUtil.createPaint(typeface, fS, fontTextSpace, 0, fontStyle).getFontMetrics();
			float h0 = fm.descent - fm.ascent;
			// Example: with cltScaleH 1.4, fS 100 and a measured ascent-to-descent height of 117
			// px, fontHeight = 1.4 - 1.17 = 0.23 of the font size, added to the line spacing.
			fontHeight = cltScaleH - h0/fS;
		}
		float lineSpacing = fontLineSpace + fontHeight;

		// Fitting runs only while extraPadding is not positive; each branch sets it, so a later
		// call skips fitting until an attribute update resets it.
		if (extraPadding <= 0)
		{
			if (baseWidth > 0 && baseHeight > 0)
			{
				// Fit the font size into the base frame
			    extraPadding = baseWidth;

				// The base frame is relative to the view; 0.5 x 0.25 on a 1280x720 view gives a
				// 640x180 fitting rectangle.
				int lWidth = Math.round(baseWidth * viewWidth);
				int lHeight = Math.round(baseHeight * viewHeight);
				Rect rect = new Rect(0, 0, lWidth, lHeight);
		
				fS = TextUtil.fitFontSize(title, typeface, 0, fontStyle, lineSpacing, fontTextSpace, minFontSize, maxFontSize, rect, titleData.applyFontAttributesFromCLT());
			}
			else if (!(w <= 0) && !(h <= 0))
			{
				// Use the widest key frame to fit the font size
				float fixedWidth = w;
				float fixedHeight = h;
				int keyFrameCount = titleData.getWidthKeyFrameCount();
				for (int i = 0; i < keyFrameCount; i++) {
					float width = titleData.getWidthKeyFrameValue(i);
					// Only key frames wider than the current width replace it, and the height is
					// taken at that key frame's time, so the font fits the widest state.
					if (width > fixedWidth) {
						float time = titleData.getWidthKeyFrameProgress(i);
						fixedHeight = titleData.getHeight(time);
						fixedWidth = width;
					}
				}
				
				extraPadding = fixedWidth;

				Math.round(fixedWidth * viewWidth);
				Math.round(fixedHeight * viewHeight);
				
				// The fitting width is corrected by the CLT global H/W scale ratio and the height
				// is divided by 1 + fontHeight, so the extra CLT box height is not counted as
				// text.
				int lWidthA = Math.round(fixedWidth * viewWidth * titleData.getCLTGlobalScaleH() / titleData.getCLTGlobalScaleW());
				int lHeightA = Math.round(fixedHeight * viewHeight / (1.0f+fontHeight));
				titleData.getCLTGlobalScaleW();
				titleData.getCLTGlobalScaleH();

				Rect rect = new Rect(0, 0, lWidthA, lHeightA);
		
				fS = TextUtil.fitFontSize(title, typeface, 0, fontStyle, lineSpacing,
						fontTextSpace, minFontSize, maxFontSize, rect,
						titleData.applyFontAttributesFromCLT());
			}
			else
			{
				// Without a frame size the width follows the measured title text
				Paint paint = TextUtil.createPaint(typeface, fS, fontTextSpace, 0, fontStyle);
				float strWidth = paint.measureText(title);
				// Here extraPadding is the measured text width as a fraction of the view width,
				// which also serves as the reference for the normal scale below.
				extraPadding = strWidth / viewWidth;
			}
			
	        // A new pixel font size or text space invalidates every layout and bitmap built from
	        // the old one.
	        if (fS != fontSize || fontTextSpace != charHeight)
	        {
	        	fontSize = fS;
	        	charHeight = fontTextSpace;
	        	clearLayout();
	        	releaseAll();
	        	releaseMainBitmap();
	        }
	        
		}
		
		/**
		 * The user defined normal size
		 */
		float normalHScaleW = w > 0 && extraPadding > 0 ? w / extraPadding : 1;
		float fontSize2 = fontSize;
		
    	// Border widths are stored relative to the font size: 0.05 at 80 px gives a 4 px outline.
    	w1 *= fontSize2;			// border1 outline width, in pixels
    	w2 *= fontSize2;
    	w3 *= fontSize2;
		
        // d* 代表 border depth 再依據 viewWidth 轉換的比率值
        float scaleW = viewWidth / 320.0f * 1.2f;
    	d1 *= scaleW;
    	d2 *= scaleW;
    	d3 *= scaleW;

		TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
		boolean hasCLTHighLightSetting = titleData.hasCaptionHighLightSetting();
		// highLight Border Settings
        float hlw1 = w1, hlw2 = w2, hlw3 = w3;
        float hld1 = d1, hld2 = d2, hld3 = d3;
        if (hasCLTHighLightSetting && captionSetting.mHighLightBorder != null) {
            TitleData.TitleBorder hlb1 = captionSetting.mHighLightBorder;
            float hldepth1 = hlb1.enabled ? hlb1.depth : 0;
            float hlwidth1 = hlb1.enabled ? hlb1.width : 0;
            hlw1 = hlwidth1 * fontSize2;
            hld1 = hldepth1 * scaleW;
        }

        if (hasCLTHighLightSetting && captionSetting.mHighLightSecondBorder != null) {
            TitleData.TitleBorder hlb2 = captionSetting.mHighLightSecondBorder;
            float hldepth2 = hlb2.enabled ? hlb2.depth : 0;
            float hlwidth2 = hlb2.enabled ? hlb2.width : 0;
            hlw2 = hlwidth2 * fontSize2;
            hld2 = hldepth2 * scaleW;
        }

        if (hasCLTHighLightSetting && captionSetting.mHighLightThirdBorder != null) {
            TitleData.TitleBorder hlb3 = captionSetting.mHighLightThirdBorder;
            float hldepth3 = hlb3.enabled ? hlb3.depth : 0;
            float hlwidth3 = hlb3.enabled ? hlb3.width : 0;
            hlw3 = hlwidth3 * fontSize2;
            hld3 = hldepth3 * scaleW;
        }
        
        ////////////////////////////////////////
        // Font metrics in pixels and the vertical offset of the text

        titleData.getFontLineSpace();
        float fly = titleData.getFontAscent() * fontSize2;
        float fyy = titleData.getFontDescent() * fontSize2;
        float top = titleData.getFontTop() * fontSize2;
        float bottom = titleData.getFontBottom() * fontSize2;

		float fyx = fyy-fly;
		float ft = (top+bottom)*0.5f;
		float ftOffset = 0;
		float baseLineShift = 0;
		// The offset is only computed for a font box of positive height; otherwise the text keeps
		// its own metrics and no shift is made.
		if (bottom - top > 0)
		{
			Paint.FontMetrics fm = TextUtil.createPaint(typeface, fontSize2, charHeight, w1+w2+d3, fontStyle).getFontMetrics();
	
			float fx = fm.descent - fm.ascent;
			float fy = fm.bottom - fm.top;
			
			// When the stored ascent-to-descent height matches the paint's within 1 px and the
			// paint's top-to-bottom box is taller, the text is centred on the font box; otherwise
			// it is aligned by ascent and the same offset becomes the baseline shift.
			boolean b2 = Math.abs(fyx-fx) < 1 && fy > fx;
			if (b2)
				ftOffset = ft - (fm.ascent+fm.descent)*0.5f;
			else
				ftOffset = fm.ascent - fly;
			// Converted to a fraction of view height so it can be added to the relative posY.
			ftOffset = ftOffset / viewHeight;
			if (!b2)
				baseLineShift = ftOffset;
		}
		
		float line = lineSpacing * fontSize2;

        ////////////////////////////////////////

		float w5 = w1 + w2 + w3;
		int horizontalAlignment = titleData.getHorizontalAlignment();
		int verticalAlignment = titleData.getVerticalAlignment();

		// A null mainLayout means the layouts were cleared; all three are rebuilt together, which
		// requires a full recompute and path refresh.
		if (mainLayout == null)
		{
			mainLayout = TextUtil.createLayout(title, typeface, fontSize2, line, charHeight, w5, fontStyle, align, true);
			Rect b3 = mainLayout.bounds;
			int LEFT = b3.left;
			int TOP = b3.top;
			int RIGHT = b3.right;
			int BOTTOM = b3.bottom;

			int charCount = mainLayout.getCharCount();
			for (int i = 0; i < charCount; i++)
			{
				TextUtil.TextChar c = mainLayout.getChar(i);
				c.setActiveTime(0, timestamp);
			}

			hasMissingPath = mainLayout.hasMissingGlyph();

			altText = TextUtil.createLayout(title, typeface, fontSize2, line, charHeight, w5, fontStyle, align, false);

			b3 = altText.bounds;
			LEFT = b3.left;
			TOP = b3.top;
			RIGHT = b3.right;
			BOTTOM = b3.bottom;
			
			highLightLayout = TextUtil.createLayout(caretText, typeface, fontSize2, line, charHeight, w5, fontStyle, align, false);
			// Caret glyphs are moved back to their own origin so each caret char sits at x offset
			// 0.
			for (int i=0; i<highLightLayout.getCharCount(); ++i) {
				TextUtil.TextChar tc = highLightLayout.getChar(i);
				tc.rect.left -= tc.offsetX;
				tc.rect.right -= tc.offsetX;
				tc.offsetX = 0;
			}

			// set the active time
			if (titleData.hasValidTextTimeSetting()) {
				int textCount = altText.getCharCount();
				for (int i = 0; i < textCount; i++) {
					TextUtil.TextChar tc = altText.getChar(i);
					List<Long> activeTime = titleData.getTextTime(i);
					// Negative start time clamps to 0; negative end time falls back to timestamp.
					long at = activeTime.get(0).longValue();
					long et = activeTime.get(1).longValue();
					if (at < 0)
						at = 0;
					if (et < 0)
						et = timestamp;

					activeTime.get(0);
					activeTime.get(1);

					tc.setActiveTime(at, et);
				}
			} else {
				for (int i = 0; i < charCount; i++) {
					TextUtil.TextChar c = altText.getChar(i);
					c.setActiveTime(-1, -1);
				}
			}
			
			b = true;
			d = true;
		}

		// Try to build paths at this point if we already have it
		
		if (!mainLayout.pathsBuilt)
			buildLayerPaths(mainLayout);

		if (!altText.pathsBuilt)
		{
			buildLayerPaths(altText);
			for (int i=0; i<highLightLayout.getCharCount(); ++i) {
				TextUtil.TextChar tc = highLightLayout.getChar(i);
				if (tc.path == null || tc.path.isEmpty()) {
					tc.path = TextRenderUtil.getTextPath(tc.text, typeface, fontSize2, charHeight, fontStyle, Paint.Align.LEFT);
				}
			}
		}

		// Without a set frame size, the size comes from the laid-out text in view fractions times
		// the normal scale.
		if (w <= 0 || h <= 0) {
			w = mainLayout.width/(float)viewWidth * normalHScaleW;
			h = mainLayout.height/(float)viewHeight * normalHScaleW;
		}
		// The outline padding on both sides is excluded so the borders do not shift the centred
		// position.
		float layoutWidth = mainLayout.width - w5*2;
		float layoutHeight = mainLayout.height;

		// Horizontal 1 and vertical 1 subtract half the size, 2 leaves the position as it is, and
		// other values add half the size.
		switch (horizontalAlignment) {
			case 1:
				posX -= w * 0.5f;
				break;
			case 2:
				break;
			default:
				posX += w * 0.5f;
				break;
		}

		switch (verticalAlignment) {
			case 1:
				posY -= h * 0.5f;
				break;
			case 2:
				break;
			default:
				posY += h * 0.5f;
				break;
		}

		posY += ftOffset;

		float x = viewWidth * posX - layoutWidth * 0.5f;
		float y = viewHeight * posY - layoutHeight * 0.5f;
		float r = titleData.getRotation(currentTime);
		
		if (titleData.isVerticalLayout())
			r += baseRotation;

		// A scale change rebuilds layout data; caches are only released once the renderer has been
		// initialised.
		if (scaleY != normalHScaleW)
		{
			// The scale has changed, so the layout has to be rebuilt
			if (initialized)
				releaseAll();
			b = true;
			d = true;
		}
		
        // A type 1 backdrop depends on rotation, and any backdrop depends on scale, so a drawn
        // backdrop is released when either changes.
        if (backDropDone && (1 == titleData.getBackDropType() && rotation2 != r || scaleY != normalHScaleW)) {
        	releaseMainBitmap();
        }
		
		if (offsetX != x || offsetY != y)
		{
			b = true;
			d = true;
		}

		// A new rotation only invalidates the face caches once the renderer is ready; layout data
		// is kept.
		if (rotation2 != r)
		{
			if (ready)
				clearFaceCaches();
			d = true;
		}
		
		///////////////////////////////////////

		borderWidth1 = w1;
		borderWidth2 = w2;
		borderWidth3 = w3;
		borderDepth1 = d1;
		borderDepth2 = d2;
		borderDepth3 = d3;
		highLightBorderWidth1 = hlw1;
		highLightBorderWidth2 = hlw2;
		highLightBorderWidth3 = hlw3;
		highLightBorderDepth1 = hld1;
		highLightBorderDepth2 = hld2;
		highLightBorderDepth3 = hld3;
		
        layoutMode = titleData.getBorder().direction;
		fontTopPx = top;
		fontBottomPx = bottom;
		offsetX = x;
		baseSpacingX = posX;
		offsetY = y;
		baseline2 = posY;
		baseLineOffset = baseLineShift * viewHeight;
		rotation2 = r;
		scaleY = normalHScaleW;
		scaleX = normalHScaleW * titleData.getCLTGlobalScaleW() / titleData.getCLTGlobalScaleH();
		titleData.getCLTGlobalScaleW();
		titleData.getCLTGlobalScaleH();		

		// Per-char gradient switched on or off
		boolean animated = titleData.hasPerCharGradient();
		// Switching per-character gradient on or off invalidates all caches built the other way.
		if (animated != animating) {
			releaseAll();
			d = true;
		}
		animating = animated;
	    
        titleData.isReadyForCaptionRendering();
        titleData.isTitleMotionEnabled();
	    
	    if (titleData.isReadyForCaptionRendering() && captionBuffer == null)
        	captionBuffer = layoutCaption(altText);
	    
        /*
         * Build the caption motion paths once.
         */
        if (captionBuffer != null && !captionBuffer.dirty)
            buildMotionPaths(captionBuffer);

        /*
         * Pre-compute various stuff
         */
		if (b)
		{
			int charsCount = mainLayout.getCharCount();
			// Arrays are sized to the current char counts; layout only runs when a layer has
			// chars, so empty titles leave empty arrays and bounds.
			charSpacing = new CharInfo[charsCount];

			faceBounds = new RectF();

			faceBounds.setEmpty();
			
			bounds2 = new RectF();
			bounds2.setEmpty();

			if (charsCount > 0)
				layoutChars(mainLayout, charSpacing, faceBounds,
						bounds2, charsCount, 0);
			int capCharCount = altText.getCharCount();
			captionCharInfo = new CharInfo[capCharCount];

			altNormalBounds = new RectF();
			altNormalBounds.setEmpty();
			altBounds = new RectF();
			altBounds.setEmpty();
			
			if (capCharCount >0) {
                if (titleData.isVerticalLayout()) {
                    // The caption layer uses vertical, curved or plain placement in that order of
                    // priority; charsCount is passed as the index offset after the main layer's
                    // chars.
                    layoutCenteredChars(altText, captionCharInfo, altNormalBounds, altBounds, capCharCount, charsCount);
                } else if (titleData.isCurveLayout()) {
                    layoutCurvedChars(altText, captionCharInfo, altNormalBounds, altBounds, capCharCount, charsCount);
                } else {
                    layoutChars(altText, captionCharInfo, altNormalBounds, altBounds, capCharCount, charsCount);
                }

                if (titleData.isReadyForCaptionRendering())
                {                    
                	titleData.hasCaptionHighLightSetting();
                	// Border and highlight info arrays follow the caption buffer's char count, not
                	// the alternate layer's.
                	int captionCharCount = captionBuffer.chars.size();
                	
                    borderCharInfos = new CharInfo[captionCharCount];
                    borderBounds = new RectF();
                    borderBounds.setEmpty();
                    highLightBounds = new RectF();
                    highLightBounds.setEmpty();
                    
                    if (titleData.hasCaptionHighLightSetting())
	                    highlightCharInfos = new CharInfo[captionCharCount];                    
                    
                    if (titleData.isVerticalLayout())
                        layoutTextBlock(captionBuffer, borderCharInfos, highlightCharInfos, borderBounds, highLightBounds, charsCount);
                    else 
                        fillCharInfos(captionBuffer, borderCharInfos, highlightCharInfos, borderBounds, highLightBounds, charsCount);
                }

                int caretCount = highLightLayout.getCharCount();
                caretCharInfo = new CharInfo[caretCount];
                for (int i=0; i<caretCount; ++i) {
                    TextUtil.TextChar tc = highLightLayout.getChar(i);
                    RectF rect = new RectF();
                    rect.left = tc.rect.left;
                    rect.top = tc.rect.top;
                    rect.right = tc.rect.right;
                    rect.bottom = tc.rect.bottom;
                    float alignY = tc.baselineY - tc.rect.centerY();
                    float alignLineS = tc.lineTopY - tc.rect.centerY();
                    float alignLineH = tc.lineBottomY - tc.rect.centerY();
                    // Caret rects are moved into view coordinates by the same offset as the title.
                    rect.offset(offsetX, offsetY);
                    caretCharInfo[i] = new CharInfo(rect.centerX(), rect.centerY(), rect.width(),
                            rect.height(), 0, alignY, alignLineS, alignLineH, tc.charIndex, tc.wordIndex, tc.lineIndex, tc.indexInLine);
                }

            }
		}
		
		if (updateHighlights())
		{
			// The previous highlight backdrop bitmap is recycled before it is replaced, so only
			// one is held.
			if (shadowBitmap != null && shadowBitmap.bitmap != null)
				shadowBitmap.bitmap.recycle();
			shadowBitmap = null;
			
			if (hasHighLightBackDrop() && useCache)
			{
				shadowBitmap = createBackdrop(captionSetting.mHighLightBackDropColor, backDropRect, rotation, 0.0f, 0.0f, captionSetting.mHighLightBackDropScaleX, captionSetting.mHighLightBackDropScaleY, captionSetting.mHighLightBackDropType);
				backDropReady2 = true;
			}
		}
		
		if (d)
		{
			TitlePath path = null;
			
			if (animationState != null) {
				int index = animationState.index;
				
				path = paths[index];

				float start = charPathStarts[index];
				float end;
				// Path segments run between consecutive start fractions; the last index ends at 1.
				// With starts 0.2 and 0.5 and timestamp 4000, duration is 1200.
				if (index+1 < 4)
					end = charPathStarts[index+1];
				else
					end = 1.0f;
				
				long duration = (long)((end - start) * timestamp);
				// The path area is a font size taller than the view, rounded up.
				int pathHeight = viewHeight + (int)Math.ceil(fontSize);
				path.initialize(viewWidth, pathHeight, duration);
				
				path.getPathName();
				if (path.isLoopAnimation()) {
					path.setLoopDuration(loopDuration);
					path.configLoopBehavior(true);
				}
			}
			if (path != null)
			{
				boolean perChar = path.isCharacterAnimation();
				
				// Any per-character feature uses the alternate layer and its per-char infos;
				// otherwise the whole main layer is driven.
				if (titleData.isVerticalLayout() || titleData.isCurveLayout() || titleData.isReadyForCaptionRendering()
				        || perChar || titleData.hasPerCharGradient() || hasMissingPath || hasCurvedPath)
				{
					RectF rect = new RectF(altText.bounds);

					rect.offset(offsetX, offsetY);
					
					TextUtil.TextLayer layer = altText;
					int wordCount;
					// wordCount is read under the layer's own monitor.
					synchronized (layer) {
						wordCount = layer.wordCount;
					}

					int charCount = altText.getCharCount();
					if (titleData.isTitleMotionEnabled() && titleData.isReadyForCaptionRendering())
						lineCount = captionBuffer.lines.size();
					else
						lineCount = altText.getLineCount();
					path.getPathName();
					
					Rect b3 = altText.bounds;
					int LEFT2 = b3.left;
					int TOP2 = b3.top;
					int RIGHT2 = b3.right;
					int BOTTOM2 = b3.bottom;
					titleData.isTitleMotionEnabled();
					titleData.isReadyForCaptionRendering();
					
					// The rect is given with the negated rotation so the path works in the
					// unrotated title frame.
					path.setTitleRect(rect, -rotation2);
					
					// A caret animation takes one extra char slot after the text for the caret.
					if (path.isCaretAnimation())
						path.setCharNum(charCount + 1);
					else
						path.setCharNum(charCount);

					path.setWordNum(wordCount);

					path.setLineNum(lineCount);
					
					if (titleData.isTitleMotionEnabled() && titleData.isReadyForCaptionRendering())
					{
						// for caption motion, use the caption lines and char infos
						for (int i=0; i<lineCount; ++i)
						{
							TextUtil.TextLine l = ((CaptionLine) captionBuffer.lines.get(i)).style;
							path.setLineInfo(i, l.charStart, l.charEnd, l.wordStart, l.wordEnd);
						}
						
						for (int i=0, count=charCount; i<count; ++i) {
							TextUtil.TextChar tc = (TextUtil.TextChar) captionBuffer.chars.get(i);
							// Highlighted caption chars use the highlight infos only when a
							// highlight setting exists; otherwise the border infos.
							if (1 == tc.highLightState && titleData.hasCaptionHighLightSetting()) {
								path.setCharInfo(i, highlightCharInfos[i]);
							} else {
								path.setCharInfo(i, borderCharInfos[i]);
							}
						}

					} else {
						titleData.isTitleMotionEnabled();
						titleData.isReadyForCaptionRendering();
						for (int i=0; i<lineCount; ++i)
						{
							TextUtil.TextLine l = altText.getLine(i);
							path.setLineInfo(i, l.charStart, l.charEnd, l.wordStart, l.wordEnd);
						}
						
						for (int i=0, n=charCount; i<n; ++i) 
						{
							CharInfo cp = captionCharInfo[i];
							path.setCharInfo(i, cp);
						}
						
						if (path.isCaretAnimation())
							path.setCharInfo(charCount, caretCharInfo[animationState.index]);
					}
				}
				else
				{
					RectF rect = new RectF(mainLayout.bounds);
					rect.offset(offsetX, offsetY);
					
					TextUtil.TextLayer layer = mainLayout;
					int wordCount;
					synchronized (layer) {
						wordCount = layer.wordCount;
					}
					
					int charCount = mainLayout.getCharCount();
					lineCount = mainLayout.getLineCount();
					path.getPathName();
					Rect b3 = mainLayout.bounds;
					int LEFT2 = b3.left;
					int TOP2 = b3.top;
					int RIGHT2 = b3.right;
					int BOTTOM2 = b3.bottom;

					path.setTitleRect(rect, -rotation2);
					
					path.setCharNum(charCount);
					
					path.setWordNum(wordCount);
					path.setLineNum(lineCount);
					
					for (int i=0; i<lineCount; ++i)
					{
						TextUtil.TextLine l = mainLayout.getLine(i);
						path.setLineInfo(i, l.charStart, l.charEnd, l.wordStart, l.wordEnd);
					}
					for (int i=0, n=charCount; i<n; ++i)
					{
						CharInfo cp = charSpacing[i];
						path.setCharInfo(i, cp);
					}
				}

				// Cleared only after a path was configured, so a pending refresh is kept when
				// there is no animation state.
				alwaysRefresh = false;
			}
		}

		if (animationState != null)
		{
			// The active path is prepared with the current alpha on every update, even when the
			// layout did not change.
			TitlePath path = paths[animationState.index];
			path.prepare(animationState.alpha);
		}

		computeLayout();
		
		// Waiters on lock are woken only after computeLayout has finished.
		synchronized(lock) {
			updating = false;
			lock.notifyAll();
		}
		
    }

}
