package app.background;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.torletro.cheetah.movie.TextClip;

/**
 * Measures the text of a title clip as it is drawn in a frame of a given width. Font sizes are
 * fractions of that width (0.1 in a frame 1080 px wide draws text 108 px high), the line space is
 * added between lines in units of the font size, and the text space is the letter spacing in ems.
 * Lines break only where the text has a line feed.
 */
public final class TextMeasure {

    private TextMeasure() {
    }

    /** Bounds of the clip's text at fontSize, with the clip's own line and text spacing. */
    public static Rect getTextBounds(TextClip clip, int width, float fontSize) {
        return measure(clip, width, fontSize, clip.getFontLineSpace(), clip.getFontTextSpace());
    }

    /** Bounds of the clip's text at its own font size, with the given line and text spacing. */
    public static Rect getTextBoundsAt(TextClip clip, int width, float lineSpace, float textSpace) {
        return measure(clip, width, clip.getFontSize(), lineSpace, textSpace);
    }

    /**
     * The font size in pixels at which the clip's text just fits into target, keeping its
     * spacing: the text measured at its current size is scaled by the smaller of the two ratios.
     */
    public static float calculateTextSize(TextClip clip, Rect target, int width) {
        Rect bounds = getTextBounds(clip, width, clip.getFontSize());
        float pixelSize = clip.getFontSize() * width;
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return pixelSize;
        }
        float ratio = Math.min((float) target.width() / bounds.width(), (float) target.height() / bounds.height());
        return pixelSize * ratio;
    }

    private static Rect measure(TextClip clip, int width, float fontSize, float lineSpace, float textSpace) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Typeface typeface = clip.typeface != null ? Typeface.create(clip.typeface, clip.getFontStyle())
                : Typeface.defaultFromStyle(clip.getFontStyle());
        paint.setTypeface(typeface);
        paint.setTextSize(fontSize * width);
        paint.setLetterSpacing(textSpace);

        String text = clip.getText() != null ? clip.getText() : "";
        String[] lines = text.split("\n", -1);
        float lineWidth = 0f;
        for (String line : lines) {
            lineWidth = Math.max(lineWidth, paint.measureText(line));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float height = lineHeight * lines.length + lineSpace * paint.getTextSize() * (lines.length - 1);
        return new Rect(0, 0, (int) Math.ceil(lineWidth), (int) Math.ceil(height));
    }
}
