/*
 * Lays out an animated title or caption, renders each glyph into cached layer bitmaps and answers
 * per-frame queries. updatePaths picks four motion paths (starting, looping, ending, invisible)
 * with start progress values, and updateProgress turns a progress value into an AnimationState;
 * both end in updateLayout, which fits the font, builds the TextLayers, CaptionBuffer and CharInfo
 * arrays, configures the active TitlePath and calls computeLayout to render missing bitmaps. All
 * characters share one index space (main glyphs, then alternate or caption chars, then caret
 * glyphs), and cache maps are keyed by cacheKey(index, text). updatePaths must run before
 * updateProgress, which reads paths and charPathStarts.
 */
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

import android.graphics.Path;
import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.title.CharPath;
import com.torletro.cesar.title.TitleManager;
import app.files.FloatPoint;
import android.graphics.Matrix;
import android.util.Log;
import com.torletro.cesar.util.TextUtil.TextChar;
import com.torletro.cesar.util.TextUtil.TextLayer;
import com.torletro.cesar.util.TextUtil.TextLine;
import android.graphics.PointF;
import app.effect.TitleRenderer.BitmapInfo;
import com.torletro.cesar.title.TitleData.TitleBorder;
import com.torletro.cesar.title.TitleData.TitleCaptionSetting;
import com.torletro.cesar.title.TitleData.TitleShadow;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import com.torletro.cesar.editingmanager.EditingManager;
import java.util.Map;
import util.SharedHelpers;

public class TitleRenderer
{
    /**
     * Four motion path slots filled by updatePaths: 0 starting, 1 looping, 2 ending, 3 invisible.
     * animationState.index selects the slot in use.
     */
    public TitlePath []						paths;
    /**
     * Progress value at which each slot in paths begins; updateProgress compares the current
     * progress with these, and slot 3 also covers everything before slot 0. Example: [0.1, 0.3,
     * 0.6, 0.9] runs the starting path from 0.1 to 0.3 and the looping path from 0.3 to 0.6.
     */
    public float[]							charPathStarts;
    /**
     * Font size in pixels fitted by updateLayout. A change clears the layouts and every bitmap
     * cache, because all glyph paths and bitmaps are drawn at this size.
     */
    public float							fontSize;
    /**
     * Holds the font text space read from titleData, not a height. updateLayout compares it with
     * the fresh value, together with fontSize, to decide on a rebuild, and layoutCenteredChars and
     * layoutTextBlock multiply char heights by it.
     */
    public float							charHeight;
    /**
     * Looping duration from the title motion; updateLayout hands it to a looping path through
     * setLoopDuration.
     */
    public long								loopDuration;
    /**
     * Font top and bottom in pixels: the titleData fractions multiplied by the font size.
     */
    public float							fontTopPx;
    public float							fontBottomPx;
    /**
     * Outline width of the first border in pixels. The titleData width is a fraction of the font
     * size, so 0.1 at a 60 px font gives 6 px; a disabled border gives 0.
     */
    public float							borderWidth1;
    /**
     * Depth of the first border in pixels, scaled by viewWidth / 320 * 1.2, so a depth of 2 at a
     * 1280 px wide view gives 9.6.
     */
    public float							borderDepth1;
    /**
     * The second and third border widths and depths use the same scaling as the first.
     */
    public float							borderWidth2;
    public float							borderDepth2;
    public float							borderWidth3;
    public float							borderDepth3;
    public boolean							needsRedraw;
    /**
     * Direction of the first border. renderText passes it to the layer renderers as the angle,
     * with baseScale (90) subtracted for vertical layouts.
     */
    public int								layoutMode;
    public int								fontStyle;
    /**
     * Set when a glyph with positive width yields an empty outline path and is not blank. It moves
     * layout, rendering and motion setup over to the alternate layer.
     */
    public boolean							hasMissingPath;
    /**
     * Highlight border widths and depths in pixels. They start as the normal border values and are
     * replaced one by one where the caption defines its own highlight borders.
     */
    public float							highLightBorderWidth1;
    /**
     * Set by updateLayout from TextUtil.containsArabic(title). Like hasMissingPath, it routes the
     * title through the alternate layer.
     */
    public boolean							hasCurvedPath;
    public float							highLightBorderDepth1;
    public float							highLightBorderWidth2;
    /**
     * Source of every title attribute. It must be assigned before use, because updateLayout,
     * updatePaths and the getters read it without a null check.
     */
    public TitleData						titleData;
    public float							highLightBorderDepth2;
    public float							highLightBorderWidth3;
    public float							highLightBorderDepth3;
    public TextUtil.TextLayer				mainLayout;			// The main layout for title
    public TextUtil.TextLayer				altText;			// Alternate layout for selected text display
    public TextUtil.TextLayer				highLightLayout;	// Layout of the caret text
    /**
     * Number of lines reported to the active path. It counts caption lines when title motion and
     * caption rendering are both on, and otherwise the lines of the layer in use.
     */
    public int								lineCount;
    /**
     * Pixel translation from layer coordinates to view coordinates, chosen so the layout centre
     * lands on the aligned title position. Every CharInfo centre includes it, so a change rebuilds
     * the CharInfo arrays.
     */
    public float							offsetX;
    public float							offsetY;
    /**
     * Unmerged face layer per character (layers.base from renderText), keyed by cacheKey.
     * applyShadows blends it with the border layers to form the shadow source.
     */
    public HashMap							charCache;
    /**
     * Title rotation in degrees at currentTime. The active path receives its negative together
     * with the title rect, and computeCornerPoints rotates bounds by it.
     */
    public float							rotation2;
    public HashMap							borderCache;
    /**
     * scaleY is the ratio of the current keyframe width to the width the font was fitted at
     * (normalHScaleW in updateLayout). scaleX is that ratio times the CLT global scale W/H. Glyph
     * bitmaps, transforms and bounds are scaled by these values instead of refitting the font.
     */
    public float							scaleX;
    public float							scaleY;
    /**
     * Normalized x of the title centre after horizontal alignment. Multiplied by viewWidth, it is
     * the pivot for scaleX in transforms and bounds.
     */
    public float							baseSpacingX;
    public HashMap							shadowCache;
    /**
     * Normalized y of the title centre after vertical alignment and the font offset. Multiplied by
     * viewHeight, it is the pivot for scaleY.
     */
    public float							baseline2;
    public HashMap							glowCache;
    /**
     * Baseline shift in pixels, used when the paint metrics disagree with titleData's metrics.
     * computeLayout moves the backdrop up by it.
     */
    public float							baseLineOffset;
    public HashMap							highLightCache;
    /**
     * Normalized width the font size was fitted for. A value of 0 or less makes updateLayout fit
     * again, and updatePaths sets -1 when a path changes. Example: fitted at 0.5 with a keyframe
     * width of 0.6 gives scaleY 1.2.
     */
    public float							extraPadding;
    /**
     * CharInfo per main-layout glyph from layoutChars, indexed from 0 and rebuilt whenever
     * updateLayout's b flag is set.
     */
    public CharInfo[]						charSpacing;
    /**
     * CharInfo per alternate-layer glyph, filled by layoutChars, layoutCenteredChars or
     * layoutCurvedChars depending on the layout mode.
     */
    public CharInfo[]						captionCharInfo;
    /**
     * CharInfo per caption buffer char in the normal style. It is used instead of captionCharInfo
     * when title motion and caption rendering are both on.
     */
    public CharInfo[]						borderCharInfos;
    public HashMap							caretCache;
    /**
     * CharInfo per caption highlight char, allocated only when the caption has a highlight
     * setting. Chars whose highlightState is 1 take their entry from here.
     */
    public CharInfo[]						highlightCharInfos;
    /**
     * CharInfo per caret glyph. The extra slot of a caret path takes the entry at the active
     * path's index.
     */
    public CharInfo[]						caretCharInfo;
    /**
     * Layer bounds moved into view space. The backdrop is built around faceBounds for the main
     * layer and around altNormalBounds for the alternate one.
     */
    public RectF							faceBounds;
    public RectF							altNormalBounds;
    /**
     * Caption buffer bounds in view space, filled by fillCharInfos or layoutTextBlock. The caption
     * backdrop is drawn around this rect, and createBackdrop scales it in place.
     */
    public RectF							borderBounds;
    /**
     * Union of non-blank glyph boxes in view space, for the main layer (bounds2) and the alternate
     * layer (altBounds). getTitleBounds returns these unless measured bitmap bounds are asked for.
     */
    public RectF							bounds2;
    public RectF							altBounds;
    /**
     * Union of the non-blank caption char boxes in view space.
     */
    public RectF							highLightBounds;
    public RectF							captionBounds;
    /**
     * Set by computeLayout after the first render pass and cleared by releaseAll. While it is
     * false, the next computeLayout renders every layer again.
     */
    public boolean							initialized = false;
    /**
     * Set once computeLayout's shadow pass has run. The pass runs again only while highlight
     * shadows still wait for the caption layers (allowCaptionBuffer false).
     */
    public boolean							borderChanged = false;
    /**
     * Raised together with contentChanged whenever a bitmap cache or a highlight state is written.
     */
    public boolean							cacheValid = false;
    /**
     * Union of the highlighted caption char boxes, grown by 0.5% of the longer view side in
     * updateHighlights. It is the highlight backdrop rectangle and the active path's highlight
     * region. The field is final, so it is cleared and refilled, never replaced.
     */
    public final RectF 						backDropRect = new RectF();
    /**
     * Rotation of the caption line that holds the first highlighted char, set by updateHighlights.
     * The highlight backdrop and the caption-motion backdrop are drawn at this angle.
     */
    public float							rotation = 0.0f;
    /**
     * Resolved typeface, kept until an attribute update clears it. A null value makes updateLayout
     * look it up again.
     */
    public Typeface							typeface = null;
    /**
     * Forces updateLayout to reconfigure the active path even when nothing else changed. It is
     * cleared once a path has actually been configured.
     */
    public boolean							alwaysRefresh = false;
    public String							caretText = "";		// custom caret text for highlight display
    /**
     * Active path index and its progress, set by updateProgress. It is null until that method
     * first runs, and methods that index paths with it fail before then.
     */
    public AnimationState					animationState = null;
    /**
     * Mirrors titleData.isTitleMotionEnabled() after updateProgress. Caption buffer layers and
     * highlight bitmaps are used only while it is true, and a change releases all caches when
     * caption rendering is ready.
     */
    public boolean							useCache = true;
    /**
     * True once computeLayout has handled the backdrop. releaseMainBitmap clears it so the next
     * computeLayout rebuilds the backdrop.
     */
    public boolean							backDropDone = false;
    public BitmapInfo		titleBitmap = null;
    /**
     * Set when updateLayout builds a highlight backdrop bitmap; clearPendingUpdate resets it.
     */
    public boolean							backDropReady2 = false;
    /**
     * Holds the highlight backdrop bitmap built in updateLayout and read by getHighlightParams. It
     * is recycled before each rebuild and by releaseOverlays.
     */
    public BitmapInfo		shadowBitmap = null;
    public boolean							animating = false;	// Is there per character gradient?
    /**
     * Title duration in milliseconds. Progress times this value gives the current time in ms, and
     * glyphs without explicit times run from 0 to it.
     */
    public long								timestamp = 0;
    /**
     * Current progress, -1 until updateProgress runs. It is passed to getOpacity and to the
     * keyframe lookups.
     */
    public float							currentTime = -1.0f;
    public boolean							updating = false;	// updateLayout() is being run
    /**
     * Monitor for the updating and preparing flags. updateLayout notifies it when done, and
     * getTitleBounds and getBitmap wait on it in 100 ms steps while preparing is set.
     */
    public final Object						lock = new Object();
    /**
     * Added to the rotation for vertical layouts; at 0 it leaves the rotation unchanged.
     */
    public final float						baseRotation = 0.0f;
    /**
     * Cleared by clearFaceCaches. While it is set, a rotation change makes updateLayout clear the
     * shadow maps.
     */
    public boolean							ready;
    /**
     * Caption lines and chars built by layoutCaption once caption rendering is ready. A null value
     * makes the next updateLayout rebuild it.
     */
    public CaptionBuffer					captionBuffer;
    /**
     * OR of isCharacterAnimation over all four paths, recomputed by updatePaths. When set,
     * computeLayout also renders the alternate layer.
     */
    public boolean							hasCharacterAnimation;
    /**
     * View size in pixels, set by setViewSize. Font size limits, border depth, shadow distance and
     * blur padding are all derived from it.
     */
    public int								viewWidth;
    public int								viewHeight;

    /**
     * Chosen by updateProgress. index names the slot in paths, alpha is the progress within that
     * slot (-1 outside title motion), and visible carries the path's caret flag, which hasCaret
     * reports. The third constructor argument is dropped.
     */
    public static class AnimationState
    {
    	public final int		index;
    	public final float		alpha;
    	public final boolean	visible;
    	
    	public AnimationState(int index, float alpha, boolean ignored, boolean visible) {
    		this.index = index;
    		this.alpha = alpha;
    		this.visible = visible;
    	}
    }

    // Lines and characters of the caption, used for the motion paths of caption display
    public class CaptionBuffer
    {
    	/**
    	 * CaptionLine objects in display order. Each line's style (a TextLine) gives the start and
    	 * count of its chars in chars.
    	 */
    	public	final ArrayList	lines = new ArrayList<>();
    	/**
    	 * Glyphs of all caption lines, built by TextUtil.buildLine. They are indexed by
    	 * buffer-local char index, so the shared index is this index plus the main glyph count.
    	 */
    	public	final ArrayList<TextUtil.TextChar>	chars = new ArrayList<>();
    	/**
    	 * Highlight counterpart of chars at the same indices, filled only when the caption has a
    	 * highlight setting.
    	 */
    	public	final ArrayList highLightChars = new ArrayList<>();
    	/**
    	 * Union of the line rectangles laid out by layoutCaption, in layer coordinates.
    	 */
    	public 	final RectF	   bounds = new RectF();
	    /**
	     * True after buildMotionPaths has given the chars their outline paths. setViewSize sets it
	     * back to false so the paths are checked again.
	     */
	    public  boolean dirty = false;

    	/**
    	 * The argument is ignored.
    	 */
    	public CaptionBuffer(int i)
    	{
    		this();
    	}

    	private CaptionBuffer()
    	{}
    }

    /**
     * One caption line. startIndex and endIndex are text offsets into the title, width is the sum
     * of rounded-up glyph advances, height is the tallest rounded-up glyph, and startTime and
     * endTime are the earliest and latest char times, which layoutCaption clips to the block
     * window.
     */
    public class CaptionLine
    {
    	/**
    	 * TextLine built for this line by layoutCaption; null until then.
    	 */
    	public TextUtil.TextLine style = null;
    	public final int startIndex, endIndex;
    	public final int width;
    	public final int height;
    	public long startTime, endTime;
    	/**
    	 * Display scale chosen by layoutCaption so the line fills the caption width, rounded to
    	 * 0.1 and clamped between the caption's base and max scale.
    	 */
    	public float scale;
    	/**
    	 * Rotation in degrees taken from the caption rotation angles and shared by all lines of a
    	 * block.
    	 */
    	public float rotation;
    	public RectF bounds;
    	/**
    	 * Display window of the block that holds this line. cachedStart is when the block may
    	 * begin showing and endTime2 is when it ends; fillCharInfos and layoutTextBlock use them
    	 * as char display times.
    	 */
    	public long cachedStart, endTime2;
    	
    	public CaptionLine(int startIndex, int endIndex, int width, int height, long startTime, long endTime) {
    		this.startIndex = startIndex;
    		this.endIndex = endIndex;
    		this.width = width;
    		this.height = height;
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
    	// Publishes updating under lock so waiting threads see it. The method is also synchronized
    	// on this, so two layouts never interleave. The flag is cleared with notifyAll at the very
    	// end.
    	synchronized(lock) {
        	updating = true;
    	}
    	
		// b marks that the CharInfo arrays and bounds must be rebuilt; d (further down) marks that
		// the active TitlePath must be reconfigured. Each change detected below raises one or
		// both.
		boolean b = false;
		boolean isAttributeUpdated = titleData.isAttributeUpdated();
		// A general attribute change discards layouts and every bitmap. It also zeroes
		// extraPadding and typeface, so the font is looked up and fitted again.
		if (isAttributeUpdated)
		{
			b = true;
			
			clearLayout();
			releaseAll();
			
			extraPadding = 0;
			typeface = null;
			
			titleData.clearAttributeUpdatedStatus();
		}
		
		// Shadow changes drop only the first and second shadow maps; glyph and border bitmaps
		// stay.
		if (titleData.isShadowAttributeUpdated()) {
			clearFaceCaches();
			titleData.clearShadowAttributeUpdatedStatus();
		}
		
		// Backdrop changes drop only the backdrop bitmap. backDropDone goes false, so
		// computeLayout redraws it.
		if (titleData.isBackDropAttributeUpdated()) {
		    releaseMainBitmap();
		    titleData.clearBackDropAttributeUpdatedStatus();
		}
	   
        // A null captionBuffer makes the check further down rebuild it with layoutCaption.
        // releaseOverlays drops the highlight bitmaps that depended on the old buffer.
        if (titleData.isCaptionAttributeUpdated()) {
        	captionBuffer = null;
            releaseOverlays();
            titleData.clearCaptionAttributeUpdatedStatus();
            b = true;
        }
	   
        // The highlight colour and setting flags depend on both the title and the caption
        // settings, so they are recomputed only after one of those changed.
        if (b) 
			applyHighLightSettings();
		
    	// The typeface is resolved once and reused; createTypeface is the fallback when titleData
    	// holds none.
    	if (typeface == null)
    	{
        	typeface = titleData.getTypeface();
        	if (typeface == null)
    			typeface = titleData.createTypeface();
        	fontStyle = titleData.getFontStyle();
    	}
    	
    	String title = titleData.getTitle();
		hasCurvedPath = TextUtil.containsArabic(title);
		
		// Width, height and position are animated, so they are read at currentTime. Width and
		// height are fractions of the view size.
		float fS = titleData.getFontSize();
		float w = titleData.getWidth(currentTime);
		float h = titleData.getHeight(currentTime);
    	float posX = titleData.getPosX(currentTime);
    	float posY = titleData.getPosY(currentTime);
		int alignment = titleData.getTextAlignment();
		
		// The stored font size is a fraction of the view width: 0.05 at 1280 px gives 64 px. It
		// never drops below 1.
		fS = Math.max(fS * viewWidth, 1);
		
        // Fit limits come from the longer view side: 1920 px gives a minimum of 12 px and a
        // maximum of 1920 px.
        int dS = viewWidth <= viewHeight ? viewHeight : viewWidth;
    	int minFontSize = Math.max(Math.round(0.00625f*dS), 1);
    	int maxFontSize = Math.max(Math.round(1.00000f*dS), 1);
		
		// Text alignment codes: 1 right, 2 centre, anything else left.
		Paint.Align align = Paint.Align.LEFT;
		switch (alignment) {
		case 1:	align = Paint.Align.RIGHT; break;
		case 2: align = Paint.Align.CENTER; break;
		}
		
		// d starts from alwaysRefresh, so a pending refresh reconfigures the path even when
		// nothing below changes.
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
		// A disabled border contributes zero width and depth, so later sums such as w5 ignore it.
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
		// When CLT font attributes apply, the font box is the titleData top-to-bottom span, a
		// fraction of the font size. Otherwise cltScaleH and fontHeight stay 0.
		if (titleData.applyFontAttributesFromCLT()) {
			cltScaleH = fontBottom-fontTop;
		}
		titleData.applyFontAttributesFromCLT();

		// Height of the CLT font box beyond the font's own height, relative to the font size
		float fontHeight = 0;
		if (cltScaleH > 0)
		{
			// fontHeight is that span minus the paint's own ascent-to-descent span, both relative
			// to the font size. Example: a span of 1.4 and a paint span of 1.2 * fS give
			// fontHeight 0.2, which is added to the line spacing.
			Paint.FontMetrics fm = TextUtil.createPaint(typeface, fS, fontTextSpace, 0, fontStyle).getFontMetrics();
			float h0 = fm.descent - fm.ascent;
			fontHeight = cltScaleH - h0/fS;
		}
		float lineSpacing = fontLineSpace + fontHeight;

		// The font is fitted only when extraPadding is not positive. Animated size changes are
		// handled afterwards by scaling (normalHScaleW), not by refitting.
		if (extraPadding <= 0)
		{
			// With a base frame, the font is fitted into baseWidth * viewWidth by baseHeight *
			// viewHeight pixels; 0.5 by 0.2 at 1280 x 720 gives 640 x 144.
			if (baseWidth > 0 && baseHeight > 0)
			{
				// Fit the font size into the base frame
			    extraPadding = baseWidth;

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
					if (width > fixedWidth) {
						float time = titleData.getWidthKeyFrameProgress(i);
						fixedHeight = titleData.getHeight(time);
						fixedWidth = width;
					}
				}
				
				// extraPadding records the width fitted for; normalHScaleW later divides the
				// current width by it.
				extraPadding = fixedWidth;

				Math.round(fixedWidth * viewWidth);
				Math.round(fixedHeight * viewHeight);
				
				// The fit width is scaled by the CLT global scale H/W. The height is divided by 1
				// + fontHeight to leave room for the CLT font box: 144 px with fontHeight 0.25
				// leaves 115 px.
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
				// Here w or h is not positive, so no fit happens, and the measured title width
				// normalized by the view width becomes extraPadding.
				float strWidth = paint.measureText(title);
				extraPadding = strWidth / viewWidth;
			}
			
	        // A new size or text space invalidates the layouts and every bitmap, because all were
	        // drawn with the old values. This check runs only when the font was fitted.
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
		
    	// Border widths are fractions of the font size and become pixels here: 0.1 at 64 px is 6.4
    	// px.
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
        // Ascent, descent, top and bottom are fractions of the font size in titleData; multiplied
        // out, they are pixel offsets from the baseline.
        float fly = titleData.getFontAscent() * fontSize2;
        float fyy = titleData.getFontDescent() * fontSize2;
        float top = titleData.getFontTop() * fontSize2;
        float bottom = titleData.getFontBottom() * fontSize2;

		float fyx = fyy-fly;
		float ft = (top+bottom)*0.5f;
		float ftOffset = 0;
		float baseLineShift = 0;
		// ftOffset centres the text when titleData's metrics and the paint's real metrics differ.
		// b2 holds when the ascent-to-descent spans agree within 1 px and the paint's
		// top-to-bottom span is larger; the offset is then the gap between the two midpoints.
		// Otherwise it is the ascent difference, which is also kept as baseLineShift for the
		// backdrop. Both end as fractions of viewHeight so they can be added to posY.
		if (bottom - top > 0)
		{
			Paint.FontMetrics fm = TextUtil.createPaint(typeface, fontSize2, charHeight, w1+w2+d3, fontStyle).getFontMetrics();
	
			float fx = fm.descent - fm.ascent;
			float fy = fm.bottom - fm.top;
			
			boolean b2 = Math.abs(fyx-fx) < 1 && fy > fx;
			if (b2)
				ftOffset = ft - (fm.ascent+fm.descent)*0.5f;
			else
				ftOffset = fm.ascent - fly;
			ftOffset = ftOffset / viewHeight;
			if (!b2)
				baseLineShift = ftOffset;
		}
		
		// Line distance in pixels: a line spacing of 1.2 at 64 px gives 76.8 px.
		float line = lineSpacing * fontSize2;

        ////////////////////////////////////////

		float w5 = w1 + w2 + w3;
		int horizontalAlignment = titleData.getHorizontalAlignment();
		int verticalAlignment = titleData.getVerticalAlignment();

		// Layouts are built only when none exist, which happens after clearLayout; later calls
		// reuse them and only recompute positions.
		if (mainLayout == null)
		{
			// mainLayout and altText differ only in the last flag passed to layoutText. The main
			// layer's glyphs are visible for the whole duration, 0 to timestamp.
			mainLayout = TextUtil.layoutText(title, typeface, fontSize2, line, charHeight, w5, fontStyle, align, true);
			Rect b3 = mainLayout.bounds;
			int LEFT = b3.left;
			int TOP = b3.top;
			int RIGHT = b3.right;
			int BOTTOM = b3.bottom;

			int charCount = mainLayout.getGlyphCount();
			for (int i = 0; i < charCount; i++)
			{
				TextUtil.TextChar c = mainLayout.getGlyph(i);
				c.setTimeRange(0, timestamp);
			}

			hasMissingPath = mainLayout.hasMissingGlyph();

			altText = TextUtil.layoutText(title, typeface, fontSize2, line, charHeight, w5, fontStyle, align, false);

			b3 = altText.bounds;
			LEFT = b3.left;
			TOP = b3.top;
			RIGHT = b3.right;
			BOTTOM = b3.bottom;
			
			// The caret layer lays out caretText, the caret characters gathered from the paths by
			// updatePaths.
			highLightLayout = TextUtil.layoutText(caretText, typeface, fontSize2, line, charHeight, w5, fontStyle, align, false);
			// Line heights are the y of each layer's first line, or 0 for an empty layer.
			textLineHeight = mainLayout.getLineCount() > 0 ? mainLayout.getLine(0).y : 0;
			captionLineHeight = altText.getLineCount() > 0 ? altText.getLine(0).y : 0;
			// Each caret glyph is moved to x = 0, so a caret CharInfo is placed relative to
			// offsetX alone.
			for (int i=0; i<highLightLayout.getGlyphCount(); ++i) {
				TextUtil.TextChar tc = highLightLayout.getGlyph(i);
				tc.bounds.left -= tc.posX;
				tc.bounds.right -= tc.posX;
				tc.posX = 0;
			}

			// set the active time
			if (titleData.hasValidTextTimeSetting()) {
				int textCount = altText.getGlyphCount();
				for (int i = 0; i < textCount; i++) {
					TextUtil.TextChar tc = altText.getGlyph(i);
					List<Long> activeTime = titleData.getTextTime(i);
					long at = activeTime.get(0).longValue();
					long et = activeTime.get(1).longValue();
					if (at < 0)
						at = 0;
					if (et < 0)
						et = timestamp;

					activeTime.get(0);
					activeTime.get(1);

					tc.setTimeRange(at, et);
				}
			} else {
				// Without text times, the alternate glyphs get (-1, -1), which updateHighlights
				// treats as having no time.
				for (int i = 0; i < charCount; i++) {
					TextUtil.TextChar c = altText.getGlyph(i);
					c.setTimeRange(-1, -1);
				}
			}
			
			// A fresh layout needs new CharInfo arrays and a reconfigured path.
			b = true;
			d = true;
		}

		// Try to build paths at this point if we already have it
		
		if (!mainLayout.pathsBuilt)
			buildLayerPaths(mainLayout);

		// Outline paths are built once per layer, guarded by pathsBuilt. Caret glyphs without a
		// path get one here, left-aligned to match their x = 0 placement.
		if (!altText.pathsBuilt)
		{
			buildLayerPaths(altText);
			for (int i=0; i<highLightLayout.getGlyphCount(); ++i) {
				TextUtil.TextChar tc = highLightLayout.getGlyph(i);
				if (tc.path == null || tc.path.isEmpty()) {
					tc.path = app.effect.TitleRenderer.getTextPath(tc.text, typeface, fontSize2, charHeight, fontStyle, Paint.Align.LEFT);
				}
			}
		}

		// Without an explicit size, the layout's own size is used, normalized by the view and
		// scaled by normalHScaleW.
		if (w <= 0 || h <= 0) {
			w = mainLayout.width/(float)viewWidth * normalHScaleW;
			h = mainLayout.height/(float)viewHeight * normalHScaleW;
		}
		// Layout width without the border outlines on both sides: 500 px with w5 = 10 gives 480
		// px.
		float layoutWidth = mainLayout.width - w5*2;
		float layoutHeight = mainLayout.height;

		// Horizontal alignment: 1 treats posX as the right edge and moves half a width left, 2
		// treats it as the centre, and anything else treats it as the left edge and moves right.
		// Afterwards posX is always the centre. Vertical alignment works the same way on posY.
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

		// Top-left of the layout in pixels, placed so its centre lands on the aligned position:
		// posX 0.5 at 1280 px with a 480 px layout gives x = 400.
		float x = viewWidth * posX - layoutWidth * 0.5f;
		float y = viewHeight * posY - layoutHeight * 0.5f;
		float r = titleData.getRotation(currentTime);
		
		if (titleData.isVerticalLayout())
			r += baseRotation;

		// Bitmaps are rendered with scaleX and scaleY baked in, so a new scale releases them (if
		// any exist) and forces new CharInfo arrays and a path update.
		if (scaleY != normalHScaleW)
		{
			// The scale has changed, so the layout has to be rebuilt
			if (initialized)
				releaseAll();
			b = true;
			d = true;
		}
		
        // An existing backdrop is redrawn when the scale changes, or when the rotation changes for
        // backdrop type 1.
        if (backDropDone && (1 == titleData.getBackDropType() && rotation2 != r || scaleY != normalHScaleW)) {
        	releaseMainBitmap();
        }
		
		// CharInfo centres include the offset, so a move needs both new arrays and a path update.
		if (offsetX != x || offsetY != y)
		{
			b = true;
			d = true;
		}

		// A rotation change drops the shadow maps when ready is set, because the shadow direction
		// depends on it, and reconfigures the path.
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
		// scaleX applies the CLT global scale ratio W/H on top of the common scale: 1.2 with W/H =
		// 1.5 gives 1.8.
		scaleX = normalHScaleW * titleData.getCLTGlobalScaleW() / titleData.getCLTGlobalScaleH();
		titleData.getCLTGlobalScaleW();
		titleData.getCLTGlobalScaleH();		

		// Per-char gradient switched on or off
		boolean animated = titleData.hasPerCharGradient();
		if (animated != animating) {
			releaseAll();
			d = true;
		}
		animating = animated;
	    
        titleData.isReadyForCaptionRendering();
        titleData.isTitleMotionEnabled();
	    
	    // Once caption rendering is ready, the caption buffer is laid out from the alternate
	    // layer.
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
			// Rebuilds the CharInfo arrays and bounds. The alternate and caption arrays start
			// their cache-key indices at the main glyph count, so keys follow the shared index
			// space.
			int charsCount = mainLayout.getGlyphCount();
			charSpacing = new CharInfo[charsCount];

			faceBounds = new RectF();

			faceBounds.setEmpty();
			
			bounds2 = new RectF();
			bounds2.setEmpty();

			// An empty main layer leaves charSpacing as an empty array and its bounds empty.
			if (charsCount > 0)
				layoutChars(mainLayout, charSpacing, faceBounds,
						bounds2, charsCount, 0);
			int capCharCount = altText.getGlyphCount();
			captionCharInfo = new CharInfo[capCharCount];

			altNormalBounds = new RectF();
			altNormalBounds.setEmpty();
			altBounds = new RectF();
			altBounds.setEmpty();
			
			if (capCharCount >0) {
                // Vertical layouts use layoutCenteredChars, curve layouts use layoutCurvedChars,
                // and all others use layoutChars.
                if (titleData.isVerticalLayout()) {
                    layoutCenteredChars(altText, captionCharInfo, altNormalBounds, altBounds, capCharCount, charsCount);
                } else if (titleData.isCurveLayout()) {
                    layoutCurvedChars(altText, captionCharInfo, altNormalBounds, altBounds, capCharCount, charsCount);
                } else {
                    layoutChars(altText, captionCharInfo, altNormalBounds, altBounds, capCharCount, charsCount);
                }

                if (titleData.isReadyForCaptionRendering())
                {                    
                	titleData.hasCaptionHighLightSetting();
                	// The caption arrays are sized by the caption buffer's char count, not by the
                	// alternate layer's.
                	int captionCharCount = captionBuffer.chars.size();
                	
                    borderCharInfos = new CharInfo[captionCharCount];
                    borderBounds = new RectF();
                    borderBounds.setEmpty();
                    highLightBounds = new RectF();
                    highLightBounds.setEmpty();
                    
                    // The highlight array is allocated only with a highlight setting; otherwise
                    // the field keeps what it held, which is null after clearLayout.
                    if (titleData.hasCaptionHighLightSetting())
	                    highlightCharInfos = new CharInfo[captionCharCount];                    
                    
                    // Vertical captions use layoutTextBlock and all others use fillCharInfos; both
                    // also fill borderBounds and highLightBounds.
                    if (titleData.isVerticalLayout())
                        layoutTextBlock(captionBuffer, borderCharInfos, highlightCharInfos, borderBounds, highLightBounds, charsCount);
                    else 
                        fillCharInfos(captionBuffer, borderCharInfos, highlightCharInfos, borderBounds, highLightBounds, charsCount);
                }

                // Each caret CharInfo holds the caret glyph box centre in view space, plus the
                // baseline and the line top and bottom relative to that centre.
                int caretCount = highLightLayout.getGlyphCount();
                caretCharInfo = new CharInfo[caretCount];
                for (int i=0; i<caretCount; ++i) {
                    TextUtil.TextChar tc = highLightLayout.getGlyph(i);
                    RectF rect = new RectF();
                    rect.left = tc.bounds.left;
                    rect.top = tc.bounds.top;
                    rect.right = tc.bounds.right;
                    rect.bottom = tc.bounds.bottom;
                    float alignY = tc.baselineY - tc.bounds.centerY();
                    float alignLineS = tc.posY - tc.bounds.centerY();
                    float alignLineH = (tc.posY + tc.height) - tc.bounds.centerY();
                    rect.offset(offsetX, offsetY);
                    caretCharInfo[i] = new CharInfo(rect.centerX(), rect.centerY(), rect.width(),
                            rect.height(), 0, alignY, alignLineS, alignLineH, tc.charIndex, tc.wordIndex, tc.lineIndex, tc.indexInLine);
                }

            }
		}
		
		// updateHighlights returns true when any caption char changed highlight state. Only then
		// is the highlight backdrop rebuilt around the new backDropRect.
		if (updateHighlights())
		{
			if (shadowBitmap != null && shadowBitmap.bitmap != null)
				shadowBitmap.bitmap.recycle();
			shadowBitmap = null;
			
			// createBackdrop scales backDropRect in place by scaleX and scaleY and draws it at the
			// highlighted line's rotation.
			if (hasHighLightBackDrop() && useCache)
			{
				shadowBitmap = createBackdrop(captionSetting.mHighLightBackDropColor, backDropRect, rotation, 0.0f, 0.0f, captionSetting.mHighLightBackDropScaleX, captionSetting.mHighLightBackDropScaleY, captionSetting.mHighLightBackDropType);
				backDropReady2 = true;
			}
		}
		
		// The active path is configured only when something it depends on changed.
		if (d)
		{
			TitlePath path = null;
			
			// The path duration is its share of the title: starts of 0.1 and 0.3 with a 5000 ms
			// timestamp give 1000 ms. The last slot ends at progress 1. The path area is the view
			// plus one font size of extra height.
			if (animationState != null) {
				int index = animationState.index;
				
				path = paths[index];

				float start = charPathStarts[index];
				float end;
				if (index+1 < 4)
					end = charPathStarts[index+1];
				else
					end = 1.0f;
				
				long duration = (long)((end - start) * timestamp);
				int pathHeight = viewHeight + (int)Math.ceil(fontSize);
				path.initialize(viewWidth, pathHeight, duration);
				
				path.getPathName();
				// Looping paths also receive the motion's looping duration.
				if (path.isLoopAnimation()) {
					path.setLoopDuration(loopDuration);
					path.configLoopBehavior(true);
				}
			}
			if (path != null)
			{
				boolean perChar = path.isCharacterAnimation();
				
				// The alternate layer is used when the layout is vertical or curved, a caption is
				// shown, the path animates chars, a per-char gradient is on, or hasMissingPath or
				// hasCurvedPath is set; otherwise the main layer is used. getTransform uses the
				// same condition, and getTitleBounds and computeLayout use similar ones, so these
				// checks should change together.
				if (titleData.isVerticalLayout() || titleData.isCurveLayout() || titleData.isReadyForCaptionRendering()
				        || perChar || titleData.hasPerCharGradient() || hasMissingPath || hasCurvedPath)
				{
					RectF rect = new RectF(altText.bounds);

					rect.offset(offsetX, offsetY);
					
					TextUtil.TextLayer layer = altText;
					int wordCount;
					// wordCount is read while holding the layer's monitor.
					synchronized (layer) {
						wordCount = layer.wordCount;
					}

					int charCount = altText.getGlyphCount();
					// Caption motion reports the caption lines; otherwise the path gets the
					// alternate layer's lines.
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
					
					// The title rect is in view space, and the path receives the negated title
					// rotation.
					path.setTitleRect(rect, -rotation2);
					
					// A caret path gets one extra char slot after the text for the caret.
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
							// A highlighted char takes its highlight CharInfo only when the
							// caption has a highlight setting, the same rule getCharInfo applies.
							TextUtil.TextLine l = ((CaptionLine) captionBuffer.lines.get(i)).style;
							path.setLineInfo(i, l.start, (l.start + l.count), l.wordStart, (l.wordStart + l.wordCount));
						}
						
						for (int i=0, count=charCount; i<count; ++i) {
							TextUtil.TextChar tc = captionBuffer.chars.get(i);
							if (1 == tc.highlightState && titleData.hasCaptionHighLightSetting()) {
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
							path.setLineInfo(i, l.start, (l.start + l.count), l.wordStart, (l.wordStart + l.wordCount));
						}
						
						for (int i=0, n=charCount; i<n; ++i) 
						{
							CharInfo cp = captionCharInfo[i];
							path.setCharInfo(i, cp);
						}
						
						// The caret slot takes the caret glyph at the active path's index;
						// caretText joins the caret chars of paths 0 to 2 in slot order.
						if (path.isCaretAnimation())
							path.setCharInfo(charCount, caretCharInfo[animationState.index]);
					}
				}
				else
				{
					// Main-layer branch: motion applied to the whole title through charSpacing.
					RectF rect = new RectF(mainLayout.bounds);
					rect.offset(offsetX, offsetY);
					
					TextUtil.TextLayer layer = mainLayout;
					int wordCount;
					synchronized (layer) {
						wordCount = layer.wordCount;
					}
					
					int charCount = mainLayout.getGlyphCount();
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
						path.setLineInfo(i, l.start, (l.start + l.count), l.wordStart, (l.wordStart + l.wordCount));
					}
					for (int i=0, n=charCount; i<n; ++i)
					{
						CharInfo cp = charSpacing[i];
						path.setCharInfo(i, cp);
					}
				}

				// The forced refresh is consumed only once a path was actually configured.
				alwaysRefresh = false;
			}
		}

		// The active path is prepared with its progress on every call, not only when it was
		// reconfigured.
		if (animationState != null)
		{
			TitlePath path = paths[animationState.index];
			path.prepare(animationState.alpha);
		}

		// Renders any bitmaps that the changes above left missing.
		computeLayout();
		
		// Wakes threads waiting on lock.
		synchronized(lock) {
			updating = false;
			lock.notifyAll();
		}
		
    }

    // ---- from TitleRenderer.2.java ----
    public String[] charPathKeys;
    /**
     * Degrees subtracted from shadow directions and render angles in vertical layouts.
     */
    public final float baseScale = 90.0f;
    /**
     * Earliest start time among the highlighted chars, or -1. updateHighlights sets it and
     * getHighlightParams passes it to the path.
     */
    public long highlightStart = -1L, endTime = -1L;
    /**
     * Merged per-character layers from renderText's applyColorLayers: the face in lineCache and
     * the three borders in the other maps. All are keyed by cacheKey and recycled by releaseAll.
     */
    public HashMap lineCache, borderPaths, secondBorderPaths, thirdBorderPaths;

    /**
     * Set by updatePaths when any selected path is a glitch or insert animation. It routes
     * rendering, and the backdrop's layer choice, through the alternate layer.
     */
    public boolean hasBackDrop = false;
    public RectF bounds;
    public float baseline;
    public float centerX;
    public float borderDx;
    /**
     * shadowPaths holds first-shadow bitmaps per character. borderBitmaps, borderCacheB and
     * borderCacheC hold the unmerged border layers from renderText. bitmapCache and
     * backgroundCacheB are read for highlighted caption chars (face and third border).
     */
    public HashMap shadowPaths, bitmapCache, borderBitmaps, borderCacheB, borderCacheC, backgroundCacheB;

    public boolean ready2;
    public boolean captionRendered = false;
    public boolean contentChanged = false;
    /**
     * Set when computeLayout builds a backdrop bitmap. isCompleted returns it and clearUpdated
     * resets it.
     */
    public boolean backDropReady = false;
    public BitmapInfo backDropBitmap = null;
    public float ascent2;
    public float highLightDepth2;

    /**
     * Caption highlight maps: boldShadowCache receives highlight first shadows from computeLayout,
     * and boldBorderCache and boldSecondBorderCache are read for highlighted borders.
     * releaseOverlays recycles them.
     */
    public HashMap faceBoundsCache, borderBoundsCache, boldShadowCache, boldBorderCache, boldSecondBorderCache;
    /**
     * Although a method shares its name, the field getBorderAlpha is a map of second-shadow
     * bitmaps: computeLayout fills it through applyShadows, and measureBoundsHeight reads it when
     * the second shadow is enabled.
     */
    public HashMap getFaceAlpha, getBorderAlpha, getHighLightFaceAlpha, getHighLightBackDropAlpha;
    /**
     * Highlight second-shadow bitmaps for caption chars.
     */
    public HashMap highLightSecondShadowPaths;
    public HashMap backdropCache;
    /**
     * Measured bitmap bounds of the alternate layer, set by computeLayout. getTitleBounds returns
     * them when measured bounds are asked for.
     */
    public RectF altSecondBounds;
    public float glowRadius;
    public float highLightBaseOutline;
    /**
     * OR of isAlphaModificationAnimation over all paths; it makes hasTransparentLayer return true.
     */
    public boolean hasAlphaAnimation;
    /**
     * When set, applyShadows subtracts rotation2 from the shadow direction.
     */
    public boolean rotated;

    // The index runs through the main, caption and highlight layers in that order
    public final CharInfo getCharInfo(int index)
    {
        // Example with 5 main and 5 caption glyphs: index 3 is charSpacing[3], index 7 is caption
        // entry 2, and index 11 is caret entry 1. Under caption motion the caption range reads
        // borderCharInfos or highlightCharInfos instead of captionCharInfo. No lower bound is
        // checked, so a negative index throws.
        CharInfo[] charSpacing = this.charSpacing;
        if(index < charSpacing.length)
        {
            return charSpacing[index];
        }

        int captionIndex = index - charSpacing.length;
        CharInfo[] captionCharInfo = this.captionCharInfo;
        if(captionIndex < captionCharInfo.length)
        {
            if(titleData.isTitleMotionEnabled() && titleData.isReadyForCaptionRendering())
            {
                titleData.isTitleMotionEnabled();
                titleData.isReadyForCaptionRendering();
                // A caption char whose highlightState is 1 takes highlight info only when the
                // caption has a highlight setting; every other char in motion mode takes border
                // info.
                if(1 == this.captionBuffer.chars.get(captionIndex).highlightState && titleData.hasCaptionHighLightSetting())
                {
                    return this.highlightCharInfos[captionIndex];
                }
                return this.borderCharInfos[captionIndex];
            }

            titleData.isTitleMotionEnabled();
            titleData.isReadyForCaptionRendering();
            return this.captionCharInfo[captionIndex];
        }

        return this.caretCharInfo[captionIndex - captionCharInfo.length];
    }

    public final synchronized void updatePaths(int viewWidth, int viewHeight)
    {
        // setViewSize runs first, because it may release caches before the paths are chosen.
        this.setViewSize(viewWidth, viewHeight);

        // The slot arrays are created once with four entries; later calls keep existing paths
        // whose names did not change.
        if(this.paths == null)
        {
            this.paths = new TitlePath[4];
            this.charPathKeys = new String[4];
            this.charPathStarts = new float[4];
        }

        float startTime = 0;
        float startDuration = 0;
        float endDuration = 0;
        long duration = 0;
        float opacity = 1.0f;

        String pathNames[];
        // Outside caption rendering, the slots take the motion's starting, looping and ending
        // paths. With a caption, only the looping slot animates, using the caption animation.
        if(!this.titleData.isReadyForCaptionRendering())
        {
            TitleData.TitleMotion motion = this.titleData.getTitleMotion();
            String startingPath = motion != null && motion.startingPath != null ? motion.startingPath : "PATH_NOEFFECT";
            String loopingPath = motion != null && motion.loopingPath != null ? motion.loopingPath : "PATH_NOEFFECT";
            String endingPath = motion != null && motion.endingPath != null ? motion.endingPath : "PATH_NOEFFECT";
            pathNames = new String[] { startingPath, loopingPath, endingPath, "PATH_INVISIBLE" };
            // A null motion keeps the default timings, as the path names above allow it to be
            // null.
            if (motion != null) {
                startTime = motion.globalStartProgress;
                opacity = motion.globalEndProgress;
                startDuration = motion.hasStartingMotion() ? motion.startingDuration : 0;
                endDuration = motion.hasEndingMotion() ? motion.endingDuration : 0;
                duration = motion.loopingDuration;
            }
        }
        else
        {
            String captionPath = titleData.getCaptionSetting().mCaptionAnimation;
            captionPath = captionPath == null ? "PATH_CAPTION_NOEFFECT" : captionPath;
            pathNames = new String[] { "PATH_NOEFFECT", captionPath, "PATH_NOEFFECT", "PATH_INVISIBLE" };
        }

        // Start progress per slot. Example: a start of 0.1, a starting duration of 0.2, an end of
        // 0.9 and an ending duration of 0.3 give [0.1, 0.3, 0.6, 0.9]. Without motion, or with a
        // caption, the values are [0, 0, 1, 1], so the looping path spans everything.
        float[] startTimes = new float[4];
        startTimes[0] = startTime;

        startTimes[1] = startTimes[0] + startDuration;
        startTimes[2] = opacity - endDuration;

        startTimes[3] = opacity;

        // An ending motion longer than the time left starts when looping starts: an ending
        // duration of 0.7 above would give 0.2, which is raised to 0.3.
        if(startTimes[2] < startTimes[1])
        {
            startTimes[2] = startTimes[1];
        }

        boolean pathsChanged = false;
        boolean glitchPathExisted = false;
        hasCharacterAnimation = false;
        hasAlphaAnimation = false;

        TitleManager titleManager = TitleManager.getInstance();
        for(int i = 0; i < 4; ++i)
        {
            // A slot is rebuilt when its name differs from the last one, and its old path is
            // released first.
            if(this.charPathKeys[i] == null || !pathNames[i].equals(this.charPathKeys[i]))
            {
                if(this.paths[i] != null)
                {
                    String originalPath = this.charPathKeys[i];
                    this.paths[i].release();
                }

                String pathName = pathNames[i];
                // The glitch and insert checks use the name before resolvePathName substitutes it.
                boolean isGlitch = TitleData.TitleMotion.isGlitchAnimation(pathName);
                boolean isInsert = TitleData.TitleMotion.isInsertAnimation(pathName);

                TitlePath titlePath = null;
                pathName = this.resolvePathName(pathNames[i]);

                glitchPathExisted |= (isGlitch || isInsert);

                titlePath = titleManager.createPath(pathName);

                // An unknown path name falls back to PATH_NOEFFECT, so every slot holds a path
                // after this loop.
                if(titlePath == null)
                {
                    titlePath = titleManager.createPath("PATH_NOEFFECT");
                }

                this.paths[i] = titlePath;
                this.charPathKeys[i] = pathNames[i];
                this.charPathStarts[i] = startTimes[i];

                titlePath.isCharacterAnimation();

                pathsChanged = true;
            }

            // These flags are recomputed over all four slots on every call, whether or not a slot
            // changed.
            hasCharacterAnimation |= this.paths[i].isCharacterAnimation();
            hasAlphaAnimation |= this.paths[i].isAlphaModificationAnimation();
        }

        this.caretText = "";
        // caretText joins the caret chars of the starting, looping and ending paths in slot order;
        // updateLayout lays it out as the caret layer.
        for(int i = 0; i < 3; ++i)
        {
            this.caretText += this.paths[i].getCaretChar();
        }

        this.loopDuration = duration;

        // The layout is rebuilt only when a path changed
        if(pathsChanged)
        {
            this.clearLayout();
            // -1 forces updateLayout to refit the font, and the cleared layout makes it build the
            // layers again.
            this.extraPadding = -1f;
            this.hasBackDrop = glitchPathExisted;
        }

        this.updateLayout();
    }

    public final TextUtil.TextChar getCharItem(int index)
    {
        // Same index ranges as getCharInfo: main glyphs, then alternate glyphs (caption buffer
        // chars under caption motion), then caret glyphs. The caption range is bounded by the
        // alternate layer's glyph count even when caption chars are returned.
        if(index < this.mainLayout.getGlyphCount())
        {
            return this.mainLayout.getGlyph(index);
        }

        index -= this.mainLayout.getGlyphCount();
        if(index < this.altText.getGlyphCount())
        {
            if(titleData.isTitleMotionEnabled() && titleData.isReadyForCaptionRendering())
            {
                return this.captionBuffer.chars.get(index);
            }
            return this.altText.getGlyph(index);
        }

        return this.highLightLayout.getGlyph(index - this.altText.getGlyphCount());
    }

    public final void buildMotionPaths(CaptionBuffer buffer)
    {
        // A missing or empty buffer is left untouched, including its dirty flag.
        if(buffer == null || buffer.chars.size() <= 0)
        {
            return;
        }

        buffer.hashCode();

        for(int i = 0, size = buffer.chars.size(); i < size; i++)
        {
            TextUtil.TextChar ch = buffer.chars.get(i);
            // Chars that already have a non-empty path keep it.
            if(ch.cachedPath != null && !ch.cachedPath.isEmpty())
            {
                continue;
            }

            Path p = null;
            // Zero-width chars get an empty path.
            if(ch.glyphWidth <= 0)
            {
                p = new Path();
                p.reset();
            }
            else if(!ch.pathFailed || titleData.hasTitleEffect())
            {
                // A char whose earlier lookup failed is retried only when the title has an effect.
                // A non-blank char that gets an empty outline marks itself and the renderer as
                // missing a path. Paths are built at this.fontSize, not at the line's scaled size.
                p = app.effect.TitleRenderer.getTextPath(ch.text, this.typeface, this.fontSize, this.charHeight, this.fontStyle,
                        Paint.Align.LEFT);
                if(p.isEmpty() && !ch.isBlank)
                {
                    ch.pathFailed = true;
                    this.hasMissingPath = true;
                }
            }

            if(p != null)
            {
                p.hashCode();
            }

            // A failed char that is not retried gets a null path.
            ch.cachedPath = p;
        }

        // Marks the buffer so updateLayout skips this pass until setViewSize resets the flag.
        buffer.dirty = true;
    }

    public final FloatPoint getGlowPosition(int index, boolean forceShadow)
    {
        // Position of a character's face bitmap. It reads the highlight face in bitmapCache when
        // caching is on and forceShadow is set, otherwise the merged face in lineCache, and
        // returns (0, 0) when neither holds the character.
        TextUtil.TextChar ch = this.getCharItem(index);
        String key = TitleRenderer.cacheKey(index, ch.text);
        BitmapInfo bi = null;
        if(this.useCache && forceShadow && this.bitmapCache != null)
        {
            bi = (BitmapInfo) this.bitmapCache.get(key);
        }

        if(bi == null)
        {
            bi = (BitmapInfo) this.lineCache.get(key);
        }

        return bi != null ? new FloatPoint(bi.x, bi.y) : new FloatPoint(0, 0);
    }

    public final void buildLayerPaths(TextUtil.TextLayer layer)
    {
        // Applies the same per-char rules as buildMotionPaths; afterwards pathsBuilt stops
        // updateLayout from calling this again for the layer.
        if(layer == null || layer.getGlyphCount() <= 0)
        {
            return;
        }

        layer.hashCode();

        for(int i = 0, count = layer.getGlyphCount(); i < count; i++)
        {
            TextUtil.TextChar ch = layer.getGlyph(i);
            if(ch.cachedPath != null && !ch.cachedPath.isEmpty())
            {
                continue;
            }

            Path p = null;
            if(ch.glyphWidth <= 0)
            {
                p = new Path();
                p.reset();
            }
            else if(!ch.pathFailed || titleData.hasTitleEffect())
            {
                p = app.effect.TitleRenderer.getTextPath(ch.text, this.typeface, this.fontSize, this.charHeight, this.fontStyle,
                        Paint.Align.LEFT);
                if(p.isEmpty() && !ch.isBlank)
                {
                    ch.pathFailed = true;
                    this.hasMissingPath = true;
                }
            }

            if(p != null)
            {
                p.hashCode();
            }

            ch.cachedPath = p;
        }

        layer.pathsBuilt = true;
    }

    /**
     * For each glyph of the layer that pathMap lacks, blends the unmerged face and border layers
     * chosen by the shadow style into one source and passes it to applyShadow with the scaled
     * distance and the adjusted direction. Glyph indices start at offset in the shared index
     * space.
     */
    @SuppressWarnings("unchecked")
    public final void applyShadows(TextUtil.TextLayer layer, int offset, TitleData.TitleShadow desc, HashMap pathMap)
    {
        if(layer == null || layer.getGlyphCount() <= 0 || desc == null)
        {
            return;
        }

        // A missing face colour throws instead of skipping the shadow.
        TitleData.TitleColor fontColor = titleData.getFaceColor();
        if(fontColor == null)
        {
            throw new IllegalStateException("Unknown font color");
        }

        // A disabled face counts as opacity 0, so hasFill is false.
        float alpha1 = titleData.isFaceEnabled() ? titleData.getFaceOpacity() : 0f;
        boolean hasFill = titleData.isFaceEnabled() && alpha1 > 0;

        TitleData.TitleColor fillColor = withOpacity(alpha1, fontColor);

        int shadowStyle = desc.style;

        float borderAlpha = titleData.getBorderOpacity();
        float secondBorderAlpha = titleData.getSecondBorderOpacity();
        float thirdBorderAlpha = titleData.getThirdBorderOpacity();

        boolean hasBorder = titleData.isBorderEnabled() && borderAlpha > 0;
        boolean hasSecondBorder = titleData.isSecondBorderEnabled() && secondBorderAlpha > 0;
        boolean hasThirdBorder = titleData.isThirdBorderEnabled() && thirdBorderAlpha > 0;

        // A layer casts a shadow when it is enabled, the style includes it, and the layer is
        // either visible (opacity above 0) or the style forces the shadow. A face at opacity 0
        // casts one only with a forced style.
        boolean fillShadow = titleData.isFaceEnabled() && TitleData.TitleShadow.isShadowFaceEnabled(shadowStyle) && (TitleData.TitleShadow.isShadowForced(shadowStyle) || hasFill);

        boolean borderShadow = titleData.isBorderEnabled() && TitleData.TitleShadow.isShadowBorderEnabled(shadowStyle) && (TitleData.TitleShadow.isShadowForced(shadowStyle) || hasBorder);

        boolean secondBorderShadow = titleData.isSecondBorderEnabled() && TitleData.TitleShadow.isShadowBorderEnabled(shadowStyle) && (TitleData.TitleShadow.isShadowForced(shadowStyle) || hasSecondBorder);

        boolean thirdBorderShadow = titleData.isThirdBorderEnabled() && TitleData.TitleShadow.isShadowBorderEnabled(shadowStyle) && (TitleData.TitleShadow.isShadowForced(shadowStyle) || hasThirdBorder);

        // Distances are given for a 320 px wide view: 4 at 1280 px becomes 16 px.
        float shadowScale = (float) viewWidth / 320.0f;
        int direction = desc.direction;
        float distance = desc.distance * shadowScale;
        float opacity = desc.color.opacity;
        String key;
        int layerCount = layer.getGlyphCount();
        for(int i = 0; i < layerCount; i++)
        {
            TextUtil.TextChar ch = layer.getGlyph(i);
            RectF glyphBounds = new RectF(ch.bounds);
            int charIndex = i + offset;

            key = TitleRenderer.cacheKey(charIndex, ch.text);
            // boldCacheKey builds the same string as cacheKey, so this map uses the same keys as
            // the others.
            String boldKey = TitleRenderer.boldCacheKey(charIndex, ch.text);

            CharInfo charInfo = this.getCharInfo(charIndex);

            int shadowOffset = direction;
            BitmapInfo mergedShadow = null;

            // Glyphs already in pathMap keep their shadow; only new ones are drawn.
            if(!pathMap.containsKey(boldKey))
            {
                // With no shadow-casting layer, the source stays null and applyShadow receives
                // null.
                if(fillShadow || borderShadow || secondBorderShadow || thirdBorderShadow)
                {
                    BitmapInfo bShadow = (BitmapInfo) this.charCache.get(key);
                    BitmapInfo bBorder = (BitmapInfo) this.borderBitmaps.get(key);
                    BitmapInfo bBorder2 = (BitmapInfo) this.borderCacheB.get(key);
                    BitmapInfo bBorder3 = (BitmapInfo) this.borderCacheC.get(key);
                    BitmapInfo bBackdrop = (BitmapInfo) this.backdropCache.get(key);
                    mergedShadow = app.effect.TitleRenderer.blendLayers(bBackdrop, bShadow,
                            bBorder, bBorder2, bBorder3, fillShadow, borderShadow, secondBorderShadow,
                            thirdBorderShadow);
                }

                // The direction is made relative to the glyph: minus the title rotation when
                // rotated is set, else minus 90 for vertical layouts. A direction of 135 in a
                // vertical layout becomes 45.
                if(this.rotated)
                {
                    shadowOffset -= this.rotation2;
                }
                else if(titleData.isVerticalLayout())
                {
                    shadowOffset -= this.baseScale;
                }

                BitmapInfo shadowInfo = app.effect.TitleRenderer.applyShadow(mergedShadow, desc.color, distance, shadowOffset,
                        desc.fillShadow, charInfo.degree);
                // Any bitmap already stored under the key is recycled.
                putAndRecycle(pathMap, boldKey, shadowInfo);
            }
        }

        this.contentChanged = true;
        this.cacheValid = true;
    }

    public final float[] getHighlightParams(float alpha)
    {
        // Returns null unless a highlight is visible and its backdrop bitmap exists. Otherwise it
        // returns 12 floats: centre x and y with the path offset, width and height ratios,
        // rotation, alpha, view width and height, the bitmap's offsets x and y, and the unscaled
        // rect width and height.
        if(!this.captionVisible || this.shadowBitmap == null)
        {
            return null;
        }

        TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();

        BitmapInfo bi = this.shadowBitmap;
        float shadowOffsetX = bi.offsetX;
        float shadowOffsetY = bi.offsetY;
        float shadowWidth = bi.bitmap.getWidth();
        float shadowHeight = bi.bitmap.getHeight();

        RectF rect = this.backDropRect;

        // Title centre in pixels, the pivot for scaling the highlight rect.
        float centerX = this.baseSpacingX * viewWidth;
        float centerY = this.baseline2 * viewHeight;

        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;

        // Each edge is scaled about the title centre: left 540 with centre 640 and scaleX 1.2
        // becomes 520. Right and bottom go through GlfxUtils.scaleOffset with the same pivot and
        // scale.
        left = centerX + (left - centerX) * this.scaleX;
        top = centerY + (top - centerY) * this.scaleY;
        right = GlfxUtils.scaleOffset(right, centerX, this.scaleX, centerX);
        bottom = GlfxUtils.scaleOffset(bottom, centerY, this.scaleY, centerY);

        float geomCenterX = (left + right) * 0.5f;
        float geomCenterY = (top + bottom) * 0.5f;

        // Needs animationState, so updateProgress must have run.
        TitlePath path = this.paths[this.animationState.index];
        float isNewAniSet = 0;

        // The highlight region is treated as char 0 of the active path at the current progress,
        // timed by the highlighted span.
        CharPath cp = path.getCharPathInfo2((int) isNewAniSet, this.animationState.alpha, geomCenterX,
                geomCenterY, right - left, bottom - top, this.rotation, this.highlightStart,
                this.endTime);

        String halfWidthOffset = path.getPathName();
        int x = path.getPathNumber();
        int y = path.getCharNumber();

        float scaleX = cp.centerXOffset;
        // Alpha from 0 to 255: the title opacity at the given value, times the path alpha
        // (normalized from 0..255), times the backdrop colour opacity.
        float scaleY = titleData.getOpacity(alpha) * ((float) cp.alpha / 255.0f)
                * captionSetting.mHighLightBackDropColor.opacity * 255.0f;

        float centerXOffset = geomCenterX + cp.centerXOffset;
        float centerYOffset = geomCenterY + cp.centerYOffset;
        float rotationOffset = cp.degreeOffset + this.rotation;
        float ratioW = cp.ratioW;
        float ratioH = cp.ratioH;

        float width = this.viewWidth;
        float height = this.viewHeight;
        float shadowOffsetX2 = bi.offsetX;
        float shadowOffsetY2 = bi.offsetY;
        float rectWidth = rect.width();
        float rectHeight = rect.height();

        return new float[] { centerXOffset, centerYOffset, ratioW, ratioH, rotationOffset,
                scaleY, width, height, shadowOffsetX2, shadowOffsetY2, rectWidth, rectHeight };
    }

    public final void releaseMainBitmap()
    {
        // Recycling the bitmap and clearing backDropDone makes the next computeLayout rebuild the
        // backdrop.
        if(this.backDropBitmap != null && this.backDropBitmap.bitmap != null)
        {
            this.backDropBitmap.bitmap.recycle();
        }

        this.backDropBitmap = null;
        this.backDropDone = false;
    }

    public final int getAnimationIndex()
    {
        // animationState is null until updateProgress runs.
        return this.animationState.index;
    }

    public final synchronized void releaseAll()
    {
        // Releases every bitmap family: unmerged layers, merged layers, shadows, the backdrop and
        // the caption overlays. The maps become null and are recreated on demand, and initialized
        // goes false so computeLayout renders all glyphs again.
        if(this.lineCache != null)
        {
            this.lineCache.size();
        }

        this.clearShadowCaches();

        clearBitmapMap(this.lineCache);
        this.lineCache = null;
        clearBitmapMap(this.borderPaths);
        this.borderPaths = null;
        clearBitmapMap(this.secondBorderPaths);
        this.secondBorderPaths = null;
        clearBitmapMap(this.thirdBorderPaths);
        this.thirdBorderPaths = null;
        this.initialized = false;

        this.clearFaceCaches();
        this.releaseMainBitmap();
        this.releaseOverlays();
    }

    public final float getVerticalOffset()
    {
        // Returns the title rotation in degrees from the last updateLayout.
        return this.rotation2;
    }

    public final void releaseOverlays()
    {
        // Drops the caption highlight bitmaps and the highlight backdrop. captionRendered goes
        // false, so computeLayout builds the caption layers again.
        if(this.bitmapCache != null)
        {
            this.bitmapCache.size();
        }

        clearBitmapMap(this.getFaceAlpha);
        this.getFaceAlpha = null;
        clearBitmapMap(this.getHighLightBackDropAlpha);
        this.getHighLightBackDropAlpha = null;
        clearBitmapMap(this.faceBoundsCache);
        this.faceBoundsCache = null;
        clearBitmapMap(this.getHighLightFaceAlpha);
        this.getHighLightFaceAlpha = null;
        clearBitmapMap(this.borderBoundsCache);
        this.borderBoundsCache = null;
        clearBitmapMap(this.bitmapCache);
        this.bitmapCache = null;
        clearBitmapMap(this.boldBorderCache);
        this.boldBorderCache = null;
        clearBitmapMap(this.boldSecondBorderCache);
        this.boldSecondBorderCache = null;
        clearBitmapMap(this.backgroundCacheB);
        this.backgroundCacheB = null;
        clearBitmapMap(this.boldShadowCache);
        this.boldShadowCache = null;
        clearBitmapMap(this.highLightSecondShadowPaths);
        this.highLightSecondShadowPaths = null;

        if(this.shadowBitmap != null && this.shadowBitmap.bitmap != null)
        {
            this.shadowBitmap.bitmap.recycle();
        }

        this.shadowBitmap = null;
        this.captionRendered = false;
    }

    // Offset of the first border bitmap of a character, as its siblings below give the other layers.
    public final FloatPoint getCharSize(int index, boolean forceFirstBorder)
    {
        // Returns (0, 0) when neither map holds the character.
        TextUtil.TextChar ch = this.getCharItem(index);
        String key = TitleRenderer.cacheKey(index, ch.text);
        BitmapInfo bi = null;
        if(this.useCache && forceFirstBorder && this.boldBorderCache != null)
        {
            bi = (BitmapInfo) this.boldBorderCache.get(key);
        }
        if(bi == null)
        {
            bi = (BitmapInfo) this.borderPaths.get(key);
        }

        return bi != null ? new FloatPoint(bi.x, bi.y) : new FloatPoint(0, 0);
    }

    public final FloatPoint getOutlinePosition(int index, boolean forceSecondBorder)
    {
        // Position of the second border bitmap: the highlight second border when caching is on and
        // forceSecondBorder is set, else the merged second border, and (0, 0) when neither holds
        // it.
        TextUtil.TextChar ch = this.getCharItem(index);
        String key = TitleRenderer.cacheKey(index, ch.text);
        BitmapInfo bi = null;
        if(this.useCache && forceSecondBorder && this.boldSecondBorderCache != null)
        {
            bi = (BitmapInfo) this.boldSecondBorderCache.get(key);
        }
        if(bi == null)
        {
            bi = (BitmapInfo) this.secondBorderPaths.get(key);
        }

        return bi != null ? new FloatPoint(bi.x, bi.y) : new FloatPoint(0, 0);
    }

    public final void clearShadowCaches()
    {
        // These are the unmerged layers renderText stores and applyShadows blends; once they are
        // cleared, applyShadows finds no source until renderText runs again.
        clearBitmapMap(this.charCache);
        this.charCache = null;
        clearBitmapMap(this.borderBitmaps);
        this.borderBitmaps = null;
        clearBitmapMap(this.borderCacheB);
        this.borderCacheB = null;
        clearBitmapMap(this.borderCacheC);
        this.borderCacheC = null;
        clearBitmapMap(this.backdropCache);
        this.backdropCache = null;
    }

    public final FloatPoint getBorderPosition(int index, boolean forceFirstBorder)
    {
        // Reads second-shadow bitmaps: the highlight second shadow when caching is on and
        // forceFirstBorder is set, else the getBorderAlpha map, and (0, 0) when neither holds the
        // character.
        TextUtil.TextChar ch = this.getCharItem(index);
        String key = TitleRenderer.cacheKey(index, ch.text);
        BitmapInfo bi = null;
        if(this.useCache && forceFirstBorder && this.highLightSecondShadowPaths != null)
        {
            bi = (BitmapInfo) this.highLightSecondShadowPaths.get(key);
        }
        if(bi == null)
        {
            bi = (BitmapInfo) this.getBorderAlpha.get(key);
        }

        return bi != null ? new FloatPoint(bi.x, bi.y) : new FloatPoint(0, 0);
    }

    public final void clearFaceCaches()
    {
        // Drops the first and second shadow maps and clears ready.
        clearBitmapMap(this.shadowPaths);
        this.shadowPaths = null;
        clearBitmapMap(this.getBorderAlpha);
        this.getBorderAlpha = null;
        this.ready = false;
    }

    public final FloatPoint getFacePosition(int index, boolean forceFaceCache)
    {
        // Reads first-shadow bitmaps: boldShadowCache when caching is on and forceFaceCache is
        // set, else shadowPaths, and (0, 0) when neither holds the character.
        TextUtil.TextChar ch = this.getCharItem(index);
        String key = TitleRenderer.cacheKey(index, ch.text);
        BitmapInfo bi = null;
        if(this.useCache && forceFaceCache && this.boldShadowCache != null)
        {
            bi = (BitmapInfo) this.boldShadowCache.get(key);
        }
        if(bi == null)
        {
            bi = (BitmapInfo) this.shadowPaths.get(key);
        }

        return bi != null ? new FloatPoint(bi.x, bi.y) : new FloatPoint(0, 0);
    }

    public final void clearLayout()
    {
        // Clears and drops all layers, the caption buffer and the CharInfo arrays except
        // caretCharInfo. Because mainLayout becomes null, the next updateLayout rebuilds them.
        // Bitmap caches are not touched here.
        if(mainLayout != null)
        {
            mainLayout.clear();
        }

        mainLayout = null;

        if(this.altText != null)
        {
            this.altText.clear();
        }

        this.altText = null;

        if(this.highLightLayout != null)
        {
            this.highLightLayout.clear();
        }

        this.highLightLayout = null;

        if(this.captionBuffer != null)
        {
            this.captionBuffer.lines.clear();
            this.captionBuffer.chars.clear();
            this.captionBuffer.highLightChars.clear();
        }

        this.captionBuffer = null;
        this.charSpacing = null;
        this.captionCharInfo = null;
        this.borderCharInfos = null;
        this.highlightCharInfos = null;
    }

    public final FloatPoint getBackgroundPosition(int index, boolean forceBackgroundCache)
    {
        // Reads third border bitmaps: backgroundCacheB when caching is on and the flag is set,
        // else the merged third border.
        TextUtil.TextChar ch = this.getCharItem(index);
        String key = TitleRenderer.cacheKey(index, ch.text);
        BitmapInfo bi = null;
        if(this.useCache && forceBackgroundCache && this.backgroundCacheB != null)
        {
            bi = (BitmapInfo) this.backgroundCacheB.get(key);
        }
        if(bi == null)
        {
            bi = (BitmapInfo) this.thirdBorderPaths.get(key);
        }

        return bi != null ? new FloatPoint(bi.x, bi.y) : new FloatPoint(0, 0);
    }

    // ---- from TitleRenderer.3.java ----
    public RectF mainBounds = null;
    /**
     * True while at least one caption char is highlighted; set by updateHighlights.
     */
    public boolean captionVisible;
    /**
     * While this is set, getTitleBounds and getBitmap wait on lock in 100 ms steps, at most six
     * times.
     */
    public boolean preparing = false;

    public final float getBorderBlurRadius() {
        // Returns 0 when the border is missing or disabled, else the border blur radius times its
        // blur ratio.
        TitleData.TitleBorder border = titleData.getBorder();
        if (border == null || !border.enabled) {
            return 0f;
        }
        return border.blurRadius * border.getBorderBlurRatio();
    }

    public final void updateProgress(float newT) {

        // Nothing is done when the progress is unchanged, no attribute was updated and bitmaps
        // already exist.
        if (currentTime == newT && !titleData.isAnyAttributeUpdated() && initialized) {
            return;
        }

        boolean isTitleMotionEnabled = titleData.isTitleMotionEnabled();

        // A new state is chosen when none exists, the progress moved, or title motion was switched
        // on or off.
        if (animationState == null || newT != currentTime || isTitleMotionEnabled != useCache) {
            float alpha = -1f;
            int ai;
            boolean isCharacterAnimation;
            boolean isCaretAnimation;
            if (isTitleMotionEnabled) {
                // Each slot owns the range from its start up to the next start. With starts [0.1,
                // 0.3, 0.6, 0.9], progress 0.2 selects slot 0 with alpha 0.5, and 0.45 selects
                // slot 1 with alpha 0.5.
                if (newT >= charPathStarts[0] && newT < charPathStarts[1]) {
                    alpha = (newT - charPathStarts[0]) / (charPathStarts[1] - charPathStarts[0]);
                    isCharacterAnimation = paths[0].isCharacterAnimation();
                    isCaretAnimation = paths[0].isCaretAnimation();
                    paths[0].getPathName();
                    ai = 0;
                } else if (newT >= charPathStarts[1] && newT < charPathStarts[2]) {
                    alpha = (newT - charPathStarts[1]) / (charPathStarts[2] - charPathStarts[1]);
                    isCharacterAnimation = paths[1].isCharacterAnimation();
                    isCaretAnimation = paths[1].isCaretAnimation();
                    paths[1].getPathName();
                    ai = 1;
                } else if (newT >= charPathStarts[2] && newT < charPathStarts[3]) {
                    // The ending path counts down: progress 0.75 gives 1 - 0.5 = 0.5, so alpha is
                    // 1 where the ending begins and 0 at its end.
                    alpha = 1f - (newT - charPathStarts[2]) / (charPathStarts[3] - charPathStarts[2]);
                    isCharacterAnimation = paths[2].isCharacterAnimation();
                    isCaretAnimation = paths[2].isCaretAnimation();
                    paths[2].getPathName();
                    ai = 2;
                } else {
                    // Outside the three ranges the invisible slot runs. Alpha rises before the
                    // first start (0.05 gives 0.5) and after the last (0.95 gives 0.5).
                    if (newT < charPathStarts[0]) {
                        alpha = newT / charPathStarts[0];
                    } else if (newT >= charPathStarts[3]) {
                        alpha = (newT - charPathStarts[3]) / (1f - charPathStarts[3]);
                    }
                    isCharacterAnimation = paths[3].isCharacterAnimation();
                    paths[3].getPathName();
                    isCaretAnimation = false;
                    ai = 3;
                }
            } else {
                // Without title motion, the looping path is always used and alpha stays -1.
                isCharacterAnimation = paths[1].isCharacterAnimation();
                isCaretAnimation = paths[1].isCaretAnimation();
                paths[1].getPathName();
                ai = 1;
            }
            AnimationState newAnimationState = new AnimationState(ai, alpha, isCharacterAnimation, isCaretAnimation);
            // A slot change marks the content as changed and forces a path refresh, but only when
            // the title is to be rendered.
            if (titleData.needToRenderTitle()) {
                if (animationState == null || newAnimationState.index != animationState.index) {
                    contentChanged = true;
                    cacheValid = true;
                    alwaysRefresh = true;
                }
            }
            animationState = newAnimationState;
        }
        // Switching title motion during caption rendering changes which caches are used, so
        // everything is released.
        if (titleData.isReadyForCaptionRendering() && isTitleMotionEnabled != useCache) {
            alwaysRefresh = true;
            releaseAll();
        }
        // Stores the new mode and progress before updateLayout, which reads both.
        useCache = isTitleMotionEnabled;
        currentTime = newT;
        updateLayout();
    }

    public final void setViewSize(int newViewWidth, int newViewHeight) {
        // On a real size change, every per-glyph render cache is dropped, the layers are marked
        // uncached, the caption buffer's motion paths are marked for a recheck, and all bitmaps,
        // the backdrop included, are released. The new size is stored in either case.
        if (viewWidth != newViewWidth || viewHeight != newViewHeight) {
            int len = 0;

            if (mainLayout != null && mainLayout.getGlyphCount() > 0) {
                len = mainLayout.getGlyphCount();

                for (int i = 0; i < len; i++) {
                    mainLayout.getGlyph(i).renderCache = null;
                }

                mainLayout.cached = false;
            }

            if (altText != null && altText.getGlyphCount() > 0) {
                len = altText.getGlyphCount();

                for (int i = 0; i < len; i++) {
                    altText.getGlyph(i).renderCache = null;
                }

                altText.cached = false;
            }

            if (captionBuffer != null && captionBuffer.chars.size() > 0) {
                len = captionBuffer.chars.size();

                for (int i = 0; i < len; i++) {
                    captionBuffer.chars.get(i).renderCache = null;
                }

                captionBuffer.dirty = false;
            }

            releaseAll();
            releaseMainBitmap();
        }

        viewWidth = newViewWidth;
        viewHeight = newViewHeight;
    }

    public final float[] getTitleBounds(int xPos, int yPos, int cornerMode, boolean withBackdrop, boolean useAltBounds) {

        // Returns null before any layout exists.
        if (mainLayout == null) {
            return null;
        }

        float[] corners = null;
        RectF bounds;

        synchronized (lock) {

            int count = 0;

            // Waits at most six times for 100 ms while preparing is set; an exception ends the
            // wait early.
            while (preparing) {

                try {

                    lock.wait(100);

                }
                catch (Exception e) {

                    Log.e(getLogTag(), "getTitleBound, exception at waiting for prepare: " + e.getMessage(), e);

                    break;

                }

                count++;

                if (count > 5) break;
            }

        }

        // Uses alternate-layer bounds for vertical, curved or caption titles and when
        // hasMissingPath or hasCurvedPath is set.
        boolean useAlternateLayout = titleData.isVerticalLayout() ||
                                    titleData.isCurveLayout() ||
                                    titleData.isReadyForCaptionRendering() ||
                                    hasMissingPath ||
                                    hasCurvedPath;

        // useAltBounds selects the bitmap bounds measured by computeLayout, which include borders,
        // shadows and blur; otherwise the union of glyph boxes is used.
        if (useAltBounds) {
            bounds = new RectF(useAlternateLayout ? altSecondBounds : mainBounds);
        }
        else {
            bounds = new RectF(useAlternateLayout ? altBounds : bounds2);
        }

        // Empty bounds give null.
        if (bounds.isEmpty()) {

            return corners;

        }

        // xPos and yPos are a target size; their ratios to the view size scale the final corners.
        // A 640 px target for a 1280 px view halves every coordinate.
        float centerRatioX = xPos / (float) viewWidth;
        float centerRatioY = yPos / (float) viewHeight;
        float spacingX = baseSpacingX * (float) viewWidth;
        float spacingY = viewHeight * baseline2;
        float hScale = scaleX;
        float vScale = scaleY;

        // Merges the backdrop bitmap into the bounds. For types other than 1, the left edge is
        // scaled about the title centre and offset by the bitmap's x, the width is the bitmap's,
        // and scaleY replaces scaleX for the corners. Type 1 keeps the glyph bounds' width. The
        // top is always scaled about the title centre by scaleY and offset by the bitmap's y.
        if (withBackdrop && backDropBitmap != null) {

            float backDropBoundsLeft;
            float backDropBoundsTop;

            RectF backDropBounds = new RectF(useAlternateLayout ? altNormalBounds : faceBounds);

            float backDropBoundsCenterX = backDropBounds.centerX();
            float backDropBoundsCenterY = backDropBounds.centerY();

            float baseSpacingXBackDrop = backDropBitmap.x;
            float baseSpacingYBackDrop = backDropBitmap.y;
            float scaleXBackDrop = backDropBitmap.offsetX;
            float scaleYBackDrop = backDropBitmap.offsetY;
            float itemWidth = backDropBitmap.width;
            float itemHeight = backDropBitmap.height;

            int width = backDropBitmap.bitmap.getWidth();
            int height = backDropBitmap.bitmap.getHeight();
            backDropBoundsLeft = backDropBounds.centerX() - backDropBitmap.width * 0.5f;
            backDropBoundsTop = backDropBounds.centerY() - backDropBitmap.height * 0.5f;
            RectF finalBounds;

            if (1 != titleData.getBackDropType()) {

                backDropBoundsLeft = (backDropBoundsLeft - spacingX) * scaleX + spacingX + backDropBitmap.x;
                finalBounds = new RectF(0f, 0f,
                                        backDropBitmap.bitmap.getWidth(),
                                        backDropBitmap.bitmap.getHeight());

                hScale = scaleY;
            } else {

                finalBounds = new RectF(0f, 0f,
                                        bounds.width(),
                                        backDropBitmap.bitmap.getHeight());
            }

            finalBounds.offsetTo(
                    backDropBoundsLeft,
                    (backDropBoundsTop - spacingY) * scaleY + spacingY + backDropBitmap.y);

            bounds.union(finalBounds);
        }

        // cornerMode is passed as the padding, in output pixels.
        corners = computeCornerPoints(bounds, spacingX, spacingY, centerRatioX, centerRatioY, hScale, vScale, cornerMode);

        return corners;
    }

    public final String getLogTag() {
        // The tag includes the hash code, so each renderer's messages can be told apart.
        return SharedHelpers.newBuilder("s", " [").append(hashCode()).append("]").toString();
    }

    public final TitleData getTitleData() {
        return titleData;
    }

    /**
     * Builds caption CharInfos for non-vertical layouts. Each char sits at its glyph box centre in
     * view space and is then turned about the caption group centre by its line's rotation;
     * highlight chars get the same treatment into charInfosHighlight. groupBounds unions the
     * unrotated boxes of non-blank chars, and lineGroupBounds receives the buffer bounds in view
     * space.
     */
    public final void fillCharInfos(CaptionBuffer captionBuffer, CharInfo[] charInfosNormal, CharInfo[] charInfosHighlight,
            RectF lineGroupBounds, RectF groupBounds, int charOffset) {

        // Group centre in view space, the pivot for every line rotation.
        float groupCenterX = captionBuffer.bounds.centerX() + offsetX;
        RectF bufferBounds = captionBuffer.bounds;
        float groupCenterY = bufferBounds.centerY() + offsetY;
        groupBounds.setEmpty();
        int displayType = titleData.getCaptionSetting().mDisplayType;

        int line = 0;
        while (line < captionBuffer.lines.size()) {
            CaptionLine captionLine = (CaptionLine) captionBuffer.lines.get(line);
            TextUtil.TextLine style = captionLine.style;
            int lineStartIndex = style.start;
            int lineEndIndex = style.count + lineStartIndex;
            float rotation = captionLine.rotation;

            for (int charIndex = lineStartIndex; charIndex < lineEndIndex; charIndex++) {
                TextUtil.TextChar textChar = captionBuffer.chars.get(charIndex);
                cacheKey(charIndex + charOffset, textChar.text);
                RectF charBounds = textChar.bounds;
                RectF srcRect = new RectF();
                srcRect.left = charBounds.left;
                srcRect.top = charBounds.top;
                srcRect.right = charBounds.right;
                srcRect.bottom = charBounds.bottom;
                float ascentOffset = textChar.ascentY - charBounds.centerY();
                float baselineOffset = textChar.baselineY - charBounds.centerY();
                float descentOffset = textChar.descentY - charBounds.centerY();
                srcRect.offset(offsetX, offsetY);
                float rotatedCenterX = srcRect.centerX();
                float rotatedCenterY = srcRect.centerY();
                // With rotation 90, a char 10 px right of the group centre moves to 10 px below
                // it, since y grows downward.
                if (0f != rotation) {
                    // rotate the char center around the caption group center
                    double rotationRad = Math.toRadians(rotation);
                    float cosTheta = (float) Math.cos(rotationRad);
                    float sinTheta = (float) Math.sin(rotationRad);
                    float relX = rotatedCenterX - groupCenterX;
                    float relY = rotatedCenterY - groupCenterY;
                    rotatedCenterY = relX * sinTheta + (relY * cosTheta + groupCenterY);
                    rotatedCenterX = relX * cosTheta + groupCenterX - relY * sinTheta;
                }
                float absCharWidth = srcRect.width();
                float absCharHeight = srcRect.height();
                CharInfo normalCharInfo = new CharInfo(rotatedCenterX, rotatedCenterY,
                        absCharWidth, absCharHeight, rotation, ascentOffset, baselineOffset, descentOffset,
                        textChar.lineIndex, textChar.indexInLine, textChar.startTime, textChar.endTime);
                charInfosNormal[charIndex] = normalCharInfo;
                // Display start follows the caption display type: the block start for group
                // display, the line start for line display, and the char's own start otherwise.
                // The end is always the block end.
                if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_GROUP == displayType) {
                    normalCharInfo.setDisplayTime(captionLine.cachedStart, captionLine.endTime2);
                } else if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_LINE == displayType) {
                    normalCharInfo.setDisplayTime(captionLine.startTime, captionLine.endTime2);
                } else {
                    normalCharInfo.setDisplayTime(textChar.startTime, captionLine.endTime2);
                }
                if (!textChar.isBlank) {
                    groupBounds.union(srcRect);
                }
            }

            // Highlight chars are read from highLightChars at the same indices, so both lists must
            // come from the same line split.
            if (titleData.hasCaptionHighLightSetting() && charInfosHighlight != null) {
                for (int charIndex = lineStartIndex; charIndex < lineEndIndex; charIndex++) {
                    TextUtil.TextChar highLightChar = (TextUtil.TextChar) captionBuffer.highLightChars.get(charIndex);
                    cacheKey(charIndex + charOffset, highLightChar.text);
                    RectF charBounds2 = highLightChar.bounds;
                    RectF borderBounds = new RectF();
                    borderBounds.left = charBounds2.left;
                    borderBounds.top = charBounds2.top;
                    borderBounds.right = charBounds2.right;
                    borderBounds.bottom = charBounds2.bottom;
                    float ascentOffset = highLightChar.ascentY - charBounds2.centerY();
                    float baselineOffset = highLightChar.baselineY - charBounds2.centerY();
                    float descentOffset = highLightChar.descentY - charBounds2.centerY();
                    borderBounds.offset(offsetX, offsetY);
                    float rotatedCenterX = borderBounds.centerX();
                    float rotatedCenterY = borderBounds.centerY();
                    if (0f != rotation) {
                        double rotationRad = Math.toRadians(rotation);
                        float cosTheta = (float) Math.cos(rotationRad);
                        float sinTheta = (float) Math.sin(rotationRad);
                        float relX = rotatedCenterX - groupCenterX;
                        float relY = rotatedCenterY - groupCenterY;
                        rotatedCenterY = relX * sinTheta + (relY * cosTheta + groupCenterY);
                        rotatedCenterX = relX * cosTheta + groupCenterX - relY * sinTheta;
                    }
                    float borderBoundsWidth = borderBounds.width();
                    float borderBoundsHeight = borderBounds.height();
                    CharInfo highLightCharInfo = new CharInfo(
                            rotatedCenterX, rotatedCenterY, borderBoundsWidth, borderBoundsHeight, rotation,
                            ascentOffset, baselineOffset, descentOffset,
                            highLightChar.lineIndex, highLightChar.indexInLine,
                            highLightChar.startTime, highLightChar.endTime);
                    charInfosHighlight[charIndex] = highLightCharInfo;
                    if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_GROUP == displayType) {
                        highLightCharInfo.setDisplayTime(captionLine.cachedStart, captionLine.endTime2);
                    } else if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_LINE == displayType) {
                        highLightCharInfo.setDisplayTime(captionLine.startTime, captionLine.endTime2);
                    } else {
                        highLightCharInfo.setDisplayTime(highLightChar.startTime, captionLine.endTime2);
                    }
                }
            }

            line++;
        }
        lineGroupBounds.left = bufferBounds.left;
        lineGroupBounds.top = bufferBounds.top;
        lineGroupBounds.right = bufferBounds.right;
        lineGroupBounds.bottom = bufferBounds.bottom;
        lineGroupBounds.offset(offsetX, offsetY);
    }

    public final void applyHighLightSettings() {

        // Without a caption setting, the flags keep their previous values.
        if (!titleData.hasCaptionSetting()) {
            return;
        }

        TitleData.TitleCaptionSetting setting = titleData.getCaptionSetting();
        setting.hashCode();
        boolean captionHighLightSetting = titleData.hasCaptionHighLightSetting();
        boolean captionHighLightColor = titleData.hasCaptionHighLightColor();
        // Both highlight flags are reset and raised again only where the highlight face colour, a
        // border or a shadow differs from the title's own.
        titleData.setHighLightSettingEnabled(false);
        titleData.setHighLightColorEnabled(false);

        if (setting.mHighLightFaceColor != null && !setting.mHighLightFaceColor.equals(titleData.getFaceColor())) {
            titleData.setHighLightColorEnabled(true);
        }

        // The caption's highlight border is passed first, so a missing highlight border leaves the
        // flags as they are.
        syncBorderHighlight(titleData, setting.mHighLightBorder, titleData.getBorder());
        syncBorderHighlight(titleData, setting.mHighLightSecondBorder, titleData.getSecondBorder());
        syncBorderHighlight(titleData, setting.mHighLightThirdBorder, titleData.getThirdBorder());

        syncShadowHighlight(titleData, setting.mHighLightShadow, titleData.getShadow());
        syncShadowHighlight(titleData, setting.mHighLightSecondShadow, titleData.getSecondShadow());

        captionHighLightSetting = titleData.hasCaptionHighLightSetting();
        captionHighLightColor = titleData.hasCaptionHighLightColor();

    }

    public final float getHighLightBorderBlurRadius() {
        // Same rule as getBorderBlurRadius, applied to the highlight border.
        TitleData.TitleBorder border = titleData.getHighLightBorder();
        if (border == null || !border.enabled) {
            return 0f;
        }
        return border.blurRadius * border.getBorderBlurRatio();
    }

    /**
     * Places alternate-layer glyphs on a circular arc. The bending value sets the sweep (|bend| *
     * 350 degrees) and the layout width sets the radius, so the text keeps its length along the
     * arc. curveBounds receives the arc's bounding box in view space, each glyph gets a centre on
     * the arc and a rotation perpendicular to the radius, and currentGroupBounds unions the
     * rotated boxes of non-blank glyphs.
     */
    public final void layoutCurvedChars(TextUtil.TextLayer curveLayout, CharInfo[] charInfos, RectF curveBounds,
            RectF currentGroupBounds, int charCount, int charOffset) {

        float curvedBendingValue = titleData.getCurveLayoutBending();

        Rect layoutRect = curveLayout.bounds;
        int right = layoutRect.right;
        int left = layoutRect.left;
        float layoutWidth = right - left;
        int bottom = layoutRect.bottom;
        int top = layoutRect.top;
        float layoutHeight = bottom - top;
        float offsetX = this.offsetX;
        float startX = left + offsetX;
        float offsetY = this.offsetY;
        float startY = top + offsetY;
        float layoutCenterX = (right + offsetX + startX) * 0.5F;
        float layoutCenterY = (bottom + offsetY + startY) * 0.5F;

        TextUtil.TextLine firstLine = (TextUtil.TextLine) curveLayout.lines.get(0);
        float lineBottom = firstLine.bounds.bottom;
        // Example: bend 0.5 sweeps 175 degrees, so a 600 px wide layout needs a radius of about
        // 600 / 3.05 = 196 px before the descent below the baseline is subtracted.
        float sweepAngle = Math.abs(curvedBendingValue) * 350.0F;
        // radius of the circle whose arc of sweepAngle degrees is as long as the layout is wide
        float innerRadius = layoutWidth / (6.2831855F * sweepAngle / 360.0F) - (lineBottom - firstLine.baseline);
        // Direction is the sign of the bending; in the angle choice below, 0 is handled like a
        // positive value.
        int direction = curvedBendingValue < 0.0F ? -1 : curvedBendingValue == 0.0F ? 0 : 1;
        float endAngle;
        float startAngle;
        // Angles are in degrees with y pointing down. Negative bending centres the arc at 90
        // degrees, below the circle centre; positive bending centres it at 270 degrees, above the
        // centre. In both cases the start angle belongs to the layout's left edge.
        if (direction < 0) {
            float halfSweep = sweepAngle * 0.5F;
            startAngle = halfSweep + 90.0F;
            endAngle = 90.0F - halfSweep;
        } else {
            float halfSweep = sweepAngle * 0.5F;
            startAngle = 270.0F - halfSweep;
            endAngle = halfSweep + 270.0F;
        }
        float outerRadius = innerRadius + layoutHeight;
        double startRad = Math.toRadians(startAngle);
        float startCos = (float) Math.cos(startRad);
        float startSin = (float) Math.sin(startRad);

        // bounds of the arc relative to the circle center
        float arcLeft;
        float arcTop;
        float arcRight = outerRadius;
        float arcBottom;
        if (direction < 0) {
            if (sweepAngle >= 180.0) {
                arcTop = startSin * outerRadius;
                arcLeft = -outerRadius;
                arcBottom = outerRadius;
            } else {
                arcLeft = startCos * outerRadius;
                arcTop = startSin * innerRadius;
                arcBottom = outerRadius;
                arcRight = -arcLeft;
            }
        } else {
            arcTop = -outerRadius;
            if (sweepAngle >= 180.0) {
                arcBottom = startSin * outerRadius;
                arcLeft = arcTop;
            } else {
                arcLeft = startCos * outerRadius;
                arcRight = -arcLeft;
                arcBottom = startSin * innerRadius;
            }
        }
        // The shift centres the arc bounds on the layout centre, which fixes where the circle
        // centre lies in view space.
        float shiftX = -((arcLeft + arcRight) * 0.5F);
        float shiftY = -((arcTop + arcBottom) * 0.5F);
        curveBounds.left = arcLeft;
        curveBounds.top = arcTop;
        curveBounds.right = arcRight;
        curveBounds.bottom = arcBottom;
        float circleCenterX = layoutCenterX + shiftX;
        float circleCenterY = layoutCenterY + shiftY;
        curveBounds.offset(circleCenterX, circleCenterY);
        currentGroupBounds.setEmpty();

        for (int c = 0; c < charCount; c++) {

            TextUtil.TextChar currentChar = curveLayout.getGlyph(c);
            cacheKey(c + charOffset, currentChar.text);
            RectF charBounds = currentChar.bounds;
            RectF rect = new RectF();
            rect.left = charBounds.left;
            rect.top = charBounds.top;
            rect.right = charBounds.right;
            rect.bottom = charBounds.bottom;
            float ascentOffset = currentChar.ascentY - charBounds.centerY();
            float baselineOffset = currentChar.baselineY - charBounds.centerY();
            float descentOffset = currentChar.descentY - charBounds.centerY();
            rect.offset(this.offsetX, this.offsetY);
            float charCenterX = rect.centerX();
            float charCenterY = rect.centerY();
            // charTop combines the ascent offset with half the box height; its distance from the
            // layout top sets the char's radius.
            float riseOffset = ascentOffset - rect.height() * 0.5F;
            float charTop = charCenterY + riseOffset;
            // The char angle comes from GlfxUtils.scaleOffset, given the end and start angles and
            // the char centre's fraction across the layout width.
            float charAngle = GlfxUtils.scaleOffset(endAngle, startAngle, (charCenterX + 0.0F - startX) / layoutWidth, startAngle);
            // Negative bending adds the char's depth below the layout top to the inner radius, and
            // positive bending adds its height above the layout bottom. Lower lines therefore sit
            // further out for negative bending and further in for positive bending.
            float charRadius = (direction < 0 ? charTop - startY : layoutHeight - (charTop - startY)) + innerRadius;
            double charRad = Math.toRadians(charAngle);
            float charCos = (float) Math.cos(charRad);
            float charSin = (float) Math.sin(charRad);
            float arcX = charCos * charRadius;
            float arcY = charRadius * charSin;
            // The rotation is the char angle minus 90 or 270, so the char at the middle of the arc
            // gets 0 and the others stand perpendicular to the radius.
            float rotation;
            if (direction < 0) {
                rotation = charAngle - 90.0F;
            } else {
                rotation = charAngle - 270.0F;
            }
            double rotationRad = Math.toRadians(rotation);
            float rotationCos = (float) Math.cos(rotationRad);
            float rotationSin = (float) Math.sin(rotationRad);
            // The char centre is the arc point moved back by riseOffset along the char's rotated
            // vertical axis.
            float posX = arcX + circleCenterX - (rotationCos * 0.0F - riseOffset * rotationSin);
            float posY = arcY + circleCenterY - (rotationSin * 0.0F + riseOffset * rotationCos);
            float charWidth = rect.width();
            float charHeight = rect.height();
            charInfos[c] = new CharInfo(posX, posY, charWidth, charHeight, rotation, ascentOffset, baselineOffset,
                    descentOffset, currentChar.lineIndex, currentChar.indexInLine, currentChar.startTime, currentChar.endTime);
            // Blank chars get a CharInfo but do not grow the group bounds; other chars add their
            // box turned about its centre.
            if (!currentChar.isBlank) {
                float halfWidth = charWidth * 0.5F;
                rect.left = posX - halfWidth;
                float halfHeight = charHeight * 0.5F;
                rect.top = posY - halfHeight;
                rect.right = halfWidth + posX;
                rect.bottom = halfHeight + posY;
                Matrix matrix = new Matrix();
                matrix.postTranslate(-posX, -posY);
                matrix.postRotate(rotation);
                matrix.postTranslate(posX, posY);
                matrix.mapRect(rect);
                currentGroupBounds.union(rect);
            }
        }
    }

    public final float getHighLightSecondBorderBlurRadius() {
        TitleData.TitleBorder secondBorder = titleData.getHighLightSecondBorder();
        if (secondBorder == null || !secondBorder.enabled) {
            return 0f;
        }
        return secondBorder.blurRadius * secondBorder.getBorderBlurRatio();
    }

    // ---- from TitleRenderer.4.java ----
    
    public final float getHighlightShadowBlur(){
        // Highlight shadow blur radius, 0 when no highlight shadow is enabled. Unlike the border
        // getters, no blur ratio is applied.
        TitleData.TitleShadow backdrop = titleData.getHighLightShadow();
        
        float blur = 0;
        if( null != backdrop && backdrop.enabled )
            blur = backdrop.blurRadius;
        return blur;
    }
    public final float getHighlightSecondShadowBlur(){
        TitleData.TitleShadow backdrop = titleData.getHighLightSecondShadow();
        
        float blur = 0;
        if( null != backdrop && backdrop.enabled )
            blur = backdrop.blurRadius;
        return blur;
    }
    public final float getBorderBlur(){
        // Reads the highlight third border; like the other border getters, it applies the blur
        // ratio.
        TitleData.TitleBorder backdrop = titleData.getHighLightThirdBorder();
        
        float blur = 0;
        if( null != backdrop && backdrop.enabled )
            blur = backdrop.blurRadius * backdrop.getBorderBlurRatio();
        return blur;
    }
    public final void clearDirty(){
        // Resets the flag that isRendered reports.
        this.contentChanged = false;
    }
    public final void clearUpdated(){
        // Resets the flag that isCompleted reports.
        this.backDropReady = false;
    }
    /**
     * Split a text layer into character cells at their layout positions
     * and create the CharInfo objects.
     */
    public final void layoutChars(
            TextLayer layer,
            CharInfo[] outChars,
            RectF outBounds,
            RectF outContentBounds,
            int charCount,
            int lineIndex
    )
    {
        // The last parameter is the char index offset into the shared index space, used for cache
        // keys. Each glyph box is moved into view space by offsetX and offsetY, and its centre and
        // size become the CharInfo, with no rotation. outBounds gets the layer bounds and
        // outContentBounds the union of non-blank boxes, both in view space.
        Rect lb = layer.bounds;
        int startAlign = lb.left;
        lb.width();
        lb.height();
        // Content bounds are rebuilt from scratch on every call.
        outContentBounds.setEmpty();
        
        for (int i = 0; i < charCount; ++i) {
            TextChar c = layer.getGlyph(i);
            cacheKey(i + lineIndex, c.text);
            RectF cb = c.bounds;

            // Build character box (layer is already centered on canvas)
            float charLeft = cb.left;
            cb.width();
            cb.height();

            RectF localCharBounds = new RectF();
            localCharBounds.left   = cb.left;
            localCharBounds.top    = cb.top;
            localCharBounds.right  = cb.right;
            localCharBounds.bottom = cb.bottom;
            
            // The baseline, ascent and descent are stored relative to the glyph box's vertical
            // center, so they stay valid after the box is moved.
            float privateBorderBase = c.baselineY - cb.centerY();
            float privateShadowBase = c.ascentY - cb.centerY();
            float privateBlurBase = c.descentY - cb.centerY();
            localCharBounds.offset(offsetX, offsetY);

            localCharBounds.centerX();
            localCharBounds.centerY();
            localCharBounds.width();
            localCharBounds.height();
            
            localCharBounds.centerX();
            localCharBounds.centerY();
            localCharBounds.width();
            localCharBounds.height();

            // Final character parameters
            float finalCenterX = localCharBounds.centerX();
            float finalCenterY = localCharBounds.centerY();
            float finalXScale = localCharBounds.width();
            float finalYScale = localCharBounds.height();
            
            outChars[i] = new CharInfo(
                    finalCenterX, finalCenterY, finalXScale, finalYScale, 0.f
                    , privateBorderBase
                    , privateShadowBase
                    , privateBlurBase
                    , c.lineIndex
                    , c.charIndex
                    , c.startTime
                    , c.endTime
            );
            
            // Track total content bounds, blank characters excluded
            if (!c.isBlank) {
                outContentBounds.union(localCharBounds);
            }
        }
        
        // Output layout dimensions
        outBounds.left   = lb.left;
        outBounds.top    = lb.top;
        outBounds.right  = lb.right;
        outBounds.bottom = lb.bottom;
        outBounds.offset(offsetX, offsetY);

        outBounds.width();
        outBounds.height();
        
        outContentBounds.width();
        outContentBounds.height();
    }
    /**
     * Lay out the characters of a text layer. When rotated characters or a
     * character height are present, every line is laid out from its own start
     * position and the lines are centered in the layer.
     */
    public final void layoutCenteredChars(
            TextLayer layer,
            CharInfo[] outChars,
            RectF outBounds,
            RectF outContentBounds,
            int charCount,
            int lineIndex
    )
    {
        // Used for vertical alternate layouts. The last parameter is the char index offset for
        // cache keys. The outer rotation is fixed at 0, so its cos and sin are 1 and 0 and anchors
        // are not moved.
        Rect lb = layer.bounds;
        float boundsCenterX = 0.5f * ((float) lb.left + lb.right) + offsetX;
        float boundsCenterY = 0.5f * ((float) lb.top + lb.bottom) + offsetY;
        lb.width();
        lb.height();
        double radian1 = 0.f;     // Outer rotation
        double radian2 = Math.toRadians(radian1);
        float cosTheta2 = (float) Math.cos(radian2);
        float sinTheta2 = (float) Math.sin(radian2);
        outContentBounds.setEmpty();
        
        float[] lineWidths = new float[layer.getLineCount()];
        float[] lineStartX = new float[layer.getLineCount()];
        float[] xOffsetArray = new float[layer.getGlyphCount()];
        float maxCharWidth = 0;
        float maxCharHeight = 0;
        float highLightMargin = 0.f;
        for (int i = 0; i < layer.getGlyphCount(); ++i) {
            TextChar c = layer.getGlyph(i);
            String strValue = c.text;

            // Rotated glyphs need a margin: single = char height * charHeight + glyph height -
            // advance, and margin = single + max(10% of single, 2). Example: height 40, charHeight
            // 0.1, glyph height 30 and advance 32 give single 2 and margin 4. The largest margin
            // applies to every rotated char.
            if (c.rotated) {
                float glyphHeight = c.glyphHeight;
                float single = c.height * charHeight + glyphHeight - c.advance;
                float margin = Math.max(0.1f * single, 2.f) + single;
                if (margin > 0 && margin > highLightMargin) {
                    highLightMargin = margin;
                }
                if (c.glyphWidth > maxCharWidth) {
                    maxCharWidth = c.glyphWidth;
                }
                if (glyphHeight > maxCharHeight) {
                    maxCharHeight = glyphHeight;
                }
            }
        }
        // shiftValue is 5% of the larger of the widest and tallest rotated glyph; it insets
        // punctuation that is moved to a cell corner.
        float shiftValue = Math.max(maxCharWidth, maxCharHeight) * 0.05f;
        // Chars are re-spaced per line when any rotated glyph needs a margin or charHeight is
        // non-zero.
        boolean advancedLayout = highLightMargin > 0 || charHeight != 0.f;
        float startAlign;
        if (advancedLayout) {
            // Per-line offset calculation is required for rotated characters.
            float maxLineWidth = 0.f;
            // Each char's x within its line is the sum of the advances before it plus a margin for
            // each rotated char. The widest line fixes startAlign, which centres it in the layer:
            // a layer width of 300 and a widest line of 260 give startAlign 20.
            for (int lineIndx = 0; lineIndx < layer.getLineCount(); ++lineIndx) {
                TextLine l = layer.getLine(lineIndx);
                Rect lineBounds = l.bounds;
                lineBounds.width();
                lineBounds.height();
                float lineWidth = 0.f;
                for (int i = 0; i < l.count; ++i) {
                    int updatedIndx = l.start + i;
                    TextChar c = layer.getGlyph(updatedIndx);
                    RectF cb = c.bounds;
                    cb.width();
                    cb.height();
                    xOffsetArray[updatedIndx] = lineWidth;
                    lineWidth += c.advance;
                    if (c.rotated) {
                        lineWidth += highLightMargin;
                    }
                }// For Each Char

                lineWidths[lineIndx] = lineWidth;
                if (lineWidth > maxLineWidth) {
                    maxLineWidth = lineWidth;
                }
                lineStartX[lineIndx] = l.x;
            }// For Each Line
            // start position align to center of the layer
            startAlign = (layer.width - maxLineWidth) * 0.5f;
        } else {
            startAlign = 0.f;
        }

        for (int i = 0; i < charCount; ++i) {
            TextChar c = layer.getGlyph(i);
            cacheKey(i + lineIndex, c.text);
            RectF cb = c.bounds;

            // Build character box (layer is already centered on canvas)
            float charLeft = cb.left;
            cb.width();
            cb.height();

            RectF localCharBounds = new RectF();
            localCharBounds.left   = cb.left;
            localCharBounds.top    = cb.top;
            localCharBounds.right  = cb.right;
            localCharBounds.bottom = cb.bottom;
            
            float privateBorderBase = c.baselineY - cb.centerY();
            float privateShadowBase = c.ascentY - cb.centerY();
            float privateBlurBase = c.descentY - cb.centerY();
            localCharBounds.offset(offsetX, offsetY);
            localCharBounds.centerX();
            localCharBounds.centerY();

            float heightScale = charHeight;
            float height = c.height;
            // A positive charHeight moves the box right by half of charHeight times the char
            // height.
            if (heightScale > 0) {
                localCharBounds.offset(heightScale * height * 0.5f, 0);
            }
            
            float anchorX;
            float anchorY;
            // The anchor is the middle of the char's advance cell. With re-spacing, its x comes
            // from the line offset, the line's x and startAlign (rotated chars add half the
            // margin), and the box moves by the same amount; otherwise it comes from the glyph's
            // own x.
            if (advancedLayout) {
                float charX = xOffsetArray[i] + lineStartX[c.lineIndex] + startAlign;
                if (c.rotated) {
                    charX = highLightMargin * 0.5f + charX;
                }
                anchorX = c.advance * 0.5f + (offsetX + charX);
                anchorY = height * 0.5f + (offsetY + c.posY);
                localCharBounds.offset(charX - c.posX, 0);
            } else {
                anchorX = c.advance * 0.5f + (offsetX + c.posX);
                anchorY = height * 0.5f + (offsetY + c.posY);
            }// Normal Layout.

            // Apply outer rotation around the layer center
            float rotatedX;
            float rotatedY;
            if (0.0 != radian1) {
                float dx = anchorX - boundsCenterX;
                float dy = anchorY - boundsCenterY;
                rotatedX = dx * cosTheta2 + boundsCenterX - dy * sinTheta2;
                rotatedY = dx * sinTheta2 + (dy * cosTheta2 + boundsCenterY);
            } else {
                rotatedX = anchorX;
                rotatedY = anchorY;
            }// Rotation related.
            
            // Apply inner rotation for rotated characters
            float innerRotation;
            // Rotated chars turn -90 degrees inside their cell.
            if (c.rotated) {
                innerRotation = -90.f;
            } else {
                innerRotation = 0.f;
            }
            double innerRadian = Math.toRadians(innerRotation);
            float cosTheta = (float) Math.cos(innerRadian);
            float sinTheta = (float) Math.sin(innerRadian);

            // Move far-off characters of this kind to the corner of their cell
            if (TextUtil.containsCjkPunctuation(c.text)) {
                float dx = localCharBounds.centerX() - anchorX;
                float dy = localCharBounds.centerY() - anchorY;
                // Punctuation is moved only when its box centre lies more than 15% of the widest
                // glyph left of the anchor, or 15% of the tallest glyph below it; with a 40 px
                // wide glyph the first limit is 6 px.
                if (dx < -maxCharWidth * 0.15f || dy > maxCharHeight * 0.15f) {
                    float charTop = localCharBounds.centerY() - c.glyphHeight * 0.5f;
                    float centerX = localCharBounds.centerX();
                    localCharBounds.offset(
                            maxCharWidth * 0.5f - shiftValue + anchorX - (c.glyphWidth * 0.5f + centerX),
                            anchorY - (maxCharHeight * 0.5f - shiftValue) - charTop);
                }
            }

            // The character is centered on the rotated anchor
            float px = cosTheta * 0.f;
            float py = sinTheta * 0.f;
            float translatedX = px - py + rotatedX;
            float translatedY = px + py + rotatedY;
            // The CharInfo centre is the anchor itself, not the box centre, while the size is the
            // box's.
            float xScale = localCharBounds.width();
            float yScale = localCharBounds.height();
            
            outChars[i] = new CharInfo(
                    translatedX, translatedY, xScale, yScale, innerRotation
                    , privateBorderBase
                    , privateShadowBase
                    , privateBlurBase
                    , c.lineIndex
                    , c.charIndex
                    , c.startTime
                    , c.endTime
            );
            
            // Blank chars add nothing to the content bounds. Other chars add their box turned by
            // innerRotation about the anchor, so a -90 turn swaps its width and height.
            if (!c.isBlank) {
                float halfWidth = xScale * 0.5f;
                localCharBounds.left  = translatedX - halfWidth;
                float halfHeight = yScale * 0.5f;
                localCharBounds.top   = translatedY - halfHeight;
                localCharBounds.right = halfWidth + translatedX;
                localCharBounds.bottom = halfHeight + translatedY;
                
                // Get final rotated rect for layout calculations
                Matrix canvasMatrix = new Matrix();
                canvasMatrix.postTranslate(-translatedX, -translatedY);
                canvasMatrix.postRotate(innerRotation);
                canvasMatrix.postTranslate(translatedX, translatedY);
                canvasMatrix.mapRect(localCharBounds);
                
                localCharBounds.width();
                localCharBounds.height();
                outContentBounds.union(localCharBounds);
                
            }// Skip blank characters.
        }// For Each Char
            
        // Output layout dimensions   
        outBounds.left   = lb.left;
        outBounds.top    = lb.top;
        outBounds.right  = lb.right;
        outBounds.bottom = lb.bottom;
        outBounds.offset(offsetX, offsetY);
        
        // Apply outer rotation around the layer center
        Matrix layoutRotationMatrix = new Matrix();
        layoutRotationMatrix.postTranslate(-boundsCenterX, -boundsCenterY);
        layoutRotationMatrix.postRotate(0.f);
        layoutRotationMatrix.postTranslate(boundsCenterX, boundsCenterY);
        layoutRotationMatrix.mapRect(outBounds);

        outBounds.width();
        outBounds.height();
        
        outContentBounds.width();
        outContentBounds.height();

    }// void layoutCenteredChars(...)
    
   /*
    * Lay out caption characters line by line.
    * Char display start comes from the line's cachedStart when display_type is DISPLAY_TYPE_GROUP,
    * from the line's startTime when display_type is DISPLAY_TYPE_LINE, and from the char's own
    * start time otherwise; the display end is always the line's endTime2.
    */
    public final void layoutTextBlock(
            CaptionBuffer buff,
            CharInfo[] outChars,
            CharInfo[] outHighLightChars,
            RectF boundingBox,
            RectF contentBounds,
            int currentIndex)
    {
        // Used for vertical captions. Like layoutCenteredChars it re-spaces lines, but only when
        // some char is rotated, and it centres them in the buffer bounds. Each anchor is then
        // turned about the buffer centre by its line's rotation. The box centre keeps its offset
        // from the anchor, turned by the char's inner rotation, and the CharInfo rotation is the
        // line rotation plus the inner rotation. outHighLightChars gets the same for highlight
        // chars.
        int numChars = outChars.length;
        
        float boundsCenterX = buff.bounds.centerX() + offsetX;
        RectF bb = buff.bounds;
        float boundsCenterY = bb.centerY() + offsetY;
        bb.width();
        bb.height();
        contentBounds.setEmpty();

        // Line start position arrays
        ArrayList lines = buff.lines;
        float[] lineWidths = new float[lines.size()];
        float[] lineStartX = new float[lines.size()];
        ArrayList chars = buff.chars;
        float[] xOffsetArray = new float[chars.size()];
        float highLightMargin = 0.f;
        
        // Margin for rotated chars as in layoutCenteredChars; with none, chars keep their laid-out
        // x.
        for (int i = 0; i < chars.size(); ++i) {
            TextChar c = (TextChar) chars.get(i);
            String strValue = c.text;

            if (c.rotated) {
                float lineHeightBase = c.height * charHeight + c.glyphHeight - c.advance;
                float margin = Math.max(0.1f * lineHeightBase, 2.f) + lineHeightBase;
                if (margin > 0.f && margin > highLightMargin) {
                    highLightMargin = margin;
                }
            }// Rotated character.
        }// For Each Char
            
        // Enable margin calculation if any rotated chars exist
        boolean advancedLayout = false;
        if (highLightMargin > 0.f) {
            advancedLayout = true;
        }
        
        float startAlign;
        if (advancedLayout) {
            // Calculate line widths for the rotated layout
            float maxLineWidth = 0.f;
            for (int visualLine = 0; visualLine < lines.size(); ++visualLine) {
                TextLine line = ((CaptionLine) lines.get(visualLine)).style;
                Rect lb = line.bounds;
                lb.width();
                lb.height();
                
                float lineWidth = 0;
                for (int i = 0; i < line.count; ++i) {
                    int updatedIndx = line.start + i;
                    TextChar c = (TextChar) chars.get(updatedIndx);
                    
                    RectF cb = c.bounds;
                    cb.width();
                    cb.height();
                    
                    xOffsetArray[updatedIndx] = lineWidth;
                    lineWidth += c.advance;
                    if (c.rotated) {
                        lineWidth += highLightMargin;
                    }
                }
                
                lineWidths[visualLine] = lineWidth;
                if (lineWidth > maxLineWidth) {
                    maxLineWidth = lineWidth;
                }
                
                lineStartX[visualLine] = line.x;
                
            }// Each Visual Line
            
            // Centres the widest line in the buffer width.
            startAlign = (bb.width() - maxLineWidth) * 0.5f;
        } else {
            startAlign = 0.f;
        }
        
        int tagType = titleData.getCaptionSetting().mDisplayType;
        for (int visualLine = 0; visualLine < lines.size(); ++visualLine) {
            CaptionLine clPtr = (CaptionLine) lines.get(visualLine);
            TextLine line = clPtr.style;
            int startChar = line.start;
            int endChar = line.count + startChar;
            float lineRotation = clPtr.rotation;  // Line rotation applies to all chars
            for (int i = startChar; i < endChar; ++i) {
                TextChar c = (TextChar) chars.get(i);
                cacheKey(i + currentIndex, c.text);
                RectF cb = c.bounds;
                
                // Build character box (layer is already centered on canvas)
                float charLeft = cb.left;
                cb.width();
                cb.height();
                
                RectF localCharBounds = new RectF();
                localCharBounds.left   = cb.left;
                localCharBounds.top    = cb.top;
                localCharBounds.right  = cb.right;
                localCharBounds.bottom = cb.bottom;
                
                float privateBorderBase = c.baselineY - cb.centerY();
                float privateShadowBase = c.ascentY - cb.centerY();
                float privateBlurBase = c.descentY - cb.centerY();
                localCharBounds.offset(offsetX, offsetY);
                localCharBounds.centerX();
                localCharBounds.centerY();
                localCharBounds.width();
                localCharBounds.height();
                
                float heightScale = charHeight;
                float height = c.height;
                if (heightScale > 0) {
                    localCharBounds.offset(heightScale * height * 0.5f, 0);
                }
                float anchorX;
                float anchorY;
                if (advancedLayout) {
                    float charX = xOffsetArray[i] + lineStartX[c.lineIndex] + startAlign;
                    if (c.rotated) {
                        charX = highLightMargin * 0.5f + charX;
                    }
                    anchorX = c.advance * 0.5f + (offsetX + charX);
                    anchorY = height * 0.5f + (offsetY + c.posY);
                    localCharBounds.offset(charX - c.posX, 0);
                } else {
                    anchorX = c.advance * 0.5f + (offsetX + c.posX);
                    anchorY = height * 0.5f + (offsetY + c.posY);
                }// Normal Layout.

                float finalCenterX = localCharBounds.centerX();
                float finalCenterY = localCharBounds.centerY();
                
                // Rotate the anchor by the line rotation around the buffer center
                float rotation = lineRotation + 0.f;
                float rotatedX;
                float rotatedY;
                // With a 90 degree line rotation, an anchor 10 px right of the buffer centre moves
                // to 10 px below it.
                if (0.f != rotation) {
                    double radian1 = Math.toRadians(rotation);
                    float cosTheta = (float) Math.cos(radian1);
                    float sinTheta = (float) Math.sin(radian1);
                    float dx = anchorX - boundsCenterX;
                    float dy = anchorY - boundsCenterY;
                    rotatedX = dx * cosTheta + boundsCenterX - dy * sinTheta;
                    rotatedY = dx * sinTheta + (dy * cosTheta + boundsCenterY);
                } else {
                    rotatedX = anchorX;
                    rotatedY = anchorY;
                }// Rotation.
                float innerRotation;
                if (c.rotated) {
                    innerRotation = -90.f;
                } else {
                    innerRotation = 0.f;
                }
                double radian2 = Math.toRadians(innerRotation);
                float cosTheta2 = (float) Math.cos(radian2);
                float sinTheta2 = (float) Math.sin(radian2);
                
                // The box centre's offset from the anchor is turned by the inner rotation: (5, 0)
                // at -90 degrees becomes (0, -5).
                float xOriginal = finalCenterX - anchorX;
                float yOriginal = finalCenterY - anchorY;
                float finalXScale = localCharBounds.width();
                float finalYScale = localCharBounds.height();
                
                CharInfo charInfo = new CharInfo(
                        xOriginal * cosTheta2 - yOriginal * sinTheta2 + rotatedX,
                        xOriginal * sinTheta2 + yOriginal * cosTheta2 + rotatedY,
                        finalXScale, finalYScale, rotation + innerRotation
                            , privateBorderBase
                            , privateShadowBase
                            , privateBlurBase
                            , c.lineIndex
                            , c.charIndex
                            , c.startTime
                            , c.endTime
                );
                outChars[i] = charInfo;
                if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_GROUP == tagType) {
                    charInfo.setDisplayTime(clPtr.cachedStart, clPtr.endTime2);
                } else if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_LINE == tagType) {
                    charInfo.setDisplayTime(clPtr.startTime, clPtr.endTime2);
                } else {
                    charInfo.setDisplayTime(c.startTime, clPtr.endTime2);
                }
                
                // The content bounds take the unrotated box.
                if (!c.isBlank) {
                    contentBounds.union(localCharBounds);
                }// Skip blank characters.
            }// For Each Char
            //for HighLight
            if (titleData.hasCaptionHighLightSetting() && null != outHighLightChars) {
                for (int i = startChar; i < endChar; ++i) {
                    TextChar c = (TextChar) buff.highLightChars.get(i);
                    cacheKey(i + currentIndex, c.text);
                    RectF cb = c.bounds;
                    
                    // Build character box (layer is already centered on canvas)
                    float charLeft = cb.left;
                    cb.width();
                    cb.height();
                    
                    RectF localCharBounds = new RectF();
                    localCharBounds.left   = cb.left;
                    localCharBounds.top    = cb.top;
                    localCharBounds.right  = cb.right;
                    localCharBounds.bottom = cb.bottom;
                    
                    float privateBorderBase = c.baselineY - cb.centerY();
                    float privateShadowBase = c.ascentY - cb.centerY();
                    float privateBlurBase = c.descentY - cb.centerY();
                    localCharBounds.offset(offsetX, offsetY);
                    localCharBounds.centerX();
                    localCharBounds.centerY();
                    localCharBounds.width();
                    localCharBounds.height();
                    
                    float heightScale = charHeight;
                    float height = c.height;
                    if (heightScale > 0) {
                        localCharBounds.offset(heightScale * height * 0.5f, 0);
                    }
                    float anchorX;
                    float anchorY;
                    if (advancedLayout) {
                        float charX = xOffsetArray[i] + lineStartX[c.lineIndex] + startAlign;
                        if (c.rotated) {
                            charX = highLightMargin * 0.5f + charX;
                        }
                        anchorX = c.advance * 0.5f + (offsetX + charX);
                        anchorY = height * 0.5f + (offsetY + c.posY);
                        localCharBounds.offset(charX - c.posX, 0);
                    } else {
                        anchorX = c.advance * 0.5f + (offsetX + c.posX);
                        anchorY = height * 0.5f + (offsetY + c.posY);
                    }// Normal Layout.

                    float finalCenterX = localCharBounds.centerX();
                    float finalCenterY = localCharBounds.centerY();
                    
                    // Rotate the anchor by the line rotation around the buffer center
                    float rotation = lineRotation + 0.f;
                    float rotatedX;
                    float rotatedY;
                    if (0.f != rotation) {
                        double radian1 = Math.toRadians(rotation);
                        float cosTheta = (float) Math.cos(radian1);
                        float sinTheta = (float) Math.sin(radian1);
                        float dx = anchorX - boundsCenterX;
                        float dy = anchorY - boundsCenterY;
                        rotatedX = dx * cosTheta + boundsCenterX - dy * sinTheta;
                        rotatedY = dx * sinTheta + (dy * cosTheta + boundsCenterY);
                    } else {
                        rotatedX = anchorX;
                        rotatedY = anchorY;
                    }// Rotation.
                    float innerRotation;
                    if (c.rotated) {
                        innerRotation = -90.f;
                    } else {
                        innerRotation = 0.f;
                    }
                    double radian2 = Math.toRadians(innerRotation);
                    float cosTheta2 = (float) Math.cos(radian2);
                    float sinTheta2 = (float) Math.sin(radian2);
                    
                    float xOriginal = finalCenterX - anchorX;
                    float yOriginal = finalCenterY - anchorY;
                    float finalXScale = localCharBounds.width();
                    float finalYScale = localCharBounds.height();
                    
                    CharInfo charInfo = new CharInfo(
                            xOriginal * cosTheta2 - yOriginal * sinTheta2 + rotatedX,
                            xOriginal * sinTheta2 + yOriginal * cosTheta2 + rotatedY,
                            finalXScale, finalYScale, rotation + innerRotation
                                , privateBorderBase
                                , privateShadowBase
                                , privateBlurBase
                                , c.lineIndex
                                , c.charIndex
                                , c.startTime
                                , c.endTime
                    );
                    outHighLightChars[i] = charInfo;
                    if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_GROUP == tagType) {
                        charInfo.setDisplayTime(clPtr.cachedStart, clPtr.endTime2);
                    } else if (TitleData.TitleCaptionSetting.DISPLAY_TYPE_LINE == tagType) {
                        charInfo.setDisplayTime(clPtr.startTime, clPtr.endTime2);
                    } else {
                        charInfo.setDisplayTime(c.startTime, clPtr.endTime2);
                    }
                }
                
            }// HighLight LayOut
        }// Each Visual Line
        
        // Output layout dimensions
        boundingBox.left   = bb.left;
        boundingBox.top    = bb.top;
        boundingBox.right  = bb.right;
        boundingBox.bottom = bb.bottom;
        boundingBox.offset(offsetX, offsetY);
        

        boundingBox.width();
        boundingBox.height();
        
        contentBounds.width();
        contentBounds.height();
        
    }

    // ---- from TitleRenderer.5.java ----

    /**
     * Unions the glyph bounds of a text layer into boundsOut and returns the
     * height of the bounds of the characters on the first line
     */
    public final float measureBoundsHeight(TextLayer textLayout, int offset, RectF boundsOut) {
        // For every glyph, the merged face bitmap and each enabled border and shadow bitmap are
        // placed with transformRect at the glyph's CharInfo centre and angle. Each kind is
        // collected twice: over all glyphs into boundsOut, and over first-line glyphs for the
        // returned height. Border and shadow rects are then grown by inflateForBlur.
        if (null != textLayout && textLayout.getGlyphCount() > 0) {
            final int numTextChar = textLayout.getGlyphCount();
            final RectF rectFillM = new RectF();
            final RectF rectBorderM = new RectF();
            final RectF rectBorder2M = new RectF();
            final RectF rectBorder3M = new RectF();
            final RectF rectShadowM = new RectF();
            final RectF rectShadow2M = new RectF();
            final RectF rectFill = new RectF();
            final RectF rectBorder = new RectF();
            final RectF rectBorder2 = new RectF();
            final RectF rectBorder3 = new RectF();
            final RectF rectShadow = new RectF();
            final RectF rectShadow2 = new RectF();

            for (int i = 0; i < numTextChar; i++) {
                TextChar textChar = textLayout.getGlyph(i);
                String text = textChar.text;
                String cacheKey = cacheKey(i + offset, text);
                // First-line glyphs have lineIndex 0.
                boolean isMain = textChar.lineIndex == 0;
                CharInfo charInfo = getCharInfo(i + offset);
                BitmapInfo bitmapInfo = (BitmapInfo) lineCache.get(cacheKey);
                if (null != bitmapInfo) {
                    RectF bbox = transformRect(bitmapInfo, charInfo.centerX,
                            charInfo.centerY, charInfo.degree);
                    rectFillM.union(bbox);
                    if (isMain)
                        rectFill.union(bbox);
                }
                BitmapInfo bitmapInfoBorder = titleData
                        .isBorderEnabled() ? (BitmapInfo) borderPaths
                        .get(cacheKey) : null;
                if (null != bitmapInfoBorder) {
                    RectF bbox = transformRect(bitmapInfoBorder,
                            charInfo.centerX, charInfo.centerY, charInfo.degree);
                    rectBorderM.union(bbox);
                    if (isMain)
                        rectBorder.union(bbox);
                }
                BitmapInfo bitmapInfoBorder2 = titleData
                        .isSecondBorderEnabled() ? (BitmapInfo) secondBorderPaths
                        .get(cacheKey) : null;
                if (null != bitmapInfoBorder2) {
                    RectF bbox = transformRect(bitmapInfoBorder2,
                            charInfo.centerX, charInfo.centerY, charInfo.degree);
                    rectBorder2M.union(bbox);
                    if (isMain)
                        rectBorder2.union(bbox);
                }

                BitmapInfo bitmapInfoBorder3 = titleData
                        .isThirdBorderEnabled() ? (BitmapInfo) thirdBorderPaths
                        .get(cacheKey) : null;
                if (null != bitmapInfoBorder3) {
                    RectF bbox = transformRect(bitmapInfoBorder3,
                            charInfo.centerX, charInfo.centerY, charInfo.degree);
                    rectBorder3M.union(bbox);
                    if (isMain)
                        rectBorder3.union(bbox);
                }

                BitmapInfo bitmapInfoShadow = titleData
                        .isShadowEnabled() ? (BitmapInfo) shadowPaths
                        .get(cacheKey) : null;
                if (null != bitmapInfoShadow) {
                    RectF bbox = transformRect(bitmapInfoShadow,
                            charInfo.centerX, charInfo.centerY, charInfo.degree);
                    rectShadowM.union(bbox);
                    if (isMain)
                        rectShadow.union(bbox);
                }

                BitmapInfo bitmapInfoShadow2 = titleData
                        .isSecondShadowEnabled() ? (BitmapInfo) getBorderAlpha
                        .get(cacheKey) : null;
                if (null != bitmapInfoShadow2) {
                    RectF bbox = transformRect(bitmapInfoShadow2,
                            charInfo.centerX, charInfo.centerY, charInfo.degree);
                    rectShadow2M.union(bbox);
                    if (isMain)
                        rectShadow2.union(bbox);
                }
            }

            // update bound
            RectF bbox = new RectF();

            boundsOut.union(rectFillM);
            // Face bitmaps are not grown for blur.
            bbox.union(rectFill);

            if (titleData.isBorderEnabled()
                    && !rectBorderM.isEmpty()) {
                float blurRadius = getBorderBlurRadius();
                inflateForBlur(rectBorderM, blurRadius);
                boundsOut.union(rectBorderM);
                inflateForBlur(rectBorder, blurRadius);
                bbox.union(rectBorder);
            }

            if (titleData.isSecondBorderEnabled()
                    && !rectBorder2M.isEmpty()) {
                float blurRadius = getSecondBorderBlur();
                inflateForBlur(rectBorder2M, blurRadius);
                boundsOut.union(rectBorder2M);
                inflateForBlur(rectBorder2, blurRadius);
                bbox.union(rectBorder2);
            }

            if (titleData.isThirdBorderEnabled()
                    && !rectBorder3M.isEmpty()) {
                float blurRadius = getThirdBorderBlur();
                inflateForBlur(rectBorder3M, blurRadius);
                boundsOut.union(rectBorder3M);
                inflateForBlur(rectBorder3, blurRadius);
                bbox.union(rectBorder3);
            }

            if (titleData.isShadowEnabled()
                    && !rectShadowM.isEmpty()) {
                float blurRadius = getShadowBlur();
                inflateForBlur(rectShadowM, blurRadius);
                boundsOut.union(rectShadowM);
                inflateForBlur(rectShadow, blurRadius);
                bbox.union(rectShadow);
            }

            if (titleData.isSecondShadowEnabled()
                    && !rectShadow2M.isEmpty()) {
                float blurRadius = getSecondShadowBlur();
                inflateForBlur(rectShadow2M, blurRadius);
                boundsOut.union(rectShadow2M);
                inflateForBlur(rectShadow2, blurRadius);
                bbox.union(rectShadow2);
            }
            // Height of the first line's visible bitmaps; an empty or missing layer returns 0.
            return bbox.height();
        }
        return 0;
    }

    public final void clearPendingUpdate() {
        // Resets the flag set when a highlight backdrop was built.
        backDropReady2 = false;
    }

    public final float getSecondBorderBlur() {
        float blurRadius = 0.0f;
        TitleBorder border = titleData.getSecondBorder();
        if (null != border && border.enabled)
            blurRadius = border.blurRadius * border.getBorderBlurRatio();
        return blurRadius;
    }

    /*
     * Updates the highlight state of the caption characters for the current
     * time. Highlight state: 0 none, 1 highlighted, 2 not yet reached.
     */
    public final boolean updateHighlights() {
        boolean changed = false;
        long timeInMs = (long) (timestamp * currentTime);
        int numHighlights = 0;

        backDropRect.setEmpty();
        highlightStart = -1;
        highlightEnd = -1;

        int numTextChar = mainLayout.getGlyphCount();
        for (int i = 0; i < numTextChar; i++) {
            mainLayout.getGlyph(i).highlightState = 0;
        }
        int lineIndex = -1;
        if (titleData.isReadyForCaptionRendering()) {
            TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
            int numChars = titleData.isTitleMotionEnabled() ? captionBuffer.chars.size()
                    : altText.getGlyphCount();
            final boolean useWordAnim = (TitleCaptionSetting.HIGHLIGHT_TYPE_WORD == captionSetting.mHighLightType);
            for (int i = 0; i < numChars; ++i) {
                TextChar textChar = titleData.isTitleMotionEnabled() ? captionBuffer.chars
                        .get(i) : altText.getGlyph(i);
                CharInfo charInfo = titleData.isTitleMotionEnabled() ? borderCharInfos[i]
                        : captionCharInfo[i];
                long startTime = useWordAnim ? textChar.startTime : textChar.captionStartTime;
                long endTime = useWordAnim ? textChar.endTime : textChar.captionEndTime;
                final boolean hasTime = startTime >= 0 && endTime > startTime;

                if (hasTime && timeInMs >= startTime && timeInMs < endTime) {
                    if (textChar.highlightState != 1) {
                        contentChanged = true;
                        cacheValid = true;
                        changed = true;
                    }
                    textChar.highlightState = 1;

                    if (titleData.isTitleMotionEnabled()
                            && titleData.hasCaptionHighLightSetting()
                            && null != captionBuffer
                            && captionBuffer.highLightChars.size() > i) {
                        textChar = (TextChar) captionBuffer.highLightChars
                                .get(i);
                        charInfo = highlightCharInfos[i];

                        textChar.highlightState = 1;
                    }

                    if (-1 == lineIndex)
                        lineIndex = textChar.lineIndex;

                    float w = charInfo.w;
                    float centerX = charInfo.centerX;
                    float centerY = charInfo.centerY;
                    backDropRect.union(centerX - w * 0.5f,
                            centerY + charInfo.ascent,
                            centerX + w * 0.5f, centerY + charInfo.descent);

                    if (highlightStart < 0 || startTime <= highlightStart) {
                        highlightStart = startTime;
                    }
                    if (highlightEnd < 0 || endTime > highlightEnd) {
                        highlightEnd = endTime;
                    }
                    numHighlights++;
                } else if (hasTime && timeInMs < startTime) {
                    if (textChar.highlightState != 2) {
                        contentChanged = true;
                        cacheValid = true;
                        changed = true;
                    }
                    textChar.highlightState = 2;
                } else {
                    if (textChar.highlightState != 0) {
                        contentChanged = true;
                        cacheValid = true;
                        changed = true;
                    }
                    textChar.highlightState = 0;
                }
            }

            if (!backDropRect.isEmpty()) {
                int w = viewWidth > viewHeight ? viewWidth : viewHeight;
                float padding = w * 0.005f;
                padding = -padding;
                backDropRect.inset(padding, padding);
                if (lineIndex >= 0) {
                    if (titleData.isTitleMotionEnabled()) {
                        CaptionLine text = (CaptionLine) captionBuffer.lines
                                .get(lineIndex);
                        rotation = text.rotation;
                    }
                } else {
                    rotation = 0.0f;
                }
            }

            if ((changed || alwaysRefresh) && null != animationState) {
                final TitlePath path = paths[animationState.index];
                path.setHighlightRegion(backDropRect);
                path.getPathName();
            }
        } else {
            int numChars = altText.getGlyphCount();
            for (int i = 0; i < numChars; ++i) {
                TextChar textChar = altText.getGlyph(i);
                textChar.highlightState = 0;
            }
        }

        captionVisible = numHighlights > 0;
        return changed;
    }

    public final float getSecondShadowBlur() {
        float blurRadius = 0.0f;
        TitleShadow shadow = titleData.getSecondShadow();
        if (null != shadow && shadow.enabled)
            blurRadius = shadow.blurRadius;
        return blurRadius;
    }

    public final float[] computeCornerPoints(RectF rect, float centerX,
            float centerY, float sx, float sy, float lineScaleX,
            float lineScaleY, int padding) {
        Matrix mtx = new Matrix();
        mtx.postTranslate(-centerX, -centerY);
        mtx.postScale(lineScaleX, lineScaleY);
        mtx.postRotate(rotation2);
        mtx.postTranslate(centerX, centerY);
        mtx.postScale(sx, sy);
        float padding2 = (float) padding / sx;
        RectF rect2;
        if (padding2 > 0) {
            rect2 = new RectF(rect);
            float[] pts = new float[4];
            pts[0] = pts[1] = 0;
            pts[2] = padding2;
            pts[3] = 0;
            mtx.mapPoints(pts);
            float dist = PointF.length(pts[2] - pts[0], pts[3] - pts[1]);
            padding2 = -((float) padding / (dist / padding2));
            rect2.inset(padding2, padding2);
        } else
            rect2 = rect;
        float[] cpoints = new float[8];
        cpoints[0] = rect2.left;
        cpoints[1] = rect2.top;
        cpoints[2] = rect2.right;
        cpoints[3] = rect2.top;
        cpoints[4] = rect2.right;
        cpoints[5] = rect2.bottom;
        cpoints[6] = rect2.left;
        cpoints[7] = rect2.bottom;
        mtx.mapPoints(cpoints);
        return cpoints;
    }

    public final float getShadowBlur() {
        float blurRadius = 0.0f;
        TitleShadow shadow = titleData.getShadow();
        if (null != shadow && shadow.enabled)
            blurRadius = shadow.blurRadius;
        return blurRadius;
    }

    public final float getThirdBorderBlur() {
        float blurRadius = 0.0f;
        TitleBorder border = titleData.getThirdBorder();
        if (null != border && border.enabled)
            blurRadius = border.blurRadius * border.getBorderBlurRatio();
        return blurRadius;
    }
    public CharInfo[] mCaptionHighLightCharInfo;
    public long highlightEnd = -1L;

    // ---- from TitleRenderer.6.java ----
    public float baseOffsetX;
    public float baseOffsetY;

    public float ascent;
    public float bottomOffset;

    public final void computeLayout() {
        boolean dirty = false;
        boolean allowCaptionBuffer = (!titleData.hasCaptionHighLightSetting() ||
                ((!titleData.isHighLightShadowEnabled()) && (!titleData.isHighLightSecondShadowEnabled()))) ||
                captionRendered;

        if (!initialized) {
            renderText(mainLayout, 0);
            if (titleData.isReadyForCaptionRendering() && useCache) {
                buildCharLayers(captionBuffer, mainLayout.getGlyphCount());
                captionRendered = true;
            } else if (titleData.isVerticalLayout() || titleData.isCurveLayout() ||
                    hasCharacterAnimation || hasMissingPath || hasCurvedPath || hasBackDrop) {
                renderText(altText, mainLayout.getGlyphCount());
            }
            if (caretCharInfo != null && caretCharInfo.length > 0) {
                renderText(highLightLayout, mainLayout.getGlyphCount() + altText.getGlyphCount());
            }
            initialized = true;
            dirty = true;
        }

        if (!captionRendered) {
            if (titleData.isReadyForCaptionRendering() && useCache) {
                buildCharLayers(captionBuffer, mainLayout.getGlyphCount());
                captionRendered = true;
                dirty = true;
            }
        }

        if (!borderChanged || !allowCaptionBuffer) {
            if (shadowPaths == null) {
                shadowPaths = new HashMap();
            }
            if (getBorderAlpha == null) {
                getBorderAlpha = new HashMap();
            }
            if (titleData.isReadyForCaptionRendering() && useCache) {
                if (boldShadowCache == null) {
                    boldShadowCache = new HashMap();
                }
                if (highLightSecondShadowPaths == null) {
                    highLightSecondShadowPaths = new HashMap();
                }
            }

            TitleData.TitleShadow shadow1 = titleData.getShadow();
            if ((shadow1 != null && shadow1.enabled) || titleData.isHighLightShadowEnabled()) {
                applyShadows(mainLayout, 0, shadow1, shadowPaths);
                if (titleData.isVerticalLayout() || titleData.isCurveLayout() ||
                        titleData.isReadyForCaptionRendering() ||
                        hasCharacterAnimation || hasMissingPath || hasCurvedPath || hasBackDrop) {
                    if (titleData.isReadyForCaptionRendering() && useCache) {
                        TitleData.TitleColor highColor = titleData.getHighLightShadowColor();
                        TitleData.TitleShadow highShadow = titleData.getHighLightShadow();
                        applyShadows(captionBuffer, mainLayout.getGlyphCount(), shadow1, shadowPaths, highShadow, highColor, boldShadowCache);
                    } else {
                        applyShadows(altText, mainLayout.getGlyphCount(), shadow1, shadowPaths);
                    }
                }
                if (caretCharInfo != null) {
                    applyShadows(highLightLayout, mainLayout.getGlyphCount() + altText.getGlyphCount(), shadow1, shadowPaths);
                }
            }

            TitleData.TitleShadow shadow2 = titleData.getSecondShadow();
            if ((shadow2 != null && shadow2.enabled) || titleData.isHighLightSecondShadowEnabled()) {
                applyShadows(mainLayout, 0, shadow2, getBorderAlpha);
                if (titleData.isVerticalLayout() || titleData.isCurveLayout() ||
                        titleData.isReadyForCaptionRendering() ||
                        hasCharacterAnimation || hasMissingPath || hasCurvedPath || hasBackDrop) {
                    if (titleData.isReadyForCaptionRendering() && useCache) {
                        TitleData.TitleColor highColor = titleData.getHighLightSecondShadowColor();
                        TitleData.TitleShadow highShadow = titleData.getHighLightSecondShadow();
                        applyShadows(captionBuffer, mainLayout.getGlyphCount(), shadow2, getBorderAlpha, highShadow, highColor, highLightSecondShadowPaths);
                    } else {
                        new RectF();
                        applyShadows(altText, mainLayout.getGlyphCount(), shadow2, getBorderAlpha);
                    }
                }
            }
            borderChanged = true;
            dirty = true;
        }

        if (dirty) {
            bounds = new RectF();
            baseOffsetX = measureBoundsHeight(mainLayout, 0, bounds);

            if (titleData.isReadyForCaptionRendering() && useCache) {
                mainBounds = new RectF();
                CaptionBuffer buf = captionBuffer;
                int offset = mainLayout.getGlyphCount();
                RectF target = mainBounds;

                if (captionBuffer != null) {
                    TitleData.TitleCaptionSetting caption = titleData.getCaptionSetting();
                    boolean hasHighlight;
                    if (caption != null) {
                        hasHighlight = titleData.hasCaptionHighLightSetting();
                        if (!hasHighlight) {
                            titleData.hasCaptionHighLightColor();
                        }
                    } else {
                        hasHighlight = false;
                    }

                    RectF lineMain = new RectF();
                    RectF lineBorder = new RectF();
                    RectF lineSecondBorder = new RectF();
                    RectF lineThirdBorder = new RectF();
                    RectF lineShadow = new RectF();
                    RectF lineSecondShadow = new RectF();
                    RectF totalMain = new RectF();
                    RectF totalBorder = new RectF();
                    RectF totalSecondBorder = new RectF();
                    RectF totalThirdBorder = new RectF();
                    RectF totalShadow = new RectF();
                    RectF totalSecondShadow = new RectF();
                    RectF lineHighlight = new RectF();
                    RectF lineHighlightBorder = new RectF();
                    RectF lineHighlightSecondBorder = new RectF();
                    RectF lineHighlightThirdBorder = new RectF();
                    RectF lineHighlightShadow = new RectF();
                    RectF lineHighlightSecondShadow = new RectF();
                    RectF totalHighlight = new RectF();
                    RectF totalHighlightBorder = new RectF();
                    RectF totalHighlightSecondBorder = new RectF();
                    RectF totalHighlightThirdBorder = new RectF();
                    RectF totalHighlightShadow = new RectF();
                    RectF totalHighlightSecondShadow = new RectF();

                    for (int i = 0; i < buf.lines.size(); i++) {
                        CaptionLine line = (CaptionLine) buf.lines.get(i);
                        TextUtil.TextLine lineStyle = line.style;
                        int lineStart = lineStyle.start;
                        int lineLen = lineStyle.count;
                        int lineEnd = lineStart + lineLen;
                        boolean first = (i == 0);

                        for (int c = lineStart; c < lineEnd; c++) {
                            TextUtil.TextChar tc = buf.chars.get(c);
                            int absIndex = offset + c;
                            String key = cacheKey(absIndex, tc.text);

                            CharInfo ci = borderCharInfos[c];
                            BitmapInfo bmp = (BitmapInfo) lineCache.get(key);
                            RectF tmp;
                            if (bmp != null) {
                                tmp = transformRect(bmp, ci.centerX, ci.centerY, ci.degree);
                                totalMain.union(tmp);
                                if (first) lineMain.union(tmp);
                            }

                            bmp = (titleData.isBorderEnabled() ? (BitmapInfo) borderPaths.get(key) : null);
                            if (bmp != null) {
                                tmp = transformRect(bmp, ci.centerX, ci.centerY, ci.degree);
                                totalBorder.union(tmp);
                                if (first) lineBorder.union(tmp);
                            }
                            bmp = (titleData.isSecondBorderEnabled() ? (BitmapInfo) secondBorderPaths.get(key) : null);
                            if (bmp != null) {
                                tmp = transformRect(bmp, ci.centerX, ci.centerY, ci.degree);
                                totalSecondBorder.union(tmp);
                                if (first) lineSecondBorder.union(tmp);
                            }
                            bmp = (titleData.isThirdBorderEnabled() ? (BitmapInfo) thirdBorderPaths.get(key) : null);
                            if (bmp != null) {
                                tmp = transformRect(bmp, ci.centerX, ci.centerY, ci.degree);
                                totalThirdBorder.union(tmp);
                                if (first) lineThirdBorder.union(tmp);
                            }
                            bmp = (titleData.isShadowEnabled() ? (BitmapInfo) shadowPaths.get(key) : null);
                            if (bmp != null) {
                                tmp = transformRect(bmp, ci.centerX, ci.centerY, ci.degree);
                                totalShadow.union(tmp);
                                if (first) lineShadow.union(tmp);
                            }
                            bmp = (titleData.isSecondShadowEnabled() ? (BitmapInfo) getBorderAlpha.get(key) : null);
                            if (bmp != null) {
                                tmp = transformRect(bmp, ci.centerX, ci.centerY, ci.degree);
                                totalSecondShadow.union(tmp);
                                if (first) lineSecondShadow.union(tmp);
                            }

                            if (hasHighlight) {
                                CharInfo hi = highlightCharInfos[c];
                                bmp = (BitmapInfo) bitmapCache.get(key);
                                if (bmp != null) {
                                    tmp = transformRect(bmp, hi.centerX, hi.centerY, hi.degree);
                                    totalHighlight.union(tmp);
                                    if (first) lineHighlight.union(tmp);
                                }
                                TitleData.TitleBorder hl1 = caption.mHighLightBorder;
                                bmp = (hl1 != null && hl1.enabled ? (BitmapInfo) boldBorderCache.get(key) : null);
                                if (bmp != null) {
                                    tmp = transformRect(bmp, hi.centerX, hi.centerY, hi.degree);
                                    totalHighlightBorder.union(tmp);
                                    if (first) lineHighlightBorder.union(tmp);
                                }
                                TitleData.TitleBorder hl2 = caption.mHighLightSecondBorder;
                                bmp = (hl2 != null && hl2.enabled ? (BitmapInfo) boldSecondBorderCache.get(key) : null);
                                if (bmp != null) {
                                    tmp = transformRect(bmp, hi.centerX, hi.centerY, hi.degree);
                                    totalHighlightSecondBorder.union(tmp);
                                    if (first) lineHighlightSecondBorder.union(tmp);
                                }
                                TitleData.TitleBorder hl3 = caption.mHighLightThirdBorder;
                                bmp = (hl3 != null && hl3.enabled ? (BitmapInfo) backgroundCacheB.get(key) : null);
                                if (bmp != null) {
                                    tmp = transformRect(bmp, hi.centerX, hi.centerY, hi.degree);
                                    totalHighlightThirdBorder.union(tmp);
                                    if (first) lineHighlightThirdBorder.union(tmp);
                                }
                                TitleData.TitleShadow hs1 = caption.mHighLightShadow;
                                bmp = (hs1 != null && hs1.enabled ? (BitmapInfo) boldShadowCache.get(key) : null);
                                if (bmp != null) {
                                    tmp = transformRect(bmp, hi.centerX, hi.centerY, hi.degree);
                                    totalHighlightShadow.union(tmp);
                                    if (first) lineHighlightShadow.union(tmp);
                                }
                                TitleData.TitleShadow hs2 = caption.mHighLightSecondShadow;
                                bmp = (hs2 != null && hs2.enabled ? (BitmapInfo) highLightSecondShadowPaths.get(key) : null);
                                if (bmp != null) {
                                    tmp = transformRect(bmp, hi.centerX, hi.centerY, hi.degree);
                                    totalHighlightSecondShadow.union(tmp);
                                    if (first) lineHighlightSecondShadow.union(tmp);
                                }
                            }
                        }
                    }

                    RectF lineUnion = new RectF();
                    target.union(totalMain);
                    lineUnion.union(lineMain);

                    if (titleData.isBorderEnabled() && !totalBorder.isEmpty()) {
                        float blur = getBorderBlurRadius();
                        inflateForBlur(totalBorder, blur);
                        target.union(totalBorder);
                        inflateForBlur(lineBorder, blur);
                        lineUnion.union(lineBorder);
                    }
                    if (titleData.isSecondBorderEnabled() && !totalSecondBorder.isEmpty()) {
                        float blur = getSecondBorderBlur();
                        inflateForBlur(totalSecondBorder, blur);
                        target.union(totalSecondBorder);
                        inflateForBlur(lineSecondBorder, blur);
                        lineUnion.union(lineSecondBorder);
                    }
                    if (titleData.isThirdBorderEnabled() && !totalThirdBorder.isEmpty()) {
                        float blur = getThirdBorderBlur();
                        inflateForBlur(totalThirdBorder, blur);
                        target.union(totalThirdBorder);
                        inflateForBlur(lineThirdBorder, blur);
                        lineBorder.union(lineThirdBorder);
                    }
                    if (titleData.isShadowEnabled() && !totalShadow.isEmpty()) {
                        float blur = getShadowBlur();
                        inflateForBlur(totalShadow, blur);
                        target.union(totalShadow);
                        inflateForBlur(lineShadow, blur);
                        lineUnion.union(lineShadow);
                    }
                    if (titleData.isSecondShadowEnabled() && !totalSecondShadow.isEmpty()) {
                        // The second shadow is grown by its own blur radius.
                        float blur = getSecondShadowBlur();
                        inflateForBlur(totalSecondShadow, blur);
                        target.union(totalSecondShadow);
                        inflateForBlur(lineSecondShadow, blur);
                        lineUnion.union(lineSecondShadow);
                    }
                    target.union(totalHighlight);
                    lineUnion.union(lineHighlight);

                    TitleData.TitleBorder h1 = caption.mHighLightBorder;
                    if (h1 != null && h1.enabled && !totalHighlightBorder.isEmpty()) {
                        float blur = caption.mHighLightBorder.blurRadius;
                        inflateForBlur(totalHighlightBorder, blur);
                        target.union(totalHighlightBorder);
                        inflateForBlur(lineHighlightBorder, blur);
                        lineUnion.union(lineHighlightBorder);
                    }
                    TitleData.TitleBorder h2 = caption.mHighLightSecondBorder;
                    if (h2 != null && h2.enabled && !totalHighlightSecondBorder.isEmpty()) {
                        float blur = caption.mHighLightSecondBorder.blurRadius;
                        inflateForBlur(totalHighlightSecondBorder, blur);
                        target.union(totalHighlightSecondBorder);
                        inflateForBlur(lineHighlightSecondBorder, blur);
                        lineUnion.union(lineHighlightSecondBorder);
                    }
                    TitleData.TitleBorder h3 = caption.mHighLightThirdBorder;
                    if (h3 != null && h3.enabled && !totalHighlightThirdBorder.isEmpty()) {
                        float blur = caption.mHighLightThirdBorder.blurRadius;
                        inflateForBlur(totalHighlightThirdBorder, blur);
                        target.union(totalHighlightThirdBorder);
                        inflateForBlur(lineHighlightThirdBorder, blur);
                        lineUnion.union(lineHighlightThirdBorder);
                    }
                    TitleData.TitleShadow s1 = caption.mHighLightShadow;
                    if (s1 != null && s1.enabled && !totalHighlightShadow.isEmpty()) {
                        float blur = caption.mHighLightShadow.blurRadius;
                        inflateForBlur(totalHighlightShadow, blur);
                        target.union(totalHighlightShadow);
                        inflateForBlur(lineHighlightShadow, blur);
                        lineUnion.union(lineHighlightShadow);
                    }
                    TitleData.TitleShadow s2 = caption.mHighLightSecondShadow;
                    if (s2 != null && s2.enabled && !totalHighlightSecondShadow.isEmpty()) {
                        float blur = caption.mHighLightSecondShadow.blurRadius;
                        inflateForBlur(totalHighlightSecondShadow, blur);
                        target.union(totalHighlightSecondShadow);
                        inflateForBlur(lineHighlightSecondShadow, blur);
                        lineUnion.union(lineHighlightSecondShadow);
                    }
                    lineUnion.height();
                }
                captionRendered = true;
            } else if (titleData.isVerticalLayout() || titleData.isCurveLayout() ||
                    hasCharacterAnimation || hasMissingPath || hasCurvedPath || hasBackDrop) {
                altSecondBounds = new RectF();
                baseOffsetY = measureBoundsHeight(altText, mainLayout.getGlyphCount(), altSecondBounds);
            }
        }

        if (!backDropDone) {
            TextUtil.TextLayer layer = mainLayout;
            if (layer != null && layer.getGlyphCount() > 0 && titleData.isBackDropEnabled()) {
                TitleData.TitleColor back = titleData.getBackDropColor();
                if (back == null) throw new IllegalStateException("Unknown backdrop color");

                if (titleData.isReadyForCaptionRendering() && titleData.isTitleMotionEnabled()) {
                    backDropBitmap = createBackdrop(back, borderBounds, rotation,
                            titleData.getBackDropOffsetX(), titleData.getBackDropOffsetY(),
                            titleData.getBackDropScaleX(), titleData.getBackDropScaleY(),
                            titleData.getBackDropType());
                    backDropReady = true;
                } else {
                    TitleData.TitleColor fillColor = withOpacity(titleData.getBackDropOpacity(), back);
                    boolean useAltLayout = titleData.isVerticalLayout() || titleData.isCurveLayout() || titleData.isReadyForCaptionRendering() || hasCurvedPath || hasBackDrop;
                    TextUtil.TextLayer layout = useAltLayout ? altText : mainLayout;
                    RectF layoutBounds = new RectF(useAltLayout ? altNormalBounds : faceBounds);
                    layoutBounds.width();
                    layoutBounds.height();
                    float ox = titleData.getBackDropOffsetX(), oy = titleData.getBackDropOffsetY();
                    float sx = titleData.getBackDropScaleX(), sy = titleData.getBackDropScaleY();

                    if (ascent != 0 && bottomOffset != 0) {
                        int n = layout.getGlyphCount();
                        TextUtil.TextChar firstChar = layout.getGlyph(0);
                        TextUtil.TextChar lastChar = layout.getGlyph(n - 1);
                        float firstLeft = firstChar.bounds.left;
                        float lastLeft = lastChar.bounds.left;
                        float firstY = firstChar.baselineY + ascent;
                        float lastY = lastChar.baselineY + bottomOffset;
                        titleData.isVerticalLayout();
                        layoutBounds.top = firstY;
                        layoutBounds.bottom = lastY;
                    }

                    applyOffsets(layoutBounds, scaleX, scaleY);
                    layoutBounds.width(); layoutBounds.height();
                    float yoff = -baseLineOffset;

                    if (titleData.isCurveLayout()) {
                        int type = titleData.getBackDropType();
                        Path path = null;
                        if (titleData.isCurveLayout() && type != 2 && type != 1) {
                            float bend = titleData.getCurveLayoutBending();
                            layoutBounds.centerX(); layoutBounds.centerY(); layoutBounds.width(); layoutBounds.height();

                            RectF ltB = new RectF(layout.bounds);
                            applyOffsets(ltB, scaleX, scaleY);
                            ltB.offset(offsetX, offsetY);
                            float w2 = ltB.width(), h2 = ltB.height();
                            float cx = ltB.centerX(), cy = ltB.centerY();

                            TextUtil.TextLine line0 = (TextUtil.TextLine) layout.lines.get(0);
                            float lineB = line0.ascent * scaleY;
                            float lineD = line0.descent * scaleY;

                            // The bending sweeps up to 350 degrees of arc; the text width fixes the radius.
                            float outerRadius, innerRadius, startAngle, endAngle;
                            float angle = 350f * Math.abs(bend);
                            if (bend < 0f) {
                                startAngle = 90f + angle * 0.5f;
                                endAngle = 90f - angle * 0.5f;
                                float circumference = 6.2831855f * angle / 360f;
                                outerRadius = w2 / circumference - (lineB - lineD);
                                innerRadius = outerRadius + h2;
                            } else {
                                startAngle = 270f - angle * 0.5f;
                                endAngle = 270f + angle * 0.5f;
                                float circumference = 6.2831855f * angle / 360f;
                                innerRadius = w2 / circumference - (lineB - lineD);
                                outerRadius = innerRadius + h2;
                            }

                            double rs = Math.toRadians(startAngle);
                            float cs = (float) Math.cos(rs), ss = (float) Math.sin(rs);
                            double re = Math.toRadians(endAngle);
                            float ce = (float) Math.cos(re), se = (float) Math.sin(re);

                            float startDirX, startDirY, endDirX, endDirY, arcLeft, arcRight, arcTop, arcBottom;
                            if (bend < 0f) {
                                if (angle >= 180) {
                                    arcLeft = -innerRadius;
                                    arcTop = innerRadius * ss;
                                    arcRight = innerRadius;
                                } else {
                                    arcLeft = innerRadius * cs;
                                    arcRight = -arcLeft;
                                    arcTop = outerRadius * ss;
                                }
                                startDirY = cs;
                                arcBottom = innerRadius;
                                startDirX = -ss;
                                endDirX = se;
                                endDirY = -ce;
                            } else {
                                arcTop = -outerRadius;
                                if (angle >= 180) {
                                    arcBottom = outerRadius * ss;
                                    arcRight = outerRadius;
                                    arcLeft = arcTop;
                                } else {
                                    arcLeft = outerRadius * cs;
                                    arcRight = -arcLeft;
                                    arcBottom = innerRadius * ss;
                                }
                                startDirX = ss;
                                startDirY = -cs;
                                endDirX = -se;
                                endDirY = ce;
                            }

                            float cx2 = cx - (arcLeft + arcRight) * 0.5f;
                            float cy2 = cy - (arcTop + arcBottom) * 0.5f;
                            float innerStartX = cs * innerRadius + cx2;
                            float innerStartY = ss * innerRadius + cy2;
                            float outerStartY = outerRadius * ss + cy2;
                            float outerEndX = outerRadius * ce + cx2;
                            float outerStartX = outerRadius * cs + cx2;
                            float outerEndY = outerRadius * se + cy2;
                            float innerEndX = ce * innerRadius + cx2;
                            float innerEndY = se * innerRadius + cy2;

                            path = new Path();
                            path.reset();
                            RectF oval = new RectF(cx2 - outerRadius, cy2 - outerRadius, cx2 + outerRadius, outerRadius + cy2);
                            oval.centerX(); oval.centerY(); oval.width(); oval.height();
                            path.addArc(oval, startAngle, endAngle - startAngle);

                            if (4 == type) {
                                float capSize = h2 * 0.16f;
                                path.lineTo(outerEndX, outerEndY);
                                float capX = endDirX * capSize;
                                float ctrlX = outerEndX + capX;
                                float capY = capSize * endDirY;
                                float ctrlY = outerEndY + capY;
                                float capNegY = capSize * -endDirY;
                                path.quadTo(ctrlX, ctrlY, ctrlX + capNegY, ctrlY + capX);
                                float ctrlX2 = innerEndX + capX;
                                float ctrlY2 = innerEndY + capY;
                                path.lineTo(ctrlX2 - capNegY, ctrlY2 - capX);
                                path.quadTo(ctrlX2, ctrlY2, innerEndX, innerEndY);
                            } else if (5 == type) {
                                float cx4 = (outerEndX + innerEndX) * 0.5f;
                                float cy4 = (outerEndY + innerEndY) * 0.5f;
                                float r = h2 * 0.5f;
                                RectF rct = new RectF(cx4 - r, cy4 - r, cx4 + r, cy4 + r);
                                path.arcTo(rct, (bend < 0f) ? endAngle - 180f : endAngle, 180f, false);
                                rct.centerX(); rct.centerY(); rct.width(); rct.height();
                            }

                            RectF bigOval = new RectF(cx2 - innerRadius, cy2 - innerRadius, cx2 + innerRadius, cy2 + innerRadius);
                            bigOval.centerX(); bigOval.centerY(); bigOval.width(); bigOval.height();
                            path.arcTo(bigOval, endAngle, startAngle - endAngle, false);

                            if (4 == type) {
                                float capSize = h2 * 0.16f;
                                path.lineTo(innerStartX, innerStartY);
                                float capX = capSize * startDirX;
                                float ctrlX = innerStartX + capX;
                                float capY = startDirY * capSize;
                                float ctrlY = innerStartY + capY;
                                float capNegX = capSize * -startDirX;
                                path.quadTo(ctrlX, ctrlY, ctrlX - capY, ctrlY - capNegX);
                                float ctrlX2 = outerStartX + capX;
                                float ctrlY2 = outerStartY + capY;
                                path.lineTo(ctrlX2 + capY, capNegX + ctrlY2);
                                path.quadTo(ctrlX2, ctrlY2, outerStartX, outerStartY);
                            } else if (5 == type) {
                                float cx4 = (outerStartX + innerStartX) * 0.5f;
                                float cy4 = (outerStartY + innerStartY) * 0.5f;
                                float r = h2 * 0.5f;
                                RectF rct = new RectF(cx4 - r, cy4 - r, cx4 + r, cy4 + r);
                                path.arcTo(rct, !(bend < 0f) ? startAngle - 180f : startAngle, 180f, false);
                                rct.centerX(); rct.centerY(); rct.width(); rct.height();
                            }
                            path.close();

                            Matrix m = new Matrix();
                            m.postTranslate(-layoutBounds.left, -layoutBounds.top);
                            path.transform(m);
                        }

                        int shapeType = titleData.getBackDropType();
                        float rotY = rotation2;
                        int vw = viewWidth;
                        int vh = viewHeight;

                        if (path != null && 2 != shapeType && 1 != shapeType) {
                            Math.max(1f, layoutBounds.width());
                            Math.max(1f, layoutBounds.height());
                            RectF pb = new RectF();
                            path.computeBounds(pb, true);
                            float bw = pb.width() * sx;
                            float bh = pb.height() * sy;
                            float destX = ox * bw + 0f;
                            float destY = oy * bh + yoff;
                            float blur = 0.001f * ((vw <= vh) ? vh : vw);

                            Paint paint = new Paint();
                            paint.setAlpha((int) (255f * fillColor.opacity));
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            // A single colour is used as is, none falls back to white, and
                            // several colours become a gradient below.
                            if (fillColor.colorList.length == 1) {
                                paint.setColor(fillColor.colorList[0]);
                            } else if (fillColor.colorList.length == 0) {
                                paint.setColor(Color.WHITE);
                            }
                            paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.SOLID));

                            Bitmap bmp = Bitmap.createBitmap((int) Math.ceil(bw), (int) Math.ceil(bh), Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(bmp);
                            if (fillColor.colorList.length > 1) {
                                paint.setShader(app.effect.TitleRenderer.createGradient(0f, 0f, bw, bh,
                                        fillColor.colorList, fillColor.positionList, fillColor.gradDirection));
                            }
                            Matrix mm = new Matrix();
                            mm.postTranslate(Math.max(0f, -pb.left), Math.max(0f, -pb.top));
                            c.setMatrix(mm);
                            c.drawPath(path, paint);

                            BitmapInfo bi = new BitmapInfo(destX, destY, bw, bh, bmp);
                            paint.setShader(null);
                            Bitmap img = bi.bitmap;
                            img.getWidth(); img.getHeight();
                            backDropBitmap = bi;
                        } else {
                            backDropBitmap = app.effect.TitleRenderer.drawShapeBitmap(shapeType, layoutBounds, yoff,
                                    ox, oy, sx, sy, fillColor, rotY, vw, vh);
                        }
                    } else {
                        titleData.isVerticalLayout();
                        backDropBitmap = app.effect.TitleRenderer.drawShapeBitmap(titleData.getBackDropType(), layoutBounds, yoff,
                                ox, oy, sx, sy, fillColor, rotation2, viewWidth, viewHeight);
                    }
                    backDropReady = true;
                }
            }
            backDropDone = true;
        }
    }

    // ---- from TitleRenderer.7.java ----
    public float baseOutline;
    public int textFlags;
    public float ratioTextBitmap;

    public final float[] getTransform(int charCount, int index) {
        try {
            this.computeLayout();

            TitlePath path = this.paths[this.animationState.index];
            float alpha = this.animationState.alpha;

            int n = this.mainLayout.getGlyphCount();
            CharInfo info = (index < this.altText.getGlyphCount() + n) ?
                getCharInfo(index) : getCharInfo(this.animationState.index + index);
            float charX = info.centerX;

            boolean isCharAnimation = titleData.isVerticalLayout() || titleData.isCurveLayout() ||
                titleData.isReadyForCaptionRendering() ||
                path.isCharacterAnimation() || this.animating || this.hasMissingPath || this.hasCurvedPath;

            // Index of the char within the path, or -1 if it has none.
            int pathIndex;
            if (!isCharAnimation) {
                pathIndex = (index >= n) ? -1 : index;
            }
            else if (index >= n) {
                pathIndex = index - n;
            }
            else {
                pathIndex = -1;
            }

            if (-1 != pathIndex) {
                CharPath charPathInfo = path.getCharPathInfo(Math.min(charCount, path.getPathNumber()), pathIndex, alpha);
                path.getPathName();
                path.getPathNumber();
                path.getCharNumber();

                float xoffset = charPathInfo.centerXOffset;
                float yoffset = charPathInfo.centerYOffset;
                float dx = titleData.getOpacity(this.currentTime);
                float alpha2 = charPathInfo.alpha / 255.0f * dx * 255.0f;

                float        x1        = charX + xoffset;
                float        y1        = info.centerY + yoffset;
                float        centerX   = this.baseSpacingX * this.viewWidth;
                float        centerY   = this.baseline2 * this.viewHeight;
                float        x2        = (x1 - centerX) * this.scaleX + centerX;
                float        y2        = (y1 - centerY) * this.scaleY + centerY;
                float        degree    = info.degree + charPathInfo.degreeOffset;

                return new float[] {
                    x2, y2, charPathInfo.ratioW, charPathInfo.ratioH, degree, alpha2,
                    this.viewWidth, this.viewHeight, 1.0f, 1.0f};
            }
            else
                return null;
        }
        catch (Exception e) {
            Log.e(this.getLogTag(), "getTransform(), exception " + e.getMessage(), e);
            return null;
        }
    }

    public final void inflateForBlur(RectF bounds, float glowOffset) {
        if (!bounds.isEmpty() && (glowOffset > 0.0f)) {
            float inset = -((int) (Math.ceil(TitleData.getBlurRadiusInViewSize(glowOffset, this.viewWidth)) + 1.0) * 4);
            bounds.inset(inset, inset);
        }
    }

    /**
     * @return True if border is enabled; false otherwise.
     */
    public final boolean hasBorder() {
        return this.titleData.isBorderEnabled();
    }

    /**
     * Breaks up the caption text into lines that abide by the maximum width and
     * maximum lines constraints.
     */
    public final CaptionBuffer layoutCaption(TextUtil.TextLayer layout) {
        TitleData.TitleCaptionSetting settings = this.titleData.getCaptionSetting();
        final int maxLineCount = settings.mCaptionMaxLineCount;
        final float maxWidth = settings.mCaptionWidthRatio * this.viewWidth;
        int lineCount = (maxLineCount <= 0) ? layout.getLineCount() : maxLineCount;

        String text = this.titleData.getTitle();

        CaptionBuffer buffer = new CaptionBuffer(0);
        buffer.bounds.setEmpty();

        float minWidth = 0.8f * maxWidth;
        float baseScale = settings.mCaptionBaseScaleForBound;
        float maxScale = settings.mCaptionMaxScaleForBound;

        Rect layoutRect = layout.bounds;
        float centerX = ((float) layoutRect.left + layoutRect.right) * 0.5f;
        float centerY = ((float) layoutRect.top + layoutRect.bottom) * 0.5f;
        layoutRect.width();
        layout.bounds.height();
        int charCount = layout.getGlyphCount();
        layout.getLineCount();

        // Split text to each line
        ArrayList captionLineEnds = new ArrayList<>();
        ArrayList textIndices = new ArrayList<>();
        textIndices.addAll(this.titleData.getTextTimeIndices());
        int textTime = (Integer) textIndices.get(textIndices.size() - 1);
        textIndices.size();
        if (charCount <= textTime) {
            for (int i = textIndices.size() - 1; i >= 0 && ((Integer) textIndices.get(i)).intValue() >= charCount; i--) {
                textIndices.remove(i);
            }
        }

        textIndices.add(Integer.valueOf(layout.getGlyphCount()));
        int startIndex = 0;
        float lineWidth = 0.0f;
        for (Integer charIndex : (ArrayList<Integer>) textIndices) {
            if (charIndex.intValue() <= layout.getGlyphCount()) {
                float segmentWidth = 0.0f;
                int endIndex = startIndex;
                while (endIndex < charIndex.intValue()) {
                    if (endIndex <= layout.getGlyphCount()) {
                        segmentWidth = segmentWidth + layout.getGlyph(endIndex).advance;
                        endIndex++;
                        continue;
                    }
                    Log.e(this.getLogTag(), "  charIndex index " + endIndex + " is out of textPosInfo char count " + layout.getGlyphCount());
                    break;
                }

                lineWidth = lineWidth + segmentWidth;

                while (true) { // Breaks long lines into multiple lines.
                    if (lineWidth > maxWidth && lineWidth - segmentWidth > 0.0f) {
                        captionLineEnds.add(Integer.valueOf(startIndex));
                        lineWidth = segmentWidth;
                        startIndex = 0;
                        continue;
                    }
                    if (!(lineWidth > minWidth)) {
                        break;
                    }
                    captionLineEnds.add(charIndex);
                    lineWidth = 0.0f;
                }

                startIndex = charIndex;
                continue;
            }
            Log.e(this.getLogTag(), "  textTimeIndices index " + charIndex + " is out of textPosInfo char count " + layout.getGlyphCount());
            break;
        }

        if (lineWidth > 0.0f) {
            layout.getGlyphCount();
            captionLineEnds.add(Integer.valueOf(layout.getGlyphCount()));
        }

        startIndex = 0;
        int lineIndex = 0;
        while (lineIndex < captionLineEnds.size()) {
            int endIndex = (Integer) captionLineEnds.get(lineIndex);
            text.substring(startIndex, endIndex);
            int textStart = -1;
            int textEnd = -1;
            int totalWidth = 0;
            int maxHeight = 0;
            long minStartTime = -1L;
            long maxEndTime = -1L;
            for (; startIndex < endIndex; startIndex++) {
                TextUtil.TextChar textChar = layout.getGlyph(startIndex);
                String caption = textChar.text;
                totalWidth += (int) Math.ceil(textChar.advance);

                float glyphHeight = textChar.height;
                if (glyphHeight > maxHeight) {
                    maxHeight = (int) Math.ceil(glyphHeight);
                }

                if (minStartTime < 0L || textChar.startTime < minStartTime) {
                    minStartTime = textChar.startTime;
                }

                if (maxEndTime < 0L || textChar.endTime > maxEndTime) {
                    maxEndTime = textChar.endTime;
                }

                int charStart = textChar.textStart;
                if (textStart < 0 || charStart < textStart) {
                    textStart = charStart;
                }

                int charEnd = textChar.textEnd;
                if (textEnd < 0 || charEnd > textEnd) {
                    textEnd = charEnd;
                }
            }

            // Rounds to one digit after the decimal point.
            float scale = Math.round(maxWidth / totalWidth * baseScale / 0.1f) * 0.1f;

            // Clamps.
            float clampedScale = scale < maxScale ? (scale > baseScale ? scale : baseScale) : maxScale;

            CaptionLine line = new CaptionLine(textStart, textEnd, totalWidth, maxHeight, minStartTime, maxEndTime);
            line.scale = clampedScale;

            buffer.lines.add(line);

            lineIndex++;
            startIndex = endIndex;
        }

        // Layout the lines in blocks of at most lineCount lines.

        final int size1 = buffer.lines.size();
        final float[] rotationAngles = settings.mCaptionRotationAngles;
        final int size2;
        if (rotationAngles != null) {
            size2 = rotationAngles.length;
        } else {
            size2 = 0;
        }
        float lineSpacing = (this.titleData.getFontLineSpace() + 1.0f) * 1.0f;

        float blockWidth = 0.0f;
        float blockHeight = 0.0f;
        int cumLineCount = 0;
        int rotationIndex = 0;
        long startTime2 = -1L;
        long endTime2 = -1L;
        long prevBlockEnd = -1L;
        for (lineIndex = 0; lineIndex < size1; lineIndex++) {
            CaptionLine line = (CaptionLine) buffer.lines.get(lineIndex);
            float scaledWidth = line.width * line.scale;
            if (scaledWidth > blockWidth) {
                blockWidth = scaledWidth;
            }

            float lineHeight = line.height * line.scale;
            if (cumLineCount == lineCount - 1) {
                blockHeight = blockHeight + lineHeight;
            } else {
                blockHeight = blockHeight + lineHeight * lineSpacing;
            }

            if (startTime2 < 0L || line.startTime < startTime2) {
                startTime2 = line.startTime;
            }

            if (endTime2 < 0L || line.endTime > endTime2) {
                endTime2 = line.endTime;
            }

            int nextLineCount = cumLineCount + 1;
            long blockEnd;
            if (nextLineCount < lineCount && lineIndex != size1 - 1) {
                cumLineCount = nextLineCount;
                blockEnd = prevBlockEnd;
            } else {
                // A block never starts before the previous block ends.
                if (startTime2 < prevBlockEnd) {
                    if (endTime2 < prevBlockEnd) {
                        endTime2 = prevBlockEnd;
                    }
                    blockEnd = endTime2;
                } else {
                    prevBlockEnd = startTime2;
                    blockEnd = endTime2;
                }

                float halfWidth = blockWidth * 0.5f;
                float left = centerX - halfWidth;
                float right = centerX + halfWidth;
                float top = centerY - blockHeight * 0.5f;
                float angle;
                if (size2 > 0) {
                    int nextRotation = (line.endIndex - line.startIndex) % size2;
                    if (nextRotation == rotationIndex) {
                        nextRotation++;
                        nextRotation %= size2;
                    }
                    rotationIndex = nextRotation;
                    angle = settings.mCaptionRotationAngles[rotationIndex];
                } else {
                    angle = 0.0f;
                }

                for (; cumLineCount >= 0; cumLineCount--) {
                    CaptionLine subLine = (CaptionLine) buffer.lines.get(lineIndex - cumLineCount);
                    int alignment = this.titleData.getTextAlignment();

                    float charWidthTotal = subLine.width * subLine.scale;
                    float charHeightTotal = subLine.height * subLine.scale;

                    float centerLX;
                    if (0 == alignment)
                        centerLX = charWidthTotal * 0.5f + left;
                    else if (1 == alignment)
                        centerLX = right - charWidthTotal * 0.5f;
                    else
                        centerLX = centerX;

                    float halfHeight = charHeightTotal * 0.5f;
                    float centerLY = top + halfHeight;
                    float halfLineWidth = charWidthTotal * 0.5f;

                    RectF rect = new RectF(centerLX - halfLineWidth, centerLY - halfHeight,
                            centerLX + halfLineWidth, centerLY + halfHeight);

                    subLine.cachedStart = prevBlockEnd;
                    subLine.endTime2 = blockEnd;
                    subLine.bounds = rect;
                    subLine.rotation = angle;
                    if (subLine.startTime < prevBlockEnd) {
                        subLine.startTime = prevBlockEnd;
                        if (subLine.endTime < prevBlockEnd) {
                            subLine.endTime = prevBlockEnd;
                        }
                    }

                    text.substring(subLine.startIndex, subLine.endIndex);

                    // Compute the bounding box union for the highlight animation.
                    buffer.bounds.union(rect);

                    top = top + charHeightTotal * lineSpacing;
                }

                blockWidth = 0.0f;
                blockHeight = 0.0f;
                cumLineCount = 0;
                startTime2 = -1L;
                endTime2 = -1L;
            }
            prevBlockEnd = blockEnd;
        }

        // Gather the chars up for rendering.

        Paint.Align align = Paint.Align.LEFT;
        switch (this.titleData.getTextAlignment()) {
            case 0: { // Left.
                break;
            }
            case 1: { // Right.
                align = Paint.Align.RIGHT;
                break;
            }
            case 2: { // Center.
                align = Paint.Align.CENTER;
                break;
            }
        }

        List charList = buffer.chars;

        int totalCharCount = 0;
        for (lineIndex = 0; lineIndex < size1; lineIndex++) {
            CaptionLine line = (CaptionLine) buffer.lines.get(lineIndex);
            Rect lineRect = new Rect((int) Math.floor(line.bounds.left), (int) Math.floor(line.bounds.top),
                    (int) Math.ceil(line.bounds.right), (int) Math.ceil(line.bounds.bottom));

            float lineScale = line.scale;
            float scaledFontSize = this.fontSize * lineScale;
            Typeface face = this.typeface;
            float outlineWidthScaled = (this.baseOutline + this.borderDx + this.borderWidth3) * lineScale;
            int flags = this.textFlags;
            int testWidth1 = lineRect.width();
            float scaledLineSpace = this.titleData.getFontLineSpace() * scaledFontSize;
            float charHeightScaled = this.charHeight * lineScale;

            TextUtil.TextLine renderedLine = TextUtil.buildLine(lineIndex, text, line.startIndex,
                    line.endIndex, lineRect, align, face, scaledFontSize, outlineWidthScaled, flags, testWidth1,
                    scaledLineSpace, charHeightScaled, totalCharCount, null, false, size1, charList, null);

            // render params of all chars in line
            int n1 = renderedLine.start;
            int n2 = renderedLine.count + n1;
            long startTime1 = line.startTime;
            long endTime1 = line.endTime;

            // text time
            if (this.titleData.hasValidTextTimeSetting()) {
                for (int i = n1; i < n2; i++) {
                    TextUtil.TextChar ch = (TextUtil.TextChar) charList.get(i);
                    List<Long> time = this.titleData.getTextTime(i);
                    long t1 = time.get(0).longValue(); // startFrame
                    long t2 = time.get(1).longValue(); // endFrame

                    if (t1 < 0L) t1 = 0L;
                    if (t2 < 0L) t2 = this.timestamp;
                    ch.setTimeRange(t1 < startTime1 ? startTime1 : t1, t2 > endTime1 ? endTime1 : t2);
                    ch.setLineTimeRange(line.startTime, line.endTime);
                }
            } else {
                for (int i = n1; i < n2; i++) {
                    TextUtil.TextChar ch = (TextUtil.TextChar) charList.get(i);
                    ch.setTimeRange(-1L, -1L);
                    ch.setLineTimeRange(-1L, -1L);
                }
            }
            totalCharCount += renderedLine.count;

            line.style = renderedLine;  // Save line style
        }

        if (this.titleData.hasCaptionHighLightSetting()) {
            charList = buffer.highLightChars;
            int subStringIndex = 0;
            for (lineIndex = 0; lineIndex < size1; lineIndex++) {
                CaptionLine captionLine = (CaptionLine) buffer.lines.get(lineIndex);
                Rect lineRect = new Rect((int) Math.floor(captionLine.bounds.left), (int) Math.floor(captionLine.bounds.top),
                        (int) Math.ceil(captionLine.bounds.right), (int) Math.ceil(captionLine.bounds.bottom));

                float subStrScale = captionLine.scale;
                float scaledFontSize = this.fontSize * subStrScale;

                Typeface typeFace = this.typeface;
                float outlineWidthScaled = (this.highLightBaseOutline + this.ascent2 + this.glowRadius) * subStrScale;
                int flags = this.textFlags;
                int testWidth1 = lineRect.width();
                float scaledLineSpace = this.titleData.getFontLineSpace() * scaledFontSize;
                float charHeightScaled = this.charHeight * subStrScale;

                TextUtil.TextLine renderedLine = TextUtil.buildLine(lineIndex, text,
                    captionLine.startIndex, captionLine.endIndex, lineRect, align, typeFace, scaledFontSize,
                    outlineWidthScaled, flags, testWidth1, scaledLineSpace, charHeightScaled, subStringIndex, null,
                    false, size1, charList, null);

                int n1 = renderedLine.start;
                int n2 = renderedLine.count + n1;
                long lineStartTime = captionLine.startTime;
                long lineEndTime = captionLine.endTime;

                // text time
                if (this.titleData.hasValidTextTimeSetting())
                    for (int i = n1; i < n2; ++i) {
                        TextUtil.TextChar charInfo = (TextUtil.TextChar) charList.get(i);
                        List<Long> time = this.titleData.getTextTime(i);
                        long t1 = time.get(0).longValue();
                        long t2 = time.get(1).longValue();

                        if (t1 < 0L) t1 = 0L;
                        if (t2 < 0L) t2 = this.timestamp;
                        long croppedStart = t1 < lineStartTime ? lineStartTime : t1;
                        if (t2 > lineEndTime) t2 = lineEndTime;
                        charInfo.setTimeRange(croppedStart, t2);
                        charInfo.setLineTimeRange(captionLine.startTime, captionLine.endTime);
                    }
                else {
                    for (int i = n1; i < n2; i++) {
                        TextUtil.TextChar charInfo = (TextUtil.TextChar) charList.get(i);
                        charInfo.setTimeRange(-1L, -1L);
                        charInfo.setLineTimeRange(-1L, -1L);
                    }
                }
                subStringIndex += renderedLine.count;
            }
        }

        buffer.lines.size();
        buffer.bounds.width();
        buffer.bounds.height();
        return buffer;
    }

    public final boolean isBoundsVisible() {
        if (!this.captionVisible) {
            return false;
        }
        return !this.backDropRect.isEmpty();
    }

    /**
     * @return The current transformation of the backdrop for GLSL shaders.
     */
    public final float[] getBackDropTransform(float frame) {
        boolean backDropEnabled = this.titleData.isBackDropEnabled();
        float[] array = null;
        if (!backDropEnabled)
            return null;

        this.computeLayout();
        if (this.titleData.isReadyForCaptionRendering() && this.titleData.isTitleMotionEnabled()) {
            if (this.titleData.isBackDropEnabled()) {
                BitmapInfo transform = this.backDropBitmap;
                float ty = transform.x;
                transform.bitmap.getWidth();
                this.backDropBitmap.bitmap.getHeight();
                RectF rect = this.mainBounds;

                //offset in view normalized
                float baseX = this.baseSpacingX * this.viewWidth;
                float baseY = this.baseline2 * this.viewHeight;
                float left = rect.left;
                float top = rect.top;
                float right = rect.right;
                float bottom = rect.bottom;
                float scaleRx = this.scaleX;
                float scaledLeft = (left - baseX) * scaleRx + baseX;
                float scaleRy = this.scaleY;
                float scaledTop = (top - baseY) * scaleRy + baseY;
                right = GlfxUtils.scaleOffset(right, baseX, scaleRx, baseX);
                bottom = GlfxUtils.scaleOffset(bottom, baseY, scaleRy, baseY);

                float x = (scaledLeft + right) * 0.5f;
                float y = (scaledTop + bottom) * 0.5f;

                TitlePath path = this.paths[this.animationState.index];
                float alpha = this.animationState.alpha;

                CharPath charPath = path.getCharPathInfo2(0, alpha, x, y, right - scaledLeft, bottom - scaledTop, this.rotation, 0L, this.timestamp);
                path.getPathName();
                path.getPathNumber();
                path.getCharNumber();

                float xOffset = charPath.centerXOffset;
                float yOffset = charPath.centerYOffset;
                float alphaScale = charPath.alpha / 255.0f;
                float alpha1 = this.titleData.getOpacity(frame) * alphaScale * this.titleData.getBackDropColor().opacity * 255.0f;

                xOffset = x + xOffset;
                yOffset = y + yOffset;
                float rotation = charPath.degreeOffset + this.rotation;
                float scaleXInPath = charPath.ratioW;
                float scaleYInPath = charPath.ratioH;

                float x1 = this.viewWidth;
                float y1 = this.viewHeight;
                ty = this.backDropBitmap.x;
                float _x = this.backDropBitmap.y;
                float _y = rect.width();
                float _width = rect.height();

                array = new float[]{
                    xOffset, yOffset, scaleXInPath, scaleYInPath, rotation, alpha1, x1, y1, ty,
                    _x, _y, _width
                };
            }

            return array;
        } else {
            BitmapInfo transform = this.backDropBitmap;
            float ty = transform.x;
            float yy = transform.y;
            transform.bitmap.getWidth();
            this.backDropBitmap.bitmap.getHeight();

            boolean test = !this.titleData.isVerticalLayout() && !this.titleData.isCurveLayout() && !this.titleData.isReadyForCaptionRendering() && !this.hasMissingPath && !this.hasCurvedPath;

            RectF bounds = new RectF(test ? this.faceBounds : this.altNormalBounds);
            float ax = this.titleData.getOpacity(frame);
            float alpha = this.titleData.getBackDropOpacity() * ax * 255.0f;

            //offset in view normalized
            float centerX = this.baseSpacingX * this.viewWidth;
            float centerY = this.baseline2 * this.viewHeight;
            float aax = bounds.centerX();
            float aay = bounds.centerY();

            if (1 != this.titleData.getBackDropType())
                aax = (aax - centerX) * this.scaleX + centerX;
            aay = (aay - centerY) * this.scaleY + centerY;

            float x = this.viewWidth;
            float y = this.viewHeight;
            ty = this.backDropBitmap.x;
            float rx = this.backDropBitmap.y;
            float ry = bounds.width();
            float rh = bounds.height();

            return new float[]{
                aax, aay, 1.0f, 1.0f, 0.0f, alpha, x, y, ty, rx, ry, rh
            };
        }
    }

    public final boolean hasHighLightBorder() {
        if (this.titleData.hasCaptionSetting()) { // Highlight border from caption setting
            TitleData.TitleCaptionSetting caption = this.titleData.getCaptionSetting();
            if (this.titleData.hasCaptionHighLightSetting()) {
                TitleData.TitleBorder highLightBorder = caption.mHighLightBorder;
                if (null != highLightBorder)
                    return highLightBorder.enabled;
            }
        }

        // Border from basic setting
        return this.titleData.isBorderEnabled();
    }

    public final float getBackDropAlpha() {
        return (this.titleData.isBackDropEnabled()) ?
            this.titleData.getBackDropOpacity() * this.titleData.getOpacity(this.currentTime) : 0.0f;
    }

    // ---- from CloudPromeoPickerFragment.java ----

    /**
     * Which layer(s) to retrieve from {@link #getBitmap(int, LayerType)}.
     */
    public enum LayerType {
        /** The face layer. */
        FACE,
        /** The first border. */
        BORDER,
        /** The shadow. */
        SHADOW,
        /** The second border. */
        SECOND_BORDER,
        /** The second shadow. */
        SECOND_SHADOW,
        /** The third border. */
        THIRD_BORDER
    }

    private static final long CONDITION_WAIT_CYCLE = 100;
    private static final int MAX_WAITING_COUNT = 5;
    public RectF layoutBounds;
    public float centerY;
    public long highLightStartTime;
    public int alignMode;
    public boolean highlightEnabled;
    public float highLightWidth;
    public float lineSpacing;
    public float letterSpacing;
    public HashMap secondShadowPaths;
    public HashMap highLightNormalCache;
    public CharInfo[] shadowCharInfos;
    public HashMap highLightBoldCache;
    public HashMap bitmapCacheB;
    public HashMap highLightFaceCache;

    public long startTime = -1;

    public long duration = -1;
    public String titleText = "";

    public boolean borderReady = false;
    public BitmapInfo borderBitmap = null;

    public TitleRenderer() {
        // A vertical layout turns the box a quarter turn; its characters turn back by as much.
        verticalAngle = 90f;
        clearLayout();
    }

    public static void putAndRecycle(Map map, String key, BitmapInfo info) {
        BitmapInfo oldInfo = (BitmapInfo) map.put(key, info);
        if (oldInfo != null && oldInfo.bitmap != null) {
            oldInfo.bitmap.recycle();
        }
    }

    public static RectF transformRect(BitmapInfo info, float x, float y, float deg) {
        if (null == info)
            return null;

        RectF rect = new RectF(info.x, info.y, info.x + info.width, info.y + info.height);
        float cx = info.x + 0.5f * info.width;
        float cy = info.y + 0.5f * info.height;

        Matrix m = new Matrix();

        if (false == TitleData.isEqualFloat(deg, 0.0f)) {
            m.postTranslate(-cx, -cy);
            m.postRotate(deg);
            m.postTranslate(cx, cy);
        }

        m.postTranslate(x - cx + info.offsetX, y - cy + info.offsetY);
        m.mapRect(rect);
        return rect;
    }

    public static String cacheKey(int idx, String text) {
        return SharedHelpers.newBuilder(text).append(String.valueOf(idx)).toString();
    }

    public static void clearBitmapMap(Map map) {
        if (null == map) {
            return;
        }
        for (Map.Entry<String, BitmapInfo> each : ((Map<String, BitmapInfo>) map).entrySet()) {
            BitmapInfo info = each.getValue();
            if (null != info && null != info.bitmap) {
                info.bitmap.recycle();
            }
        }
        map.clear();
    }

    public static String boldCacheKey(int idx, String text) {
        return SharedHelpers.newBuilder(text).append(String.valueOf(idx)).toString();
    }

    public static void applyOffsets(RectF rect, float scaleX, float scaleY) {
        final float cx = rect.centerX();
        final float cy = rect.centerY();

        rect.left = GlfxUtils.scaleOffset(rect.left, cx, scaleX, cx);
        rect.top = GlfxUtils.scaleOffset(rect.top, cy, scaleY, cy);
        rect.right = GlfxUtils.scaleOffset(rect.right, cx, scaleX, cx);
        rect.bottom = GlfxUtils.scaleOffset(rect.bottom, cy, scaleY, cy);
    }

    public static void syncBorderHighlight(TitleData data, TitleData.TitleBorder normal, TitleData.TitleBorder highlight) {
        if (null == normal)
            return;
        if (false == normal.enabled && false == highlight.enabled)
            return;
        if (false == normal.equalColor(highlight)) {
            data.setHighLightColorEnabled(true);
        }
        if (false == normal.equalSetting(highlight)) {
            data.setHighLightSettingEnabled(true);
        }
    }

    public static void syncShadowHighlight(TitleData data, TitleData.TitleShadow normal, TitleData.TitleShadow highlight) {
        if (null == normal)
            return;
        if (false == normal.enabled && false == highlight.enabled)
            return;
        if (false == normal.equalColor(highlight)) {
            data.setHighLightColorEnabled(true);
        }
        if (false == normal.equalSetting(highlight)) {
            data.setHighLightSettingEnabled(true);
        }
    }

    public static String resolvePathName(String name) {
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHUNITEIO"))
            return "PATH_UNITE";
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHPOPIN"))
            return "PATH_WIPERIGHT";
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHPOPOUT"))
            return "PATH_WIPELEFT";
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHFLICKERIO"))
            return "PATH_FLICKER";
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHRIPPLEIN"))
            return "PATH_WAVEIN03";
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHENLARGELOOP"))
            return "PATH_ENLARGELETTER";
        if (name.equalsIgnoreCase("PATH_GLITCH_GLITCHRIPPLEOUT"))
            return "PATH_WAVEIN03OUT";
        if (name.equalsIgnoreCase("PATH_GLOW_FLASHBLURIN"))
            return "PATH_FLASHBLURIN";
        if (name.equalsIgnoreCase("PATH_GLOW_LSHAKEIN"))
            return "PATH_LSHAKEIN";
        if (name.equalsIgnoreCase("PATH_GLOW_FLASHMISTLOOP"))
            return "PATH_SHAKE01";
        if (name.equalsIgnoreCase("PATH_SPLASHINOUT"))
            return "PATH_UNITE02";
        if (name.equalsIgnoreCase("PATH_FADELEFT"))
            return "PATH_ZOOMOUT02";
        if (name.equalsIgnoreCase("PATH_WOBBLESCROLLLOOP"))
            return "PATH_SHAKYLOOP";
        if (name.equalsIgnoreCase("PATH_POPWOBBLELOOP"))
            return "PATH_WIGGLE02";
        if (name.equalsIgnoreCase("PATH_MOTION_DBLLITUPIO"))
            return "PATH_FLICKER";
        if (name.equalsIgnoreCase("PATH_CRUMBLE"))
            return "PATH_BOUNCE05";
        if (TitleData.TitleMotion.isGlitchAnimation(name) || TitleData.TitleMotion.isInsertAnimation(name))
            return "PATH_NOEFFECT";
        return name;
    }

    public static TitleData.TitleColor withOpacity(float opacity, TitleData.TitleColor base) {
        return new TitleData.TitleColor(base.colorList, base.positionList, base.gradDirection, opacity, base.gradRange);
    }

    public static Rect roundOutward(RectF src) {
        return new Rect((int) Math.floor(src.left), (int) Math.floor(src.top), (int) Math.ceil(src.right), (int) Math.ceil(src.bottom));
    }

    public final boolean isCompleted() {
        return backDropReady;
    }

    public final boolean isRendered() {
        return contentChanged;
    }

    public final boolean isBorderReady() {
        return borderReady;
    }

    public final float getShadowAlpha() {
        float alpha;
        if (titleData.isShadowEnabled()) {
            float shadowOpacity = titleData.getShadowOpacity();
            alpha = titleData.getOpacity(currentTime) * shadowOpacity;
        } else {
            alpha = 0.0f;
        }
        return alpha;
    }

    public final Bitmap getBitmap(int index, LayerType type) {
        // Only return when prepare-thread done
        synchronized (lock) {
            int time = 0;
            while (preparing && time++ <= MAX_WAITING_COUNT) {
                try {
                    lock.wait(CONDITION_WAIT_CYCLE);
                } catch (Exception e) {
                    Log.e(getLogTag(), "getBitmap, exception at waiting for prepare: " + e.getMessage(), e);
                    break;
                }
            }
        }

        BitmapInfo info = null;
        Bitmap bitmap = null;
        if (LayerType.SHADOW == type) {
            info = getShadowBitmap(index);
            bitmap = (info == null ? null : info.bitmap);
            return bitmap;
        } else if (LayerType.SECOND_SHADOW == type) {
            info = getSecondShadowBitmap(index);
            bitmap = (info == null ? null : info.bitmap);
            return bitmap;
        } else if (LayerType.BORDER == type) {
            info = getBorderBitmap(index);
            bitmap = (info == null ? null : info.bitmap);
            return bitmap;
        } else if (LayerType.SECOND_BORDER == type) {
            info = getSecondBorderBitmap(index);
            bitmap = (info == null ? null : info.bitmap);
            return bitmap;
        } else if (LayerType.THIRD_BORDER == type) {
            info = getThirdBorderBitmap(index);
            bitmap = (info == null ? null : info.bitmap);
            return bitmap;
        }

        if (index < 0) {
            return null;
        }

        computeLayout();
        TextUtil.TextChar cinfo = getCharItem(index);
        String key = cacheKey(index, cinfo.text);
        int mode = getCharItem(index).highlightState;
        info = null;

        if (LayerType.FACE == type) {
            // The first map is used only when caching is on and the character is highlighted
            // (state 1). Any miss falls back to lineCache, which renderText fills.
            if ((useCache && 1 == mode) && null != bitmapCache) {
                info = (BitmapInfo) this.bitmapCache.get(key);
            }
            if (null == info) {
                info = (BitmapInfo) lineCache.get(key);
            }
        }

        bitmap = (info == null ? null : info.bitmap);
        if (null != bitmap) {
            int controlWidth = bitmap.getWidth();
            int controlHeight = bitmap.getHeight();
        }
        return bitmap;
    }

    // True when an enabled layer with zero alpha lies over another enabled layer
    public final boolean shouldDrawBorders() {
        boolean hasOuterLayer = titleData.isThirdBorderEnabled();
        boolean borderMissing = false;

        if (titleData.isSecondBorderEnabled()) {
            if (0.0f == getSecondBorderAlpha() && hasOuterLayer) {
                borderMissing = true;
            }
            hasOuterLayer = true;
        }
        if (titleData.isBorderEnabled()) {
            if (0.0f == getBorderAlpha() && hasOuterLayer) {
                borderMissing = true;
            }
            hasOuterLayer = true;
        }
        boolean faceMissing = (titleData.isFaceEnabled() && 0.0f != getFaceAlpha()) || !hasOuterLayer ? borderMissing : true;
        titleData.isFaceEnabled();
        titleData.isBorderEnabled();
        titleData.isSecondBorderEnabled();
        titleData.isThirdBorderEnabled();
        return faceMissing;
    }

    public final BitmapInfo findCachedBitmap(int idx, HashMap cache, boolean isBold) {
        if (idx < 0) {
            return null;
        }

        computeLayout();
        TextUtil.TextChar cinfo = getCharItem(idx);
        String key;
        if (isBold) {
            key = boldCacheKey(idx, cinfo.text);
        } else {
            key = cacheKey(idx, cinfo.text);
        }

        if (null == cache) {
            return null;
        } else {
            return (BitmapInfo) cache.get(key);
        }
    }

    public final boolean hasTransparentLayer() {
        boolean thirdBorder = false;
        boolean anyTransparent = false;

        if (this.hasAlphaAnimation) {
            return true;
        }

        if (titleData.isThirdBorderEnabled()) {
            float alpha = 0.0f;
            if (this.titleData.isThirdBorderEnabled()) {
                float opacity = this.titleData.getThirdBorderOpacity();
                float a = titleData.getOpacity(currentTime);
                alpha = opacity * a;
            }
            if (alpha < 1.0f) {
                thirdBorder = true;
            } else {
                thirdBorder = false;
            }
        }

        boolean secondBorder;
        boolean firstBorder;
        boolean face;
        if (titleData.isSecondBorderEnabled() && getSecondBorderAlpha() < 1.0f) {
            secondBorder = true;
        } else {
            secondBorder = false;
        }
        if (titleData.isBorderEnabled() && getBorderAlpha() < 1.0f) {
            firstBorder = true;
        } else {
            firstBorder = false;
        }
        if (titleData.isFaceEnabled() && !(getFaceAlpha() < 1.0f)) {
            face = true;
        } else {
            face = false;
        }

        if (thirdBorder) {
            anyTransparent = true;
            return anyTransparent;
        }
        if (secondBorder) {
            anyTransparent = true;
            return anyTransparent;
        }
        if (true == firstBorder) {
            anyTransparent = true;
            return anyTransparent;
        }
        if (!face) {
            anyTransparent = true;
            return anyTransparent;
        }

        return anyTransparent;
    }

    public final BitmapInfo getBorderBitmap(int idx) {
        BitmapInfo info = null;
        int mode = getCharItem(idx).highlightState;

        if ((useCache && 1 == mode) && null != boldBorderCache) {
            info = findCachedBitmap(idx, boldBorderCache, false);
        }
        if (null == info) {
            info = findCachedBitmap(idx, borderPaths, false);
        }

        if (null != info) {
            int controlWidth = info.bitmap.getWidth();
            int controlHeight = info.bitmap.getHeight();
        }
        return info;
    }

    public final BitmapInfo getSecondBorderBitmap(int idx) {
        BitmapInfo info = null;
        int mode = getCharItem(idx).highlightState;

        if ((useCache && 1 == mode) && null != boldSecondBorderCache) {
            info = findCachedBitmap(idx, boldSecondBorderCache, false);
        }
        if (null == info) {
            info = findCachedBitmap(idx, secondBorderPaths, false);
        }

        if (null != info) {
            int controlWidth = info.bitmap.getWidth();
            int controlHeight = info.bitmap.getHeight();
        }
        return info;
    }

    public final BitmapInfo getThirdBorderBitmap(int idx) {
        BitmapInfo info = null;
        int mode = getCharItem(idx).highlightState;

        if ((useCache && 1 == mode) && null != backgroundCacheB) {
            info = findCachedBitmap(idx, backgroundCacheB, false);
        }
        if (null == info) {
            info = findCachedBitmap(idx, thirdBorderPaths, false);
        }

        if (null != info) {
            int controlWidth = info.bitmap.getWidth();
            int controlHeight = info.bitmap.getHeight();
        }
        return info;
    }

    public final BitmapInfo getShadowBitmap(int idx) {
        int mode = getCharItem(idx).highlightState;
        BitmapInfo info = null;

        if ((this.useCache && 1 == mode) && null != this.boldShadowCache) {
            info = findCachedBitmap(idx, boldShadowCache, true);
        }

        if (null == info) {
            info = findCachedBitmap(idx, this.shadowPaths, true);
        }
        if (null != info) {
            int controlWidth = info.bitmap.getWidth();
            int controlHeight = info.bitmap.getHeight();
        }
        return info;
    }

    public final BitmapInfo getSecondShadowBitmap(int idx) {
        int mode = getCharItem(idx).highlightState;
        BitmapInfo info = null;

        if ((this.useCache && 1 == mode) && null != this.highLightSecondShadowPaths) {
            info = findCachedBitmap(idx, this.highLightSecondShadowPaths, true);
        }

        if (null == info) {
            info = findCachedBitmap(idx, this.secondShadowPaths, true);
        }
        if (null != info) {
            int controlWidth = info.bitmap.getWidth();
            int controlHeight = info.bitmap.getHeight();
        }
        return info;
    }

    public final void renderText(TextUtil.TextLayer textLayer, int dstPaths) {
        if (null != textLayer && 0 < textLayer.getGlyphCount()) {
            TitleData.TitleColor fillColor = this.titleData.getFaceColor();
            if (null == fillColor) {
                throw new IllegalStateException("Unknown font color");
            }
            TitleData.TitleColor border1Color = this.titleData.getBorderColor();
            TitleData.TitleColor border2Color = this.titleData.getSecondBorderColor();
            TitleData.TitleColor border3Color = this.titleData.getThirdBorderColor();

            final float fillAlpha = this.titleData.isFaceEnabled() ? this.titleData.getFaceOpacity() : 0.0f;
            fillColor = withOpacity(fillAlpha, fillColor);
            final float border1Alpha = this.titleData.isBorderEnabled() ? this.titleData.getBorderOpacity() : 0.0f;
            border1Color = withOpacity(border1Alpha, border1Color);
            final float border2Alpha = this.titleData.isSecondBorderEnabled() ? this.titleData.getSecondBorderOpacity() : 0.0f;
            border2Color = withOpacity(border2Alpha, border2Color);
            final float border3Alpha = this.titleData.isThirdBorderEnabled() ? this.titleData.getThirdBorderOpacity() : 0.0f;
            border3Color = withOpacity(border3Alpha, border3Color);

            // Initialize cache maps if needed
            if (null == this.charCache) {
                this.charCache = new HashMap();
                this.borderBitmaps = new HashMap();
                this.borderCacheB = new HashMap();
                this.borderCacheC = new HashMap();
                this.backdropCache = new HashMap();
            }
            if (null == this.lineCache) {
                this.lineCache = new HashMap();
                this.borderPaths = new HashMap();
                this.secondBorderPaths = new HashMap();
                this.thirdBorderPaths = new HashMap();
            }

            final int charCount = textLayer.getGlyphCount();

            RectF textBounds = new RectF();
            textBounds.setEmpty();
            for (int i = 0; i < charCount; i++) {
                RectF charBounds = textLayer.getGlyph(i).bounds;
                textBounds.union(charBounds);
            }

            float w = textBounds.width();
            float h = textBounds.height();

            int radius = layoutMode;
            if (this.titleData.isVerticalLayout()) {
                radius = (int) (radius - baseScale);
            }

            for (int i = 0; i < charCount; i++) {
                TextUtil.TextChar ch = textLayer.getGlyph(i);

                RectF rect = new RectF(ch.bounds);
                final int idx = dstPaths + i;
                final String text = ch.text;
                final String key = cacheKey(idx, text);
                w = rect.width();
                h = rect.height();

                TextUtil.TextLine line = textLayer.getLine(ch.lineIndex);
                Rect lineRect = new Rect(line.bounds);
                w = lineRect.width();
                h = lineRect.height();

                CharInfo info = getCharInfo(idx);
                // Skip raster if cache already has it
                if (this.lineCache.containsKey(key)) {
                    continue;
                }

                // Offset rect to character-local space
                rect.offset(-ch.posX, -ch.posY);

                // Render text layers for this character
                app.effect.TitleRenderer.TitleLayers layers;
                final float leading = ch.baselineY - ch.posY;
                final float offsetY = ch.bounds.left;
                // Glyphs are drawn from their outline path; emoji, whose colors are their own, are
                // drawn with the typeface.
                if (!ch.containsEmoji) {
                    layers = app.effect.TitleRenderer.renderPathLayers(ch.path, this.scaleX, this.scaleY, rect.left, rect.top, leading, radius, info.degree, this.baseOutline, this.borderDepth1, this.titleData.isBorderEnabled(),
                        this.borderDx, this.borderDepth2, this.titleData.isSecondBorderEnabled(), this.borderWidth3, this.borderDepth3, this.titleData.isThirdBorderEnabled(), fillColor, border1Color, border2Color,
                        border3Color, textBounds, lineRect, ch.bounds);
                } else {
                    layers = app.effect.TitleRenderer.renderTextLayers(text, this.typeface, this.fontSize, this.charHeight, this.alignMode, this.scaleX, this.scaleY, Paint.Align.LEFT, rect, leading, radius, info.degree,
                        this.baseOutline, this.borderDepth1, this.titleData.isBorderEnabled(), this.borderDx, this.borderDepth2, this.titleData.isSecondBorderEnabled(), this.borderWidth3, this.borderDepth3,
                        this.titleData.isThirdBorderEnabled(), fillColor, border1Color, border2Color, border3Color, textBounds, lineRect, ch.bounds);
                }

                app.effect.TitleRenderer.TitleLayers mergedLayers = app.effect.TitleRenderer.applyColorLayers(layers, this.scaleX, this.scaleY, fillColor, false, border1Color, border2Color, border3Color, this.baseOutline, this.borderDx,
                    this.borderWidth3, textBounds, lineRect, ch.bounds);

                // Store results in per-character cache maps
                putAndRecycle(this.charCache, key, layers.base);
                putAndRecycle(this.borderBitmaps, key, layers.layer1);
                putAndRecycle(this.borderCacheB, key, layers.layer2);
                putAndRecycle(this.borderCacheC, key, layers.layer3);
                putAndRecycle(this.backdropCache, key, layers.merged);

                // Store merged results (only if layers were produced)
                if (null != mergedLayers) {
                    putAndRecycle(this.lineCache, key, mergedLayers.base);
                    putAndRecycle(this.borderPaths, key, mergedLayers.layer1);
                    putAndRecycle(this.secondBorderPaths, key, mergedLayers.layer2);
                    putAndRecycle(this.thirdBorderPaths, key, mergedLayers.layer3);
                }
            }

            this.contentChanged = true;
            this.cacheValid = true;

            int lineSize = this.lineCache.size();
            if (null != this.bitmapCache) {
                int bitmapSize = this.bitmapCache.size();
            }
        }
    }

    // ---- from CloudPromeoPickerFragment.2.java ----
    public RectF boundsRect;
    public float fontScale;
    public long updateTime;
    public float borderWidth;
    public float borderBlur;
    public float secondBorderWidth;
    public float secondBorderBlur;
    public float thirdBorderWidth;
    public float thirdBorderBlur;
    public int rotationAngle;
    public float highLightBorderWidth;
    public float highLightBorderBlur;
    public float highLightSecondBorderWidth;
    public float highLightSecondBorderBlur;
    public float highLightThirdBorderWidth;
    public float highLightThirdBorderBlur;
    // Per-character layers, keyed by cacheKey(index, text)
    public HashMap faceMap;
    public HashMap borderMap;
    public HashMap secondBorderMap;
    public HashMap thirdBorderMap;
    public HashMap outlineMap;
    public float contentWidth;
    // Composed per-character layers
    public HashMap faceLayerMap;
    public float contentHeight;
    public HashMap borderLayerMap;
    public HashMap secondBorderLayerMap;
    public HashMap thirdBorderLayerMap;
    public CharInfo[] baseCharInfos;
    public CharInfo[] charInfos;
    // Caption highlight counterparts of the maps above
    public HashMap highLightFaceMap;
    public CharInfo[] highLightCharInfos;
    public HashMap highLightBorderMap;
    public HashMap highLightSecondBorderMap;
    public HashMap highLightThirdBorderMap;
    public HashMap highLightOutlineMap;
    public HashMap highLightFaceLayerMap;
    public HashMap highLightBorderLayerMap;
    public HashMap highLightSecondBorderLayerMap;
    public HashMap highLightThirdBorderLayerMap;
    public HashMap miscMap;
    public boolean highLightActive = true;
    public final float verticalAngle;
    public boolean rotateShadow;

    /**
     * Throws when no color is given. The rect passed in is scaled in place by scaleX and scaleY,
     * so the caller's rect holds the scaled values afterwards. Curve layouts get no backdrop and
     * return null. The backdrop shape is offset, scaled and turned by degree as drawShapeBitmap
     * takes them.
     */
    public final BitmapInfo createBackdrop(TitleData.TitleColor color, RectF rect, float degree,
            float offsetX, float offsetY, float backdropScaleX, float backdropScaleY, int backdropType) {
        if (color == null) {
            throw new IllegalStateException("Unknown backdrop color");
        }
        float left = rect.left;
        rect.width();
        rect.height();
        applyOffsets(rect, scaleX, scaleY);
        rect.width();
        rect.height();
        BitmapInfo backdrop;
        if (!titleData.isCurveLayout()) {
            titleData.isVerticalLayout();
            backdrop = app.effect.TitleRenderer.drawShapeBitmap(backdropType, rect, 0.0F, offsetX, offsetY, backdropScaleX,
                    backdropScaleY, color, degree, viewWidth, viewHeight);
        } else {
            backdrop = null;
        }
        return backdrop;
    }

    public final FloatPoint getCharOffset(int index, boolean highLighted) {
        String key = cacheKey(index, getCharItem(index).text);
        HashMap layers;
        BitmapInfo layer;
        if (highLightActive && highLighted && (layers = this.highLightBorderLayerMap) != null) {
            layer = (BitmapInfo) layers.get(key);
        } else {
            layer = null;
        }
        if (layer == null) {
            layer = (BitmapInfo) borderLayerMap.get(key);
        }
        return layer != null ? new FloatPoint(layer.offsetX, layer.offsetY) : new FloatPoint(0.0F, 0.0F);
    }

    /**
     * Renders and caches face, border and outline layers for every glyph of every line in the
     * buffer, plus the caption highlight layers when they apply. Work is keyed by
     * cacheKey(charIndex + startIndex, text), so a glyph whose key is already in a layer map is not
     * rendered again. charInfos, highLightCharInfos and the buffer's char lists are indexed by the
     * buffer-local charIndex, not by the offset index. Each line's style must be set before this
     * runs, because its start and count pick the glyphs.
     */
    public final void buildCharLayers(CaptionBuffer buffer, int startIndex) {
        if (this.captionBuffer == null) {
            return;
        }
        TitleData.TitleColor faceColor = titleData.getFaceColor();
        if (faceColor == null) {
            throw new IllegalStateException("Unknown font color");
        }
        TitleData.TitleColor borderColor = titleData.getBorderColor();
        TitleData.TitleColor secondBorderColor = titleData.getSecondBorderColor();
        TitleData.TitleColor thirdBorderColor = titleData.getThirdBorderColor();
        boolean faceEnabled = titleData.isFaceEnabled();
        float transparent = 0.0F;
        TitleData.TitleColor face = withOpacity(faceEnabled ? titleData.getFaceOpacity() : 0.0F, faceColor);
        TitleData.TitleColor border = withOpacity(titleData.isBorderEnabled() ? titleData.getBorderOpacity() : 0.0F,
                borderColor);
        TitleData.TitleColor secondBorder = withOpacity(
                titleData.isSecondBorderEnabled() ? titleData.getSecondBorderOpacity() : 0.0F, secondBorderColor);
        TitleData.TitleColor thirdBorder = withOpacity(
                titleData.isThirdBorderEnabled() ? titleData.getThirdBorderOpacity() : 0.0F, thirdBorderColor);
        TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
        boolean hasCaptionHighLightSetting;
        int hasHighLight;
        if (captionSetting != null) {
            hasCaptionHighLightSetting = titleData.hasCaptionHighLightSetting();
            hasHighLight = !hasCaptionHighLightSetting && !titleData.hasCaptionHighLightColor() ? 0 : 1;
        } else {
            hasCaptionHighLightSetting = false;
            hasHighLight = 0;
        }
        TitleData.TitleColor highLightFace;
        TitleData.TitleColor highLightBorder;
        TitleData.TitleColor highLightSecondBorder;
        TitleData.TitleColor highLightThirdBorder;
        if (hasHighLight != 0) {
            TitleData.TitleColor highLightFaceColor = titleData.getHighLightFaceColor();
            TitleData.TitleColor highLightBorderColor = titleData.getHighLightBorderColor();
            TitleData.TitleColor highLightSecondBorderColor = titleData.getHighLightSecondBorderColor();
            TitleData.TitleColor highLightThirdBorderColor = titleData.getHighLightThirdBorderColor();
            highLightFace = withOpacity(titleData.isHighLightFaceEnabled() ? highLightFaceColor.opacity : 0.0F,
                    highLightFaceColor);
            highLightBorder = withOpacity(titleData.isHighLightBorderEnabled() ? highLightBorderColor.opacity : 0.0F,
                    highLightBorderColor);
            highLightSecondBorder = withOpacity(
                    titleData.isHighLightSecondBorderEnabled() ? highLightSecondBorderColor.opacity : 0.0F,
                    highLightSecondBorderColor);
            highLightThirdBorder = withOpacity(
                    titleData.isHighLightThirdBorderEnabled() ? highLightThirdBorderColor.opacity : transparent,
                    highLightThirdBorderColor);
        } else {
            highLightThirdBorder = null;
            highLightFace = null;
            highLightBorder = null;
            highLightSecondBorder = null;
        }
        if (this.faceMap == null) {
            this.faceMap = new HashMap<>();
            borderMap = new HashMap<>();
            secondBorderMap = new HashMap<>();
            this.thirdBorderMap = new HashMap<>();
            this.outlineMap = new HashMap<>();
        }
        if (this.highLightFaceMap == null && hasCaptionHighLightSetting) {
            this.highLightFaceMap = new HashMap<>();
            highLightBorderMap = new HashMap<>();
            highLightSecondBorderMap = new HashMap<>();
            highLightThirdBorderMap = new HashMap<>();
            highLightOutlineMap = new HashMap<>();
        }
        if (faceLayerMap == null) {
            faceLayerMap = new HashMap<>();
            this.borderLayerMap = new HashMap<>();
            this.secondBorderLayerMap = new HashMap<>();
            thirdBorderLayerMap = new HashMap<>();
        }
        if (this.highLightFaceLayerMap == null && hasHighLight != 0) {
            this.highLightFaceLayerMap = new HashMap<>();
            highLightBorderLayerMap = new HashMap<>();
            highLightSecondBorderLayerMap = new HashMap<>();
            highLightThirdBorderLayerMap = new HashMap<>();
        }
        int angle = rotationAngle;
        int charAngle = titleData.isVerticalLayout() ? (int) (angle - this.verticalAngle) : angle;
        RectF bounds = buffer.bounds;
        int lineIndex = 0;
        while (true) {
            ArrayList lines = buffer.lines;
            if (lineIndex >= lines.size()) {
                break;
            }
            CaptionLine line = (CaptionLine) lines.get(lineIndex);
            TextUtil.TextLine textLine = line.style;
            int charIndex = textLine.start;
            int end = charIndex + textLine.count;
            RectF lineBounds = line.bounds;
            float scale = line.scale;
            for (; charIndex < end; charIndex++) {
                TextUtil.TextChar glyph = buffer.chars.get(charIndex);
                CharInfo info = charInfos[charIndex];
                RectF rect = new RectF(glyph.bounds);
                String text = glyph.text;
                String key = cacheKey(charIndex + startIndex, text);
                rect.width();
                rect.height();
                app.effect.TitleRenderer.TitleLayers layers;
                if (!faceLayerMap.containsKey(key)) {
                    float dx = -glyph.posX;
                    float offsetY = glyph.posY;
                    rect.offset(dx, -offsetY);
                    float baseline = glyph.baselineY - offsetY;
                    float left = glyph.bounds.left;
                    Path path = glyph.path;
                    // Glyphs with an outline path are drawn from it, emoji and others as text
                    if (path != null && !path.isEmpty() && !glyph.containsEmoji) {
                        layers = app.effect.TitleRenderer.renderPathLayers(glyph.path, scaleX, scaleY, rect.left, rect.top, baseline,
                                charAngle, info.degree, borderWidth * scale, borderBlur * scale,
                                titleData.isBorderEnabled(), secondBorderWidth * scale, secondBorderBlur * scale,
                                titleData.isSecondBorderEnabled(), thirdBorderWidth * scale, thirdBorderBlur * scale,
                                titleData.isThirdBorderEnabled(), face, border, secondBorder, thirdBorder, bounds,
                                roundOutward(lineBounds), glyph.bounds);
                    } else {
                        layers = app.effect.TitleRenderer.renderTextLayers(text, typeface, fontSize * scale, fontScale * scale,
                                fontStyle, scaleX, scaleY, Paint.Align.LEFT, rect, baseline, charAngle, info.degree,
                                borderWidth * scale, borderBlur * scale, titleData.isBorderEnabled(),
                                secondBorderWidth * scale, secondBorderBlur * scale, titleData.isSecondBorderEnabled(),
                                thirdBorderWidth * scale, thirdBorderBlur * scale, titleData.isThirdBorderEnabled(),
                                face, border, secondBorder, thirdBorder, bounds, roundOutward(lineBounds), glyph.bounds);
                    }
                    BitmapInfo faceLayer = layers.base;
                    float faceOffsetX = faceLayer.offsetX;
                    float faceOffsetY = faceLayer.offsetY;
                    app.effect.TitleRenderer.TitleLayers composed = app.effect.TitleRenderer.applyColorLayers(layers, scaleX, scaleY, face, false,
                            border, secondBorder, thirdBorder, borderWidth, secondBorderWidth, thirdBorderWidth, bounds,
                            roundOutward(lineBounds), glyph.bounds);
                    BitmapInfo composedFace = composed.base;
                    float composedOffsetX = composedFace.offsetX;
                    float composedOffsetY = composedFace.offsetY;
                    putAndRecycle(this.faceMap, key, layers.base);
                    putAndRecycle(borderMap, key, layers.layer1);
                    putAndRecycle(secondBorderMap, key, layers.layer2);
                    putAndRecycle(this.thirdBorderMap, key, layers.layer3);
                    putAndRecycle(this.outlineMap, key, layers.merged);
                    putAndRecycle(faceLayerMap, key, composed.base);
                    putAndRecycle(this.borderLayerMap, key, composed.layer1);
                    putAndRecycle(this.secondBorderLayerMap, key, composed.layer2);
                    putAndRecycle(thirdBorderLayerMap, key, composed.layer3);
                } else {
                    layers = null;
                }
                HashMap highLightLayers = this.highLightFaceLayerMap;
                if (highLightLayers != null && !highLightLayers.containsKey(key)) {
                    TextUtil.TextChar highLightGlyph;
                    app.effect.TitleRenderer.TitleLayers highLightSet;
                    if (hasCaptionHighLightSetting) {
                        TitleData.TitleBorder mHighLightBorder = captionSetting.mHighLightBorder;
                        boolean borderOn;
                        if (mHighLightBorder != null) {
                            borderOn = mHighLightBorder.enabled;
                        } else {
                            borderOn = titleData.isBorderEnabled();
                        }
                        TitleData.TitleBorder mHighLightSecondBorder = captionSetting.mHighLightSecondBorder;
                        boolean secondBorderOn = mHighLightSecondBorder != null ? mHighLightSecondBorder.enabled
                                : titleData.isSecondBorderEnabled();
                        TitleData.TitleBorder mHighLightThirdBorder = captionSetting.mHighLightThirdBorder;
                        boolean thirdBorderOn = mHighLightThirdBorder != null ? mHighLightThirdBorder.enabled
                                : titleData.isThirdBorderEnabled();
                        highLightGlyph = (TextUtil.TextChar) buffer.highLightChars.get(charIndex);
                        CharInfo highLightInfo = highLightCharInfos[charIndex];
                        RectF highLightRect = new RectF(highLightGlyph.bounds);
                        float dx = -highLightGlyph.posX;
                        float offsetY = highLightGlyph.posY;
                        highLightRect.offset(dx, -offsetY);
                        float baseline = highLightGlyph.baselineY - offsetY;
                        Path path = highLightGlyph.path;
                        if (path != null && !path.isEmpty() && !highLightGlyph.containsEmoji) {
                            highLightSet = app.effect.TitleRenderer.renderPathLayers(highLightGlyph.path, scaleX, scaleY,
                                    highLightRect.left, highLightRect.top, baseline, charAngle, highLightInfo.degree,
                                    highLightBorderWidth * scale, highLightBorderBlur * scale, borderOn,
                                    highLightSecondBorderWidth * scale, highLightSecondBorderBlur * scale,
                                    secondBorderOn, highLightThirdBorderWidth * scale,
                                    highLightThirdBorderBlur * scale, thirdBorderOn, highLightFace, highLightBorder,
                                    highLightSecondBorder, highLightThirdBorder, bounds, roundOutward(lineBounds),
                                    highLightGlyph.bounds);
                        } else {
                            highLightSet = app.effect.TitleRenderer.renderTextLayers(text, typeface, fontSize * scale,
                                    fontScale * scale, fontStyle, scaleX, scaleY, Paint.Align.LEFT, highLightRect,
                                    baseline, charAngle, highLightInfo.degree, highLightBorderWidth * scale,
                                    highLightBorderBlur * scale, borderOn, highLightSecondBorderWidth * scale,
                                    highLightSecondBorderBlur * scale, secondBorderOn,
                                    highLightThirdBorderWidth * scale, highLightThirdBorderBlur * scale, thirdBorderOn,
                                    highLightFace, highLightBorder, highLightSecondBorder, highLightThirdBorder,
                                    bounds, roundOutward(lineBounds), highLightGlyph.bounds);
                        }
                    } else {
                        highLightSet = null;
                        highLightGlyph = null;
                    }
                    app.effect.TitleRenderer.TitleLayers composedHighLight;
                    if (hasHighLight != 0) {
                        app.effect.TitleRenderer.TitleLayers source = highLightSet != null ? highLightSet : layers;
                        // From here on glyph is the highlight glyph when one exists, so containsEmoji
                        // and bounds come from the glyph actually rendered.
                        if (highLightGlyph != null) {
                            glyph = highLightGlyph;
                        }
                        composedHighLight = app.effect.TitleRenderer.applyColorLayers(source, scaleX, scaleY, highLightFace,
                                !glyph.containsEmoji, highLightBorder, highLightSecondBorder, highLightThirdBorder,
                                highLightBorderWidth, highLightSecondBorderWidth, highLightThirdBorderWidth, bounds,
                                roundOutward(lineBounds), glyph.bounds);
                    } else {
                        composedHighLight = null;
                    }
                    if (hasCaptionHighLightSetting && highLightSet != null) {
                        putAndRecycle(this.highLightFaceMap, key, highLightSet.base);
                        putAndRecycle(highLightBorderMap, key, highLightSet.layer1);
                        putAndRecycle(highLightSecondBorderMap, key, highLightSet.layer2);
                        putAndRecycle(highLightThirdBorderMap, key, highLightSet.layer3);
                        putAndRecycle(highLightOutlineMap, key, highLightSet.merged);
                    }
                    if (hasHighLight != 0 && composedHighLight != null) {
                        BitmapInfo composedFace = composedHighLight.base;
                        float composedOffsetX = composedFace.offsetX;
                        float composedOffsetY = composedFace.offsetY;
                        putAndRecycle(this.highLightFaceLayerMap, key, composedFace);
                        putAndRecycle(highLightBorderLayerMap, key, composedHighLight.layer1);
                        putAndRecycle(highLightSecondBorderLayerMap, key, composedHighLight.layer2);
                        putAndRecycle(highLightThirdBorderLayerMap, key, composedHighLight.layer3);
                    }
                }
            }
            lineIndex++;
        }
        contentChanged = true;
        this.cacheValid = true;
        faceLayerMap.size();
        HashMap highLightFaceLayers = this.highLightFaceLayerMap;
        if (highLightFaceLayers != null) {
            highLightFaceLayers.size();
        }
    }

    public final float getContentWidth() {
        return contentWidth;
    }

    public final void applyShadows(CaptionBuffer buffer, int startIndex, TitleData.TitleShadow shadow,
            HashMap shadowMap, TitleData.TitleShadow highLightShadow, TitleData.TitleColor fallbackShadowColor,
            HashMap highLightShadowMap) {
        if (buffer != null) {
            ArrayList chars = buffer.chars;
            if (chars.size() > 0) {
                TitleData.TitleColor faceColor = titleData.getFaceColor();
                if (faceColor == null) {
                    throw new IllegalStateException("Unknown font color");
                }
                float faceOpacity;
                if (titleData.isFaceEnabled()) {
                    faceOpacity = titleData.getFaceOpacity();
                } else {
                    faceOpacity = 0.0F;
                }
                boolean faceEnabled = titleData.isFaceEnabled();
                int faceVisible = faceEnabled && faceOpacity > 0.0F ? 1 : 0;
                withOpacity(faceOpacity, faceColor);
                int shadowStyle = shadow.style;
                float borderOpacity = titleData.getBorderOpacity();
                float secondBorderOpacity = titleData.getSecondBorderOpacity();
                float thirdBorderOpacity = titleData.getThirdBorderOpacity();
                boolean borderEnabled = titleData.isBorderEnabled();
                int borderVisible = borderEnabled && borderOpacity > 0.0F ? 1 : 0;
                boolean secondBorderEnabled = titleData.isSecondBorderEnabled();
                int secondBorderVisible = secondBorderEnabled && secondBorderOpacity > 0.0F ? 1 : 0;
                boolean thirdBorderEnabled = titleData.isThirdBorderEnabled();
                int thirdBorderVisible = thirdBorderEnabled && thirdBorderOpacity > 0.0F ? 1 : 0;
                boolean shadowFace;
                if (faceEnabled && TitleData.TitleShadow.isShadowFaceEnabled(shadowStyle)
                        && (TitleData.TitleShadow.isShadowForced(shadowStyle) || faceVisible != 0)) {
                    shadowFace = true;
                } else {
                    shadowFace = false;
                }
                boolean shadowBorder;
                if (borderEnabled && TitleData.TitleShadow.isShadowBorderEnabled(shadowStyle)
                        && (TitleData.TitleShadow.isShadowForced(shadowStyle) || borderVisible != 0)) {
                    shadowBorder = true;
                } else {
                    shadowBorder = false;
                }
                boolean shadowSecondBorder;
                if (secondBorderEnabled && TitleData.TitleShadow.isShadowBorderEnabled(shadowStyle)
                        && (TitleData.TitleShadow.isShadowForced(shadowStyle) || secondBorderVisible != 0)) {
                    shadowSecondBorder = true;
                } else {
                    shadowSecondBorder = false;
                }
                boolean shadowThirdBorder;
                if (thirdBorderEnabled && TitleData.TitleShadow.isShadowBorderEnabled(shadowStyle)
                        && (TitleData.TitleShadow.isShadowForced(shadowStyle) || thirdBorderVisible != 0)) {
                    shadowThirdBorder = true;
                } else {
                    shadowThirdBorder = false;
                }
                // Shadow distances are given for a 320 pixel wide view
                float unit = viewWidth / 320.0F;
                float distance = shadow.distance * unit;
                float opacity = shadow.color.opacity;
                boolean highLightShadowThirdBorder;
                float highLightDistance;
                boolean highLightShadowSecondBorder;
                boolean highLightShadowBorder;
                boolean highLightShadowFace;
                if (highLightShadow != null) {
                    int highLightStyle = highLightShadow.style;
                    highLightShadowFace = faceEnabled && (TitleData.TitleShadow.isShadowFaceEnabled(highLightStyle)
                            || TitleData.TitleShadow.isShadowForced(highLightStyle));
                    highLightShadowBorder = borderEnabled
                            && (TitleData.TitleShadow.isShadowBorderEnabled(highLightStyle)
                                    || TitleData.TitleShadow.isShadowForced(highLightStyle));
                    highLightShadowSecondBorder = secondBorderEnabled
                            && (TitleData.TitleShadow.isShadowBorderEnabled(highLightStyle)
                                    || TitleData.TitleShadow.isShadowForced(highLightStyle));
                    highLightShadowThirdBorder = thirdBorderEnabled
                            && (TitleData.TitleShadow.isShadowBorderEnabled(highLightStyle)
                                    || TitleData.TitleShadow.isShadowForced(highLightStyle));
                    highLightDistance = highLightShadow.distance * unit;
                } else {
                    highLightDistance = 0.0F;
                    highLightShadowThirdBorder = false;
                    highLightShadowFace = false;
                    highLightShadowSecondBorder = false;
                    highLightShadowBorder = false;
                }
                chars.size();
                boolean hasCaptionHighLightSetting = titleData.hasCaptionHighLightSetting();
                int lineIndex = 0;
                while (true) {
                    ArrayList lines = buffer.lines;
                    if (lineIndex >= lines.size()) {
                        break;
                    }
                    TextUtil.TextLine textLine = ((CaptionLine) lines.get(lineIndex)).style;
                    int charIndex = textLine.start;
                    int end = textLine.count + charIndex;
                    for (; charIndex < end; charIndex++) {
                        TextUtil.TextChar glyph = (TextUtil.TextChar) chars.get(charIndex);
                        new RectF(glyph.bounds);
                        int index = charIndex + startIndex;
                        String text = glyph.text;
                        String key = cacheKey(index, text);
                        String shadowMapKey = cacheKey(index, text);
                        CharInfo info = charInfos[charIndex];
                        boolean containsKey = shadowMap.containsKey(shadowMapKey);
                        float angleOffset = this.verticalAngle;
                        boolean followRotation = this.rotateShadow;
                        BitmapInfo shadowSource;
                        int direction;
                        if (!containsKey) {
                            if (!shadowFace && !shadowBorder && !shadowSecondBorder && !shadowThirdBorder) {
                                shadowSource = null;
                            } else {
                                BitmapInfo faceLayer = (BitmapInfo) this.faceMap.get(key);
                                BitmapInfo borderLayer = (BitmapInfo) borderMap.get(key);
                                BitmapInfo secondBorderLayer = (BitmapInfo) secondBorderMap.get(key);
                                BitmapInfo thirdBorderLayer = (BitmapInfo) this.thirdBorderMap.get(key);
                                shadowSource = app.effect.TitleRenderer.blendLayers((BitmapInfo) outlineMap.get(key),
                                        faceLayer, borderLayer, secondBorderLayer, thirdBorderLayer, shadowFace,
                                        shadowBorder, shadowSecondBorder, shadowThirdBorder);
                            }
                            if (shadow.enabled) {
                                direction = shadow.direction;
                                float angle;
                                if (followRotation) {
                                    angle = direction - rotation;
                                    direction = (int) angle;
                                } else if (titleData.isVerticalLayout()) {
                                    angle = direction - angleOffset;
                                    direction = (int) angle;
                                }
                                putAndRecycle(shadowMap, shadowMapKey, app.effect.TitleRenderer.applyShadow(shadowSource, shadow.color,
                                        distance, direction, shadow.fillShadow, info.degree));
                            } else {
                                direction = 0;
                            }
                        } else {
                            shadowSource = null;
                            direction = 0;
                        }
                        if (highLightShadowMap != null && !highLightShadowMap.containsKey(key)) {
                            if (highLightShadow != null && highLightShadow.enabled) {
                                TextUtil.TextChar highLightGlyph;
                                if (hasCaptionHighLightSetting) {
                                    highLightGlyph = (TextUtil.TextChar) buffer.highLightChars.get(charIndex);
                                } else {
                                    highLightGlyph = (TextUtil.TextChar) chars.get(charIndex);
                                }
                                new RectF(highLightGlyph.bounds).offset(-highLightGlyph.posX,
                                        -highLightGlyph.posY);
                                CharInfo shadowInfo = hasCaptionHighLightSetting ? highLightCharInfos[charIndex]
                                        : baseCharInfos[charIndex];
                                BitmapInfo highLightSource;
                                if (!highLightShadowFace && !highLightShadowBorder && !highLightShadowSecondBorder
                                        && !highLightShadowThirdBorder) {
                                    highLightSource = null;
                                } else {
                                    // Fall back to the regular layers where no highlight layers exist
                                    HashMap faces = this.highLightFaceMap;
                                    if (faces == null) {
                                        faces = this.faceMap;
                                    }
                                    BitmapInfo faceLayer = (BitmapInfo) faces.get(key);
                                    HashMap borders = this.highLightBorderMap;
                                    if (borders == null) {
                                        borders = borderMap;
                                    }
                                    BitmapInfo borderLayer = (BitmapInfo) borders.get(key);
                                    HashMap secondBorders = highLightSecondBorderMap;
                                    if (secondBorders == null) {
                                        secondBorders = secondBorderMap;
                                    }
                                    BitmapInfo secondBorderLayer = (BitmapInfo) secondBorders.get(key);
                                    HashMap thirdBorders = this.highLightThirdBorderMap;
                                    if (thirdBorders == null) {
                                        thirdBorders = this.thirdBorderMap;
                                    }
                                    BitmapInfo thirdBorderLayer = (BitmapInfo) thirdBorders.get(key);
                                    HashMap outlines = this.highLightOutlineMap;
                                    if (outlines == null) {
                                        outlines = outlineMap;
                                    }
                                    highLightSource = app.effect.TitleRenderer.blendLayers((BitmapInfo) outlines.get(key),
                                            faceLayer, borderLayer, secondBorderLayer, thirdBorderLayer,
                                            highLightShadowFace, highLightShadowBorder, highLightShadowSecondBorder,
                                            highLightShadowThirdBorder);
                                }
                                int highLightDirection = highLightShadow.direction;
                                float angle;
                                if (followRotation) {
                                    angle = highLightDirection;
                                    angleOffset = rotation;
                                    highLightDirection = (int) (angle - angleOffset);
                                } else if (titleData.isVerticalLayout()) {
                                    angle = highLightDirection;
                                    highLightDirection = (int) (angle - angleOffset);
                                }
                                putAndRecycle(highLightShadowMap, shadowMapKey,
                                        app.effect.TitleRenderer.applyShadow(highLightSource, highLightShadow.color,
                                                highLightDistance, highLightDirection, highLightShadow.fillShadow,
                                                shadowInfo.degree));
                            } else if (fallbackShadowColor != null) {
                                putAndRecycle(highLightShadowMap, shadowMapKey, app.effect.TitleRenderer.applyShadow(shadowSource,
                                        fallbackShadowColor, distance, direction, shadow.fillShadow, info.degree));
                            }
                        }
                    }
                    lineIndex++;
                }
                contentChanged = true;
                this.cacheValid = true;
                return;
            }
        }
    }

    public final float getContentHeight() {
        return contentHeight;
    }
	public CharInfo[] highLightCharInfo;
	public HashMap backgroundCache;
	public CharInfo[] shadowCharInfo;
	public RectF shadowBounds;
	public RectF secondBorderBounds;
	public HashMap faceCache;
	public RectF secondShadowBounds;
	public HashMap bitmapWithPaddingCache;
	public RectF thirdBorderBounds;
	public HashMap secondShadowCache;
	public HashMap thirdBorderCache;

	public final boolean isCaptionHighLightActive() {
		return titleData.hasCaptionHighLightSetting() && captionVisible;
	}

	public final float getBorderAlpha() {
		if (titleData.isBorderEnabled()) {
			return titleData.getBorderOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	// Uses the caption highlight border when one is set, else the title's own
	public final boolean hasSecondBorder() {
		if (titleData.hasCaptionSetting()) {
			TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
			if (titleData.hasCaptionHighLightSetting()) {
				TitleData.TitleBorder border = captionSetting.mHighLightSecondBorder;
				if (border != null) {
					return border.enabled;
				}
			}
		}
		return titleData.isSecondBorderEnabled();
	}

	public final float getFaceAlpha() {
		if (titleData.isFaceEnabled()) {
			return titleData.getFaceOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	// Uses the caption highlight shadow when one is set, else the title's own
	public final boolean hasSecondShadow() {
		if (titleData.hasCaptionSetting()) {
			TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
			if (titleData.hasCaptionHighLightSetting()) {
				TitleData.TitleShadow shadow = captionSetting.mHighLightSecondShadow;
				if (shadow != null) {
					return shadow.enabled;
				}
			}
		}
		return titleData.isSecondShadowEnabled();
	}

	/**
	 * @return opacity for highlight back drop
	 */
	public final float getHighLightBackDropAlpha() {
		if (titleData.isHighLightBackDropEnabled()) {
			float alpha = titleData.getHighLightBackDropColor().opacity;
			alpha *= titleData.getOpacity(currentTime);
			return alpha;
		} else
			return 0f;
	}

	// Uses the caption highlight shadow when one is set, else the title's own
	public final boolean hasShadow() {
		if (titleData.hasCaptionSetting()) {
			TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
			if (titleData.hasCaptionHighLightSetting()) {
				TitleData.TitleShadow shadow = captionSetting.mHighLightShadow;
				if (shadow != null) {
					return shadow.enabled;
				}
			}
		}
		return titleData.isShadowEnabled();
	}

	public final float getHighLightBorderAlpha() {
		if (titleData.isHighLightBorderEnabled()) {
			return titleData.getHighLightBorderOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	// Uses the caption highlight border when one is set, else the title's own
	public final boolean hasThirdBorder() {
		if (titleData.hasCaptionSetting()) {
			TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
			if (titleData.hasCaptionHighLightSetting()) {
				TitleData.TitleBorder border = captionSetting.mHighLightThirdBorder;
				if (border != null) {
					return border.enabled;
				}
			}
		}
		return titleData.isThirdBorderEnabled();
	}

	public final float getHighLightFaceAlpha() {
		if (titleData.isHighLightFaceEnabled()) {
			return titleData.getHighLightFaceOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean isSecondBorderEnabled() {
		return titleData.isSecondBorderEnabled();
	}

	public final float getHighLightSecondBorderAlpha() {
		if (titleData.isHighLightSecondBorderEnabled()) {
			return titleData.getHighLightSecondBorderOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean isSecondShadowEnabled() {
		return titleData.isSecondShadowEnabled();
	}

	public final float getHighLightSecondShadowAlpha() {
		if (titleData.isHighLightSecondShadowEnabled()) {
			return titleData.getHighLightSecondShadowOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean isShadowEnabled() {
		return titleData.isShadowEnabled();
	}

	public final float getHighLightShadowAlpha() {
		if (titleData.isHighLightShadowEnabled()) {
			return titleData.getHighLightShadowOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean isThirdBorderEnabled() {
		return titleData.isThirdBorderEnabled();
	}

	public final float getHighLightThirdBorderAlpha() {
		if (titleData.isHighLightThirdBorderEnabled()) {
			return titleData.getHighLightThirdBorderOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean hasCaret() {
		return animationState.visible;
	}

	public final float getSecondBorderAlpha() {
		if (titleData.isSecondBorderEnabled()) {
			return titleData.getSecondBorderOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean isCharHighlighted(int i) {
		return 1 == getCharItem(i).highlightState;
	}

	public final float getSecondShadowAlpha() {
		if (titleData.isSecondShadowEnabled()) {
			return titleData.getSecondShadowOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean hasHighLightBackDrop() {
		TitleData.TitleCaptionSetting setting = titleData.getCaptionSetting();
		return setting != null && setting.mHighLightBackDropType != 0x1 && setting.mHighLightBackDropEnabled && setting.mHighLightBackDropColor != null;
	}


	// The caption highlight's own layers (TitleData falls back to the title's layer when the
	// highlight sets none)
	public final boolean hasSecondBorderHighLight() {
		return titleData.isHighLightSecondBorderEnabled();
	}

	public final boolean hasThirdBorderHighLight() {
		return titleData.isHighLightThirdBorderEnabled();
	}

	public final boolean hasShadowHighLight() {
		return titleData.isHighLightShadowEnabled();
	}

	public final boolean hasSecondShadowHighLight() {
		return titleData.isHighLightSecondShadowEnabled();
	}

	// The highlight backdrop bitmap built by updateLayout
	public final boolean hasShadowBitmap() {
		return shadowBitmap != null && shadowBitmap.bitmap != null;
	}

	// Offsets TitlePathHandler adds to the char centres. The char infos already hold view
	// positions with the outline inside the laid-out glyph bounds, so they stay 0.
	public float padding;
	public float outlinePadding;
	public float shadowPadding;
	// Height in view pixels of the first line of the main layout and of the caption layout.
	public float textLineHeight;
	public float captionLineHeight;

}
