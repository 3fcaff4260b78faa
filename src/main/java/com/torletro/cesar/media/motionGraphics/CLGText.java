/*
 * Holds one text layer of a motion-graphics title as read from a DOM element: the source text
 * split into lines, font family, style, resolved font path, size, leading, RGB color, alignment
 * and scale, plus user copies of text, font family and font style that fall back to the source
 * values. load() reads the attributes of a single "SourceText" descendant in a fixed order and
 * stops at the first empty one, then loads an optional Animator. Font family and style become a
 * font file path through TextUtil.resolveFontPath, which can also replace the style, and
 * mapUserFont() repeats that mapping for the user font. detailedInformation() renders the state as
 * indented lines for debug logging, and save() only reports E_NOTIMPL.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.CLGRect;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnElegantTitleFontStyle;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnElegantTitleFontWeight;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;
import com.torletro.cesar.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CLGText {

    /**
     * Tag for every log line written by the debug helpers below.
     */
    private static final String TAG = CLGText.class.getSimpleName();
    /**
     * When false, debugScript and debugLog print nothing; debugError ignores this flag.
     */
    private static final boolean DEBUG = false;
    
    /**
     * Declaration order matches the numeric "VerticalAlign" attribute that load() accepts: 0 is
     * top, 1 is center, 2 is bottom.
     */
    public enum EnVAlignment {
      VALIGN_TOP, VALIGN_CENTER, VALIGN_BOTTOM
    };

    /**
     * Set by load() from the exact, case-sensitive "Alignment" strings "Left", "Center" and
     * "Right".
     */
    public enum EnHAlignment {
        HALIGN_LEFT, HALIGN_CENTER, HALIGN_RIGHT
    };

    /**
     * One entry per line of the source text, appended by _splitString; load() does not clear the
     * list first, so a second load on the same object appends after the earlier lines.
     */
    protected List<String> m_texts = new ArrayList<String>();
    protected String m_fontFamily;
    protected String m_fontStyle;
    /**
     * Font file path from resolveFontPath for m_fontFamily and m_fontStyle; it can be null, and
     * load() logs it only when it is not.
     */
    protected String m_fontPath;
    protected int m_fontSize;
    /**
     * Red, green and blue at indexes 0, 1 and 2, parsed as floats from ColorR, ColorG and ColorB
     * with no range check.
     */
    protected float[] m_color = new float[3];
    protected EnHAlignment m_HAlign;
    protected EnVAlignment m_VAlign;
    protected float m_hScale;
    protected float m_vScale;
    protected float m_leading;
    /**
     * Stays null unless load() finds an "Animator" element; once created it is kept even if its
     * own load fails.
     */
    protected CLGAnimator m_animator; // Maybe null.

    /**
     * The user fields start as copies of the matching source fields whenever the "User" attribute
     * is empty or absent, so they are never left unset on a path where the source value was read.
     */
    protected String m_userText;
    protected String m_userFontFamily;
    protected String m_userFontStyle;
    protected String m_userFontPath;
    protected Typeface m_userTypeface = null;
    
    protected float m_1stLineHeight;
    protected CLGRect<Float> m_box = new CLGRect<Float>();
    protected int m_maxLineCharCount = 0;
    
    CLGText() {
    }

    /**
     * Maps a style name to a Typeface constant by case-sensitive substring tests: "Black Italic"
     * gives BOLD_ITALIC, "Bold" gives BOLD, "Light" gives NORMAL, and "Black" is treated as bold
     * because Typeface has no heavier weight. A null style throws NullPointerException from
     * contains.
     */
    public static int convertFontStyle(String style) {
        if (style.contains("Italic"))
            return style.contains("Bold") || style.contains("Black") ? Typeface.BOLD_ITALIC : Typeface.ITALIC;
        else
            return style.contains("Bold") || style.contains("Black") ? Typeface.BOLD : Typeface.NORMAL;
    }

    /**
     * Any style containing "Italic" maps to ETFS_ITALIC; every other string, including the empty
     * one, maps to ETFS_NORMAL.
     */
    public static EnElegantTitleFontStyle getElegantTitleFontStyle(String styleString){
        EnElegantTitleFontStyle mappedStyle = EnElegantTitleFontStyle.ETFS_NORMAL;
        if (styleString.contains("Italic"))
            mappedStyle = EnElegantTitleFontStyle.ETFS_ITALIC;
        return mappedStyle;
    }
    
    /**
     * "Black" is tested before "Bold", so a string holding both, such as "Bold Black", maps to
     * ETFW_BLACK; neither word gives ETFW_NORMAL.
     */
    public static EnElegantTitleFontWeight getElegantTitleFontWeight(String styleString){
        EnElegantTitleFontWeight mappedWeight = EnElegantTitleFontWeight.ETFW_NORMAL;
        if (styleString.contains("Black"))
            mappedWeight = EnElegantTitleFontWeight.ETFW_BLACK;
        else if (styleString.contains("Bold"))
            mappedWeight = EnElegantTitleFontWeight.ETFW_BOLD;
        return mappedWeight;
    }
    /**
     * Builds a style string that the three mappers above read back to the same values: ETFW_BOLD
     * with ETFS_ITALIC gives "Bold Italic", which convertFontStyle turns into BOLD_ITALIC, and
     * ETFW_NORMAL with ETFS_ITALIC gives "Normal Italic", which reads back as italic with normal
     * weight.
     */
    public static String getStyleString(EnElegantTitleFontStyle style, EnElegantTitleFontWeight weight){
        String mappedStyle = "";
        if(EnElegantTitleFontWeight.ETFW_BLACK == weight)
            mappedStyle = "Black";
        else if(EnElegantTitleFontWeight.ETFW_BOLD == weight)
            mappedStyle = "Bold";
        else
            mappedStyle = "Normal";
        if (EnElegantTitleFontStyle.ETFS_ITALIC == style)
            mappedStyle += " Italic";
        return mappedStyle;
    }
    
    /**
     * The hash code prefix tells instances apart in the log; the caller's text is passed as an
     * argument rather than joined into the pattern, so a '%' inside loaded text cannot break the
     * formatting.
     */
    private void debugScript(String format, Object ... args) {
        if (DEBUG)
            Log.e(TAG, String.format(Locale.US, "["+hashCode()+"] "+format, args));
    }

    private void debugLog(String format, Object ... args) {
        if (DEBUG)
            Log.e(TAG, String.format(Locale.US, "["+hashCode()+"] "+format, args));
    }

    /**
     * Always logs at error level, whatever DEBUG says.
     */
    private void debugError(String format, Object ... args) {
        Log.e(TAG, String.format(Locale.US, "["+hashCode()+"] "+format, args));
    }
    
    /**
     * Splits on '\n' only and appends the pieces to the given list. "A\nB" adds "A" and "B",
     * "A\n\nB" adds "A", "" and "B", "A\n" adds only "A", and an empty string adds nothing; a '\r'
     * before a newline stays at the end of its line.
     */
    protected void _splitString(String text, List<String> texts) {
        int currentPos = 0;
        int delimitPos;

        // Each pass takes the text between currentPos and the next newline, so runs of newlines
        // yield empty lines.
        while (-1 != (delimitPos = text.indexOf('\n', currentPos))) {
            texts.add(text.substring(currentPos, delimitPos));
            currentPos = delimitPos + 1;
        }

        // The part after the last newline is added only when non-empty, which drops a trailing
        // empty line.
        if (currentPos < text.length())
            texts.add(text.substring(currentPos));
    }

    /**
     * Each indent level adds two dots, so numberOfIndent 2 prefixes "....". The block is bracketed
     * by header and footer lines carrying the hash code, and the animator's lines are nested one
     * level deeper through its own detailedInformation.
     */
    public List<String> detailedInformation(final int numberOfIndent) {
        List<String> detailedInformationList = new ArrayList<String>();
        String indent = "";

        for (int i = 0; i < numberOfIndent; i++) {
            indent += "..";
        }

        detailedInformationList.add(indent + "[CLGText " + hashCode() + "]\n");
        detailedInformationList.add(indent + "# fontFamily " + m_fontFamily + ", fontStyle "
                + m_fontStyle + ", fontSize" + m_fontSize + "\n");
        detailedInformationList.add(indent + "# typeface " + m_userTypeface + "\n");
        detailedInformationList.add(indent + "# color (" + m_color[0] + ", " + m_color[1] + ", "
                + m_color[2] + "), HAlign " + m_HAlign + ", VAlign " + m_VAlign + "\n");
        detailedInformationList.add(indent + "# scale (" + m_hScale + ", " + m_vScale
                + "), leading " + m_leading + "\n");
        detailedInformationList.add(indent + "# Text count: " + m_texts.size() + "\n");

        if (m_texts.size() > 0) {
            for (String text : m_texts) {
                detailedInformationList.add(indent + ".." + "\"" + text + "\"\n");
            }
        }

        detailedInformationList.add(indent + "# userText \"" + m_userText + "\"\n");
        detailedInformationList.add(indent + "# userFontFamily " + m_userFontFamily
                + ", userFontStyle " + m_userFontStyle + "\n");

        if (m_animator != null) {
            detailedInformationList.add(indent + "# Animator:\n");
            detailedInformationList.addAll(m_animator.detailedInformation(numberOfIndent + 1));
        }

        detailedInformationList.add(indent + "[CLGText " + hashCode() + ", end]\n");

        return detailedInformationList;
    }

    /**
     * Returns E_INVALIDARG for a null element and E_FAIL when "SourceText" is missing, repeated,
     * or any required attribute is empty. On success the result is S_OK, or the animator's result
     * when an Animator is present. Fields read before a failing attribute keep their new values. A
     * non-numeric VerticalAlign, FontSize, Leading, color or scale value throws
     * NumberFormatException out of this method instead of producing an HRESULT.
     */
    public HRESULT load(Element cText) {
        if (cText == null)
            return HRESULT.E_INVALIDARG;

        HRESULT hResult = HRESULT.S_OK;
        // getElementsByTagName searches all descendants, not only direct children.
        final NodeList sourceText = cText.getElementsByTagName("SourceText");

        // Exactly one match is required; zero or two or more "SourceText" elements both end in
        // E_FAIL.
        if (sourceText != null && sourceText.getLength() == 1) {
            Element elementSourceText = (Element) sourceText.item(0);

            if (elementSourceText == null) {
                debugScript("load(), failed to get element \"SourceText\"");
                hResult = HRESULT.E_FAIL;
            } else {
                // DOM getAttribute returns an empty string for an absent attribute, so each
                // TextUtils.isEmpty test below rejects both a missing and an empty value.
                String text = elementSourceText.getAttribute("Text");

                if (!TextUtils.isEmpty(text)) {
                    debugScript("load(), text \"%s\"", text);
                    // The lines are stored before any later attribute is checked, so m_texts is
                    // already filled when a later step fails.
                    _splitString(text, m_texts);

                    final String userText = elementSourceText.getAttribute("UserText");

                    if (!TextUtils.isEmpty(userText)) {
                        m_userText = userText;
                        debugScript("load(), userText \"%s\"", userText);
                    } else {
                        m_userText = text; // No UserText attribute, fall back to the source text.
                    }

                    // Comparison is exact and case-sensitive, so "left" counts as an unknown
                    // alignment.
                    String HAlign = elementSourceText.getAttribute("Alignment");

                    if (!TextUtils.isEmpty(HAlign)) {
                        if (HAlign.equals("Left")) {
                            m_HAlign = EnHAlignment.HALIGN_LEFT;
                            debugScript("load(), HAlign \"HALIGN_LEFT\"");
                        } else if (HAlign.equals("Right")) {
                            m_HAlign = EnHAlignment.HALIGN_RIGHT;
                            debugScript("load(), HAlign \"HALIGN_RIGHT\"");
                        } else if (HAlign.equals("Center")) {
                            m_HAlign = EnHAlignment.HALIGN_CENTER;
                            debugScript("load(), HAlign \"HALIGN_CENTER\"");
                        } else {
                            debugScript("load(), unknown \"Alignment\" attribute: %s", HAlign);
                            hResult = HRESULT.E_FAIL;
                            debugLog("Load()\n%s", CLGText.this.detailedInformation(1));
                            return hResult;
                        }

                        final String VAlign = elementSourceText.getAttribute("VerticalAlign");

                        if (!TextUtils.isEmpty(VAlign)) {
                            // "0", "1" and "2" are accepted; "3" takes the unknown branch, and
                            // "top" throws from parseInt.
                            int i_VAlign = Integer.parseInt(VAlign);

                            if (i_VAlign == 0) {
                                m_VAlign = EnVAlignment.VALIGN_TOP;
                                debugScript("load(), VAlign \"VALIGN_TOP\"");
                            } else if (i_VAlign == 1) {
                                m_VAlign = EnVAlignment.VALIGN_CENTER;
                                debugScript("load(), VAlign \"VALIGN_CENTER\"");
                            } else if (i_VAlign == 2) {
                                m_VAlign = EnVAlignment.VALIGN_BOTTOM;
                                debugScript("load(), VAlign \"VALIGN_BOTTOM\"");
                            } else {
                                debugScript("load(), unknown \"VerticalAlign\" attribute: %d", i_VAlign);
                                hResult = HRESULT.E_FAIL;
                                debugLog("Load()\n%s", CLGText.this.detailedInformation(1));
                                return hResult;
                            }

                            final String fontFamily = elementSourceText.getAttribute("FontFamily");

                            if (!TextUtils.isEmpty(fontFamily)) {
                                m_fontFamily = fontFamily;
                                debugScript("load(), fontFamily \"%s\"", fontFamily);

                                final String userFontFamily = elementSourceText.getAttribute("UserFontFamily");

                                if (!TextUtils.isEmpty(userFontFamily)) {
                                    m_userFontFamily = userFontFamily;
                                    debugScript("load(), userFontFamily \"%s\"", userFontFamily);
                                } else {
                                    // Placed right after m_fontFamily is set, so the fallback
                                    // copies the loaded family.
                                    m_userFontFamily = m_fontFamily; // No UserFontFamily attribute,
                                                                     // fall back to m_fontFamily.
                                }

                                final String fontStyle = elementSourceText.getAttribute("FontStyle");

                                if (!TextUtils.isEmpty(fontStyle)) {
                                    m_fontStyle = fontStyle;
                                    debugScript("load(), fontStyle \"%s\"", fontStyle);

                                    final String userFontStyle = elementSourceText.getAttribute("UserFontStyle");

                                    if (!TextUtils.isEmpty(userFontStyle)) {
                                        m_userFontStyle = userFontStyle;
                                        debugScript("load(), userFontStyle \"%s\"", userFontStyle);
                                    } else {
                                        // Placed right after m_fontStyle is set, so the fallback
                                        // copies the loaded style.
                                        m_userFontStyle = m_fontStyle; // No UserFontStyle attribute,
                                                                         // fall back to m_fontStyle.
                                    }

                                    // resolveFontPath returns the path at index 0 and a style at
                                    // index 1; m_fontStyle is replaced by that style, so the value
                                    // read from the XML may not survive the load.
                                    String[] result = null;
                                    result = TextUtil.resolveFontPath(EditingManager.getAppContext(), m_fontFamily, m_fontStyle);
                                    m_fontPath = result[0];
                                    m_fontStyle = result[1];

                                    if (m_fontPath != null)
                                        debugScript("load(), map to fontPath \"%s\" by fontFamily \"%s\" and fontStyle \"%s\"", m_fontPath,
                                                m_fontFamily, m_fontStyle);

                                    // Resolved only after the user family and style are settled,
                                    // including their fallbacks, so with no user attributes this
                                    // repeats the source lookup.
                                    result = TextUtil.resolveFontPath(EditingManager.getAppContext(), m_userFontFamily, m_userFontStyle);
                                    m_userFontPath = result[0];
                                    m_userFontStyle = result[1];

                                    if (m_userFontPath != null)
                                        debugScript("load(), map to userFontPath \"%s\" by userFontFamily \"%s\" and userFntStyle \"%s\"", m_userFontPath,
                                                m_userFontFamily, m_userFontStyle);

                                    String fontSize = elementSourceText.getAttribute("FontSize");

                                    if (!TextUtils.isEmpty(fontSize)) {
                                        // FontSize must be a whole number: "24" parses, while
                                        // "24.5" throws NumberFormatException.
                                        m_fontSize = Integer.parseInt(fontSize);
                                        debugScript("load(), fontSize \"%d\"", m_fontSize);

                                        final String leading = elementSourceText.getAttribute("Leading");

                                        if (!TextUtils.isEmpty(leading)) {
                                            m_leading = Float.parseFloat(leading);
                                            debugScript("load(), leading \"%f\"", m_leading);

                                            final String colorR = elementSourceText.getAttribute("ColorR");

                                            if (!TextUtils.isEmpty(colorR)) {
                                                m_color[0] = Float.parseFloat(colorR);
                                                debugScript("load(), colorR \"%f\"", m_color[0]);

                                                final String colorG = elementSourceText.getAttribute("ColorG");

                                                if (!TextUtils.isEmpty(colorG)) {
                                                    m_color[1] = Float.parseFloat(colorG);
                                                    debugScript("load(), colorG \"%f\"", m_color[1]);

                                                    final String colorB = elementSourceText.getAttribute("ColorB");

                                                    if (!TextUtils.isEmpty(colorB)) {
                                                        m_color[2] = Float.parseFloat(colorB);
                                                        debugScript("load(), colorB \"%f\"", m_color[2]);

                                                        final String hScale = elementSourceText.getAttribute("HScale");

                                                        if (!TextUtils.isEmpty(hScale)) {
                                                            m_hScale = Float.parseFloat(hScale);
                                                            debugScript("load(), hScale \"%f\"", m_hScale);

                                                            final String vScale = elementSourceText.getAttribute("VScale");

                                                            if (!TextUtils.isEmpty(vScale)) {
                                                                m_vScale = Float.parseFloat(vScale);
                                                                debugScript("load(), vScale \"%f\"", m_vScale);

                                                                // Looked up under cText rather than under
                                                                // SourceText, and only the first match is used when
                                                                // several exist.
                                                                final NodeList animator = cText.getElementsByTagName("Animator");

                                                                if (animator != null && animator.getLength() > 0) {
                                                                    Element elementAnimator = (Element) animator.item(0);

                                                                    // The animator is assigned before its load runs, so
                                                                    // a failed animator load still leaves m_animator set
                                                                    // and makes its failure code the return value of
                                                                    // this method.
                                                                    m_animator = new CLGAnimator();
                                                                    hResult = m_animator.load(elementAnimator);

                                                                    if (HRESULT.FAILED(hResult)) {
                                                                        debugScript("load(), failed to load Animator");
                                                                    }
                                                                }

                                                            } else {
                                                                debugScript("load(), failed to parse attribute \"VScale\"");
                                                                hResult = HRESULT.E_FAIL;
                                                            }

                                                        } else {
                                                            debugScript("load(), failed to parse attribute \"HScale\"");
                                                            hResult = HRESULT.E_FAIL;
                                                        }
                                                    } else {
                                                        debugScript("load(), failed to parse attribute \"ColorB\"");
                                                        hResult = HRESULT.E_FAIL;
                                                    }
                                                } else {
                                                    debugScript("load(), failed to parse attribute \"ColorG\"");
                                                    hResult = HRESULT.E_FAIL;
                                                }
                                            } else {
                                                debugScript("load(), failed to parse attribute \"ColorR\"");
                                                hResult = HRESULT.E_FAIL;
                                            }
                                        } else {
                                            debugScript("load(), failed to parse attribute \"Leading\"");
                                            hResult = HRESULT.E_FAIL;
                                        }
                                    } else {
                                        debugScript("load(), failed to parse attribute \"FontSize\"");
                                        hResult = HRESULT.E_FAIL;
                                    }
                                } else {
                                    debugScript("load(), failed to parse attribute \"FontStyle\"");
                                    hResult = HRESULT.E_FAIL;
                                }
                            } else {
                                debugScript("load(), failed to parse attribute \"FontFamily\"");
                                hResult = HRESULT.E_FAIL;
                            }
                        } else {
                            debugScript("load(), failed to parse attribute \"VerticalAlign\"");
                            hResult = HRESULT.E_FAIL;
                        }
                    } else {
                        debugScript("load(), failed to parse attribute \"Alignment\"");
                        hResult = HRESULT.E_FAIL;
                    }
                } else {
                    debugScript("load(), failed to parse attribute \"Text\"");
                    hResult = HRESULT.E_FAIL;
                }
            }
        } else {
            debugScript("load(), failed to parse nodeList \"SourceText\"");
            hResult = HRESULT.E_FAIL;
        }

        // Runs on every path except the two early returns for unknown alignment values, which log
        // the same dump before returning.
        debugLog("Load()\n%s", CLGText.this.detailedInformation(1));

        return hResult;
    }

    /**
     * Call after m_userFontFamily or m_userFontStyle changes so that m_userFontPath matches them.
     * As in load(), the user style is overwritten by the style resolveFontPath returns, and the
     * path may come back null.
     */
    public void mapUserFont(){
        String userFontPathAndStyle[] = TextUtil.resolveFontPath(EditingManager.getAppContext(), m_userFontFamily, m_userFontStyle);
        m_userFontPath = userFontPathAndStyle[0];
        m_userFontStyle = userFontPathAndStyle[1];
        debugScript("mapUserFont(), map to userFontPath \"%s\" by userFontFamily \"%s\" and userFontStyle \"%s\"",
                m_userFontPath, m_userFontFamily, m_userFontStyle);
    }
    
    /**
     * Leaves cText untouched and always reports E_NOTIMPL, so callers get no serialized form from
     * this class.
     */
    public HRESULT save(Element cText) {
        return HRESULT.E_NOTIMPL;
    }
}
