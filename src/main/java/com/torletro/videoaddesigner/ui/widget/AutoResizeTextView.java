package com.torletro.videoaddesigner.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that resize its text size to best fit the layout size of TextView.
 *
 * what it do:
 * 1. setTextSize(float textSize), textSize be max text size for resizing.
 * 2. setMinTextSize(float minTextSize).
 * 3. getResizedTextSize().
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Caches for quick value getter.
     */
    public final RectF textBounds = new RectF();

    /**
     * A copy of the view's paint; candidate sizes are set on it so the real paint is untouched
     * during the search.
     */
    public TextPaint textPaint;

    /**
     * Pixel size last applied by resizeText.
     */
    public float resizedTextSize;

    public float minTextSize;

    public float maxTextSize;

    /**
     * Text size will be resized in [minTextSize, maxTextSize].
     */

    public float lineSpacingMultiplier;

    public float lineSpacingExtra;

    /**
     * -1 means no line limit; 1 selects the single-line measuring path in the tester.
     */
    public int maxLines;

    /**
     * Set by resizeText before each search; the tester uses it as the StaticLayout wrap width.
     */
    public int availableWidth;

    public final SizeTester sizeTester;

    public onTextSizeChangeListener textSizeChangeListener;

    /**
     * Overridden setters and onTextChanged can run from the TextView constructor before sizeTester
     * exists; resizeText does nothing until this is true.
     */
    public boolean initialized;

    public AutoResizeTextView(Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        lineSpacingMultiplier = 1.0f;
        lineSpacingExtra = 0.0f;
        initialized = false;

        // default minimum text size: 4dp
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f,
                getResources().getDisplayMetrics());
        // The size from attributes becomes the upper bound, in pixels.
        maxTextSize = getTextSize();

        textPaint = new TextPaint(getPaint());

        if (maxLines == 0) {
            // no value was assigned during construction
            maxLines = -1;
        }

        sizeTester = new SizeTester() {
            private final RectF bounds = new RectF();

            @Override
            public final int onTestSize(int suggestedSize, RectF availableSpace) {
                int textSize = suggestedSize;
                textPaint.setTextSize(textSize);
                final TransformationMethod transformationMethod = getTransformationMethod();
                String text;

                if (transformationMethod != null) {
                    text = transformationMethod.getTransformation(getText(), AutoResizeTextView.this).toString();
                } else {
                    text = getText().toString();
                }

                // Single line: height is one font spacing and width is the unwrapped text width,
                // so no wrapping is tested.
                if (getMaxLines() == 1) {
                    bounds.bottom = textPaint.getFontSpacing();
                    bounds.right = textPaint.measureText(text);
                } else {
                    // Wrapping at availableWidth keeps lines within the width, so the fit is
                    // decided mainly by height and line count.
                    final StaticLayout layout = new StaticLayout(text, textPaint,
                            availableWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                            lineSpacingExtra, true);

                    // Return early if we have more lines
                    if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                        // Text has more line than TextView allows, so, truncate it.
                        if (textSize == (int) minTextSize) {
                            // Truncation only happens at the minimum size. E.g. 2 max lines ending
                            // at char 40 of 50 gives the first 37 chars plus "...". setText
                            // re-enters resizeText through onTextChanged.
                            int end = layout.getLineEnd(getMaxLines() - 1);
                            if (end > 3 && end < text.length()) {
                                setText(text.subSequence(0, end - 3) + "...");
                            }
                        }

                        // Too many lines counts as too big.
                        return 1;
                    }

                    bounds.bottom = layout.getHeight();

                    // Width is the widest line, with each edge cast to int before subtracting.
                    int maxWidth = -1;
                    for (int i = 0; i < layout.getLineCount(); i++)
                        if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i))
                            maxWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
                    bounds.right = maxWidth;
                }

                // textBounds starts at the origin, so resetting the offset makes contains()
                // compare width and height only.
                bounds.offsetTo(0, 0);
                // contains() is inclusive, so an exact fit counts as fitting.
                if (availableSpace.contains(bounds)) {
                    // May be too small, need to check if larger text size has fit
                    return -1;
                } else {
                    // Too big, need to reduce the text size
                    return 1;
                }
            }
        };

        initialized = true;
    }

    /**
     * When text changes, set the size of the text.
     *
     * @see android.widget.TextView#setText(CharSequence, android.widget.TextView.BufferType, boolean, int)
     */
    @Override
    public final void onTextChanged(final CharSequence text, final int start,
                                    final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Every text change starts a new search, including the truncation done in the tester.
        resizeText();
    }

    /**
     * If the text view size changed, set the size of the text.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // If the size has changed, do the resizing
        if (w != oldw || h != oldh) {
            resizeText();
        }
    }

    /**
     * Resize the text size with default width and height.
     */
    public final void resizeText() {
        if (!initialized) {
            // It is very important to do nothing and wait the View to be initialized fully.
            return;
        }

        int heightLimit;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A single-line view with WRAP_CONTENT height can grow, so only the width limits the size.
        if ((getMaxLines() == 1) && (layoutParams != null) && (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            heightLimit = Integer.MAX_VALUE;
        } else {
            heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        }

        // Get the width of the text view (excluding padding)
        availableWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        // Do not resize if the view does not have dimensions
        if (availableWidth <= 0) {
            // Also returns before the first measure, when the measured width is still 0.
            return;
        }

        // Get the text view's paint object
        textPaint = new TextPaint(getPaint());

        // Available space for the text
        textBounds.right = availableWidth;
        textBounds.bottom = heightLimit;

        // Binary search; currentSize keeps the last size found to fit
        int lower = (int) minTextSize;
        // The max size itself is never tested: min 4, max 20 searches 4 to 19, trying 11 first. If
        // maxTextSize is below minTextSize plus 1, the loop is skipped and currentSize stays at
        // the minimum.
        int upper = (int) maxTextSize - 1;
        int currentSize = lower;
        while (lower <= upper) {
            // Unsigned shift halves the sum without int overflow.
            currentSize = (lower + upper) >>> 1;
            int test = sizeTester.onTestSize(currentSize, textBounds);

            // Negative means the size fits, so search above it; positive means too big, so search
            // below it.
            if (test < 0) {
                int nextLower = currentSize + 1;
                currentSize = lower;
                lower = nextLower;
            } else if (test > 0) {
                upper = currentSize - 1;
                currentSize = upper;
            } else {
                break;
            }
        }

        resizedTextSize = currentSize;

        // super is called so this class's override does not overwrite maxTextSize and recurse.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
        if (textSizeChangeListener != null) {
            textSizeChangeListener.onTextSizeChange();
        }
    }

    /**
     * Set the lower text size limit and invalidate the view.
     *
     * @param minTextSize The minimum size to use for text in this view.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        resizeText();
    }

    /**
     * Switches to a single line and resizes the text.
     *
     * @see android.widget.TextView#setSingleLine()
     */
    @Override
    public final void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        // maxLines is set before resizing so the single-line measuring path is used.
        resizeText();
    }

    /**
     * Set a resize text listener, such that when the text size changes, the listener will be informed.
     *
     * @param listener The text resize listener.
     */
    public void setOnTextSizeChangeListener(onTextSizeChangeListener listener) {
        textSizeChangeListener = listener;
    }

    /**
     * Sets the maximum text size and resizes the text.
     *
     * @see android.widget.TextView#setTextSize(float)
     */
    @Override
    public void setTextSize(float size) {
        // Unlike TextView, the value is stored as given and used as pixels.
        maxTextSize = size;
        resizeText();
    }

    /**
     * Set the textSize.
     *
     * @see android.widget.TextView#setTextSize(int, float)
     */
    @Override
    public final void setTextSize(int unit, float size) {
        Context context = getContext();
        Resources r;

        if (context == null) {
            // With no context, system display metrics are used for the conversion.
            r = Resources.getSystem();
        } else
            r = context.getResources();

        // Converts to pixels, e.g. 14 in COMPLEX_UNIT_SP with a scaled density of 2 gives a 28 px
        // maximum.
        maxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        resizeText();
    }

    /**
     * @see android.widget.TextView#setLineSpacing(float, float)
     */
    @Override
    public final void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Kept for the tester's StaticLayout; no resize happens here, so new spacing applies on
        // the next resize.
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    /**
     * @see android.widget.TextView#setLines(int)
     */
    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        resizeText();
    }

    /**
     * Get the max lines.
     */
    @Override
    public int getMaxLines() {
        // Returns this class's own field, where -1 means no limit.
        return maxLines;
    }

    /**
     * Sets single or multi line mode and resizes the text.
     *
     * @see android.widget.TextView#setSingleLine(boolean)
     */
    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLines = 1;
        } else {
            maxLines = -1;
        }
        resizeText();
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        resizeText();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        resizeText();
    }

    public interface onTextSizeChangeListener {
        void onTextSizeChange();
    }

    /**
     * Set the max lines.
     */
    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        resizeText();
    }

    public float getResizedTextSize() {
        return resizedTextSize;
    }

    public interface SizeTester {
        /**
         * A callback to test the text size.
         *
         * @param suggestedSize The suggested size of the text. This is bounded by minTextSize and maxTextSize.
         * @param availableSpace The available space calculated based on width and height of the view.
         * @return the test result, -1: the text fits in the available space; 1: the text is too big.
         */
        int onTestSize(int suggestedSize, RectF availableSpace);
    }
}
