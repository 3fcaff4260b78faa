/*
 * Stores keyframes in a TreeMap ordered by numeric key and samples the timeline at a position,
 * returning the keys and values on either side plus a 0..1 fraction between them. Sampling works
 * on array snapshots of keys and values and keeps lowerIndex and upperIndex as a cursor. Forward
 * moves only advance the cursor, while a backward move rescans from the start. When either
 * neighbour eases, a BezierCurve built from the pair's ease handles maps the linear fraction to an
 * eased one, and that curve is cached for one pair at a time. Storing, removing or clearing resets
 * every cache, and those methods and sampling are synchronized on the instance.
 */
package glfx.param;

import com.torletro.cesar.media.motionGraphics.BezierCurve;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * a tree of key-frame math structure
 */

public class KeyFrameTimeline<T>
{
    /**
     * Result of one sample. The key and value on a side are null when the position lies before the
     * first key or after the last key.
     */
    public static class InterpolatedValue<V>
    {
        public Number lowerKey;
        public Number upperKey;
        public V lowerValue;
        public V upperValue;
        public boolean eased;
        public float fraction;
        public float easedFraction;

        /**
         * Returns the eased fraction when easing was applied for this pair, and the linear
         * fraction otherwise.
         */
        public final float getFraction()
        {
            return eased ? easedFraction : fraction;
        }
    }

    /**
     * A keyframe consists of data and, optionally, some easing information.
     * Note that keyframes must have immutable data, since retrieving one does not make a copy
     */
    public static class KeyFrame<V>
    {
        public final V value;
        public final boolean easeInEnabled;
        /**
         * Ease handles are stored clamped to 0..1. In updateInterpolator, the ease-out handle
         * becomes Bezier point 1 and the ease-in handle, mirrored from the end, becomes point 2.
         */
        public final float easeInX;
        public final float easeInY;
        public final boolean easeOutEnabled;
        public final float easeOutX;
        public final float easeOutY;

        /**
         * Clamps to the closed range 0..1: -0.2 becomes 0 and 1.5 becomes 1. NaN fails both tests
         * and is returned unchanged.
         */
        public static float clamp(float value)
        {
            if (value < 0.0f)
            {
                return 0.0f;
            }
            else if (value > 1.0f)
            {
                return 1.0f;
            }

            return value;
        }

        public KeyFrame(V value)
        {
            this.value = value;

            this.easeInEnabled = false;
            this.easeInX = 0.0f;
            this.easeInY = 0.0f;

            this.easeOutEnabled = false;
            this.easeOutX = 0.0f;
            this.easeOutY = 0.0f;
        }

        /**
         * Single-handle form: only the X coordinates of the ease handles are given and clamped,
         * and both Y coordinates are fixed at zero.
         */
        public KeyFrame(
                V value,
                boolean easeInEnabled, float easeInX,
                boolean easeOutEnabled, float easeOutX)
        {
            this.value = value;

            this.easeInEnabled = easeInEnabled;
            this.easeInX = clamp(easeInX);
            this.easeInY = 0.0f;

            this.easeOutEnabled = easeOutEnabled;
            this.easeOutX = clamp(easeOutX);
            this.easeOutY = 0.0f;
        }

        public KeyFrame(
                V value,
                boolean easeInEnabled, float easeInX, float easeInY,
                boolean easeOutEnabled, float easeOutX, float easeOutY)
        {
            this.value = value;

            this.easeInEnabled = easeInEnabled;
            this.easeInX = clamp(easeInX);
            this.easeInY = clamp(easeInY);

            this.easeOutEnabled = easeOutEnabled;
            this.easeOutX = clamp(easeOutX);
            this.easeOutY = clamp(easeOutY);
        }

        /**
         * Compares the value with equals and every ease field exactly, so this keyframe's value
         * must be non-null.
         */
        public final boolean matches(KeyFrame other)
        {
            return
                this.value.equals(other.value) &&
                this.easeInEnabled == other.easeInEnabled &&
                this.easeInX == other.easeInX &&
                this.easeInY == other.easeInY &&
                this.easeOutEnabled == other.easeOutEnabled &&
                this.easeOutX == other.easeOutX &&
                this.easeOutY == other.easeOutY;
        }

        @Override
        public final String toString()
        {
            return String.format(
                    "[KeyFrameData %d, data %s, easeIn %b (%f, %f), easeOut %b (%f, %f)]",
                    this.hashCode(), this.value,
                    this.easeInEnabled, this.easeInX, this.easeInY,
                    this.easeOutEnabled, this.easeOutX, this.easeOutY);
        }
    }

    /**
     * The class of a decides the comparison. Long keys count as equal within 9 either way (100 and
     * 109 match, 100 and 110 do not), Float keys within EPSILON, and any other class uses equals,
     * so an Integer never equals a Long.
     */
    public static boolean approxEquals(Number a, Number b)
    {
        if (a instanceof Long)
        {
            long la = a.longValue();
            long lb = b.longValue();
            return (lb - la < 10) && (lb - la > -10);
        }
        else if (a instanceof Float)
        {
            float fa = a.floatValue();
            float fb = b.floatValue();
            return (fb - fa < EPSILON) && (fb - fa > -EPSILON);
        }
        else
        {
            return (a.equals(b));
        }
    }

    /**
     * Stores a keyframe with both ease handles under key, replacing any keyframe already at that
     * key, and resets the sampling caches.
     */
    public final synchronized void putKeyFrame(
        Float key,
        Object keyFrameData,
        boolean easeInEnabled,
        float easeInX,
        float easeInY,
        boolean easeOutEnabled,
        float easeOutX,
        float easeOutY)
    {
        KeyFrame keyFrame = new KeyFrame(
                keyFrameData,
                easeInEnabled, easeInX, easeInY,
                easeOutEnabled, easeOutX, easeOutY);
        KeyFrame old = (KeyFrame) keyFrames.put(key, keyFrame);
        invalidateCaches();
        if (old != null)
        {
            old.matches(keyFrame);
        }
    }
    
    /**
     * Same as putKeyFrame, but uses the single-handle constructor, so both Y coordinates are
     * stored as zero.
     */
    public final synchronized void putKeyFrameSingleEase(
    Float key,
    Object keyFrameData,
    boolean easeInEnabled,
    float easeInX,
    boolean easeOutEnabled,
    float easeOutX)
    {
	KeyFrame keyFrame = new KeyFrame(
	        keyFrameData,
	        easeInEnabled, easeInX,
	        easeOutEnabled, easeOutX);
	KeyFrame old = (KeyFrame) keyFrames.put(key, keyFrame);
	invalidateCaches();
	if (old != null)
	{
	    old.matches(keyFrame);
	}
    }

    /**
     * This function is thread-safe.
     *
     * @param key Number
     * @param keyFrameData Object
     * @return false if an identical key-frame was already stored under the key
     */
    public final synchronized boolean putValue(Number key, Object keyFrameData)
    {
	// A plain value carries no easing, so replacing an eased keyframe with an equal value still
	// counts as a change and returns true.
	KeyFrame keyFrame = new KeyFrame(keyFrameData);
        KeyFrame old = (KeyFrame) keyFrames.put(key, keyFrame);
        invalidateCaches();
        if (old != null)
        {
            if (old.matches(keyFrame))
            {
                return false;
            }
            else
            {
                return true;
            }
        }
	return true;
    }

    public final synchronized void clear()
    {
        keyFrames.clear();
        invalidateCaches();
    }

    public final synchronized ArrayList<KeyFrame> getKeyFrameList()
    {
        return new ArrayList<KeyFrame>();
    }
    
    /**
     * The index is a position in key order. The value snapshot is built lazily and reused until
     * the next change, and an out-of-range index returns null.
     */
    public final synchronized T getValue(int index)
    {
	if (valueCache == null) valueCache = keyFrames.values().toArray();
	if (index < 0 || index >= keyFrames.size()) return null;
	return ((KeyFrame<T>)valueCache[index]).value;
    }
    
    public final synchronized KeyFrame<T> getKeyFrame(int index)
    {
	if (valueCache == null) valueCache = keyFrames.values().toArray();
	if (index < 0 || index >= keyFrames.size()) return null;
	return ((KeyFrame)valueCache[index]);
    }
    
    /**
     * The cast to the caller's K is unchecked: the element is whatever Number was stored, so
     * asking for Long when the keys are Float fails at the call site.
     */
    public final synchronized <K extends Number> K getKeyAt(int i)
    {
	if (keyCache == null) keyCache = keyFrames.keySet().toArray();
	if (i < 0 || i >= keyFrames.size()) return null;
	return ((K)keyCache[i]);
    }

    /**
     * The keys in order, as a new list.
     */
    public final synchronized <K extends Number> ArrayList<K> getKeyFrameTimeList()
    {
	return new ArrayList<K>((java.util.Collection<K>) keyFrames.keySet());
    }

    /**
     * The position must be of the same Number class as the stored keys, because compareTo is
     * called between them. Example with Float keys 0, 10 and 20, position 15 and a fresh cursor:
     * the loop moves to lower 0/upper 1, then to lower 1/upper 2, and stops at key 20, so the
     * linear fraction is (15-10)/(20-10) = 0.5.
     */
    public final synchronized InterpolatedValue<T> sample(Number position)
    {
        if (keyCache == null)
        {
            keyCache = keyFrames.keySet().toArray();
        }
        if (valueCache == null)
        {
            valueCache = keyFrames.values().toArray();
        }

        // If the current playback position is less than the lower key, reset the cache
        if ((lowerIndex >= 0) &&
	    (((Comparable) position).compareTo((Number)keyCache[lowerIndex]) < 0))
            {
        	// Rewinding to -1/0 makes the loop rescan from the first key, so seeking backwards
        	// costs a full scan while forward playback continues from the last pair.
        	lowerIndex = -1;
            	upperIndex = 0;
            }
        // Advance until the upper key lies beyond the position
        while ((upperIndex < keyCache.length) &&
               (((Comparable) position).compareTo((Number)keyCache[upperIndex]) >= 0))
        {
            lowerIndex = upperIndex;
	    ++upperIndex;
        }
        InterpolatedValue iv = new InterpolatedValue();
        // Before the first key, lowerIndex is still -1 and lowerKey is null. Past the last key,
        // upperIndex equals the key count and upperKey is null.
        iv.lowerKey = (lowerIndex >= 0) ? ((Number)keyCache[lowerIndex]) : null;
        iv.upperKey = (upperIndex < keyCache.length) ? ((Number)keyCache[upperIndex]) : null;

	// getKeyFrame returns null for -1 or for an index past the end, which is how the edge values
	// become null.
	KeyFrame lowerKeyFrame = getKeyFrame(lowerIndex);
	KeyFrame upperKeyFrame = getKeyFrame(upperIndex);

	iv.lowerValue = (lowerKeyFrame != null) ? lowerKeyFrame.value : null;
	iv.upperValue = (upperKeyFrame != null) ? upperKeyFrame.value : null;

        updateInterpolator(lowerIndex, lowerKeyFrame, upperKeyFrame);

        // Before the first key the fraction is 1, so blending lower to upper yields the first
        // keyframe's value; after the last key it is 0, which yields the last keyframe's value. An
        // empty timeline lands here with both keys null and a fraction of 1.
        if (iv.lowerKey == null)
        {
            iv.fraction = 1.0f;
            iv.eased = false;
            iv.easedFraction = 1.0f;
        }
        else if (iv.upperKey == null)
        {
            iv.fraction = 0.0f;
            iv.eased = false;
            iv.easedFraction = 0.0f;
        }
        else if (approxEquals(position, iv.lowerKey))
        {
            iv.fraction = 0.0f;
            iv.eased = false;
            iv.easedFraction = 0.0f;
        }
        else if (approxEquals(position, iv.upperKey))
        {
            iv.fraction = 1.0f;
            iv.eased = false;
            iv.easedFraction = 1.0f;
        }
        else
        {
            // Linear fraction: keys 100 and 200 at position 150 give 0.5. The curve built just
            // above exists whenever the lower frame eases out or the upper frame eases in, so
            // getValueAt can be used here.
            iv.fraction = (position.floatValue() - iv.lowerKey.floatValue()) /
                (iv.upperKey.floatValue() - iv.lowerKey.floatValue());
            iv.eased = ((lowerKeyFrame.easeOutEnabled) || (upperKeyFrame.easeInEnabled));
            if (iv.eased)
            {
                iv.easedFraction = interpolator.getValueAt(iv.fraction);
            }
            else
            {
                iv.easedFraction = iv.fraction;
            }
        }

        return iv;
    }

    /**
     * The caches are reset whether or not a keyframe was found under the key.
     */
    public final synchronized boolean removeKeyFrame(Long key)
    {
	boolean result = (keyFrames.remove(key) != null);
        invalidateCaches();
        return result;
    }

    /**
     * Drops both array snapshots, rewinds the cursor to before the first key and discards the
     * cached curve. It is called from inside the synchronized mutators, because stale arrays and
     * indices would point at the wrong keyframes after a change.
     */
    public final void invalidateCaches()
    {
	this.keyCache = null;
        this.valueCache = null;
        this.lowerIndex = -1;
    	this.upperIndex = 0;
        this.interpolator = null;
        this.interpolatorIndex = -1;
    }

    /**
     * Size of this keyframetimeline
     *
     * @return int
     */
    public final synchronized int size()
    {
	return keyFrames.size();
    }

    /**
     * Keeps at most one curve, for the pair starting at lowerIndex. It returns early when either
     * neighbour is missing or the cached curve already belongs to this pair. Otherwise it rebuilds
     * the curve, or clears it when neither side eases.
     */
    public final void updateInterpolator(int lowerIndex, KeyFrame lower, KeyFrame upper)
    {
        if ((lower == null) || (upper == null))
        {
            return;
        }

        // if there's already an interpolator for this keyframe pair, we don't need to do any work
        if (this.interpolator != null)
        {
            if (this.interpolatorIndex == lowerIndex)
            {
                return;
            }
            else
            {
                this.interpolator = null;
                this.interpolatorIndex = -1;
            }
        }

        // if both the lower and upper keyframes do not have easing, we don't need to do any work
        if (lower.easeOutEnabled || upper.easeInEnabled)
        {
            this.interpolator = new BezierCurve();

            // The curve runs from (0,0) to (1,1), with the lower frame's ease-out handle as point
            // 1 and the upper frame's ease-in handle as point 2.
            BezierCurve.ControlPoint[] controlPoints = {
                new BezierCurve.ControlPoint(), new BezierCurve.ControlPoint(),
                new BezierCurve.ControlPoint(), new BezierCurve.ControlPoint()
                };
            controlPoints[0].x = 0.0f;
            controlPoints[0].y = 0.0f;
            controlPoints[0].t = 0.0f;

            if (lower.easeOutEnabled)
            {
                controlPoints[1].x = lower.easeOutX;
                controlPoints[1].y = lower.easeOutY;
            }
            else
            {
                // Try a linear easeOut if it's not given.
                controlPoints[1].x = 0.3f;
                controlPoints[1].y = 0.3f;
            }

            if (upper.easeInEnabled)
            {
                // The ease-in handle is measured back from the end, so easeInX 0.3 places point 2
                // at x 0.7.
                controlPoints[2].x = 1.0f - upper.easeInX;
                controlPoints[2].y = 1.0f - upper.easeInY;
            }
            else
            {
                // Try a linear easeIn if it's not given.
                controlPoints[2].x = 0.7f;
                controlPoints[2].y = 0.7f;
            }

            controlPoints[3].x = 1.0f;
            controlPoints[3].y = 1.0f;
            controlPoints[3].t = 1.0f;

            this.interpolator.setControlPoints(controlPoints);

            this.interpolator.segmentCount = 100;
            this.interpolator.needsUpdate = true;
            this.interpolator.updateSamples();
            this.interpolatorIndex = lowerIndex;
        }
        else
        {
            this.interpolator = null;
            this.interpolatorIndex = -1;
        }
    }

    /**
     * A raw TreeMap in the keys' natural order, so all keys must be mutually comparable, which in
     * practice means one Number class.
     */
    public final TreeMap keyFrames = new TreeMap();

    // These caches need to be intelligently invalidated
    public Object[] keyCache = null;
    public Object[] valueCache = null;

    /**
     * Sampling cursor: a lowerIndex of -1 means before the first key, and an upperIndex equal to
     * the key count means past the last key.
     */
    public int lowerIndex = -1;
    public int upperIndex = 0;

    public BezierCurve interpolator = null;
    // This should always match the lowerIndex value that was used to generate the interpolator
    public int interpolatorIndex = -1;

    /**
     * Tolerance used by approxEquals for Float keys.
     */
    private static final float EPSILON = 0.000001f;
}
