/*
 * Renders one text layer of a motion-graphics composition onto an Android Canvas. load reads an
 * XML element into a MotionText source, a MotionTransform, a list of masks and an optional text
 * area, and the drawing and bounds methods then turn that text into glyph outlines for each frame.
 * Two outline sets are kept: buildOutlines lays out the template lines once at the template font
 * size into builtOutlines and writes their bounds into textSource.layout, while layoutText wraps
 * userText into that layout box, shrinking the size one unit per pass until the text fits, and
 * caches the result in cachedOutlines. draw, getItemOutline, getLayerBox and getLayerBound each
 * evaluate the transform at the given time and combine it with the parent layer's transform, a
 * keyframed skew about the text centre, the masks and an optional matte. setResources and
 * setParent must run before draw, because draw reads canvas, resources.frameRate and the parent
 * composite.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.util.TextUtil;

import util.StringUtils;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import util.SharedHelpers;

public class CLGTextLayer
  implements CLGLayer
{
  /**
   * Owning item; the time-based methods cast it to CompositeItem to read its duration and to look
   * up the parent layer by parentId.
   */
  public CLGItem parent;
  /**
   * Supplies frameRate to the time-based methods; it is set by setResources, and getLayerBox and
   * getLayerBound return null while it is unset.
   */
  public OutputProfile resources = null;
  /**
   * Target of draw; its width and height also size the offscreen bitmaps used when a matte is
   * applied.
   */
  public Canvas canvas;
  public int layerId;
  public String layerName;
  /**
   * inPoint and outPoint are compared with duration * currentTime, so they use the same units as
   * the composite duration; the layer is drawn only while that value lies within both bounds, ends
   * included.
   */
  public float inPoint;
  public float outPoint;
  /**
   * -1 means the layer has no matte; load stores -1 when the MatteId attribute is missing.
   */
  public int matteId;
  public MatteType matteType;
  public boolean visible;
  /**
   * -1 means the layer has no parent layer, and the layer transform is then built without a parent
   * transform.
   */
  public int parentId;
  public MotionText textSource;
  public MotionTransform transform;
  /**
   * When true, the next layoutText discards cachedOutlines and clears this flag again;
   * setFontFamily sets it.
   */
  public boolean needsRebuild;
  /**
   * Masks loaded from the Masks element; applyMasks combines their shapes with the text path in
   * list order.
   */
  public final ArrayList<Mask> masks = new ArrayList<>();
  /**
   * Bounding rectangle of the TextArea vertices; null when no usable area was loaded.
   * buildOutlines copies it into customBounds, and layoutText uses it to choose ink bounds for
   * alignment.
   */
  public RectF textArea;
  /**
   * Aligned user-text outlines from the last successful fit; layoutText hands out copies of it
   * until needsRebuild is set.
   */
  public TextOutlines cachedOutlines = null;
  /**
   * Template-text outlines; once non-null, buildOutlines returns immediately without laying
   * anything out again.
   */
  public TextOutlines builtOutlines = null;
  /**
   * Result of the last mask combination built by applyMasks; callers receive copies of it.
   */
  public Path mergedPath;
  /**
   * Starting size for the shrink-to-fit loop in layoutText: UserFontSize when it is positive,
   * otherwise the template FontSize.
   */
  public float baseSize;
  /**
   * Size chosen by the last fit in layoutText; draw uses its ratio to the template fontSize to
   * scale the stroke width.
   */
  public float currentSize;
  public LayerType layerType;

  // Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG
  private static final int TEXT_PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
          | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG;

  /**
   * Lays out each template line of textSource.texts with the template font at fontSize, stores the
   * result in builtOutlines, then copies the first line's height into textSource.baseline and the
   * outline bounds into textSource.layout. A non-null builtOutlines makes the call an immediate
   * S_OK. If the font cannot be resolved, builtOutlines stays null and E_FAIL is returned, so the
   * next call tries again.
   */
  public final ResultCode buildOutlines() {
    ResultCode resultCode = ResultCode.S_OK;

    if (this.builtOutlines != null) {
      return resultCode;
    }

    MotionText textSrc = this.textSource;
    ArrayList texts = textSrc.texts;
    String fontName = textSrc.fontName;
    String fontPath = textSrc.fontPath;
    String fontStyle = textSrc.fontStyle;
    int fontSize = textSrc.fontSize;
    float scaleX = textSrc.scaleX;
    float scaleY = textSrc.scaleY;

    TextOutlines outlines = new TextOutlines();

    // The style string is converted to a style code first; a null typeface from family and path
    // takes the E_FAIL branch.
    Typeface f = TextUtil.resolveTypeface(TextUtil.getFontStyle(fontStyle),
            fontName, fontPath);
    ResultCode buildResult;
    if (f == null) {
      buildResult = ResultCode.E_FAIL;
    } else {
      Paint paint = new TextPaint(TEXT_PAINT_FLAGS);
      paint.setTypeface(f);
      paint.setTextSize(fontSize);

      Paint.FontMetrics metrics = paint.getFontMetrics();

      // getTextPath places each line with its baseline at y = 0, so glyphs above the baseline get
      // negative y; the line is then moved into place with the scale and translate built below.
      for (int i = 0; i < texts.size(); i++) {
        String lineText = (String) texts.get(i);

        Path path = new Path();
        paint.getTextPath(lineText, 0, lineText.length(), 0.0F, 0.0F, path);

        Matrix scaleMat = new Matrix();
        scaleMat.setScale(scaleX, scaleY);

        Rect rawBBox = new Rect();
        paint.getTextBounds(lineText, 0, lineText.length(), rawBBox);

        // extend the glyph bounds to the full ascent/descent of the font
        RectF roundedBBox = new RectF(rawBBox);
        // Ascent is negative in baseline coordinates. For example, with ascent -37.1 and a glyph
        // top of -30, the top becomes floor(-37.1) = -38, so a line of short glyphs still reserves
        // the font's full height.
        if (roundedBBox.top >= metrics.ascent + 0.0F) {
          roundedBBox.top = (int) Math.floor(metrics.ascent + 0.0F);
        }
        if (roundedBBox.bottom < 0.0F + metrics.descent) {
          roundedBBox.bottom = (int) Math.ceil(0.0F + metrics.descent);
        }

        float left = roundedBBox.left;
        // Moves the leftmost ink to x = 0 after scaling; for example, left 2 with scaleX 1.5 gives
        // dx -3.
        float dx = -left * scaleX;
        // Line i sits at y = i * leading; leading is used unscaled, so scaleY does not change the
        // line spacing here.
        float dy = i * this.textSource.leading + 0.0F;

        MotionText.HAlign hAlign = this.textSource.horizontalAlign;
        float alignOffset;
        // Centred lines straddle x = 0 and right-aligned lines end at x = 0. For example, a box
        // 100 wide at scaleX 1 gets an offset of -50 when centred and -100 when right-aligned.
        if (hAlign == MotionText.HAlign.HALIGN_CENTER) {
          alignOffset = -((roundedBBox.right - left) * scaleX) / 2.0F;
        } else if (hAlign == MotionText.HAlign.HALIGN_RIGHT) {
          alignOffset = -(roundedBBox.right - left) * scaleX;
        } else {
          alignOffset = 0.0F;
        }

        Matrix moveMat = new Matrix();
        moveMat.setTranslate(dx + alignOffset, dy);

        // Scale comes first and the move is post-concatenated, so the translation is in output
        // units and is not scaled again.
        Matrix merged = new Matrix(scaleMat);
        merged.postConcat(moveMat);

        Path dstPath = new Path();
        path.transform(merged, dstPath);
        outlines.paths.add(dstPath);

        RectF charRect = new RectF();
        // inkBounds gathers the tight glyph boxes, while layoutBounds gathers the boxes widened to
        // the full ascent and descent.
        merged.mapRect(charRect, new RectF(rawBBox));
        outlines.inkBounds.union(charRect);

        RectF tstBox = new RectF();
        merged.mapRect(tstBox, roundedBBox);
        outlines.layoutBounds.union(tstBox);

        // Only the first line's full-height box sets lineHeight, which later becomes
        // textSource.baseline.
        if (i == 0) {
          outlines.lineHeight = tstBox.bottom - tstBox.top;
        }
      }

      // With a text area, customBounds takes priority in getBounds, so textSource.layout below
      // becomes the area rather than the template text's extent.
      if (this.textArea != null) {
        outlines.customBounds = new RectF(this.textArea);
      }

      buildResult = resultCode;
    }

    // On failure, the outlines built so far are dropped and builtOutlines is set to null.
    if (ResultCode.isFailure(buildResult)) {
      outlines = null;
    }

    this.builtOutlines = outlines;
    if (outlines == null) {
      resultCode = ResultCode.E_FAIL;
    } else {
      // The first line's scaled height becomes the distance from the box top to the first baseline
      // that layoutText uses.
      this.textSource.baseline = outlines.lineHeight;

      RectF outlinesBounds = outlines.getBounds();

      // textSource.layout is the box into which layoutText wraps the user text and which
      // getLayerBox outlines.
      this.textSource.layout.left = outlinesBounds.left;
      this.textSource.layout.top = outlinesBounds.top;
      this.textSource.layout.right = outlinesBounds.right;
      this.textSource.layout.bottom = outlinesBounds.bottom;
    }

    return resultCode;
  }

  /**
   * Returns a new path that combines inputPath, placed first, with every mask's shape at the given
   * time; MotionGraphicsUtils.combinePaths receives the mask list alongside the paths. With no
   * masks it returns a plain copy of inputPath and leaves mergedPath untouched. If any mask's
   * vertices or Bézier path cannot be produced, the loop stops and null is returned; otherwise the
   * combination is stored in mergedPath and a copy is returned, so changes to the result do not
   * reach mergedPath.
   */
  public final Path applyMasks(float currentTime, float frameRate, float duration, Path inputPath) {
    ResultCode resultCode = ResultCode.S_OK;

    ArrayList<Path> allPaths = new ArrayList<>();

    int maskCount = this.masks.size();
    if (maskCount == 0) {
      return new Path(inputPath);
    }

    allPaths.add(inputPath);

    for (int i = 0; i < this.masks.size(); i++) {
      Mask mask = this.masks.get(i);

      // Mask shapes are keyframed; null means the vertices could not be interpolated at this time.
      ArrayList vertices = Keyframe.interpolateVertices(
              mask.maskPaths, currentTime, frameRate, duration);
      if (vertices == null) {
        resultCode = ResultCode.E_FAIL;
        break;
      }

      Path maskPath = MotionGraphicsUtils.buildBezierPath(vertices, true);
      if (maskPath == null) {
        resultCode = ResultCode.E_FAIL;
        break;
      }

      allPaths.add(maskPath);
    }

    if (ResultCode.isFailure(resultCode)) {
      return null;
    }

    this.mergedPath = MotionGraphicsUtils.combinePaths(allPaths, this.masks);
    return new Path(this.mergedPath);
  }

  /**
   * A text layer holds no children, so adding one is refused with E_NOTIMPL.
   */
  @Override
  public final ResultCode addChild(CLGItem inNewItem) {
    return ResultCode.E_NOTIMPL;
  }

  /**
   * Draws the fitted user text for currentTime onto canvas. It returns S_OK without drawing while
   * the layer is hidden or outside inPoint..outPoint, and E_FAIL when the parent, transform,
   * parent layer, outlines, skew matrix, masks or matte path cannot be obtained. The frame is
   * duration * currentTime; for example, 0.25 of a duration of 120 gives 30.
   */
  @Override
  public final ResultCode draw(float currentTime, Matrix inMatrix) {
    if (!this.visible)
    {
      return ResultCode.S_OK;
    }

    ResultCode retCode = ResultCode.S_OK;

    if (this.parent == null) {
      return ResultCode.E_FAIL;
    }

    // Throws ClassCastException if the parent is not a CompositeItem; duration is read from it.
    CompositeItem composite = (CompositeItem) this.parent;

    float frameRate = this.resources.frameRate;
    float duration = composite.duration;
    float frame = duration * currentTime;

    // Both ends are inclusive; for example, inPoint 10 and outPoint 20 draw at frames 10 through
    // 20.
    if (this.inPoint > frame || this.outPoint < frame) {
      return ResultCode.S_OK;
    }

    ComputedTransform computedTransform = this.transform.evaluate(currentTime, frameRate, duration);
    if (computedTransform == null) {
      return ResultCode.E_FAIL;
    }

    ItemTransform parentItemTransform = null;
    // A parented layer looks up its parent among the composite's children and passes that layer's
    // transform at the same time to buildTransformMatrix.
    if (-1 != this.parentId) {
      CLGItem parentItem = composite.getChildById(this.parentId);
      if (parentItem == null) {
        return ResultCode.E_FAIL;
      }
      parentItemTransform = parentItem.getItemTransform(currentTime);
    }

    Matrix localMatrix = MotionGraphicsUtils.buildTransformMatrix(computedTransform,
            -1 == this.parentId ? null : parentItemTransform);

    // Outlines are in layer space; an empty path list, as produced for empty userText, is treated
    // as a failure here.
    TextOutlines outlines = layoutText();
    if (outlines == null) {
      return ResultCode.E_FAIL;
    }
    if (outlines.paths.isEmpty()) {
      return ResultCode.E_FAIL;
    }

    // The skew pivot is the centre of getBounds, which is the text area when one was loaded and
    // non-empty.
    RectF rect = outlines.getBounds();

    PointF center = new PointF(rect.centerX(), rect.centerY());

    Matrix rotateMat = rotationMatrix(currentTime, frameRate, duration, center);
    if (rotateMat == null) {
      return ResultCode.E_FAIL;
    }

    // All lines are merged into one path so that masks and the matrix are applied once.
    Path allPath = new Path();
    for (int i = 0; i < outlines.paths.size(); i++) {
      allPath.addPath(outlines.paths.get(i));
    }

    Path maskedPath = applyMasks(currentTime, frameRate, duration, allPath);
    if (maskedPath == null) {
      return ResultCode.E_FAIL;
    }

    // The final order is skew about the text centre, then the layer transform, then the caller's
    // matrix.
    rotateMat.postConcat(localMatrix);
    rotateMat.postConcat(inMatrix);

    Path finalPath = new Path();
    maskedPath.transform(rotateMat, finalPath);

    // length of a unit vector after transformation, used to scale the stroke width
    float[] baseVec = {0.0F, 0.0F, 1.0F, 0.0F};
    rotateMat.mapPoints(baseVec);
    // Example: if rotateMat scales by 2, the unit vector maps to length 2; with currentSize 24 and
    // fontSize 48 the factor is 2 * 24 / 48 = 1, so a stroke width of 4 stays 4.
    double powX = Math.pow(baseVec[2] - baseVec[0], 2.0);
    float uniformScale = (float) Math.sqrt(Math.pow(baseVec[3] - baseVec[1], 2.0) + powX)
            * this.currentSize / this.textSource.fontSize;

    MotionText textSrc = this.textSource;

    Paint strokePaint = new Paint();
    // Colour components are fractions scaled to 0..255 and truncated; for example, 0.5 gives 127.
    strokePaint.setARGB(255, (int) (textSrc.outlineColor[0] * 255.0F),
            (int) (textSrc.outlineColor[1] * 255.0F), (int) (textSrc.outlineColor[2] * 255.0F));
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(textSrc.strokeWidth * uniformScale);
    strokePaint.setAntiAlias(true);

    Paint fillPaint = new Paint();
    fillPaint.setARGB(255, (int) (textSrc.color[0] * 255.0F),
            (int) (textSrc.color[1] * 255.0F), (int) (textSrc.color[2] * 255.0F));
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAntiAlias(true);

    // Opacity is a percentage of the paint's alpha; for example, opacity 40 gives 0.4 * 255 = 102.
    float fillAlphaF = fillPaint.getAlpha();
    fillPaint.setAlpha((int) (computedTransform.opacity[0] / 100.0F * fillAlphaF));

    float strokeAlphaF = strokePaint.getAlpha();
    strokePaint.setAlpha((int) (computedTransform.opacity[0] / 100.0F * strokeAlphaF));

    // With a matte, fill and stroke are each drawn into their own canvas-sized bitmap, the matte
    // shape is cut out of each bitmap, and the bitmaps are then composited onto canvas.
    if (-1 != this.matteId) {

      Path mattePath = MotionGraphicsUtils.getMattePath(currentTime, this.parent,
          this.matteId, this.matteType, inMatrix);

      if (mattePath == null) {
        return ResultCode.E_FAIL;
      }

      // The bitmap matches the canvas size, so finalPath and mattePath keep the same coordinates
      // when drawn into it.
      Bitmap bmpFill = null;
      if (textSrc.applyFill) {
        bmpFill = Bitmap.createBitmap(this.canvas.getWidth(), this.canvas
            .getHeight(), Bitmap.Config.ARGB_8888);

        Canvas bmpCanvas = new Canvas(bmpFill);
        bmpCanvas.drawPath(finalPath, fillPaint);

        // DST_OUT removes the destination wherever the source covers it; at alpha 255 the matte
        // area is cleared completely.
        fillPaint.setAlpha(255);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bmpCanvas.drawPath(mattePath, fillPaint);
        // Removing the xfermode lets fillPaint draw normally when the bitmaps are composited.
        fillPaint.setXfermode(null);
      }

      Bitmap bmpStroke = null;
      if (textSrc.applyStroke) {
        bmpStroke = Bitmap.createBitmap(this.canvas.getWidth(), this.canvas
            .getHeight(), Bitmap.Config.ARGB_8888);

        Canvas bmpCanvas = new Canvas(bmpStroke);
        bmpCanvas.drawPath(finalPath, strokePaint);
        // Opacity is already in the bitmap, so alpha 255 keeps the composite below from applying
        // it a second time.
        strokePaint.setAlpha(255);

        // The stroke bitmap is cut with fillPaint in DST_OUT mode as well; only the source's
        // coverage matters for that mode.
        fillPaint.setAlpha(255);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bmpCanvas.drawPath(mattePath, fillPaint);
        fillPaint.setXfermode(null);
      }

      // Whatever is drawn second lies on top: with strokeOverFill the stroke covers the fill,
      // otherwise the fill covers the stroke.
      if (null != bmpFill && null != bmpStroke) {
        if (textSrc.strokeOverFill) {
          this.canvas.drawBitmap(bmpFill, 0.0F, 0.0F, fillPaint);
          this.canvas.drawBitmap(bmpStroke, 0.0F, 0.0F, strokePaint);
        } else {
          this.canvas.drawBitmap(bmpStroke, 0.0F, 0.0F, strokePaint);
          this.canvas.drawBitmap(bmpFill, 0.0F, 0.0F, fillPaint);
        }
      } else if (null != bmpFill) {
        this.canvas.drawBitmap(bmpFill, 0.0F, 0.0F, fillPaint);
      } else if (null != bmpStroke) {
        this.canvas.drawBitmap(bmpStroke, 0.0F, 0.0F, strokePaint);
      }

      return retCode;
    }

    // Without a matte, the same ordering is applied directly on canvas; with neither fill nor
    // stroke enabled nothing is drawn and S_OK is returned.
    if (textSrc.applyFill) {
      if (textSrc.applyStroke) {
        if (textSrc.strokeOverFill) {
          this.canvas.drawPath(finalPath, fillPaint);
          this.canvas.drawPath(finalPath, strokePaint);
        } else {
          this.canvas.drawPath(finalPath, strokePaint);
          this.canvas.drawPath(finalPath, fillPaint);
        }
      } else {
        this.canvas.drawPath(finalPath, fillPaint);
      }
    } else if (textSrc.applyStroke) {
      this.canvas.drawPath(finalPath, strokePaint);
    }

    return retCode;
  }

  /**
   * Returns user-text outlines laid out in textSource.layout, or null on failure. Empty userText
   * gives an empty TextOutlines. A cached layout is returned as a copy; otherwise buildOutlines
   * fills the layout box, userText is split into tokens at line-break opportunities, and sizes
   * from baseSize downward are tried until the wrapped lines fit the box or the size drops below
   * 3. The chosen size goes into currentSize, and the aligned outlines are cached.
   */
  public final TextOutlines layoutText() {
    MotionText textSrc = this.textSource;
    TextOutlines outlines = null;

    // The rebuild flag is handled before any branch, so a font change discards the cache even when
    // userText is empty.
    if (this.needsRebuild) {
      this.cachedOutlines = null;
      this.needsRebuild = false;
    }

    ResultCode resultCode;
    if (textSrc.userText.isEmpty()) {
      outlines = new TextOutlines();
      resultCode = ResultCode.S_FALSE;
    } else if (this.cachedOutlines != null) {
      // The copy gets its own list and rectangles, but the Path objects are shared with the cache,
      // so changing one of them changes the cached layout too.
      outlines = new TextOutlines(this.cachedOutlines);
      resultCode = ResultCode.S_OK;
    } else {
      resultCode = buildOutlines();
      if (!ResultCode.isFailure(resultCode)) {
        // The wrap box is the text area when one was loaded, otherwise the extent of the template
        // lines.
        RectF rectArea = new RectF(this.textSource.layout.left.floatValue(),
                this.textSource.layout.top.floatValue(),
                this.textSource.layout.right.floatValue(),
                this.textSource.layout.bottom.floatValue());

        ArrayList<String> lines = new ArrayList<>();

        // A preloaded textSource.typeface is restyled with the user style; otherwise the font is
        // resolved from the user family and path.
        int styleCode = TextUtil.getFontStyle(this.textSource.userFontStyle);
        Typeface typeface = this.textSource.typeface;
        Typeface f;
        if (typeface != null) {
          f = Typeface.create(typeface, styleCode);
        } else {
          f = null;
        }
        if (f == null) {
          f = TextUtil.resolveTypeface(styleCode,
                  this.textSource.userFontFamily, this.textSource.userFontPath);
        }

        if (f != null) {
          String text = this.textSource.userText;

          // Only scaleX affects the measured widths during wrapping; scaleY is applied later, when
          // the glyph paths are built.
          float scale = this.textSource.scaleX;

          float baseFontSize = this.textSource.fontSize;
          // Baseline and leading are rescaled from the template size to baseSize; for example,
          // baseline 40 at fontSize 48 becomes 30 at baseSize 36.
          float baseline_f = this.textSource.baseline * this.baseSize / baseFontSize;
          float leading_f = this.textSource.leading * this.baseSize / baseFontSize;

          float boxWidth = rectArea.width();
          float boxHeight = rectArea.height();

          Paint paint = new TextPaint(TEXT_PAINT_FLAGS);
          paint.setTypeface(f);

          ArrayList<String> tokens = new ArrayList<>();

          char[] chars = text.toCharArray();
          int count = chars.length;

          // Each boundary p marks bBreakAt[p - 1], so breakable means a line may end after that
          // character; boundary 0 is skipped and the final boundary marks the last character.
          BreakIterator breaker = BreakIterator.getLineInstance();
          breaker.setText(text);

          boolean[] bBreakAt = new boolean[count];

          for (int first = breaker.first(); first != -1; first = breaker.next()) {
            if (first > 0 && first <= count) {
              bBreakAt[first - 1] = true;
            }
          }

          // split the text into words at line-break opportunities, keeping explicit newlines as tokens
          int firstIdx = -1;
          // firstIdx is the start of the current word, or -1 before one begins; wordIdx counts the
          // separators after the word minus one and is -1 inside a word.
          int wordIdx = -1;
          boolean newline = false;

          for (int i = 0; i < count; i++) {
            char c = chars[i];
            // isWhitespace is also true for a newline, but the newline branch is tested first so
            // that it can emit a newline token.
            boolean separate = Character.isWhitespace(c);
            boolean breakable = bBreakAt[i];

            if ('\n' == c) {
              if (wordIdx < 0) {
                wordIdx = 1;
              }
              else {
                wordIdx++;
              }
              newline = true;
            }
            else if (!separate) {
              if (-1 == firstIdx) {
                firstIdx = i;
              }
              wordIdx = -1;
            } else {
              // Other whitespace is turned into a plain space in the char copy, so a token keeps
              // at most one trailing space.
              chars[i] = ' ';

              if (wordIdx < 0) {
                wordIdx = 0;
              } else {
                wordIdx++;
              }
            }

            // Example: in "ab   cd" the break falls after index 4 with wordIdx 2, so wordEnd is 5
            // - 2 = 3 and the token is "ab "; the last break yields "cd". For "ab\ncd" the token
            // is "ab", followed by a "\n" token.
            if (breakable) {
              int wordEnd = i + 1;
              if (wordIdx > 0) {
                wordEnd -= wordIdx;
              }

              int wordLen = 0;
              if (-1 != firstIdx) {
                wordLen = wordEnd - firstIdx;
              }

              if (wordLen > 0) {
                char[] dst = Arrays.copyOfRange(chars, firstIdx, wordEnd);

                tokens.add(new String(dst));
              }

              // The newline token follows the word it ended, so the wrapper below ends the line
              // right after that word.
              if (newline) {
                tokens.add("\n");
                newline = false;
              }

              firstIdx = -1;
              wordIdx = -1;
            }
          }

          // shrink the text size until the wrapped lines fit into the text area
          float fTextSize = this.baseSize;

          // Each pass recomputes the spacing for fTextSize and rewraps from scratch; the loop ends
          // only through the return inside the accept branch.
          while (true) {
            paint.setTextSize(fTextSize);

            float baseline = baseline_f * fTextSize / this.baseSize;
            float leading = leading_f * fTextSize / this.baseSize;

            // The first line needs baseline and each further line needs leading; for example, box
            // height 100, baseline 30 and leading 35 give (70 / 35) + 1 = 3 lines.
            int maxLines = (int) ((boxHeight - baseline) / leading) + 1;

            lines.clear();

            String lineStr = "";
            int textWidth = 0;
            int lineWidth = 0;

            RectF bbox = null;
            boolean overflow = false;

            // Greedy wrapping: a token joins the current line while the running width stays
            // strictly below the box width; otherwise the line is stored and a new one begins.
            for (int i = 0; i < tokens.size(); i++) {
              String tk = tokens.get(i);

              // Widths are scaled by scaleX; the running line width is kept as an int, so
              // fractions are dropped on each addition.
              float fWidthWord = paint.measureText(tk) * scale;

              float fWidthTotal;
              // A newline token always ends the current line, whatever its width.
              if (!tk.equalsIgnoreCase("\n") && (fWidthTotal = lineWidth + fWidthWord) < boxWidth) {
                lineStr = StringUtils.concatTwo(lineStr, tk);
                lineWidth = (int) fWidthTotal;
              }
              else {
                // Ending a line with nothing accumulated, after a newline or before a token wider
                // than the box, stores "\n" so the empty line still takes a line slot.
                if (lineStr.isEmpty()) {
                  lineStr = "\n";
                }

                lines.add(lineStr);

                // More lines than maxLines means this size cannot fit; an empty bbox makes the fit
                // test below fail, so the size is reduced.
                if (lines.size() > maxLines) {
                  lines.clear();
                  bbox = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
                  overflow = true;
                  break;
                }

                if (textWidth < lineWidth) {
                  textWidth = lineWidth;
                }

                // The token that did not fit starts the next line; a newline token starts an empty
                // one instead.
                if (!tk.equalsIgnoreCase("\n")) {
                  lineWidth = (int) (0 + fWidthWord);
                  lineStr = tk;
                } else {
                  lineStr = "";
                  lineWidth = 0;
                }
              }
            }

            // The last partial line is stored here, and the widest line sets textWidth.
            if (!overflow) {
              if (!lineStr.isEmpty()) {
                lines.add(lineStr);

                if (textWidth < lineWidth) {
                  textWidth = lineWidth;
                }
              }

              int size = lines.size();
              if (size > 0) {
                // Height is baseline plus leading for each extra line; for example, 3 lines with
                // baseline 30 and leading 35 give ceil(100) = 100.
                bbox = new RectF(0.0F, 0.0F, textWidth, (float) Math.ceil((size - 1) * leading + baseline));
              } else {
                // No lines at all, for example when no tokens were produced, leaves bbox null,
                // which accepts the current size.
                bbox = null;
              }
            }

            // A size is accepted when nothing needs laying out, when the wrapped block fits within
            // both box dimensions, or when the size has dropped below 3. Starting from 36, sizes
            // 36 down to 3 can fail, and 2 is taken regardless.
            if (bbox == null
                    || !bbox.isEmpty() && (bbox.width() * 1.0F <= rectArea.width() && bbox.height() * 1.0F <= rectArea.height())
                    || fTextSize < 3.0F) {
              this.currentSize = fTextSize;

              Typeface userTypeface = this.textSource.typeface;
              String userFontFamily = this.textSource.userFontFamily;
              String userFontPath = this.textSource.userFontPath;
              String userFontStyle = this.textSource.userFontStyle;
              int originalFontSize = this.textSource.fontSize;
              float scaleX = this.textSource.scaleX;
              float scaleY = this.textSource.scaleY;

              // fontScale relates the chosen size to the template size; for example, 30 / 48 =
              // 0.625, which scales baseline and leading below.
              float fontSizeF = originalFontSize;
              float fontScale = fTextSize / fontSizeF;

              outlines = new TextOutlines();
              ResultCode buildResult = ResultCode.S_OK;

              // remainingHeight starts at the box height and drops by baseline for the first line
              // and by leading for each later one. With height 100, baseline 30 and leading 35 at
              // scaleY 1, the lines sit at y = -70, -35 and 0, and the alignment shift later moves
              // the block into the box.
              float remainingHeight = rectArea.height();

              int lineStyleCode = TextUtil.getFontStyle(userFontStyle);
              Typeface lineTypeface;
              if (userTypeface != null) {
                lineTypeface = Typeface.create(userTypeface, lineStyleCode);
              } else {
                lineTypeface = null;
              }
              if (lineTypeface == null) {
                lineTypeface = TextUtil.resolveTypeface(lineStyleCode, userFontFamily, userFontPath);
              }

              if (lineTypeface == null) {
                buildResult = ResultCode.E_FAIL;
              } else {
                Paint linePaint = new TextPaint(TEXT_PAINT_FLAGS);
                linePaint.setTypeface(lineTypeface);
                // The paint size is truncated to an int; for example, 30.6 becomes 30.
                linePaint.setTextSize((int) (fontSizeF * fontScale));

                Paint.FontMetrics metrics = linePaint.getFontMetrics();

                float baselineStep = this.textSource.baseline * fontScale;
                float leadingStep = this.textSource.leading * fontScale;

                Matrix scaleMat = new Matrix();
                scaleMat.setScale(scaleX * 1.0F, scaleY * 1.0F);

                for (int i = 0; i < lines.size(); i++) {
                  String lineText = lines.get(i);

                  Path path = new Path();
                  linePaint.getTextPath(lineText, 0, lineText.length(), 0.0F, 0.0F, path);

                  Rect rawBBox = new Rect();
                  linePaint.getTextBounds(lineText, 0, lineText.length(), rawBBox);

                  RectF roundedBBox = new RectF(rawBBox);
                  if (roundedBBox.top >= metrics.ascent + 0.0F) {
                    roundedBBox.top = (int) Math.floor(metrics.ascent + 0.0F);
                  }
                  if (roundedBBox.bottom < 0.0F + metrics.descent) {
                    roundedBBox.bottom = (int) Math.ceil(0.0F + metrics.descent);
                  }

                  remainingHeight -= ((i == 0) ? (baselineStep * scaleY) : (leadingStep * scaleY)) * 1.0F;

                  float dy = -1.0F * remainingHeight;
                  float dx = -roundedBBox.left * scaleX * 1.0F;

                  // Each line is aligned within a column at x = 0 using defaultHAlign, which load
                  // copies from the Alignment attribute.
                  MotionText.HAlign hAlign = this.textSource.defaultHAlign;
                  float alignOffset;
                  if (hAlign == MotionText.HAlign.HALIGN_CENTER) {
                    alignOffset = -(roundedBBox.width() * scaleX * 1.0F) / 2.0F;
                  } else if (hAlign == MotionText.HAlign.HALIGN_RIGHT) {
                    alignOffset = -(roundedBBox.width() * scaleX * 1.0F);
                  } else {
                    alignOffset = 0.0F;
                  }

                  Matrix moveMat = new Matrix();
                  moveMat.setTranslate(dx + alignOffset, dy);

                  Matrix merged = new Matrix(scaleMat);
                  merged.postConcat(moveMat);

                  Path dstPath = new Path();
                  path.transform(merged, dstPath);
                  outlines.paths.add(dstPath);

                  RectF charRect = new RectF();
                  merged.mapRect(charRect, new RectF(rawBBox));
                  outlines.inkBounds.union(charRect);

                  RectF tstBox = new RectF();
                  merged.mapRect(tstBox, roundedBBox);
                  outlines.layoutBounds.union(tstBox);

                  if (i == 0) {
                    outlines.lineHeight = tstBox.bottom - tstBox.top;
                  }
                }
              }

              if (ResultCode.isFailure(buildResult)) {
                outlines = null;
              }

              if (outlines != null) {
                RectF inkBounds = outlines.inkBounds;

                // With a non-empty text area, the tight ink bounds are aligned to it; otherwise
                // getBounds yields layoutBounds, because these new outlines have no customBounds.
                RectF alignBounds = (this.textArea != null && !this.textArea.isEmpty()) ? inkBounds : outlines.getBounds();

                MotionText alignSrc = this.textSource;

                // Top and bottom align the matching edges and centre aligns the midpoints. For
                // example, box 0..100 and bounds -70..10 centred give 50 - (-30) = 80. Any other
                // value causes no shift.
                float deltaY;
                if (alignSrc.defaultVAlign == MotionText.VAlign.VALIGN_TOP) {
                  deltaY = rectArea.top - alignBounds.top;
                } else if (alignSrc.defaultVAlign == MotionText.VAlign.VALIGN_CENTER) {
                  deltaY = (rectArea.top + rectArea.bottom) * 0.5F - (alignBounds.top + alignBounds.bottom) * 0.5F;
                } else if (alignSrc.defaultVAlign != MotionText.VAlign.VALIGN_BOTTOM) {
                  deltaY = 0.0F;
                } else {
                  deltaY = rectArea.bottom - alignBounds.bottom;
                }

                float deltaX;
                if (alignSrc.defaultHAlign == MotionText.HAlign.HALIGN_LEFT) {
                  deltaX = rectArea.left - alignBounds.left;
                } else if (alignSrc.defaultHAlign == MotionText.HAlign.HALIGN_CENTER) {
                  deltaX = (rectArea.left + rectArea.right) * 0.5F - (alignBounds.left + alignBounds.right) * 0.5F;
                } else if (alignSrc.defaultHAlign != MotionText.HAlign.HALIGN_RIGHT) {
                  deltaX = 0.0F;
                } else {
                  deltaX = rectArea.right - alignBounds.right;
                }

                // The shift moves every path and both bounds in place; inkBounds here refers to
                // outlines.inkBounds itself.
                for (Path path : outlines.paths) {
                  path.offset(deltaX, deltaY);
                }

                outlines.layoutBounds.offset(deltaX, deltaY);
                inkBounds.offset(deltaX, deltaY);
              }

              if (outlines == null) {
                resultCode = ResultCode.E_FAIL;
              } else {
                // The cached copy is taken after alignment, so later cache hits return positioned
                // outlines.
                this.cachedOutlines = new TextOutlines(outlines);
              }

              return ResultCode.isFailure(resultCode) ? null : outlines;
            }

            fTextSize -= 1.0F;
          }
        }
        // Reaching here means the user font could not be resolved, so null is returned.
        resultCode = ResultCode.E_FAIL;
      }
    }

    return ResultCode.isFailure(resultCode) ? null : outlines;
  }

  /**
   * Builds the animated skew about pivot: rotate by the axis angle, skew horizontally by
   * tan(-skew), then rotate back, so the skew runs along the rotated axis. load puts KT_SKEW
   * keyframes in animator.first and KT_SKEWAXIS keyframes in animator.second. Without an animator
   * the result is the identity matrix; if either track fails to interpolate, null is returned.
   */
  public final Matrix rotationMatrix(float currentTime, float frameRate, float duration, PointF pivot) {
    ResultCode resultCode = ResultCode.S_FALSE;

    ListPair animator = this.textSource.animator;
    Matrix rotateMat;
    if (animator == null) {
      rotateMat = new Matrix();
      rotateMat.reset();
    } else {
      float[] skewAngle = { 0.0F };
      float[] rotationAngle = { 0.0F };

      resultCode = Keyframe.interpolate(animator.first, currentTime, frameRate, duration,
              1, skewAngle, 0);
      if (!ResultCode.isFailure(resultCode)) {
        resultCode = Keyframe.interpolate(animator.second, currentTime, frameRate, duration,
                1, rotationAngle, 0);
      }

      if (resultCode.code < 0) {
        rotateMat = null;
      } else {
        rotateMat = new Matrix();

        rotateMat.setRotate(rotationAngle[0], pivot.x, pivot.y);

        // Example: a skew of 30 degrees gives tan(-30°) ≈ -0.577, so in the rotated frame x shifts
        // by -0.577 times the distance from pivot.y.
        rotateMat.postSkew((float)Math.tan(Math.toRadians(-skewAngle[0])), 0.0F, pivot.x, pivot.y);
        rotateMat.postRotate(-rotationAngle[0], pivot.x, pivot.y);
      }
    }

    return ResultCode.isFailure(resultCode) ? null : rotateMat;
  }

  /**
   * Builds debug text lines, each prefixed with ".." per indent level (level 2 gives "...."),
   * framed by header and footer lines carrying hashCode, with the text source, masks and transform
   * nested one level deeper.
   */
  @Override
  public final List detailedInformation(int inIndentLevel) {
    List ret = new ArrayList();
    String preMarkString = "";
    for (int idx = 0; idx < inIndentLevel; idx++) {
      preMarkString = StringUtils.concatTwo(preMarkString, "..");
    }

    ret.add(SharedHelpers.newBuilder(preMarkString, "[CLGTextLayer ").append(hashCode()).append(", id ")
            .append(this.layerId).append(", name ").append(this.layerName).append(", layerType ")
            .append(this.layerType).append("]\n")
            .toString());

    ret.add(preMarkString + "# inPoint " + this.inPoint + ", outPoint " + this.outPoint + "\n");
    ret.add(preMarkString + "# mattId " + this.matteId + ", mattType " + this.matteType + "\n");
    ret.add(preMarkString + "# visible " + this.visible + ", 3D false, parentID " + this.parentId + "\n");

    if (null != this.textSource) {
      GlfxUtils.addConcatenated(preMarkString, "# Text:\n", ret);
      ret.addAll(this.textSource.dumpDebug(inIndentLevel + 1));
    }

    StringBuilder maskCountBuilder = SharedHelpers.newBuilder(preMarkString, "# Mask count: ");
    if (GlfxUtils.appendSizeAndAdd(this.masks, maskCountBuilder, "\n", ret) > 0) {
      for (Mask mask : this.masks) {
        ret.addAll(mask.describe(inIndentLevel + 1));
      }
    }

    if (null != this.transform) {
      GlfxUtils.addConcatenated(preMarkString, "# Transform:\n", ret);

      ret.addAll(this.transform.dumpDebug(inIndentLevel + 1));
    }

    ret
            .add(SharedHelpers.newBuilder(preMarkString, "[CLGTextLayer ").append(hashCode())
                    .append(", end]\n").toString());

    return ret;
  }

  /**
   * Messages are formatted with Locale.US and prefixed with the layer's hashCode in brackets, so
   * logs from different layers can be told apart.
   */
  public final void logError(String fmt, Object... params) {
    Log.e("N", String.format(Locale.US, "[" + hashCode() + "] " + fmt, params));
  }

  @Override
  public final int getID() {
    return this.layerId;
  }

  @Override
  public final LayerType getLayerType() {
    return this.layerType;
  }

  /**
   * Returns the layout box (textSource.layout) as a rectangle path, passed through masks, skew,
   * layer transform and an optional matte at currentTime. It returns null when the layer is
   * hidden, has no resources or parent, is outside inPoint..outPoint, or when any step fails.
   * Unlike draw, it does not run layoutText and does not apply a caller matrix.
   */
  @Override
  public final Path getLayerBox(float currentTime) {
    Path nullPath = null;
    if (!this.visible) {
      return null;
    }

    if (this.resources == null) {
      return null;
    }

    if (this.parent == null) {
      return nullPath;
    }

    CompositeItem composite = (CompositeItem) this.parent;

    float frameRate = this.resources.frameRate;
    float duration = composite.duration;
    float frame = duration * currentTime;
    if (this.inPoint > frame || this.outPoint < frame) {
      return nullPath;
    }

    ComputedTransform transform = this.transform.evaluate(currentTime, frameRate, duration);
    if (transform == null) {
      return nullPath;
    }

    ItemTransform parentItemTransform = null;
    if (-1 != this.parentId) {
      CLGItem parentItem = composite.getChildById(this.parentId);
      if (parentItem == null) {
        return nullPath;
      }
      parentItemTransform = parentItem.getItemTransform(currentTime);
    }

    Matrix localMatrix = MotionGraphicsUtils.buildTransformMatrix(transform,
            -1 == this.parentId ? null : parentItemTransform);

    // Called only to make sure layout has been filled; its result is ignored, so a failed build
    // leaves layout at whatever it last held.
    buildOutlines();
    RectF rect = new RectF(this.textSource.layout.left.floatValue(),
            this.textSource.layout.top.floatValue(),
            this.textSource.layout.right
            .floatValue(), this.textSource.layout.bottom.floatValue());

    PointF center = new PointF((rect.left + rect.right) / 2.0F, (rect.top + rect.bottom) / 2.0F);

    Matrix rotateMat = rotationMatrix(currentTime, frameRate, duration, center);
    if (rotateMat == null) {
      return nullPath;
    }

    Path allPath = new Path();
    allPath.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);

    Path maskedPath = applyMasks(currentTime, frameRate, duration, allPath);
    if (maskedPath == null) {
      return nullPath;
    }

    rotateMat.postConcat(localMatrix);

    Path finalPath = new Path();
    maskedPath.transform(rotateMat, finalPath);

    if (-1 != this.matteId) {
      // applyMatte is handed a freshly created, identity matrix together with the transformed box.
      Matrix layer2GlobalMat = new Matrix();
      Path mattePath = MotionGraphicsUtils.applyMatte(currentTime, this.parent, this.matteId, this.matteType, layer2GlobalMat, finalPath);
      return (mattePath == null) ? nullPath : mattePath;
    }
    else {
      return finalPath;
    }
  }

  /**
   * Returns the layer's content bounds as a transformed rectangle path: the text area when the
   * template outlines carry one, otherwise the ink bounds of the cached user-text layout. A
   * positive max_offset_Percent grows the rectangle by that many output units. It returns null
   * under the same conditions as getLayerBox, and also when no user-text layout has been cached
   * yet.
   */
  @Override
  public final Path getLayerBound(float currentTime, float max_offset_Percent) {
    boolean visible = this.visible;
    Path nullPath = null;
    if (!visible) {
      return null;
    }

    if (this.resources == null) {
      return null;
    }

    if (this.parent == null) {
      return nullPath;
    }

    CompositeItem composite = (CompositeItem) this.parent;

    float frameRate = this.resources.frameRate;
    float duration = composite.duration;
    float frame = duration * currentTime;
    if (this.inPoint > frame || this.outPoint < frame) {
      return nullPath;
    }

    ComputedTransform transform = this
            .transform.evaluate(currentTime, frameRate, duration);

    if (transform == null) {
      return nullPath;
    }

    ItemTransform parentItemTransform = null;
    if (-1 != this.parentId) {

      CLGItem parentItem = composite.getChildById(this.parentId);
      if (parentItem == null) {
        return nullPath;
      }

      parentItemTransform = parentItem.getItemTransform(currentTime);
    }

    Matrix localMatrix = MotionGraphicsUtils.buildTransformMatrix(transform,
            -1 == this.parentId ? null : parentItemTransform);

    buildOutlines();

    TextOutlines outlines = this.builtOutlines;
    RectF rect;

    if (outlines != null && outlines.customBounds != null) {
      // getBounds returns the stored rectangle itself, which is why it is copied below before
      // being inset.
      rect = outlines.getBounds();
    } else {
      // Falls back to the layout that layoutText cached; draw or getItemOutline must have run for
      // it to exist.
      outlines = this.cachedOutlines;
      if (outlines == null || outlines.paths.isEmpty()) {
        return nullPath;
      }

      rect = outlines.inkBounds;
    }

    if (max_offset_Percent > 0.0F) {
      rect = new RectF(rect);

      float px = max_offset_Percent;

      float[] vec = { 0.0F, 0.0F, px, 0.0F };
      localMatrix.mapPoints(vec);

      // The margin is converted from output units to layer units. For example, px 10 and a local
      // matrix that scales by 2 give a mapped length of 20, so pixelSize is -(10 / 2) = -5, and
      // the rectangle grows by 5 on each side, which is 10 after the transform.
      float pixelSize = -(px / (PointF.length(vec[2] - vec[0], vec[3] - vec[1]) / px));
      rect.inset(pixelSize, pixelSize);
    }

    // The skew pivot comes from getBounds of the chosen outlines, so for cached outlines it is the
    // layout box centre, not the ink centre.
    RectF layoutRect = outlines.getBounds();

    PointF center = new PointF(layoutRect.centerX(), layoutRect.centerY());

    Matrix rotateMat = rotationMatrix(currentTime, frameRate, duration, center);
    if (rotateMat == null) {
      return nullPath;
    }

    Path allPath = new Path();
    allPath.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);

    Path maskedPath = applyMasks(currentTime, frameRate, duration, allPath);
    if (maskedPath == null) {
      return nullPath;
    }

    rotateMat.postConcat(localMatrix);

    Path finalPath = new Path();
    maskedPath.transform(rotateMat, finalPath);

    if (-1 != this.matteId) {
      Matrix layer2GlobalMat = new Matrix();
      Path mattePath = MotionGraphicsUtils.applyMatte(currentTime, this.parent, this.matteId, this.matteType, layer2GlobalMat, finalPath);

      return (mattePath == null) ? nullPath : mattePath;
    }

    return finalPath;
  }

  @Override
  public final String getName() {
    return this.layerName;
  }

  /**
   * A text layer is a leaf: child lookups return null and the child count is 0.
   */
  @Override
  public final CLGItem getChild(int idx) {
    return null;
  }

  @Override
  public final CLGItem getChildById(int id) {
    return null;
  }

  @Override
  public final int getChildCount() {
    return 0;
  }

  @Override
  public final CLGItem getParent() {
    return this.parent;
  }

  /**
   * Converts the transform evaluated at currentTime into an ItemTransform for child layers: anchor
   * point, rotation and position are copied as they are, and scale goes from percent to factor,
   * for example 150 to 1.5. It returns null without a parent or when evaluation fails.
   */
  @Override
  public final ItemTransform getItemTransform(float currentTime) {
    if (this.parent == null) {
      return null;
    }

    CompositeItem composite = (CompositeItem) this.parent;

    ComputedTransform transform = this.transform.evaluate(currentTime, this.resources.frameRate, composite.duration);

    if (transform == null) {
      return null;
    }

    ItemTransform itemTransform = new ItemTransform();

    itemTransform.anchorPoint[0] = transform.anchorPoint[0];
    itemTransform.anchorPoint[1] = transform.anchorPoint[1];
    itemTransform.anchorPoint[2] = transform.anchorPoint[2];

    itemTransform.scale[0] = transform.scale[0] / 100.0F;
    itemTransform.scale[1] = transform.scale[1] / 100.0F;
    itemTransform.scale[2] = transform.scale[2] / 100.0F;

    itemTransform.rotation[0] = transform.rotation[0];
    itemTransform.rotation[1] = transform.rotation[1];
    itemTransform.rotation[2] = transform.rotation[2];

    itemTransform.position[0] = transform.position[0];
    itemTransform.position[1] = transform.position[1];
    itemTransform.position[2] = transform.position[2];

    return itemTransform;
  }

  /**
   * Follows draw's geometry pipeline without the visibility, in/out, matte or painting steps, and
   * returns the text outline in parentMat's space. Unlike draw, it also returns null when the
   * parent layer yields no transform.
   */
  @Override
  public final Path getItemOutline(float currentTime, Matrix parentMat) {
    Path nullPath = null;

    if (this.parent == null) {
      return nullPath;
    }

    CompositeItem composite = (CompositeItem) this.parent;

    float frameRate = this.resources.frameRate;
    float duration = composite.duration;

    ComputedTransform transform = this.transform.evaluate(currentTime, frameRate, duration);

    if (transform == null) {
      return nullPath;
    }

    ItemTransform parentItemTransform = null;
    if (-1 != this.parentId) {

      CLGItem parentItem = composite.getChildById(this.parentId);
      if (parentItem == null) {
        return nullPath;
      }

      parentItemTransform = parentItem.getItemTransform(currentTime);
      if (parentItemTransform == null) {
        return nullPath;
      }
    }

    Matrix localMatrix = MotionGraphicsUtils.buildTransformMatrix(transform,
            -1 == this.parentId ? null : parentItemTransform);

    TextOutlines outlines = layoutText();
    if (outlines == null) {
      return nullPath;
    }
    if (outlines.paths.isEmpty()) {
      return nullPath;
    }

    RectF rect = outlines.getBounds();

    PointF center = new PointF(rect.centerX(), rect.centerY());

    Matrix rotateMat = rotationMatrix(currentTime, frameRate, duration, center);
    if (rotateMat == null) {
      return nullPath;
    }

    Path allPath = new Path();
    for (int i = 0; i < outlines.paths.size(); i++) {
      allPath.addPath(outlines.paths.get(i));
    }

    Path maskedPath = applyMasks(currentTime, frameRate, duration, allPath);
    if (maskedPath == null) {
      return nullPath;
    }

    rotateMat.postConcat(localMatrix);
    rotateMat.postConcat(parentMat);

    Path finalPath = new Path();
    maskedPath.transform(rotateMat, finalPath);

    return finalPath;
  }

  /**
   * Must be called before draw and the time-based methods, which read canvas and
   * resources.frameRate.
   */
  @Override
  public final ResultCode setResources(Canvas inCanvas, OutputProfile inProfile) {
    this.canvas = inCanvas;
    this.resources = inProfile;

    return ResultCode.S_OK;
  }

  /**
   * A null parent is rejected with E_INVALIDARG and the current parent is kept.
   */
  @Override
  public final ResultCode setParent(CLGItem inParent) {
    if (inParent == null) {
      return ResultCode.E_INVALIDARG;
    }

    this.parent = inParent;

    return ResultCode.S_OK;
  }

  /**
   * Reads a layer element: the required Id and Name attributes, then the optional inPoint,
   * outPoint, MatteId, MatteType, Visible and ParentId, then the Text, Masks and Transform
   * children. It returns E_FAIL when Id or Name is empty, when the Text element fails to parse, or
   * when Text or a parsed Transform is missing. Masks that fail to load are skipped, and loaded
   * masks are added to the existing list rather than replacing it.
   */
  @Override
  public final ResultCode load(Element xElement) {
    if (xElement == null) {
      return ResultCode.E_INVALIDARG;
    }

    ResultCode resultCode = ResultCode.S_OK;
    // Cleared first so an area from an earlier load does not survive when the element has no
    // TextArea.
    this.textArea = null;

    String idStr = xElement.getAttribute("Id");
    if (TextUtils.isEmpty(idStr)) {
      logError("load(), failed to parse attribute \"Id\"");
      return ResultCode.E_FAIL;
    }
    this.layerId = MotionGraphicsUtils.parseIntSafe(idStr);

    String nameStr = xElement.getAttribute("Name");
    if (TextUtils.isEmpty(nameStr)) {
      logError("load(), failed to parse attribute \"Name\"");
      return ResultCode.E_FAIL;
    }
    this.layerName = nameStr;

    String inPointStr = xElement.getAttribute("inPoint");
    if (!TextUtils.isEmpty(inPointStr)) {
      this.inPoint = MotionGraphicsUtils.parseFloatSafe(inPointStr);
    } else {
      // A missing outPoint defaults to 0; together with a missing inPoint, the layer is shown only
      // at frame 0.
      this.inPoint = 0.0F;
    }

    String outPointStr = xElement.getAttribute("outPoint");
    if (!TextUtils.isEmpty(outPointStr)) {
      this.outPoint = MotionGraphicsUtils.parseFloatSafe(outPointStr);
    } else {
      this.outPoint = 0.0F;
    }

    String matteIdStr = xElement.getAttribute("MatteId");
    if (!TextUtils.isEmpty(matteIdStr)) {
      this.matteId = MotionGraphicsUtils.parseIntSafe(matteIdStr);
    } else {
      this.matteId = -1;
    }

    String matteTypeStr = xElement.getAttribute("MatteType");
    if (!TextUtils.isEmpty(matteTypeStr)) {
      // Only "Alpha" and "A_Inv" select a matte mode; any other or missing value gives MT_NONE.
      if (matteTypeStr.equals("No")) {
        this.matteType = MatteType.MT_NONE;
      } else if (matteTypeStr.equals("Alpha")) {
        this.matteType = MatteType.MT_ALPHA;
      } else if (matteTypeStr.equals("A_Inv")) {
        this.matteType = MatteType.MT_ALPHAINV;
      } else {
        this.matteType = MatteType.MT_NONE;
      }
    } else {
      this.matteType = MatteType.MT_NONE;
    }

    String visibleStr = xElement.getAttribute("Visible");
    if (!TextUtils.isEmpty(visibleStr)) {
      this.visible = MotionGraphicsUtils.parseBooleanSafe(visibleStr);
    } else {
      // A missing Visible attribute leaves the layer hidden.
      this.visible = false;
    }

    String parentIdStr = xElement.getAttribute("ParentId");
    if (!TextUtils.isEmpty(parentIdStr)) {
      this.parentId = MotionGraphicsUtils.parseIntSafe(parentIdStr);
    } else {
      this.parentId = -1;
    }

    this.layerType = LayerType.LT_TEXT;

    Element xText = null;
    Element xTransformParent = null;
    NodeList childNodes = xElement.getChildNodes();
    for (int idx = 0; idx < childNodes.getLength(); idx++) {
      // Only element children are read; text and comment nodes are skipped.
      if (!(childNodes.item(idx) instanceof Element))
        continue;
      Element xChildNode = (Element) childNodes.item(idx);

      if (xChildNode.getTagName().equalsIgnoreCase("Text")) {
        MotionText text = new MotionText();
        this.textSource = text;
        ResultCode textResult = ResultCode.S_OK;

        NodeList sourceTextList = xChildNode.getElementsByTagName("SourceText");
        // getElementsByTagName searches all descendants, and exactly one SourceText is required.
        if (sourceTextList != null && sourceTextList.getLength() == 1) {
          Element xSourceText = (Element) sourceTextList.item(0);
          if (xSourceText == null) {
            text.logError("load(), failed to get element \"SourceText\"");
            textResult = ResultCode.E_FAIL;
          } else {
            String textStr = xSourceText.getAttribute("Text");
            if (!TextUtils.isEmpty(textStr)) {
              // Literal "&#xA;" sequences are turned into newlines before splitting into template
              // lines. A trailing newline adds no empty last line.
              String joined = textStr.replace("&#xA;", "\n");
              ArrayList texts = text.texts;
              int start = 0;
              // Example: "A\n\nB" gives the lines "A", "" and "B".
              while (true) {
                int indexOf = joined.indexOf('\n', start);
                if (-1 == indexOf) {
                  break;
                }
                texts.add(joined.substring(start, indexOf));
                start = indexOf + 1;
              }
              if (start < joined.length()) {
                texts.add(joined.substring(start));
              }

              // An absent UserText attribute reads as an empty string, and layoutText then
              // produces empty outlines.
              text.userText = xSourceText.getAttribute("UserText").replace("&#xA;", "\n");

              // Only "Right" and "Center" change the default left alignment; defaultHAlign mirrors
              // the parsed value.
              String alignStr = xSourceText.getAttribute("Alignment");
              if (!TextUtils.isEmpty(alignStr)) {
                if (alignStr.equals("Left")) {
                  text.horizontalAlign = MotionText.HAlign.HALIGN_LEFT;
                } else if (alignStr.equals("Right")) {
                  text.horizontalAlign = MotionText.HAlign.HALIGN_RIGHT;
                } else if (alignStr.equals("Center")) {
                  text.horizontalAlign = MotionText.HAlign.HALIGN_CENTER;
                } else {
                  text.horizontalAlign = MotionText.HAlign.HALIGN_LEFT;
                }
              } else {
                text.horizontalAlign = MotionText.HAlign.HALIGN_LEFT;
              }
              text.defaultHAlign = text.horizontalAlign;

              String vAlignStr = xSourceText.getAttribute("VerticalAlign");
              if (!TextUtils.isEmpty(vAlignStr)) {
                // VerticalAlign is numeric: 1 is centre, 2 is bottom, and 0 or any other value is
                // top.
                int vAlign = MotionGraphicsUtils.parseIntSafe(vAlignStr);
                if (vAlign == 0) {
                  text.verticalAlign = MotionText.VAlign.VALIGN_TOP;
                } else if (vAlign == 1) {
                  text.verticalAlign = MotionText.VAlign.VALIGN_CENTER;
                } else if (vAlign == 2) {
                  text.verticalAlign = MotionText.VAlign.VALIGN_BOTTOM;
                } else {
                  text.verticalAlign = MotionText.VAlign.VALIGN_TOP;
                }
              } else {
                text.verticalAlign = MotionText.VAlign.VALIGN_TOP;
              }
              text.defaultVAlign = text.verticalAlign;

              String fontFamilyStr = xSourceText.getAttribute("FontFamily");
              // Both FontFamily and FontStyle are required; all the remaining attributes are read
              // only when both are present.
              if (!TextUtils.isEmpty(fontFamilyStr)) {
                text.fontName = fontFamilyStr;
                String userFontFamilyStr = xSourceText.getAttribute("UserFontFamily");
                if (!TextUtils.isEmpty(userFontFamilyStr)) {
                  text.userFontFamily = userFontFamilyStr;
                } else {
                  text.userFontFamily = text.fontName;
                }

                String fontStyleStr = xSourceText.getAttribute("FontStyle");
                if (!TextUtils.isEmpty(fontStyleStr)) {
                  text.fontStyle = fontStyleStr;
                  String userFontStyleStr = xSourceText.getAttribute("UserFontStyle");
                  if (!TextUtils.isEmpty(userFontStyleStr)) {
                    text.userFontStyle = userFontStyleStr;
                  } else {
                    text.userFontStyle = text.fontStyle;
                  }

                  // resolveFontPath returns the font path and a resolved style, which replaces the
                  // parsed style; this is done for both the template font and the user font.
                  String[] resolvedFont = TextUtil.resolveFontPath(EditingManager.appContext, text.fontName, text.fontStyle);
                  text.fontPath = resolvedFont[0];
                  text.fontStyle = resolvedFont[1];

                  String[] resolvedUserFont = TextUtil.resolveFontPath(EditingManager.appContext, text.userFontFamily, text.userFontStyle);
                  text.userFontPath = resolvedUserFont[0];
                  text.userFontStyle = resolvedUserFont[1];

                  String fontSizeStr = xSourceText.getAttribute("FontSize");
                  if (!TextUtils.isEmpty(fontSizeStr)) {
                    // FontSize, Leading and UserFontSize keep their current values when the
                    // attribute is absent.
                    text.fontSize = MotionGraphicsUtils.parseIntSafe(fontSizeStr);
                  }

                  String leadingStr = xSourceText.getAttribute("Leading");
                  if (!TextUtils.isEmpty(leadingStr)) {
                    text.leading = MotionGraphicsUtils.parseFloatSafe(leadingStr);
                  }

                  String applyFillStr = xSourceText.getAttribute("ApplyFill");
                  if (!TextUtils.isEmpty(applyFillStr)) {
                    text.applyFill = MotionGraphicsUtils.parseBooleanSafe(applyFillStr);
                  } else {
                    // Defaults when the attributes are absent: fill on, stroke off, stroke drawn
                    // over fill, stroke width 0.
                    text.applyFill = true;
                  }

                  String applyStrokeStr = xSourceText.getAttribute("ApplyStroke");
                  if (!TextUtils.isEmpty(applyStrokeStr)) {
                    text.applyStroke = MotionGraphicsUtils.parseBooleanSafe(applyStrokeStr);
                  } else {
                    text.applyStroke = false;
                  }

                  String strokeOverFillStr = xSourceText.getAttribute("StrokeOverFill");
                  if (!TextUtils.isEmpty(strokeOverFillStr)) {
                    text.strokeOverFill = MotionGraphicsUtils.parseBooleanSafe(strokeOverFillStr);
                  } else {
                    text.strokeOverFill = true;
                  }

                  String strokeWidthStr = xSourceText.getAttribute("StrokeWidth");
                  if (!TextUtils.isEmpty(strokeWidthStr)) {
                    text.strokeWidth = MotionGraphicsUtils.parseIntSafe(strokeWidthStr);
                  } else {
                    text.strokeWidth = 0;
                  }

                  String colorRStr = xSourceText.getAttribute("ColorR");
                  boolean colorREmpty = TextUtils.isEmpty(colorRStr);
                  float[] color = text.color;
                  // Colour components are read as fractions, which draw multiplies by 255; a
                  // missing component becomes 0.
                  if (!colorREmpty) {
                    color[0] = MotionGraphicsUtils.parseFloatSafe(colorRStr);
                  } else {
                    color[0] = 0.0F;
                  }
                  String colorGStr = xSourceText.getAttribute("ColorG");
                  if (!TextUtils.isEmpty(colorGStr)) {
                    color[1] = MotionGraphicsUtils.parseFloatSafe(colorGStr);
                  } else {
                    color[1] = 0.0F;
                  }
                  String colorBStr = xSourceText.getAttribute("ColorB");
                  if (!TextUtils.isEmpty(colorBStr)) {
                    color[2] = MotionGraphicsUtils.parseFloatSafe(colorBStr);
                  } else {
                    color[2] = 0.0F;
                  }

                  String strokeColorRStr = xSourceText.getAttribute("StrokeColorR");
                  boolean strokeColorREmpty = TextUtils.isEmpty(strokeColorRStr);
                  float[] outlineColor = text.outlineColor;
                  if (!strokeColorREmpty) {
                    outlineColor[0] = MotionGraphicsUtils.parseFloatSafe(strokeColorRStr);
                  } else {
                    outlineColor[0] = 0.0F;
                  }
                  String strokeColorGStr = xSourceText.getAttribute("StrokeColorG");
                  if (!TextUtils.isEmpty(strokeColorGStr)) {
                    outlineColor[1] = MotionGraphicsUtils.parseFloatSafe(strokeColorGStr);
                  } else {
                    outlineColor[1] = 0.0F;
                  }
                  String strokeColorBStr = xSourceText.getAttribute("StrokeColorB");
                  if (!TextUtils.isEmpty(strokeColorBStr)) {
                    outlineColor[2] = MotionGraphicsUtils.parseFloatSafe(strokeColorBStr);
                  } else {
                    outlineColor[2] = 0.0F;
                  }

                  // A missing HScale or VScale means no stretch (1.0).
                  String hScaleStr = xSourceText.getAttribute("HScale");
                  if (!TextUtils.isEmpty(hScaleStr)) {
                    text.scaleX = MotionGraphicsUtils.parseFloatSafe(hScaleStr);
                  } else {
                    text.scaleX = 1.0F;
                  }

                  String vScaleStr = xSourceText.getAttribute("VScale");
                  if (!TextUtils.isEmpty(vScaleStr)) {
                    text.scaleY = MotionGraphicsUtils.parseFloatSafe(vScaleStr);
                  } else {
                    text.scaleY = 1.0F;
                  }

                  String userFontSizeStr = xSourceText.getAttribute("UserFontSize");
                  if (!TextUtils.isEmpty(userFontSizeStr)) {
                    text.userFontSize = MotionGraphicsUtils.parseIntSafe(userFontSizeStr);
                  }

                  NodeList animatorList = xChildNode.getElementsByTagName("Animator");
                  // Only the first Animator is read. Keyframe types other than skew and skew axis
                  // are ignored; if neither kind loads, the animator is dropped and logged, but
                  // the layer still loads.
                  if (animatorList != null && animatorList.getLength() > 0) {
                    Element xAnimator = (Element) animatorList.item(0);
                    ListPair animator = new ListPair();
                    text.animator = animator;
                    ResultCode animatorResult;
                    if (xAnimator == null) {
                      animatorResult = ResultCode.E_INVALIDARG;
                    } else {
                      NodeList keyFrameList = xAnimator.getElementsByTagName("KeyFrame");
                      if (keyFrameList != null && keyFrameList.getLength() != 0) {
                        ArrayList skewAxisFrames = animator.second;
                        ArrayList skewFrames = animator.first;
                        for (int j = 0; j < keyFrameList.getLength(); j++) {
                          Element xKeyFrame = (Element) keyFrameList.item(j);
                          Keyframe keyframe = new Keyframe();
                          if (!ResultCode.isFailure(keyframe.load(xKeyFrame))) {
                            KeyframeType type = keyframe.type;
                            if (type == KeyframeType.KT_SKEW) {
                              skewFrames.add(keyframe);
                            } else if (type == KeyframeType.KT_SKEWAXIS) {
                              skewAxisFrames.add(keyframe);
                            }
                          }
                        }
                        animatorResult = skewFrames.size() == 0 && skewAxisFrames.size() == 0 ? ResultCode.E_FAIL : ResultCode.S_OK;
                      } else {
                        animatorResult = ResultCode.E_FAIL;
                      }
                    }
                    if (ResultCode.isFailure(animatorResult)) {
                      text.logError("load(), failed to load Animator");
                      text.animator = null;
                    }
                  }

                  // Each TitleAttribute of type Text, Font or Color sets that attribute's
                  // modifiable flag (true when absent) and fills its linked-id list; other types
                  // are ignored.
                  NodeList titleAttributeList = xChildNode.getElementsByTagName("TitleAttribute");
                  if (titleAttributeList != null) {
                    for (int j = 0; j < titleAttributeList.getLength(); j++) {
                      Element xTitleAttribute = (Element) titleAttributeList.item(j);
                      if (xTitleAttribute != null) {
                        String typeStr = xTitleAttribute.getAttribute("Type");
                        if (!TextUtils.isEmpty(typeStr)) {
                          String modifiableStr = xTitleAttribute.getAttribute("Modifiable");
                          boolean modifiable;
                          if (!TextUtils.isEmpty(modifiableStr)) {
                            modifiable = MotionGraphicsUtils.parseBooleanSafe(modifiableStr);
                          } else {
                            modifiable = true;
                          }
                          String linkedIdsStr = xTitleAttribute.getAttribute("LinkedIds");
                          if (TextUtils.isEmpty(linkedIdsStr)) {
                            linkedIdsStr = "";
                          }
                          if (typeStr.equalsIgnoreCase("Text")) {
                            text.textModifiable = modifiable;
                            MotionText.parseIntList(linkedIdsStr, text.textLinks);
                          } else if (typeStr.equalsIgnoreCase("Font")) {
                            text.fontModifiable = modifiable;
                            MotionText.parseIntList(linkedIdsStr, text.fontLinks);
                          } else if (typeStr.equalsIgnoreCase("Color")) {
                            text.colorModifiable = modifiable;
                            MotionText.parseIntList(linkedIdsStr, text.colorLinks);
                          }
                        }
                      }
                    }
                  }
                } else {
                  text.logError("load(), failed to parse attribute \"FontStyle\"");
                  textResult = ResultCode.E_FAIL;
                }
              } else {
                text.logError("load(), failed to parse attribute \"FontFamily\"");
                textResult = ResultCode.E_FAIL;
              }
            } else {
              text.logError("load(), failed to parse attribute \"Text\"");
              textResult = ResultCode.E_FAIL;
            }
          }
        } else {
          text.logError("load(), failed to parse nodeList \"SourceText\"");
          textResult = ResultCode.E_FAIL;
        }
        text.dumpDebug(1);
        if (ResultCode.isFailure(textResult)) {
          // A failed parse nulls textSource and returns the error, so a malformed Text element
          // yields E_FAIL.
          this.textSource = null;
          return textResult;
        }

        // this layer is not a linked target of its own attributes
        MotionText loadedText = this.textSource;
        int layerId = this.layerId;
        loadedText.textLinks.remove(Integer.valueOf(layerId));
        loadedText.fontLinks.remove(Integer.valueOf(layerId));
        loadedText.colorLinks.remove(Integer.valueOf(layerId));

        int userFontSize = this.textSource.userFontSize;
        float initFontSize;
        // Example: a UserFontSize of 0 or an absent one with FontSize 48 makes both baseSize and
        // currentSize 48.
        if (userFontSize > 0) {
          initFontSize = userFontSize;
        } else {
          initFontSize = this.textSource.fontSize;
        }
        this.baseSize = initFontSize;
        this.currentSize = initFontSize;

        xText = xChildNode;
      } else if (xChildNode.getTagName().equalsIgnoreCase("Masks")) {

        // Each Mask child is loaded on its own; one that fails is skipped without failing the
        // layer.
        NodeList maskNodeList = xChildNode.getElementsByTagName("Mask");

        for (int j = 0; j < maskNodeList.getLength(); j++) {
          Element xMask = (Element) maskNodeList.item(j);

          Mask mask = new Mask();

          if (!ResultCode.isFailure(mask.load(xMask))) {
            this.masks.add(mask);
          }
        }

        // Only the first TextArea and its first KeyFrame are read; the area is the bounding box of
        // its vertices.
        NodeList areaNodeList = xChildNode.getElementsByTagName("TextArea");
        if (areaNodeList.getLength() > 0) {
          Element xTextArea = (Element) areaNodeList.item(0);

          NodeList keyNodeList = xTextArea.getElementsByTagName("KeyFrame");
          if (keyNodeList != null && keyNodeList.getLength() != 0) {
            Element xKeyFrame = (Element) keyNodeList.item(0);

            NodeList vertexList = xKeyFrame.getElementsByTagName("Vertex");
            if (vertexList != null && vertexList.getLength() != 0) {
              // bounding box of all text area vertices
              float r = -1.0E7F;
              // Sentinels start inverted so the first vertex sets both ends; for example, vertices
              // (10,20), (110,20), (110,80) and (10,80) give the rectangle 10, 20, 110, 80.
              float l = 1.0E7F;
              float t = 1.0E7F;
              float b = -1.0E7F;

              for (int j = 0; j < vertexList.getLength(); j++) {
                Element xVertex = (Element) vertexList.item(j);

                String strX = xVertex.getAttribute("x");
                if (!TextUtils.isEmpty(strX)) {
                  float x = MotionGraphicsUtils.parseFloatSafe(strX);
                  l = Math.min(l, x);
                  r = Math.max(r, x);
                }

                String strY = xVertex.getAttribute("y");
                if (!TextUtils.isEmpty(strY)) {
                  float y = MotionGraphicsUtils.parseFloatSafe(strY);
                  t = Math.min(t, y);
                  b = Math.max(b, y);
                }
              }

              // A zero-width or zero-height area, or one without parsed coordinates, leaves
              // textArea null.
              if (!(l >= r) && !(t >= b)) {
                this.textArea = new RectF(l, t, r, b);
              }
            } else {
              // A missing Vertex list is logged but does not fail the load.
              logError("load(), failed to parse nodeList \"Vertex\"");
            }
          }
        }
      } else if (xChildNode.getTagName().equalsIgnoreCase("Transform")) {
        this.transform = new MotionTransform();
        // A transform that fails to parse is dropped, and the check below then fails the load.
        if (ResultCode.isFailure(this.transform.parseKeyFrames(xChildNode))) {
          this.transform = null;
        }
        // Presence is recorded even when parsing failed; the check below also needs transform to
        // be non-null.
        xTransformParent = xChildNode;
      }
    }

    // The Text element is checked before Transform; Masks is optional.
    if (xText == null) {
      logError("load(), failed to get element \"Text\"");
      resultCode = ResultCode.E_FAIL;
    } else if (xTransformParent == null || this.transform == null) {
      logError("load(), failed to get element \"Transform\"");
      resultCode = ResultCode.E_FAIL;
    }

    return resultCode;
  }

  @Override
  public final ResultCode save(Element xParent) {
    return ResultCode.E_NOTIMPL;
  }

  @Override
  public final ResultCode setItemTransform(float currentTime, ItemTransform inItemTransform) {
    return ResultCode.E_NOTIMPL;
  }

  /**
   * Replaces the user font family and its style (built from style and weight), resolves the font
   * path and resolved style, and sets needsRebuild so the next layoutText lays out again with the
   * new font. The template font and builtOutlines are left unchanged. A null family returns
   * E_INVALIDARG.
   */
  public final ResultCode setFontFamily(String family, FontStyle style, FontWeight weight) {
    if (family == null) {
      return ResultCode.E_INVALIDARG;
    }

    MotionText textSrc = this.textSource;
    textSrc.userFontFamily = family;
    textSrc.userFontStyle = MotionText.describeStyle(style, weight);

    String[] resolvedFont = TextUtil.resolveFontPath(EditingManager.appContext,
            this.textSource.userFontFamily, this.textSource.userFontStyle);
    this.textSource.userFontPath = resolvedFont[0];
    this.textSource.userFontStyle = resolvedFont[1];

    this.needsRebuild = true;

    return ResultCode.S_OK;
  }

  /**
   * Copies the first three components into outlineColor, which the next draw reads; extra entries
   * are ignored, and fewer than three return E_INVALIDARG. No rebuild is requested because colours
   * are not part of the outlines.
   */
  public final ResultCode setStrokeColor(float[] strokeColor) {
    if (strokeColor.length < 3) {
      return ResultCode.E_INVALIDARG;
    }
    float[] outlineColor = this.textSource.outlineColor;
    outlineColor[0] = strokeColor[0];
    outlineColor[1] = strokeColor[1];
    outlineColor[2] = strokeColor[2];

    return ResultCode.S_OK;
  }

  /**
   * Copies the first three components into the fill colour that the next draw reads; fewer than
   * three return E_INVALIDARG.
   */
  public final ResultCode setFillColor(float[] fillColor) {
    if (fillColor.length < 3) {
      return ResultCode.E_INVALIDARG;
    }
    float[] color = this.textSource.color;
    color[0] = fillColor[0];
    color[1] = fillColor[1];
    color[2] = fillColor[2];

    return ResultCode.S_OK;
  }

  /**
   * Short debug dump: a header, each template line quoted, and a footer, with the same ".."
   * indentation as detailedInformation.
   */
  @Override
  public final List simplifiedInformation(int inIndentLevel) {
    List ret = new ArrayList();
    String preMarkString = "";
    for (int idx = 0; idx < inIndentLevel; idx++) {
      preMarkString = StringUtils.concatTwo(preMarkString, "..");
    }

    ret.add(SharedHelpers.newBuilder(preMarkString, "[CLGTextLayer ").append(hashCode()).append(", id ")
            .append(this.layerId).append(", name ").append(this.layerName).append(", layerType ")
            .append(this.layerType).append("]\n")
            .toString());

    if (null != this.textSource) {
      GlfxUtils.addConcatenated(preMarkString, "# Text: \n", ret);

      Iterator iterator = this.textSource.texts.iterator();
      while (iterator.hasNext()) {
        ret.add(preMarkString + ".\"" + (String) iterator.next() + "\"\n");
      }
    }

    ret
            .add(SharedHelpers.newBuilder(preMarkString, "[CLGTextLayer ").append(hashCode())
                    .append(", end]\n").toString());

    return ret;
  }

  /**
   * Laid-out text for one layer: positioned glyph paths for each line plus the rectangles used for
   * placement, fitting and pivots.
   */
  public static class TextOutlines
  {
    /**
     * One path per laid-out line, already scaled and translated into layer space.
     */
    public final ArrayList<Path> paths;

    /**
     * Height of the first line's full ascent-to-descent box; -1 until a line has been laid out.
     */
    public float lineHeight;
    /**
     * Union of the line boxes widened to the font's full ascent and descent.
     */
    public final RectF layoutBounds;
    /**
     * Union of the tight glyph boxes, which layoutText aligns to the text area when there is one.
     */
    public final RectF inkBounds;

    /**
     * Text area copied in by buildOutlines; getBounds prefers it when it is non-empty.
     */
    public RectF customBounds;

    public TextOutlines() {
      this.paths = new ArrayList<>();
      this.lineHeight = -1.0F;
      this.layoutBounds = new RectF();
      this.inkBounds = new RectF();
    }

    /**
     * Returns the stored rectangle itself, not a copy, so callers that change it change these
     * outlines.
     */
    public final RectF getBounds() {
      RectF custom = this.customBounds;
      if (custom != null && !custom.isEmpty()) {
        return this.customBounds;
      }
      return this.layoutBounds;
    }

    /**
     * Copies the list and the rectangles, but the Path objects are shared with the source.
     */
    public TextOutlines(TextOutlines other) {
      this.paths = new ArrayList<>(other.paths);
      this.lineHeight = other.lineHeight;

      this.layoutBounds = new RectF(other.layoutBounds);
      this.inkBounds = new RectF(other.inkBounds);

      if (other.customBounds != null) {
        this.customBounds = new RectF(other.customBounds);
      }
    }
  }
}
