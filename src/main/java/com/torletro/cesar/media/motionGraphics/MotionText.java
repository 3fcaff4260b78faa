/*
 * Holds the text strings, font choice, color, alignment, scale, stroke and fill settings and edit
 * permissions of one animated text element, together with its layout object and an optional
 * animator. Two static helpers build a display name from a font weight and style and parse a
 * comma-separated integer list into sorted order. dumpDebug turns the current state into indented
 * log lines and hands the animator's part to the animator's own dumpDebug one level deeper.
 * logError writes formatted errors tagged with this instance's hash code.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import sytevo.ui.CommonUtils;

public class MotionText {
    public enum HAlign {HALIGN_LEFT, HALIGN_CENTER, HALIGN_RIGHT}

    public enum VAlign {VALIGN_TOP, VALIGN_CENTER, VALIGN_BOTTOM}

    public final ArrayList<String> texts = new ArrayList<>();
    public String userText;
    public VAlign defaultVAlign;
    public HAlign defaultHAlign;
    public VAlign verticalAlign;
    public HAlign horizontalAlign;
    public float baseline;
    /**
     * Three color components; dumpDebug prints indices 0 to 2 in order.
     */
    public final float[] color = new float[3];
    public boolean colorModifiable;
    public String userFontFamily; // user defined font
    public String userFontStyle;  // user defined font
    public String userFontPath;   // user defined font
    public int userFontSize;      // user defined font
    public String fontFamily;
    public int index;
    public String fontName;
    public String fontPath;
    public String fontStyle;
    public float leading;
    public float scaleX, scaleY;
    public boolean textModifiable;
    /**
     * These three attribute flags start true, while textModifiable, fontModifiable and
     * colorModifiable start false.
     */
    public boolean textAttributeModifiable = true;
    public boolean fontModifiable;
    public boolean colorAttributeModifiable = true;
    public boolean fontAttributeModifiable = true;
    public final float[] outlineColor = new float[3];
    public ListPair animator;
    /**
     * Raw lists; dumpDebug prints them through their toString.
     */
    public final ArrayList textLinks = new ArrayList<>();
    public final ArrayList fontLinks = new ArrayList<>();
    public final ArrayList colorLinks = new ArrayList<>();
    public int fontSize;
    // Whether the text is filled and stroked, the stroke drawn over the fill, and its width.
    public boolean applyFill;
    public boolean applyStroke;
    public boolean strokeOverFill;
    public float strokeWidth;
    public int maxLines;
    public Typeface typeface = null;
    public final TextLayout layout = new TextLayout();

    /**
     * Weight is checked first and anything but black or bold, null included, gives "Normal";
     * italic then appends, so bold italic gives "Bold Italic" and normal italic gives "Normal
     * Italic".
     */
    public static String describeStyle(FontStyle style, FontWeight weight) {
        String s;
        if (FontWeight.ETFW_BLACK == weight) s = "Black";
        else if (FontWeight.ETFW_BOLD == weight) s = "Bold";
        else s = "Normal";
        if (FontStyle.ETFS_ITALIC == style) s = s + " Italic";
        return s;
    }

    /**
     * Parse comma separated unsorted integer string, store in output in ascending order.
     * Empty entries are ignored.
     *
     * @param intList e.g, "3, 12", "5, 11"
     * @param output  result is store here
     */
    public static void parseIntList(String intList, ArrayList<Integer> output) {
        // The output list is not cleared, so new values join and are sorted with anything already
        // in it.
        boolean done = false;
        // Each pass takes the text up to the next comma; for "3,,12" this yields "3", then an
        // empty piece that is skipped, then "12" once no comma remains; a trailing comma likewise
        // leaves an empty last piece.
        for (int begin = 0; !done; ) {
            int end = intList.indexOf(',', begin); // return position of ","
            String x;
            if (-1 == end) {
                done = true;
                end = intList.length();
            }
            x = intList.substring(begin, end); // comma is not included in x
            begin = end + 1; // next element begins after comma
            if (!TextUtils.isEmpty(x)) {
                int value = MotionGraphicsUtils.parseIntSafe(x);
                output.add(value);
            }
        }
        // Sorts the whole list, including entries that were in it before this call.
        Collections.sort(output); // sort in ascending order
    }

    public final void logError(String format, Object... args) {
        // The hash code prefix tells instances apart in the log; the format string is built first
        // and then filled with args under Locale.US.
        Log.e("M", String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    public final ArrayList<String> dumpDebug(int indentSize) {
        String text;
        float[] tmpArray;
        ListPair pair;
        String indent = "";
        // Two dots per level, so indentSize 2 gives "....".
        for (int i = 0; i < indentSize; i++) {
            indent = CommonUtils.concatTwo(indent, "..");
        }

        ArrayList<String> output = new ArrayList<>();
        output.add(indent + "[CLGText " + hashCode() + "]\n");
        output.add(indent + "# fontFamily " + fontFamily + ", fontStyle " + fontStyle + ", fontSize" + fontSize + "\n");
        output.add(indent + "# typeface " + typeface + "\n");
        tmpArray = color;
        output.add(indent + "# color (" + tmpArray[0] + ", " + tmpArray[1] + ", " + tmpArray[2] + "), HAlign " + horizontalAlign + ", VAlign " + verticalAlign + "\n");
        output.add(indent + "# scale (" + scaleX + ", " + scaleY + "), leading " + leading + "\n");
        output.add(indent.concat("# Text count: ").concat(Integer.toString(texts.size()).concat("\n")));
        if (texts.size() > 0) {
            for (String iter : texts) {
                text = iter;
                output.add(indent + "..\"" + text + "\"\n");

            }
        }
        output.add(indent + "# userText \"" + userText + "\"\n");
        output.add(indent + "# userFontFamily " + userFontFamily + ", userFontStyle " + userFontStyle + "\n");

        output.add(indent + "# Text Attribute, modifiable" + textAttributeModifiable + ", links " + textLinks + "\n");
        output.add(indent + "# Font Attribute, modifiable" + fontAttributeModifiable + ", links " + fontLinks + "\n");
        output.add(indent + "# Color Attribute, modifiable" + colorAttributeModifiable + ", links " + colorLinks + "\n");
        // The animator section appears only when an animator is set, nested one level deeper.
        if (animator != null) {
            GlfxUtils.addConcatenated(indent, "# Animator:\n", output);
            pair = animator;
            output.addAll(pair.dumpDebug(indentSize + 1));
        }
        output.add(indent + "[CLGText " + hashCode() + ", end]\n");
        return output;
    }
}
