/*
 * Turns a script text layer into drawable geometry: load parses the Layer element's attributes and
 * its Text and Transform children, and every draw or bound query rebuilds the glyph outline of the
 * current user text, moves it by the layer's interpolated transform (and the parent layer's, when
 * ParentId is not -1), and optionally cuts it with a matte. All text, font and colour accessors
 * read and write the one CLGText from load, so they need a successful load first. setParent must
 * give a CLGComposite and setResources must supply the canvas and profile before draw,
 * getItemTransform or outline queries, because each reads the composite's script duration and the
 * profile's frame rate.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGItem;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGLayer;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnElegantTitleFontStyle;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnElegantTitleFontWeight;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;
import com.torletro.cesar.util.TextUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The text layer of the HRESULT script engine, as CLGComposite creates it for a Layer of Type
 * "TextLayer": the layer attributes and Transform as CLGShapeLayer reads them, and its text (font,
 * size, colour, alignment, leading, scale, the user's overrides) in a CLGText from the Text child.
 * ElegantTitle reads and sets the user's text, font and colour through it. The text is drawn as
 * the outline of its lines, so the transform, matte and bounds work as for a shape.
 */
class CLGScriptTextLayer implements CLGLayer {

    private static final String TAG = "CLGScriptTextLayer";

    protected int m_id;
    protected String m_name;
    /**
     * In script time: draw and getOutlineInComposite compare them with progress times the
     * composite's script duration, both ends inclusive.
     */
    protected float m_inPoint;
    protected float m_outPoint;
    /**
     * -1 means no matte; any other id is passed to Utilities._getMattedOutline with the parent
     * composite.
     */
    protected int m_matteId;
    protected CLGCommonDefs.EnCLGMatteType m_matteType;
    protected boolean m_visible;
    /**
     * -1 means no parent layer; otherwise the id is looked up among the composite's children and
     * its transform is combined with this layer's.
     */
    protected int m_parentId;
    /**
     * Must be a CLGComposite for drawing and outlines; otherwise draw fails and outline queries
     * return null.
     */
    protected CLGItem m_parent;
    protected Canvas m_canvas;
    protected CLGOutputProfile m_profile;
    protected CLGTransform m_transform;
    /**
     * Holds the script's text settings and the user's overrides; it stays null until load reaches
     * a Text child, so the accessors below throw NullPointerException before that.
     */
    protected CLGText m_text;

    private void debugError(String format, Object... args) {
        // The hash code prefix tells apart the messages of several layers.
        Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    // ElegantTitle's access to the user's text, font and colour

    public HRESULT setText(String text) {
        if (text == null) {
            return HRESULT.E_INVALIDARG;
        }
        // No path is cached, so the new text shows on the next draw or bound query.
        m_text.m_userText = text;
        return HRESULT.S_OK;
    }

    public String getText() {
        return m_text.m_userText;
    }

    /** A font family, mapped to its file as the script's fonts are. */
    public HRESULT setFont(String font, EnElegantTitleFontStyle style, EnElegantTitleFontWeight weight) {
        if (font == null) {
            return HRESULT.E_INVALIDARG;
        }
        m_text.m_userFontFamily = font;
        m_text.m_userFontStyle = CLGText.getStyleString(style, weight);
        // Clearing the typeface is needed because buildTextPath uses a set typeface ahead of
        // family, path and style; without it the old typeface would keep winning.
        m_text.m_userTypeface = null;
        m_text.mapUserFont();
        return HRESULT.S_OK;
    }

    public HRESULT setFontPath(String fontPath, EnElegantTitleFontStyle style, EnElegantTitleFontWeight weight) {
        if (fontPath == null) {
            return HRESULT.E_INVALIDARG;
        }
        // Unlike setFont, no mapping is done here; the path reaches TextUtil.resolveTypeface
        // together with the family when the text path is built.
        m_text.m_userFontPath = fontPath;
        m_text.m_userFontStyle = CLGText.getStyleString(style, weight);
        m_text.m_userTypeface = null;
        return HRESULT.S_OK;
    }

    public HRESULT setTypeface(Typeface typeface, EnElegantTitleFontStyle style, EnElegantTitleFontWeight weight) {
        if (typeface == null) {
            return HRESULT.E_INVALIDARG;
        }
        // The style is stored too, so getFontStyle and getFontWeight still report it, although
        // drawing uses this typeface as given.
        m_text.m_userTypeface = typeface;
        m_text.m_userFontStyle = CLGText.getStyleString(style, weight);
        return HRESULT.S_OK;
    }

    public String getFont() {
        return m_text.m_userFontFamily;
    }

    public String getFontPath() {
        return m_text.m_userFontPath;
    }

    public Typeface getTypeface() {
        return m_text.m_userTypeface;
    }

    public EnElegantTitleFontStyle getFontStyle() {
        // Decoded from the one combined style string that getStyleString made from style and
        // weight.
        return CLGText.getElegantTitleFontStyle(m_text.m_userFontStyle);
    }

    public EnElegantTitleFontWeight getFontWeight() {
        return CLGText.getElegantTitleFontWeight(m_text.m_userFontStyle);
    }

    /** RGB in 0..1. */
    public HRESULT setTextColor(float[] rgb) {
        if (rgb == null || rgb.length < 3) {
            return HRESULT.E_INVALIDARG;
        }
        // Only the first three entries are copied, in place; any further entry is ignored, as
        // opacity comes from the transform.
        System.arraycopy(rgb, 0, m_text.m_color, 0, 3);
        return HRESULT.S_OK;
    }

    public float[] getTextColor() {
        // A copy, so changing the returned array does not change the layer's colour.
        return m_text.m_color.clone();
    }

    // CLGItem and CLGLayer

    @Override
    public int getID() {
        return m_id;
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public CLGCommonDefs.EnCLGLayerType getLayerType() {
        return CLGCommonDefs.EnCLGLayerType.LT_TEXT;
    }

    @Override
    public CLGItem getParent() {
        return m_parent;
    }

    @Override
    public HRESULT setParent(CLGItem parent) {
        if (parent == null) {
            return HRESULT.E_INVALIDARG;
        }
        // Null is rejected, so a parent once set cannot be cleared through this method.
        m_parent = parent;
        return HRESULT.S_OK;
    }

    @Override
    public HRESULT addChild(CLGItem item) {
        // A text layer is a leaf: it takes no children and reports none.
        return HRESULT.E_NOTIMPL;
    }

    @Override
    public CLGItem getChild(int index) {
        return null;
    }

    @Override
    public CLGItem getChildById(int id) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public HRESULT setResources(Canvas canvas, CLGOutputProfile profile) {
        // Only stored; draw paints on this canvas and every transform lookup reads the profile's
        // frame rate.
        m_canvas = canvas;
        m_profile = profile;
        return HRESULT.S_OK;
    }

    @Override
    public HRESULT setItemTransform(float progress, CLGCommonDefs.CLGTransformValue value) {
        return HRESULT.E_NOTIMPL;
    }

    /** The layer's transform at progress, scales as 1.0 for 100%; null outside a composite. */
    @Override
    public CLGCommonDefs.CLGTransformValue getItemTransform(float progress) {
        // Interpolating the transform needs the composite's script duration.
        if (!(m_parent instanceof CLGComposite)) {
            return null;
        }
        CLGComposite composition = (CLGComposite) m_parent;
        CLGCommonDefs.NativeTransformValue nativeValue = m_transform.getInterpolatedValues(progress,
                m_profile.getFrameRate(), composition.getScriptDuration(), false);
        if (nativeValue == null) {
            return null;
        }
        CLGCommonDefs.CLGTransformValue value = new CLGCommonDefs.CLGTransformValue();
        for (int i = 0; i < 3; i++) {
            value.fAnchorPoints[i] = nativeValue.fAnchorPoints[i];
            // Script scales are percentages: a native 150 becomes 1.5; the other values are copied
            // unchanged and opacity is not carried over.
            value.fScales[i] = nativeValue.fScales[i] / 100.0f;
            value.fRotation[i] = nativeValue.fRotation[i];
            value.fPositions[i] = nativeValue.fPositions[i];
        }
        return value;
    }

    @Override
    public Path getItemOutline(float progress, Matrix matrix) {
        Path outline = getOutlineInComposite(progress);
        if (outline == null) {
            return null;
        }
        Path result = new Path();
        // The composite-space outline is mapped into a new path, so the caller's matrix never
        // changes the layer's own geometry.
        outline.transform(matrix, result);
        return result;
    }

    /**
     * Draws the text outline filled with the text colour, its alpha scaled by the layer opacity
     * (percent), inside [inPoint, outPoint] of the composite's script time.
     */
    @Override
    public HRESULT draw(float progress, Matrix matrix) {
        if (!m_visible) {
            // A hidden layer counts as drawn, so the composite's drawing goes on.
            return HRESULT.S_OK;
        }
        if (!(m_parent instanceof CLGComposite)) {
            debugError("draw(), parent is not CLGComposite");
            return HRESULT.E_FAIL;
        }
        CLGComposite composition = (CLGComposite) m_parent;
        // For example progress 0.5 of a composite lasting 4 gives script time 2, drawn only when
        // inPoint <= 2 <= outPoint.
        float scriptTime = progress * composition.getScriptDuration();
        if (m_inPoint > scriptTime || m_outPoint < scriptTime) {
            // Checked here as well, because getOutlineInComposite returns null out of range and
            // the check below would then report that as a failure.
            return HRESULT.S_OK;
        }
        // Fetched here only for the opacity used on the paint.
        CLGCommonDefs.NativeTransformValue transformValue = m_transform.getInterpolatedValues(progress,
                m_profile.getFrameRate(), composition.getScriptDuration(), false);
        Path outline = getOutlineInComposite(progress);
        if (transformValue == null || outline == null) {
            debugError("draw(), fail to get the transform of layer %d", m_id);
            return HRESULT.E_FAIL;
        }
        Path pathInWorld = new Path();
        outline.transform(matrix, pathInWorld);
        if (-1 != m_matteId) {
            // The matte is applied after the world matrix, with that same matrix, so matte and
            // text share coordinates.
            pathInWorld = Utilities._getMattedOutline(progress, m_parent, m_matteId, m_matteType, matrix, pathInWorld);
            if (pathInWorld == null) {
                debugError("draw(), fail to call _getMattedOutline()");
                return HRESULT.E_FAIL;
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Glyphs are drawn as filled outlines, without a stroke.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(Math.round(m_text.m_color[0] * 255), Math.round(m_text.m_color[1] * 255),
                Math.round(m_text.m_color[2] * 255)));
        // Must follow setColor, which resets alpha to 255 from Color.rgb; opacity 50 gives
        // round(127.5) = 128.
        paint.setAlpha(Math.round(255 * (transformValue.fOpacity[0] / 100)));
        m_canvas.drawPath(pathInWorld, paint);
        return HRESULT.S_OK;
    }

    /** The outline in composite space, its bounds grown by thickness on each side. */
    @Override
    public Path getLayerBound(float progress, float thickness) {
        if (!m_visible) {
            // Null lets callers such as getLayerBoundsList skip hidden or absent layers.
            return null;
        }
        Path outline = getOutlineInComposite(progress);
        if (outline == null) {
            return null;
        }
        if (-1 != m_matteId) {
            // The identity matrix keeps the matted outline in composite space.
            outline = Utilities._getMattedOutline(progress, m_parent, m_matteId, m_matteType, new Matrix(), outline);
            if (outline == null) {
                return null;
            }
        }
        if (thickness > 0) {
            RectF bound = new RectF();
            // Control-point bounds, which are cheaper than exact bounds.
            outline.computeBounds(bound, false);
            Matrix scaleMatrix = new Matrix();
            // Scales about the centre rather than insetting: a 100 by 20 bound with thickness 5 is
            // scaled by 1.1 and 1.5, growing each side by 5.
            scaleMatrix.setScale((bound.width() + thickness * 2) / bound.width(),
                    (bound.height() + thickness * 2) / bound.height(), bound.centerX(), bound.centerY());
            outline.transform(scaleMatrix);
        }
        return outline;
    }

    /**
     * The text lines' outline under the layer transform (and its parent layer's), or null outside
     * [inPoint, outPoint] or without a composite.
     */
    protected Path getOutlineInComposite(float progress) {
        if (!(m_parent instanceof CLGComposite)) {
            return null;
        }
        CLGComposite composition = (CLGComposite) m_parent;
        float scriptTime = progress * composition.getScriptDuration();
        if (m_inPoint > scriptTime || m_outPoint < scriptTime) {
            // Outside the layer's time range there is no outline, so getItemOutline and
            // getLayerBound return null too.
            return null;
        }
        CLGCommonDefs.NativeTransformValue transformValue = m_transform.getInterpolatedValues(progress,
                m_profile.getFrameRate(), composition.getScriptDuration(), false);
        if (transformValue == null) {
            return null;
        }
        CLGCommonDefs.CLGTransformValue parentTransform = null;
        if (-1 != m_parentId) {
            CLGItem parentLayer = composition.getChildById(m_parentId);
            // A parent id missing from the composite gives no outline, which draw reports as a
            // failure.
            if (parentLayer == null) {
                return null;
            }
            parentTransform = parentLayer.getItemTransform(progress);
        }
        Matrix matrix = Utilities._build2DTransformMatrix(transformValue, parentTransform);
        Path outline = new Path();
        // The text path is rebuilt on every call, so user edits apply at once at the cost of glyph
        // layout per frame.
        buildTextPath().transform(matrix, outline);
        return outline;
    }

    /**
     * The user's text, one line per line break, in the user's typeface at the font size, aligned
     * left, centred or right on the layer origin, lines fontSize + leading apart, scaled by the
     * horizontal and vertical scale (percent).
     */
    protected Path buildTextPath() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(m_text.m_fontSize);
        Typeface typeface = m_text.m_userTypeface;
        // A typeface is resolved only when none is set and a style exists; otherwise the paint
        // keeps its default typeface.
        if (typeface == null && m_text.m_userFontStyle != null) {
            typeface = TextUtil.resolveTypeface(CLGText.convertFontStyle(m_text.m_userFontStyle),
                    m_text.m_userFontFamily, m_text.m_userFontPath);
        }
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        // Alignment is relative to x = 0: with CENTER each line's middle sits on the layer origin.
        if (m_text.m_HAlign == CLGText.EnHAlignment.HALIGN_CENTER) {
            paint.setTextAlign(Paint.Align.CENTER);
        } else if (m_text.m_HAlign == CLGText.EnHAlignment.HALIGN_RIGHT) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        List<String> lines = new ArrayList<String>();
        if (m_text.m_userText != null) {
            m_text._splitString(m_text.m_userText, lines);
        }
        Path textPath = new Path();
        // The y given to getTextPath is the baseline: font size 40 and leading 10 put baselines at
        // 0, 50, 100.
        float lineHeight = m_text.m_fontSize + m_text.m_leading;
        for (int i = 0; i < lines.size(); i++) {
            Path linePath = new Path();
            String line = lines.get(i);
            paint.getTextPath(line, 0, line.length(), 0, i * lineHeight, linePath);
            textPath.addPath(linePath);
        }
        // Both scales must be positive; otherwise the path keeps its unscaled size. Scaling is
        // about the origin, after layout.
        if (m_text.m_hScale > 0 && m_text.m_vScale > 0) {
            Matrix scale = new Matrix();
            scale.setScale(m_text.m_hScale / 100.0f, m_text.m_vScale / 100.0f);
            textPath.transform(scale);
        }
        return textPath;
    }

    /**
     * Reads the layer attributes as CLGShapeLayer does (Id, Name, inPoint, outPoint, MatteId,
     * MatteType, Visible, ParentId) and its Text and Transform children, both required.
     */
    @Override
    public HRESULT load(Element element) {
        if (element == null) {
            return HRESULT.E_INVALIDARG;
        }
        String[] names = {"Id", "Name", "inPoint", "outPoint", "MatteId", "MatteType", "Visible", "ParentId"};
        // Every attribute must be present and non-empty before any is parsed, so a missing one
        // fails the load without changing the fields.
        for (String name : names) {
            if (TextUtils.isEmpty(element.getAttribute(name))) {
                debugError("load(), failed to parse attribute \"%s\"", name);
                return HRESULT.E_FAIL;
            }
        }
        m_id = Integer.parseInt(element.getAttribute("Id"));
        m_name = element.getAttribute("Name");
        m_inPoint = Float.parseFloat(element.getAttribute("inPoint"));
        m_outPoint = Float.parseFloat(element.getAttribute("outPoint"));
        m_matteId = Integer.parseInt(element.getAttribute("MatteId"));
        String matteType = element.getAttribute("MatteType");
        // Case-sensitive; any other value fails the load after the fields above are already set.
        if (matteType.equals("No")) {
            m_matteType = CLGCommonDefs.EnCLGMatteType.MT_NONE;
        } else if (matteType.equals("Alpha")) {
            m_matteType = CLGCommonDefs.EnCLGMatteType.MT_ALPHA;
        } else if (matteType.equals("A_Inv")) {
            m_matteType = CLGCommonDefs.EnCLGMatteType.MT_ALPHAINV;
        } else {
            debugError("load(), unknown \"MatteType\" attribute: %s", matteType);
            return HRESULT.E_FAIL;
        }
        // Only "true", in any case, makes the layer visible; any other value hides it.
        m_visible = Boolean.parseBoolean(element.getAttribute("Visible"));
        m_parentId = Integer.parseInt(element.getAttribute("ParentId"));

        // Reset so a reload cannot keep a Text or Transform from an earlier load; a later
        // duplicate child replaces an earlier one.
        m_text = null;
        m_transform = null;
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                // Text and comment nodes are skipped; elements other than Text and Transform are
                // ignored.
                continue;
            }
            Element child = (Element) node;
            HRESULT hr = HRESULT.S_OK;
            if (child.getTagName().equalsIgnoreCase("Text")) {
                m_text = new CLGText();
                hr = m_text.load(child);
            } else if (child.getTagName().equalsIgnoreCase("Transform")) {
                m_transform = new CLGTransform();
                hr = m_transform.load(child);
            }
            if (HRESULT.FAILED(hr)) {
                debugError("load(), fail to load <%s>", child.getTagName());
                return hr;
            }
        }
        // Both children are required, as drawing and the accessors use both.
        if (m_text == null || m_transform == null) {
            debugError("load(), failed to get element \"Text\" or \"Transform\"");
            return HRESULT.E_FAIL;
        }
        return HRESULT.S_OK;
    }

    @Override
    public HRESULT save(Element element) {
        return HRESULT.E_NOTIMPL;
    }

    @Override
    public List<String> detailedInformation(int indent) {
        // The header line from simplifiedInformation, followed by the text and transform details
        // one level deeper.
        List<String> list = simplifiedInformation(indent);
        if (m_text != null) {
            list.addAll(m_text.detailedInformation(indent + 1));
        }
        if (m_transform != null) {
            list.addAll(m_transform.detailedInformation(indent + 1));
        }
        return list;
    }

    @Override
    public List<String> simplifiedInformation(int indent) {
        List<String> list = new ArrayList<String>();
        String markAll = "";
        for (int i = 0; i < indent; i++) {
            // Two dots per indent level mark the nesting depth.
            markAll += "..";
        }
        list.add(markAll + "[CLGScriptTextLayer " + hashCode() + ", id " + m_id + ", name " + m_name + ", ParentId " + m_parentId + "]\n");
        return list;
    }
}
