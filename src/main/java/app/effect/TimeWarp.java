/*
 * Maps between media time, positions in the source range startTime..endTime, and timeline time,
 * playback positions starting at 0, through sections that each pair a media range with a timeline
 * range and a speed curve. updateSectionsByKeyframes turns each adjacent pair of speed keyframes
 * into a uniform, linear or cubic ease-in-out section, lays them back to back and shifts them so
 * startTime lands on timeline 0. updateEasingByDuration solves for a steady speed and feeds
 * keyframes in through updateSectionsByEasing. getMediaTime and mapToMedia then convert each way,
 * and lookups move cursors held in the objects, so each query starts where the last one stopped.
 */
package app.effect;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** time warp effect: non-uniform time lapse & slow motion, a series of TimeSection */
public class TimeWarp {
    /**
     * Base of every section: four bounds, two on the timeline and two in the media, with
     * subclasses defining the curve between them. Lookups treat the end bounds as exclusive, so
     * adjacent sections share one boundary value without overlapping.
     */
    public static abstract class TimeSection implements Cloneable {
        public long startTimelineTime = 0;
        public long startMediaTime = 0;
        public long endTimelineTime = 0;
        public long endMediaTime = 0;

        public TimeSection() {
        }

        /**
         * Takes the timeline pair before the media pair, which is not the order the fields are
         * declared in, so arguments are easy to swap by mistake.
         */
        public TimeSection(long startTimelineTime, long endTimelineTime, long startMediaTime, long endMediaTime) {
            this.startTimelineTime = startTimelineTime;
            this.endTimelineTime = endTimelineTime;
            this.startMediaTime = startMediaTime;
            this.endMediaTime = endMediaTime;
        }

        public TimeSection(TimeSection rhs) {
            this.startTimelineTime = rhs.startTimelineTime;
            this.endTimelineTime = rhs.endTimelineTime;
            this.startMediaTime = rhs.startMediaTime;
            this.endMediaTime = rhs.endMediaTime;
        }

        public abstract long getMediaDuration();

        /**
         * Each direction converts only within this section; locateSection and mapToMedia pick the
         * section whose bounds hold the value before these are called.
         */
        public abstract long getTimelineTimeAt(long mediaTime);
        public abstract long getMediaTimeAt(long timelineTime);

        /**
         * Returns a linear piece of the curve that covers the given media time, with its own
         * bounds and constant speed, used by computeEaseTimelineTime as a starting bracket.
         */
        public abstract SpeedSlice getSpeedSlice(long mediaTime);

        public abstract Object clone();

        public String describeTimes() {
            return "TimelineTime " + startTimelineTime + "~" + endTimelineTime + ", MediaTime " + startMediaTime + "~" + endMediaTime;
        }

        /**
         * Media bounds must agree directly, while timeline bounds agree after adding deltaTime to
         * the other section's, each within isSameTime's open tolerance of 1000. For example, this
         * section at timeline 5000..9000 matches another at 4500..8500 with deltaTime 500 if both
         * cover the same media range. Subclasses add their own speed and type checks on top.
         */
        public boolean isMatchingSection(TimeSection other, long deltaTime) {
            if (other == null)
                return false;

            if (false == isSameTime(this.startMediaTime, other.startMediaTime) || false == isSameTime(this.endMediaTime, other.endMediaTime))
                return false;

            if (false == isSameTime(this.startTimelineTime, other.startTimelineTime + deltaTime) || false == isSameTime(this.endTimelineTime, other.endTimelineTime + deltaTime))
                return false;

            return true;
        }

        /**
         * Only the timeline bounds move, because the section still consumes the same part of the
         * source; media bounds stay put.
         */
        public void shiftBy(long shiftTime) {
            startTimelineTime += shiftTime;
            endTimelineTime += shiftTime;
        }

        /**
         * Each key that is missing or JSON null leaves the current value, so a fresh section keeps
         * 0 for it; a value Gson cannot read as a number throws. Speeds are read separately by
         * readSpeedsFromJson.
         */
        public void readFromJson(JsonObject root) {
            JsonElement element = root.get("startTimelineTime");
            if (null != element && false == element.isJsonNull()) {
                startTimelineTime = element.getAsLong();
            }
            element = root.get("startMediaTime");
            if (null != element && false == element.isJsonNull()) {
                startMediaTime = element.getAsLong();
            }
            element = root.get("endTimelineTime");
            if (null != element && false == element.isJsonNull()) {
                endTimelineTime = element.getAsLong();
            }
            element = root.get("endMediaTime");
            if (null != element && false == element.isJsonNull()) {
                endMediaTime = element.getAsLong();
            }
        }

        /**
         * Subclasses tag their output with "type": 1 uniform, 2 linear, 3 cubic ease-in, 4 cubic
         * ease-out, 5 cubic ease-in-out, 6 Bezier.
         */
        public abstract JsonObject toJson();

        public void writeToJson(JsonObject root) {
            root.addProperty("startTimelineTime", startTimelineTime);
            root.addProperty("startMediaTime", startMediaTime);
            root.addProperty("endTimelineTime", endTimelineTime);
            root.addProperty("endMediaTime", endMediaTime);
        }
    }

    /**
     * Constant-speed section: media advances by speed units for every timeline unit across the
     * whole section.
     */
    public static class UniSpeedSection extends TimeSection {
        public double speed;
        /**
         * Filled on the first getSpeedSlice call and returned unchanged afterwards, so it keeps
         * the bounds and speed of that moment; shiftBy and later field writes do not reset it.
         */
        public SpeedSlice mCachedSlice = null;

        public UniSpeedSection() {
            speed = 1.0;
        }

        public UniSpeedSection(long startTimelineTime, long endTimelineTime, long startMediaTime, long endMediaTime, double speed) {
            super(startTimelineTime, endTimelineTime, startMediaTime, endMediaTime);
            this.speed = speed;
        }

        public UniSpeedSection(UniSpeedSection rhs) {
            super(rhs);
            this.speed = rhs.speed;
        }

        @Override
        public long getMediaDuration() {
            return endTimelineTime - startTimelineTime;
        }

        @Override
        public long getTimelineTimeAt(long mediaTime) {
            // Linear interpolation by the media fraction. With timeline 0..1000 and media 0..2000,
            // mediaTime 500 gives d = 0.25 and returns 250. An empty media range divides by zero
            // in double arithmetic, so no exception is thrown.
            double d = 1.0 * (mediaTime - startMediaTime) / (endMediaTime - startMediaTime);
            return startTimelineTime + (long)((endTimelineTime - startTimelineTime) * d);
        }

        @Override
        public long getMediaTimeAt(long timelineTime) {
            // Uses speed rather than the two spans, so it agrees with getTimelineTimeAt only when
            // speed equals media span over timeline span; updateSectionsByKeyframes sets the
            // timeline span to round(media span / speed), so they match up to rounding. With speed
            // 2, timeline start 0 and media start 1000, timeline 300 gives 1600.
            return (long)(startMediaTime + speed * (timelineTime - startTimelineTime));
        }

        @Override
        public SpeedSlice getSpeedSlice(long mediaTime) {
            // A single slice covers the whole section, so the mediaTime argument is not consulted.
            if (null == mCachedSlice) {
                mCachedSlice = new SpeedSlice();
                mCachedSlice.speed = speed;
                mCachedSlice.timelineStart = startTimelineTime;
                mCachedSlice.timelineEnd = endTimelineTime;
                mCachedSlice.mediaStart = startMediaTime;
                mCachedSlice.mediaEnd = endMediaTime;
            }
            return mCachedSlice;
        }

        @Override
        public Object clone() {
            return new UniSpeedSection(this);
        }

        @Override
        public boolean isMatchingSection(TimeSection other, long deltaTime) {
            if (false == super.isMatchingSection(other, deltaTime))
                return false;
            // Only another uniform section whose speed agrees within isSameSpeed's 1e-6 can match.
            if (false == (other instanceof UniSpeedSection))
                return false;
            UniSpeedSection rhs = (UniSpeedSection) other;
            if (false == isSameSpeed(this.speed, rhs.speed))
                return false;
            return true;
        }

        @Override
        public JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", 1);
            writeToJson(jsonObject);
            jsonObject.addProperty("speed", speed);
            return jsonObject;
        }

        @Override
        public String toString() {
            return "[UniSpeedSection " + hashCode() + ", speed " + speed + ", " + describeTimes() + "]";
        }
    }

    /**
     * Section whose speed moves from inSpeed at its timeline start to outSpeed at its end. It
     * keeps a list of linear slices over its timeline span, built lazily by getSpeedSlice and
     * rebuilt on shiftBy, and subclasses refit their curve in recomputeDuration.
     */
    public static abstract class SpeedSection extends TimeSection {
        public double inSpeed = 1.0;
        public double outSpeed = 1.0;

        public SpeedSection() {
            inSpeed = 1.0;
            outSpeed = 1.0;
            mSlices = null;
            mSliceIndex = -1;
        }

        public SpeedSection(long startTimelineTime, long endTimelineTime, long startMediaTime, long endMediaTime,
                            double inSpeed, double outSpeed) {
            super(startTimelineTime, endTimelineTime, startMediaTime, endMediaTime);
            mSlices = null;
            mSliceIndex = -1;
            this.inSpeed = inSpeed;
            this.outSpeed = outSpeed;
        }

        /**
         * Slices are not copied; the copy starts with none and builds its own on the first
         * getSpeedSlice.
         */
        public SpeedSection(SpeedSection rhs) {
            super(rhs);
            this.inSpeed = 1.0;
            this.outSpeed = 1.0;
            mSlices = null;
            mSliceIndex = -1;
            this.inSpeed = rhs.inSpeed;
            this.outSpeed = rhs.outSpeed;
        }

        /**
         * Sets the media range and places the timeline range at startTimelineTime with a length
         * chosen so the curve consumes exactly that media range. For a linear section with inSpeed
         * 1, outSpeed 3 and media 0..4000, the provisional timeline 0..4000 yields
         * getMediaDuration 8000, d = 0.5, and a final timeline of 0..2000, whose average speed 2
         * covers the 4000 media units.
         */
        public void initEasing(double inSpeed, double outSpeed, long startMediaTime, long endMediaTime, long startTimelineTime){
            this.inSpeed = inSpeed;
            this.outSpeed = outSpeed;

            this.startMediaTime = startMediaTime;
            this.endMediaTime = endMediaTime;
            long mediaDuration = endMediaTime - startMediaTime;
            this.startTimelineTime = startTimelineTime;
            // Provisional timeline span equal to the media span; only its ratio to
            // getMediaDuration matters below.
            this.endTimelineTime = startTimelineTime + mediaDuration;
            long timelineDuration = endTimelineTime - startTimelineTime;

            // Lets a Bezier section refit its control points to the provisional bounds before
            // getMediaDuration reads its curve; the second call below refits them to the final
            // bounds.
            recomputeDuration();

            // stretch the timeline so that the section covers the whole media range
            double d = 1.0 * mediaDuration / getMediaDuration();
            timelineDuration = Math.round(timelineDuration * d);

            this.endTimelineTime = startTimelineTime + timelineDuration;
            recomputeDuration();
        }

        /**
         * Builds the slices on first use, then walks from the slice found last time towards the
         * requested media time, so increasing lookups cost little. Slices are half-open in media
         * time. Below the first slice or at or past the last, the nearest end slice is returned
         * and the cursor is left at -1 or size, which the clamp below repairs on the next call.
         */
        @Override
        public SpeedSlice getSpeedSlice(long mediaTime) {
            if (null == mSlices)
                buildSlices();

            if (mSliceIndex < 0)
                mSliceIndex = 0;
            else if (mSliceIndex >= mSlices.size())
                mSliceIndex = mSlices.size() - 1;

            SpeedSlice slice = mSlices.get(mSliceIndex);
            boolean valid = true;
            while (valid) {
                if (mediaTime < slice.mediaStart) {
                    mSliceIndex--;
                    if (mSliceIndex >= 0) {
                        slice = mSlices.get(mSliceIndex);
                    } else {
                        slice = mSlices.get(0);
                        valid = false;
                    }
                } else if (mediaTime >= slice.mediaEnd) {
                    mSliceIndex++;
                    if (mSliceIndex < mSlices.size()) {
                        slice = mSlices.get(mSliceIndex);
                    } else {
                        slice = mSlices.get(mSlices.size() - 1);
                        valid = false;
                    }
                } else {
                    break;
                }
            }

            return slice;
        }

        @Override
        public boolean isMatchingSection(TimeSection other, long deltaTime) {
            if (false == super.isMatchingSection(other, deltaTime))
                return false;
            if (false == (other instanceof SpeedSection))
                return false;
            SpeedSection rhs = (SpeedSection) other;
            if (false == isSameSpeed(inSpeed, rhs.inSpeed))
                return false;
            if (false == isSameSpeed(outSpeed, rhs.outSpeed))
                return false;
            return true;
        }

        @Override
        public void shiftBy(long shiftTime) {
            super.shiftBy(shiftTime);
            if (null != mSlices) {
                mSlices.clear();
                mSlices = null;
            }
            buildSlices();
        }

        public abstract void recomputeDuration();

        /**
         * Cuts the timeline span into round(span / 50000) equal steps, at least one; the media
         * time at each inner boundary comes from getMediaTimeAt and each slice's speed is its
         * media delta over its timeline delta. A span of 120000 gives 2.4, rounded to 2 slices of
         * 60000. The last slice takes the remainder of the integer division and ends exactly on
         * the end bounds, using endMediaTime rather than a computed value.
         */
        public void buildSlices() {
            mSlices = new ArrayList<>();
            long timelineDuration = endTimelineTime - startTimelineTime;
            final float kTimeInterval = 50000f;
            // The long divided by the float is evaluated in float, and Math.round of a float
            // returns an int.
            int sliceCount = Math.round(timelineDuration / kTimeInterval);
            if (sliceCount <= 0) {
                sliceCount = 1;
            }
            timelineDuration /= sliceCount;
            long curTime = startTimelineTime;
            long curMediaTime = startMediaTime;
            for (int i = 0; i < sliceCount - 1; i++) {
                long prevTime = curTime;
                curTime += timelineDuration;
                long prevMediaTime = curMediaTime;
                curMediaTime = getMediaTimeAt(curTime);
                SpeedSlice slice = new SpeedSlice();
                slice.speed = 1.0 * (curMediaTime - prevMediaTime) / (curTime - prevTime);
                slice.timelineStart = prevTime;
                slice.timelineEnd = curTime;
                slice.mediaStart = prevMediaTime;
                slice.mediaEnd = curMediaTime;
                mSlices.add(slice);
            }
            SpeedSlice slice = new SpeedSlice();
            long prevTime = curTime;
            curTime = endTimelineTime;
            long prevMediaTime = curMediaTime;
            curMediaTime = endMediaTime;
            slice.speed = 1.0 * (curMediaTime - prevMediaTime) / (curTime - prevTime);
            slice.timelineStart = prevTime;
            slice.timelineEnd = curTime;
            slice.mediaStart = prevMediaTime;
            slice.mediaEnd = curMediaTime;
            mSlices.add(slice);
            mSliceIndex = 0;
        }

        /**
         * mSlices stays null until buildSlices runs; mSliceIndex is the cursor getSpeedSlice
         * resumes from.
         */
        public ArrayList<SpeedSlice> mSlices = null;
        public int mSliceIndex = -1;

        /**
         * Keys are capitalised unlike the bound keys and must match writeSpeedsToJson; missing or
         * null keys keep the current speeds.
         */
        public void readSpeedsFromJson(JsonObject root) {
            JsonElement element = root.get("InSpeed");
            if (null != element && false == element.isJsonNull()) {
                inSpeed = element.getAsDouble();
            }
            element = root.get("OutSpeed");
            if (null != element && false == element.isJsonNull()) {
                outSpeed = element.getAsDouble();
            }
        }

        public void writeSpeedsToJson(JsonObject root) {
            root.addProperty("InSpeed", inSpeed);
            root.addProperty("OutSpeed", outSpeed);
        }
    }

    /**
     * Section whose curve is given only in the forward direction by computeEaseMediaTime, which
     * returns the media offset from startMediaTime for an absolute timeline time; the reverse
     * mapping is found numerically.
     */
    public static abstract class ComputedSpeedSection extends SpeedSection {
        public ComputedSpeedSection() {
        }

        public ComputedSpeedSection(long startTimelineTime, long endTimelineTime, long startMediaTime, long endMediaTime,
                            double inSpeed, double outSpeed) {
            super(startTimelineTime, endTimelineTime, startMediaTime, endMediaTime, inSpeed, outSpeed);
        }

        public ComputedSpeedSection(ComputedSpeedSection rhs) {
            super(rhs);
        }

        protected abstract long computeEaseMediaTime(long timelineTime);
        /**
         * Starts from a linear guess inside the slice that covers mediaTime, then repeatedly
         * evaluates the forward curve and replaces the bracket end on the overshooting side, a
         * false-position search. With slice timeline 0..100 and media 0..200, target 50 first
         * gives 25; if that maps to media 70, the bracket becomes 0..25 and media 0..70, and the
         * next guess is round(25 * 50 / 70) = 18.
         */
        protected long computeEaseTimelineTime(long mediaTime) {
            // do a linear mapping firstly
            SpeedSlice slice = getSpeedSlice(mediaTime);
            long timelineStart = slice.timelineStart;
            long timelineEnd = slice.timelineEnd;
            long mediaStart = slice.mediaStart;
            long mediaEnd = slice.mediaEnd;
            long estimatedTimelineTime = Math.round((double) (timelineEnd - timelineStart) * (mediaTime - mediaStart) / (mediaEnd - mediaStart)) + timelineStart;
            int tryCount = 0;
            long delta;
            for (; ; ) {
                long estimatedMediaTime = getMediaTimeAt(estimatedTimelineTime);
                delta = mediaTime - estimatedMediaTime;
                final long kMediaTimeDelta = 10;
                // Accepts a guess whose media time is within an open tolerance of 10 units of the
                // target.
                if (delta < kMediaTimeDelta && delta > -kMediaTimeDelta)
                    break;
                if (estimatedMediaTime > mediaTime) {
                    timelineEnd = estimatedTimelineTime;
                    mediaEnd = estimatedMediaTime;
                } else {
                    timelineStart = estimatedTimelineTime;
                    mediaStart = estimatedMediaTime;
                }
                estimatedTimelineTime = Math.round((double) (timelineEnd - timelineStart) * (mediaTime - mediaStart) / (mediaEnd - mediaStart)) + timelineStart;
                tryCount++;
                final int kTryCount = 10;
                // After the eleventh refinement it logs and returns the last guess rather than
                // looping on.
                if (tryCount > kTryCount) {
                    Log.e("TimeWarp", String.format(Locale.US, "getRelativeTimelinePosition(%d), out of try in section %s",
                            mediaTime, toString()));
                    break;
                }
            }
            return estimatedTimelineTime;
        }

        @Override
        public long getTimelineTimeAt(long mediaTime) {
            return computeEaseTimelineTime(mediaTime);
        }

        @Override
        public long getMediaTimeAt(long timelineTime) {
            // The ease functions return an offset from the section's media start, so the start is
            // added back here; at startTimelineTime they return 0.
            return startMediaTime + computeEaseMediaTime(timelineTime);
        }
    }


    /**
     * Speed follows a cubic Bezier in (time, speed) space, and media time is the area under that
     * speed curve, accumulated over a sampled table with the trapezoid rule.
     */
    public static class BezierEasingSpeedSection extends ComputedSpeedSection {
        public BezierEasingSpeedSection() {
        }

        public BezierEasingSpeedSection(long startTimelineTime, long endTimelineTime,
                                        long startMediaTime, long endMediaTime,
                                        double inSpeed, double outSpeed,
                                        Bezier.BezierData[] controlPoints) {
            super(startTimelineTime, endTimelineTime, startMediaTime, endMediaTime, inSpeed, outSpeed);

            // The caller's control points are used as given; recomputeDuration is not called here.
            bezier.setControlPoints(controlPoints);
            updateBezierSamples();
        }

        /**
         * The copy takes over the control points and rebuilds its own samples from them.
         */
        public BezierEasingSpeedSection(BezierEasingSpeedSection rhs) {
            super(rhs);
            bezier.setControlPoints(rhs.bezier.controlPoints);
            updateBezierSamples();
        }

        @Override
        public void recomputeDuration() {
            // Places the two inner control points 20% of the span in from each end with the same
            // speed as their neighbour, so the curve starts flat at inSpeed and ends flat at
            // outSpeed. For timeline 0..10000 the control times are 0, 2000, 8000 and 10000.
            final double kTimeAdjust = 0.2;
            long adjustedTime = Math.round((endTimelineTime - startTimelineTime) * kTimeAdjust);
            Bezier.BezierData[] controlPoints = new Bezier.BezierData[4];
            controlPoints[0] = new Bezier.BezierData(startTimelineTime, inSpeed);
            controlPoints[1] = new Bezier.BezierData(startTimelineTime + adjustedTime, inSpeed);
            controlPoints[2] = new Bezier.BezierData(endTimelineTime - adjustedTime, outSpeed);
            controlPoints[3] = new Bezier.BezierData(endTimelineTime, outSpeed);
            bezier.setControlPoints(controlPoints);
            updateBezierSamples();
        }

        @Override
        protected long computeEaseMediaTime(long timelineTime) {
            return computeBezierMediaTime(timelineTime);
        }

        @Override
        public long getMediaDuration() {
            // Total area up to the section's end. With the symmetric control points from
            // recomputeDuration the speed curve is point-symmetric about its midpoint, so this
            // comes out close to (inSpeed + outSpeed) / 2 times the span.
            return computeBezierMediaTime(endTimelineTime);
        }

        @Override
        public Object clone() {
            return new BezierEasingSpeedSection(this);
        }

        @Override
        public boolean isMatchingSection(TimeSection other, long deltaTime) {
            // Control points are not compared; the bounds and speeds checked by the parent and the
            // type are all that must agree.
            if (false == super.isMatchingSection(other, deltaTime))
                return false;
            if (false == (other instanceof BezierEasingSpeedSection))
                return false;
            return true;
        }

        @Override
        public JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            // Only bounds and speeds are written, no control points.
            jsonObject.addProperty("type", 6);
            writeToJson(jsonObject);
            writeSpeedsToJson(jsonObject);
            return jsonObject;
        }

        @Override
        public String toString() {
            return "[BezierEasingSpeedSection " + hashCode() + ", speed " + inSpeed + "~" + outSpeed + ", " + describeTimes() + "]";
        }

        /**
         * Holds four control points and a table of sampleCount + 1 samples, each with time, speed,
         * progress along the curve and position, the area under speed from the first sample. dirty
         * marks the table as out of date, and searchIndex is the cursor computeBezierMediaTime
         * resumes from.
         */
        public static class Bezier {
            public static class BezierData {
                public long time = 0;
                public double speed = 1.0;
                public double progress = 0;
                public double position = 0;

                public BezierData() {}

                public BezierData(BezierData rhs) {
                    copyFrom(rhs);
                }

                public BezierData(long time, double speed) {
                    this.time = time;
                    this.speed = speed;
                    progress = 0;
                    position = 0;
                }

                public BezierData(long time, double speed, double progress) {
                    this.time = time;
                    this.speed = speed;
                    this.progress = progress;
                    position = 0;
                }

                public void copyFrom(BezierData rhs) {
                    this.time = rhs.time;
                    this.speed = rhs.speed;
                    this.progress = rhs.progress;
                    this.position = rhs.position;
                }

                @Override
                public String toString() {
                    return "[BezierData, time " + time + ", speed " + speed + "]";
                }
            }

            public final BezierData[] controlPoints = new BezierData[4];
            public boolean dirty = false;
            public final ArrayList<BezierData> samples = new ArrayList<>();
            /**
             * With 100 the table has 101 entries and index 100 is the last one, the copy of the
             * end control point.
             */
            public int sampleCount = 0;
            public int searchIndex = 0;

            /**
             * All four points start at time 0 and speed 1; the end points' progress is pinned to 0
             * and 1 because the sample table copies them as its first and last entries.
             */
            public Bezier() {
                this.controlPoints[0] = new BezierData();
                this.controlPoints[1] = new BezierData();
                this.controlPoints[2] = new BezierData();
                this.controlPoints[3] = new BezierData();
                this.controlPoints[0].progress = 0;
                this.controlPoints[3].progress = 1.0;
                dirty = true;
            }

            /**
             * A null array or one of the wrong length falls back to default points; otherwise each
             * point is copied into a new object, so the caller's array is not held.
             */
            public Bezier(BezierData[] initControlPoints) {
                if (initControlPoints == null || 4 != initControlPoints.length) {
                    this.controlPoints[0] = new BezierData();
                    this.controlPoints[1] = new BezierData();
                    this.controlPoints[2] = new BezierData();
                    this.controlPoints[3] = new BezierData();
                } else {
                    this.controlPoints[0] = new BezierData(initControlPoints[0]);
                    this.controlPoints[1] = new BezierData(initControlPoints[1]);
                    this.controlPoints[2] = new BezierData(initControlPoints[2]);
                    this.controlPoints[3] = new BezierData(initControlPoints[3]);
                }
                this.controlPoints[0].progress = 0;
                this.controlPoints[3].progress = 1.0;
                dirty = true;
            }

            /**
             * An array of the wrong length is ignored and leaves points and dirty unchanged; a
             * null array throws on length. Values are copied into the existing point objects, and
             * dirty makes the next updateSamples rebuild the table.
             */
            public void setControlPoints(BezierData[] controlPoints) {
                if (4 != controlPoints.length)
                    return;

                this.controlPoints[0].copyFrom(controlPoints[0]);
                this.controlPoints[1].copyFrom(controlPoints[1]);
                this.controlPoints[2].copyFrom(controlPoints[2]);
                this.controlPoints[3].copyFrom(controlPoints[3]);
                this.controlPoints[0].progress = 0;
                this.controlPoints[3].progress = 1.0;
                dirty = true;
            }

            /**
             * Rebuilds only when dirty. Sample 0 is a copy of the first control point with
             * position 0; samples 1..99 are evaluated at progress i/100 with the Bernstein
             * weights; the last is a copy of the fourth point. At progress 0.5 the weights are
             * 0.125, 0.375, 0.375 and 0.125, so control times 0, 2000, 8000, 10000 give time 5000,
             * and speeds 1, 1, 3, 3 give speed 2.
             */
            public void updateSamples() {
                if (dirty) {
                    dirty = false;
                    sampleCount = 100;
                    samples.clear();
                    BezierData preSample = new BezierData(controlPoints[0]);
                    preSample.position = 0.0;
                    samples.add(preSample);
                    double position = 0.0;
                    for (int i = 1; i < sampleCount; ++i) {
                        // Computed in float before widening to double, so progress carries float
                        // rounding.
                        double progress = (float) i / sampleCount;
                        BezierData sample = new BezierData();
                        // cubic Bezier weights of the four control points
                        double q = 1.0 - progress;
                        double w0 = q * q * q;
                        double q3 = 3.0 * q;
                        double w1 = q * q3 * progress;
                        double w2 = q3 * progress * progress;
                        double w3 = progress * progress * progress;
                        // The cast truncates the weighted time towards zero.
                        sample.time = (long) (controlPoints[0].time * w0
                                + controlPoints[1].time * w1
                                + controlPoints[2].time * w2
                                + controlPoints[3].time * w3);
                        sample.speed = w0 * controlPoints[0].speed
                                + w1 * controlPoints[1].speed
                                + w2 * controlPoints[2].speed
                                + w3 * controlPoints[3].speed;
                        sample.progress = progress;
                        // Trapezoid step: mean of the two speeds times the time step. Speeds 1 and
                        // 1.2 over times 100 to 200 add 110.
                        sample.position = position + 0.5 * (sample.speed + preSample.speed) * (sample.time - preSample.time);
                        samples.add(sample);
                        preSample = sample;
                        position = sample.position;
                    }
                    BezierData endSample = new BezierData(controlPoints[3]);
                    endSample.position = position + 0.5 * (endSample.speed + preSample.speed) * (endSample.time - preSample.time);
                    samples.add(endSample);
                }
            }

            @Override
            public String toString() {
                return "[Bezier " + hashCode() + ", " + controlPoints[0] + ", " + controlPoints[1] + ", " + controlPoints[2] + ", " + controlPoints[3] + "]";
            }
        }

        /**
         * Each section owns its own Bezier; setControlPoints copies values into it.
         */
        public final Bezier bezier = new Bezier();

        public void updateBezierSamples() {
            bezier.updateSamples();
        }

        /**
         * Returns the area under the speed curve from the first sample's time to timelineTime,
         * which is a media offset, not an absolute media time. Before the first sample it is 0; at
         * or past the last sample it is the total area. An empty table leaves NaN, which
         * Math.round turns into 0.
         */
        public long computeBezierMediaTime(long timelineTime) {
            double value = Double.NaN;
            updateBezierSamples();
            if (false == bezier.samples.isEmpty()) {
                Bezier.BezierData begin = bezier.samples.get(0);
                if (timelineTime < begin.time) {
                    value = 0.0;
                } else  {
                    // Index sampleCount is the last entry because the table holds sampleCount + 1
                    // samples.
                    Bezier.BezierData end = bezier.samples.get(bezier.sampleCount);
                    if (timelineTime < end.time) {
                        // The cursor is reset to 0 when it lies past the table, or when the target
                        // lies before the sample preceding the cursor, so a backward jump rescans
                        // from the start while a forward one continues from where the last call
                        // stopped.
                        if (bezier.searchIndex > bezier.sampleCount) {
                            bezier.searchIndex = 0;
                        } else if (bezier.searchIndex > 0) {
                            end = bezier.samples.get(bezier.searchIndex - 1);
                            if (timelineTime < end.time) {
                                bezier.searchIndex = 0;
                            }
                        }
                        // begin is the sample just before the cursor, so the first interval tested
                        // runs from searchIndex - 1 to searchIndex.
                        begin = bezier.searchIndex > 0 ? bezier.samples.get(bezier.searchIndex - 1) : begin;
                        while (bezier.searchIndex <= bezier.sampleCount) {
                            end = bezier.samples.get(bezier.searchIndex);
                            if (timelineTime == end.time) {
                                value = end.position;
                                break;
                            }
                            if (timelineTime < end.time) {
                                // progress at this time, interpolated between the two samples
                                double p = (end.progress - begin.progress) * (timelineTime - begin.time) / (end.time - begin.time) + begin.progress;
                                double q = 1.0 - p;
                                double q3 = 3.0 * q;
                                double speed = p * p * p * bezier.controlPoints[3].speed
                                        + (q3 * p * p * bezier.controlPoints[2].speed
                                        + (q * q3 * p * bezier.controlPoints[1].speed + q * q * q * bezier.controlPoints[0].speed));
                                double deltaPos = (speed + begin.speed) * (timelineTime - begin.time) * 0.5;
                                value = begin.position + deltaPos;
                                break;
                            }
                            // Leaves the cursor on the interval's end sample, so the next
                            // increasing lookup starts there.
                            ++bezier.searchIndex;
                            begin = end;
                        }
                    } else {
                        value = end.position;
                    }
                }
            }
            return Math.round(value);
        }
    }

    /**
     * Speed runs from inSpeed to outSpeed as inSpeed + (outSpeed - inSpeed) * (1 - (1 - d)^3) over
     * the timeline fraction d, fast at first and settling at the end; media time is the
     * closed-form integral in easeOutCoves.
     */
    public static class CubicEaseOutSpeedSection extends ComputedSpeedSection {
        public CubicEaseOutSpeedSection() {
        }

        public CubicEaseOutSpeedSection(long startTimelineTime, long endTimelineTime,
                                        long startMediaTime, long endMediaTime,
                                        double inSpeed, double outSpeed) {
            super(startTimelineTime, endTimelineTime, startMediaTime, endMediaTime, inSpeed, outSpeed);
        }

        public CubicEaseOutSpeedSection(CubicEaseOutSpeedSection rhs) {
            super(rhs);
        }

        /**
         * Nothing to refit, because the curve is computed directly from the bounds and speeds on
         * each call.
         */
        @Override
        public void recomputeDuration() {

        }

        @Override
        protected long computeEaseMediaTime(long timelineTime) {
            return easeOutCoves(timelineTime);
        }

        @Override
        public long getMediaDuration() {
            // At d = 1 the polynomial is 0.75, so the total is (inSpeed + 0.75 * (outSpeed -
            // inSpeed)) times the span. With speeds 1 and 3 over 2000 that is 5000.
            return easeOutCoves(endTimelineTime);
        }

        @Override
        public Object clone() {
            return new CubicEaseOutSpeedSection(this);
        }

        @Override
        public boolean isMatchingSection(TimeSection other, long deltaTime) {
            if (false == super.isMatchingSection(other, deltaTime))
                return false;
            if (false == (other instanceof CubicEaseOutSpeedSection))
                return false;
            return true;
        }

        @Override
        public JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", 4);
            writeToJson(jsonObject);
            writeSpeedsToJson(jsonObject);
            return jsonObject;
        }

        @Override
        public String toString() {
            return "[CubicEaseOutSpeedSection " + hashCode() + ", speed " + inSpeed + "~" + outSpeed + ", " + describeTimes() + "]";
        }

        /**
         * Takes an absolute timeline time and returns a media offset from the section start. The
         * polynomial 0.25d^4 - d^3 + 1.5d^2 has derivative 1 - (1 - d)^3, which gives the speed
         * shape. A zero span produces NaN, which rounds to 0.
         */
        public long easeOutCoves(long t) {
            double maxTime = endTimelineTime - startTimelineTime;
            double d = (t - startTimelineTime) / maxTime;
            double n = (outSpeed - inSpeed) * (((0.25 * d - 1.0) * d + 1.5) * (d * d)) + d * inSpeed;
            n = n * maxTime;
            return Math.round(n);
        }
    }

    /**
     * Speed runs from inSpeed to outSpeed as inSpeed + (outSpeed - inSpeed) * d^3 over the
     * timeline fraction d, changing slowly at first; media time is its integral in easeInCoves.
     */
    public static class CubicEaseInSpeedSection extends ComputedSpeedSection {
        public CubicEaseInSpeedSection() {
        }

        public CubicEaseInSpeedSection(long startTimelineTime, long endTimelineTime,
                                       long startMediaTime, long endMediaTime,
                                       double inSpeed, double outSpeed) {
            super(startTimelineTime, endTimelineTime, startMediaTime, endMediaTime, inSpeed, outSpeed);
        }

        public CubicEaseInSpeedSection(CubicEaseInSpeedSection rhs) {
            super(rhs);
        }

        @Override
        public void recomputeDuration() {

        }

        @Override
        protected long computeEaseMediaTime(long timelineTime) {
            return easeInCoves(timelineTime);
        }

        @Override
        public long getMediaDuration() {
            // At d = 1 the integral is inSpeed + 0.25 * (outSpeed - inSpeed) times the span; with
            // speeds 1 and 3 over 2000 that is 3000.
            return easeInCoves(endTimelineTime);
        }

        @Override
        public Object clone() {
            return new CubicEaseInSpeedSection(this);
        }

        @Override
        public boolean isMatchingSection(TimeSection other, long deltaTime) {
            if (false == super.isMatchingSection(other, deltaTime))
                return false;
            if (false == (other instanceof CubicEaseInSpeedSection))
                return false;
            return true;
        }

        @Override
        public JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", 3);
            writeToJson(jsonObject);
            writeSpeedsToJson(jsonObject);
            return jsonObject;
        }

        @Override
        public String toString() {
            return "[CubicEaseInSpeedSection " + hashCode() + ", speed " + inSpeed + "~" + outSpeed + ", " + describeTimes() + "]";
        }

        /**
         * 0.25d^4 is the integral of d^3; the result is a media offset from the section start for
         * an absolute timeline time.
         */
        public long easeInCoves(long t) {
            double maxTime = endTimelineTime - startTimelineTime;
            double d = (t - startTimelineTime) / maxTime;
            double n = (outSpeed - inSpeed) * (d * d * d * d * 0.25) + d * inSpeed;
            n = n * maxTime;
            return Math.round(n);
        }
    }

    /**
     * Speed follows a cubic ease-in-out between inSpeed and outSpeed, 4d^3 on the first half and 1
     * - 4(1 - d)^3 on the second, meeting at 0.5 when d = 0.5.
     */
    public static class CubicEaseInOutSpeedSection extends ComputedSpeedSection {
        public CubicEaseInOutSpeedSection() {
        }

        public CubicEaseInOutSpeedSection(long startTimelineTime, long endTimelineTime,
                                          long startMediaTime, long endMediaTime,
                                          double inSpeed, double outSpeed) {
            super(startTimelineTime, endTimelineTime, startMediaTime, endMediaTime, inSpeed, outSpeed);
        }

        public CubicEaseInOutSpeedSection(CubicEaseInOutSpeedSection rhs) {
            super(rhs);
        }

        @Override
        public void recomputeDuration() {

        }

        @Override
        protected long computeEaseMediaTime(long timelineTime) {
            return easeMediaTime(timelineTime);
        }

        @Override
        public long getMediaDuration() {
            // At d = 1 the eased part is 0.5, so the total is the average of the two speeds times
            // the span, the same as a linear section.
            return easeMediaTime(endTimelineTime);
        }

        @Override
        public Object clone() {
            return new CubicEaseInOutSpeedSection(this);
        }

        @Override
        public boolean isMatchingSection(TimeSection other, long deltaTime) {
            if (false == super.isMatchingSection(other, deltaTime))
                return false;
            if (false == (other instanceof CubicEaseInOutSpeedSection))
                return false;
            return true;
        }

        @Override
        public JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", 5);
            writeToJson(jsonObject);
            writeSpeedsToJson(jsonObject);
            return jsonObject;
        }

        @Override
        public String toString() {
            return "[CubicEaseInOutSpeedSection " + hashCode() + ", speed " + inSpeed + "~" + outSpeed + ", " + describeTimes() + "]";
        }

        /**
         * Piecewise integral of the speed shape: d^4 below one half, and d^4 - 4d^3 + 6d^2 - 3d +
         * 0.5 from one half on. Both pieces give 0.0625 at d = 0.5, so the media time has no jump
         * there.
         */
        public long easeMediaTime(long timelineTime) {
            double maxTime = endTimelineTime - startTimelineTime;
            double d = (timelineTime - startTimelineTime) / maxTime;
            double s;

            if (d < 0.5){
                s = d * d * d * d;
            } else {
                s = 0.5 + (((d - 4.0) * d + 6.0) * d - 3.0) * d;
            }

            s = (outSpeed - inSpeed) * s + d * inSpeed;
            s = s * maxTime;
            return Math.round(s);
        }
    }

    /**
     * Speed changes linearly in timeline time from inSpeed to outSpeed, so both mappings have
     * closed forms; slices are still built for getSpeedSlice.
     */
    public static class LinearSpeedSection extends SpeedSection {
        public LinearSpeedSection() {
        }

        public LinearSpeedSection(long startTimelineTime, long endTimelineTime,
                                  long startMediaTime, long endMediaTime,
                                  double inSpeed, double outSpeed) {
            super(startTimelineTime, endTimelineTime, startMediaTime, endMediaTime, inSpeed, outSpeed);
        }

        public LinearSpeedSection(LinearSpeedSection rhs) {
            super(rhs);
        }

        @Override
        public void recomputeDuration() {

        }

        @Override
        public long getMediaDuration() {
            // Trapezoid area; speeds 1 and 3 over a span of 2000 give 4000.
            long d = endTimelineTime - startTimelineTime;
            return Math.round((inSpeed + outSpeed) * d * 0.5);
        }

        /**
         * With t the timeline fraction, media offset is m * (inSpeed * t + (outSpeed - inSpeed) *
         * t^2 / 2); doubling gives a*t^2 + b*t + c = 0. For speeds 1 and 3, m = 2000 and offset
         * 1000: a = 4000, b = 4000, c = -2000, root t ≈ 0.366, so about 732 past the start.
         * updateSectionsByKeyframes builds this type only when the speeds differ, so a is not zero
         * there.
         */
        @Override
        public long getTimelineTimeAt(long mediaTime) {
            // solve the quadratic media(t) = mediaTime for the timeline fraction t
            double s = mediaTime - startMediaTime;
            double m = endTimelineTime - startTimelineTime;
            double a = (outSpeed - inSpeed) * m;
            double b = 2.0 * inSpeed * m;
            double c = -2.0 * s;
            double t = 0.0;
            double d = b * b - 4.0 * a * c;
            // When the discriminant is not positive, t stays 0 and the section start is returned.
            if (d > 0.0) {
                double e = Math.sqrt(d);
                double x1 = (-b + e) / (2.0 * a);
                if (x1 >= 0.0) {
                    t = x1;
                } else {
                    double x2 = (-b - e) / (2.0 * a);
                    t = x2;
                }
            }
            return Math.round(t * m) + startTimelineTime;
        }

        @Override
        public long getMediaTimeAt(long timelineTime) {
            // Media offset is the mean of the start speed and the current speed times the elapsed
            // time. Speeds 1 and 3 over 2000, at 1000 in, give current speed 2 and offset 1500.
            double d = (double) (timelineTime - startTimelineTime) / (endTimelineTime - startTimelineTime);
            double s = inSpeed + (outSpeed - inSpeed) * d;
            return Math.round(0.5 * (inSpeed + s) * (timelineTime - startTimelineTime)) + startMediaTime;
        }

        @Override
        public Object clone() {
            return new LinearSpeedSection(this);
        }

        @Override
        public boolean isMatchingSection(TimeSection other, long deltaTime) {
            if (false == super.isMatchingSection(other, deltaTime))
                return false;
            if (false == (other instanceof LinearSpeedSection))
                return false;
            return true;
        }

        @Override
        public JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", 2);
            writeToJson(jsonObject);
            writeSpeedsToJson(jsonObject);
            return jsonObject;
        }

        @Override
        public String toString() {
            return "[LinearSpeedSection " + hashCode() + ", speed " + inSpeed + "~" + outSpeed + ", " + describeTimes() + "]";
        }
    }

    /**
     * One linear piece of a section: speed equals media span divided by timeline span.
     */
    public static class SpeedSlice {
        public long timelineStart = 0;
        public long timelineEnd = 0;
        public long mediaStart = 0;
        public long mediaEnd = 0;
        public double speed = 0;

        @Override
        public String toString() {
            return "[SpeedSlice " + hashCode() + ", speed " + speed + ", timeline " + timelineStart + "~" + timelineEnd + ", media " + mediaStart + "~" + mediaEnd + "]";
        }
    }

    /**
     * startTime and endTime bound the media range the warp covers. sections are ordered by media
     * time and lie back to back on the timeline. sectionIndex and currentSection are the cursor of
     * locateSection, and duration caches the timeline length, with any value at or below 0 meaning
     * recompute.
     */
    public final long startTime;
    public final long endTime;
    /**
     * Set only by updateUniSpeedFlag.
     */
    public boolean hasUniSpeed = false;
    public final ArrayList<TimeSection> sections = new ArrayList<>();
    public int sectionIndex = -1;
    public TimeSection currentSection = null;
    public long duration = -1;

    public static boolean isSameSpeed(double lhs, double rhs) {
        // Open tolerance of 1e-6 on either side.
        return rhs - lhs < 0.000001 && rhs - lhs > -0.000001;
    }

    public static boolean isSameTime(long lhs, long rhs) {
        // Open tolerance of 1000 units: values 999 apart count as the same, 1000 apart do not.
        return rhs - lhs < 1000 && rhs - lhs > -1000;
    }

    public void logError(String format, Object... args) {
        // The instance's hash code prefixes the message so logs from several warps can be told
        // apart; args must fit the format string.
        Log.e("TimeWarp", String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    /**
     * Timeline length between the timeline positions of startTime and endTime; after
     * updateSectionsByKeyframes the first of these is 0.
     */
    public void updateDuration() {
        duration = 0;
        long s = mapToMedia(startTime);
        long e = mapToMedia(endTime);
        duration = e - s;
    }

    public long getDuration() {
        // A warp whose length is 0 recomputes on every call.
        if (duration <= 0)
            updateDuration();
        return duration;
    }

    /**
     * Times at or before 0 give startTime and times at or past the length give endTime. With no
     * sections the length is 0, so every positive time takes the endTime branch and locateSection
     * never sees an empty list. If no section covers the time, startTime is returned.
     */
    public long getMediaTime(long timelineTime) {
        if (duration <= 0) {
            updateDuration();
        }

        long r = startTime;
        if (timelineTime <= 0) {
            r = startTime;
        } else if (timelineTime >= duration) {
            r = endTime;
        } else {
            locateSection(timelineTime);
            if (null != currentSection)
                r = currentSection.getMediaTimeAt(timelineTime);
        }
        return r;
    }

    /** Timeline time of the given media time, found by a linear search through the sections. */
    public long mapToMedia(long mediaTime) {
        long r = 0;
        TimeSection section = null;

        int i = 0;
        while (i < sections.size()) {
            section = sections.get(i);
            if (mediaTime >= section.startMediaTime) {
                if (mediaTime >= section.endMediaTime) {
                    i++;
                } else {
                    r = section.getTimelineTimeAt(mediaTime);
                    break;
                }
            } else {
                break;
            }
        }

        if (i >= sections.size() && null != section) {
            r = section.endTimelineTime;
        }

        return r;
    }

    /**
     * When hasUniSpeed is set, returns the first uniform section's speed, which is the steady part
     * of an eased layout; otherwise returns the overall media length over the timeline length.
     */
    public double getSpeed() {
        if (hasUniSpeed) {
            for (TimeSection section : sections) {
                if (section instanceof UniSpeedSection) {
                    UniSpeedSection uniSpeedSection = (UniSpeedSection) section;
                    return uniSpeedSection.speed;
                }
            }
        }

        if (duration <= 0)
            updateDuration();
        return 1.0 * (endTime - startTime) / duration;
    }

    /**
     * false only when hasUniSpeed is set and the first uniform section runs at 1 within 1e-6;
     * every other layout counts as changing speed.
     */
    public boolean isChangingSpeed() {
        if (hasUniSpeed) {
            for (TimeSection section : sections) {
                if (section instanceof UniSpeedSection) {
                    UniSpeedSection uniSpeedSection = (UniSpeedSection) section;
                    boolean uniSpeed = isSameSpeed(uniSpeedSection.speed, 1.0);
                    return !uniSpeed;
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds the sections so that the warped range lasts the given timeline duration.
     *
     * @param timelineTime target timeline duration
     * @param withEasing   ease in from normal speed at the start
     * @param speed        ease out to normal speed at the end
     * If no positive speed fits the eased layout, a uniform speed without easing is used.
     */
    public void updateEasingByDuration(long timelineTime, boolean withEasing, boolean speed) {
        long tDuration = endTime - startTime;
        long easeInTime = withEasing ? 1000000L : 0;
        long easeOutTime = speed ? 1000000L : 0;
        double temp = -1;
        long mediaTime = timelineTime - easeInTime - easeOutTime;
        if (mediaTime >= 0)
            temp = (tDuration - (easeInTime * 1.0 + easeOutTime * 1.0) * 0.5) / (mediaTime + (easeInTime + easeOutTime) / 2.0);
        // Rejects temp when either ramp would consume more than half the media range, the limit
        // updateSectionsByEasing enforces.
        if ((withEasing ? (long) (((temp + 1) * easeInTime) / 2.0) : 0) * 2 > tDuration || (speed ? (long) (((temp + 1) * easeOutTime) / 2.0) : 0) * 2 > tDuration)
            temp = -1;
        // Fallback matching updateSectionsByEasing's overflow layout, where each ramp is cut to
        // half the media range. With both ramps it reduces to T(x + 1)^2 = 2 * tDuration * (x +
        // 1), so x = 2 * tDuration / T - 1; tDuration 10000000 and T 1500000 give about 12.33.
        // With one ramp, T = tDuration / (1 + x) + tDuration / (2x) rearranges to the coefficients
        // below.
        if (!(temp > 0)) {
            double a = 0;
            double b = 0;
            double c = 0;
            if (withEasing && speed) {
                a = timelineTime;
                b = timelineTime * 2.0 - tDuration * 2.0;
                c = timelineTime * 1.0 - tDuration * 2.0;
            } else if (withEasing) {
                a = timelineTime * 2.0;
                b = timelineTime * 2.0 - 3.0 * tDuration;
                c = -1.0 * tDuration;
            } else if (speed) {
                a = timelineTime * 2.0;
                b = timelineTime * 2.0 - 3.0 * tDuration;
                c = -1.0 * tDuration;
            }
            double d = b * b - 4 * a * c;
            if (d > 0) {
                double sqrt = Math.sqrt(d);
                double x1 = (-b + sqrt) / (2.0 * a);
                temp = (x1 >= 0) ? x1 : (-b - sqrt) / (2.0 * a);
            }
        }
        if (temp > 0) {
            updateSectionsByEasing(temp, withEasing, speed);
        } else {
            // Uniform speed over the whole range with no ramps.
            temp = (1.0) * tDuration / timelineTime;
            updateSectionsByEasing(temp, false, false);
        }
    }

    /**
     * Keys are media times and values are speeds; they are sorted and extended so the first and
     * last values also cover startTime and endTime, and an empty map becomes speed 1 from
     * startTime. New sections are appended to the list, which is not cleared here. With keyframes
     * 0:1 and 1000:1 and 3000:2 and coves false, media 0..1000 becomes a uniform section at
     * timeline 0..1000, and 1000..3000 a linear section at 1000..2333.
     */
    public void updateSectionsByKeyframes(Map<Long, Double> keyframes, boolean coves) {
        keyframes.size();
        TreeMap<Long, Double> speedKeyframes = new TreeMap<>(keyframes);
        if (speedKeyframes.isEmpty()) {
            logError("updateSectionsByKeyframes, null or empty speedKeyframes, treat it as normal speed case");
            speedKeyframes.put(startTime, 1.0);
        }
        if (speedKeyframes.firstKey() > startTime) {
            Double value = speedKeyframes.get(speedKeyframes.firstKey());
            speedKeyframes.put(startTime, value);
        }
        if (speedKeyframes.lastKey() < endTime) {
            Double value = speedKeyframes.get(speedKeyframes.lastKey());
            speedKeyframes.put(endTime, value);
        }

        int count = speedKeyframes.size();
        // Keys in ascending order; the local startTime and endTime below shadow the fields, which
        // is why this.startTime is used after the loop.
        Object[] ks = speedKeyframes.keySet().toArray();
        long startTime = (Long) ks[0];
        Double inSpeed = speedKeyframes.get(startTime);
        long timelineTime = 0;
        for (int i = 0; i < count - 1; i++) {
            long endTime = (Long) ks[i + 1];
            Double outSpeed = speedKeyframes.get(endTime);

            Double nextSpeed = outSpeed;
            if (i < count - 2)
                nextSpeed = speedKeyframes.get((Long) ks[i + 2]);

            // Equal speeds within 1e-6 give a uniform section whose timeline span is the media
            // span over the speed; otherwise initEasing sizes the timeline span of an eased or
            // linear section.
            if (isSameSpeed(inSpeed, outSpeed)) {
                double averageSpeed = inSpeed;
                long timelineDuration = Math.round((endTime - startTime) / averageSpeed);
                UniSpeedSection section = new UniSpeedSection();
                section.startMediaTime = startTime;
                section.endMediaTime = endTime;
                section.startTimelineTime = timelineTime;
                section.endTimelineTime = timelineTime + timelineDuration;
                timelineTime = section.endTimelineTime;
                section.speed = averageSpeed;
                sections.add(section);
            } else  {
                if (coves) {
                    CubicEaseInOutSpeedSection section = new CubicEaseInOutSpeedSection();
                    section.initEasing(inSpeed, outSpeed, startTime, endTime, timelineTime);
                    sections.add(section);
                    timelineTime = section.endTimelineTime;
                } else {
                    // use linear speed section
                    LinearSpeedSection section = new LinearSpeedSection();
                    section.initEasing(inSpeed, outSpeed, startTime, endTime, timelineTime);
                    sections.add(section);
                    timelineTime = section.endTimelineTime;
                }
            }
            startTime = endTime;
            inSpeed = outSpeed;
        }

        // move the sections so that the start of the range maps to timeline 0
        long startOffset = 0 - mapToMedia(this.startTime);
        if (0 != startOffset) {
            for (TimeSection section : sections) {
                section.shiftBy(startOffset);
            }
        }
        // Also recomputes the cached length from the new sections.
        updateUniSpeedFlag();
    }

    /**
     * temp is the steady speed. Each ramp consumes (temp + 1) / 2 times its ramp time in media, so
     * temp 3 gives 2000000 per ramp. If the ramps overflow the range, each is cut to half of it
     * and its ramp time recomputed so its average speed stays (1 + temp) / 2. The result becomes
     * keyframes: 1 at startTime, temp after the ease-in, temp through the steady part, 1 at the
     * end.
     */
    public void updateSectionsByEasing(double temp, boolean withEasing, boolean speed) {
        long duration = endTime - startTime;
        long easeInTime = withEasing ? 1000000L : 0;
        long easeOutTime = speed ? 1000000L : 0;
        long easeInDuration = withEasing ? (long) (((temp + 1) * easeInTime) / 2.0) : 0;
        long easeOutDuration = speed ? (long) (((temp + 1) * easeOutTime) / 2.0) : 0;
        long normalDuration = duration - easeInDuration - easeOutDuration;
        long normalTimelineDuration;
        if (normalDuration < 0 || easeInDuration * 2 > duration || easeOutDuration * 2 > duration) {
            if (withEasing) {
                easeInDuration = duration / 2;
                easeInTime = (long) (easeInDuration * 2.0 / (1.0 + temp));
            }
            if (speed) {
                easeOutDuration = duration / 2;
                easeOutTime = (long) (easeOutDuration * 2.0 / (1.0 + temp));
            }
            normalDuration = duration - easeInDuration - easeOutDuration;
            if (normalDuration <= 0) {
                normalTimelineDuration = 0;
            } else {
                normalTimelineDuration = (long) (normalDuration / temp);
            }
        } else {
            normalTimelineDuration = (long) (normalDuration / temp);
        }

        // Clears the old layout and resets the cursor and cached length before the keyframes are
        // turned into new sections.
        sections.clear();
        currentSection = null;
        sectionIndex = -1;
        this.duration = -1;

        TreeMap<Long, Double> newEasingMap = new TreeMap<>();
        final double inputSpeed = temp;
        final double outputSpeed = temp;
        long startTime = this.startTime;
        long endTime;

        if (easeInTime > 0) {
            endTime = startTime;
            newEasingMap.put(endTime, 1.0);
            endTime += easeInDuration;
            newEasingMap.put(endTime, inputSpeed);
            startTime = endTime;
        }

        // With no steady part, the ramps meet at the keyframe that ends the ease-in.
        if (normalTimelineDuration > 0) {
            endTime = startTime + normalDuration;
            newEasingMap.put(startTime, inputSpeed);
            newEasingMap.put(endTime, outputSpeed);
            startTime = endTime;
        }

        if (easeOutTime > 0) {
            startTime += easeOutDuration;
            newEasingMap.put(startTime, 1.0);
        }

        // Only when there are no ramps and no steady part; the single keyframe is extended to both
        // ends of the range, giving one uniform section.
        if (newEasingMap.isEmpty()) {
            newEasingMap.put(this.startTime, inputSpeed);
        }
        // coves is false, so the ramps become linear sections and the steady part a uniform one.
        updateSectionsByKeyframes(newEasingMap, false);
    }

    /**
     * True only for one uniform section, two sections of which exactly one is uniform, or three
     * where only the middle one is uniform; empty lists and four or more sections give false.
     */
    public void updateUniSpeedFlag() {
        updateDuration();
        hasUniSpeed = false;
        if (1 == sections.size()) {
            if (sections.get(0) instanceof UniSpeedSection)
                hasUniSpeed = true;
        } else if (2 == sections.size()) {
            TimeSection section0 = sections.get(0);
            TimeSection section1 = sections.get(1);
            if ((section0 instanceof UniSpeedSection) ^ (section1 instanceof UniSpeedSection)) {
                hasUniSpeed = true;
            }
        } else if (3 == sections.size()) {
            TimeSection section0 = sections.get(0);
            TimeSection section1 = sections.get(1);
            TimeSection section2 = sections.get(2);
            if (!(section0 instanceof UniSpeedSection) && (section1 instanceof UniSpeedSection) && !(section2 instanceof UniSpeedSection)) {
                hasUniSpeed = true;
            }
        }
    }

    /**
     * Returns at once if the cached section already holds the time. Otherwise it clamps the index
     * and walks one section at a time, relying on the sections being ordered and back to back on
     * the timeline, as updateSectionsByKeyframes builds them. Walking off either end leaves
     * currentSection null and the index at -1 or size, which the clamp fixes on the next call;
     * with an empty list the clamp's get throws.
     */
    public void locateSection(long timelineTime) {
        if (null != currentSection &&
                timelineTime >= currentSection.startTimelineTime && timelineTime < currentSection.endTimelineTime) {
            return;
        }

        if (sectionIndex < 0) {
            sectionIndex = 0;
            currentSection = sections.get(sectionIndex);
        } else if (sectionIndex >= sections.size()) {
            sectionIndex = sections.size() - 1;
            currentSection = sections.get(sectionIndex);
        }

        boolean valid = true;
        while (valid) {
            if (timelineTime < currentSection.startTimelineTime) {
                sectionIndex--;
                if (sectionIndex >= 0) {
                    currentSection = sections.get(sectionIndex);
                } else {
                    currentSection = null;
                    valid = false;
                }
            } else if (timelineTime >= currentSection.endTimelineTime) {
                sectionIndex++;
                if (sectionIndex < sections.size()) {
                    currentSection = sections.get(sectionIndex);
                } else {
                    currentSection = null;
                    valid = false;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Starts with no sections; updateSectionsByKeyframes or updateEasingByDuration must run before
     * lookups.
     */
    public TimeWarp(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Sections are cloned one by one; a clone that throws is logged and left out. The cursor and
     * the cached length are not copied, so the copy starts with -1, null and -1.
     */
    public TimeWarp(TimeWarp rhs) {
        rhs.hashCode();
        this.startTime = rhs.startTime;
        this.endTime = rhs.endTime;
        this.hasUniSpeed = rhs.hasUniSpeed;
        this.sections.clear();
        for (TimeSection section : rhs.sections) {
            try {
                this.sections.add((TimeSection) section.clone());
            } catch (Exception e) {
                logError("TimeWarp, exception %s", e.getMessage());
            }
        }
    }

    /**
     * Walks this warp's sections from startTime until endTime, comparing each with the other
     * warp's section at testTime - offsetTime. With offsetTime 500, this warp's section at
     * timeline 2000 is compared with the other's section at 1500. The do-while runs at least once
     * even when startTime is not below endTime, and both warps' cursors move.
     */
    public boolean isMatchingTimeSections(final TimeWarp other, final long startTime, final long endTime, final long offsetTime) {
        long testTime = startTime;
        do {
            locateSection(testTime);
            other.locateSection(testTime - offsetTime);

            if (null == currentSection) {
                return false;
            }

            // A null other section fails here, because isMatchingSection returns false for null.
            if (false == currentSection.isMatchingSection(other.currentSection, offsetTime))
                return false;

            // Because sections are back to back, the end of one is the start of the next, so each
            // section is visited once.
            testTime = currentSection.endTimelineTime;

        } while (testTime < endTime);

        return true;
    }

    @Override
    public String toString() {
        // getSpeed may recompute the cached length, so logging a warp can change its state.
        StringBuilder sb = new StringBuilder();
        sb.append("[TimeWarp " + hashCode() + ", speed " + getSpeed() + ", section count " + sections.size() + "]");
        return sb.toString();
    }
}
