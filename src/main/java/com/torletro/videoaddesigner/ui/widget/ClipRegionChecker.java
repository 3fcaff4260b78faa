package com.torletro.videoaddesigner.ui.widget;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.TransformKeyframe;

import app.background.RectFloat;

/**
 * Where a clip lies on the scene view: its box at a point of its duration (the progress, a
 * fraction), in view pixels, and whether a touch falls inside it. Picture-in-picture clips, titles
 * and motion graphics have a box; other clips have no checker.
 */
public class ClipRegionChecker {

    /** The checker for the clip's type, or null for a clip that has no box of its own. */
    public static InClipRegionChecker getChecker(MovieClip2 clip) {
        if (clip instanceof TimelinePiPClip) {
            return new PiPClipRegionChecker((TimelinePiPClip) clip);
        } else if (clip instanceof TextClip) {
            return new TitleClipRegionChecker((TextClip) clip);
        } else if (clip instanceof MotionGraphicsClip) {
            return new MotionGraphicClipRegionChecker((MotionGraphicsClip) clip);
        }
        return null;
    }

    public abstract static class InClipRegionChecker {

        /**
         * The box at progress as centre x, centre y, width and height (fractions of the view) and
         * rotation in degrees, or null when the clip has none.
         */
        protected abstract float[] getNormalizedBox(float progress, int viewWidth, int viewHeight);

        /**
         * The box in view pixels: left, top, width, height, and the rotation in degrees where
         * RectFloat keeps it (pivotX, as the highlight reads it); null when the clip has none.
         */
        public RectFloat getTimelineClipTransformInfo(float progress, int viewWidth, int viewHeight) {
            float[] box = getNormalizedBox(progress, viewWidth, viewHeight);
            if (box == null) {
                return null;
            }
            float width = box[2] * viewWidth;
            float height = box[3] * viewHeight;
            return new RectFloat(box[0] * viewWidth - width / 2f, box[1] * viewHeight - height / 2f, width, height, box[4]);
        }

        /** Whether the point (view pixels) falls inside the box, turned with the clip. */
        public boolean isInClipRegion(PointF point, float progress, int viewWidth, int viewHeight) {
            RectFloat box = getTimelineClipTransformInfo(progress, viewWidth, viewHeight);
            if (box == null) {
                return false;
            }
            // The point is turned back about the box centre, so the test is on the unturned box.
            float[] p = {point.x, point.y};
            Matrix unrotate = new Matrix();
            unrotate.setRotate(-box.pivotX, box.left + box.width / 2f, box.top + box.height / 2f);
            unrotate.mapPoints(p);
            return box.toRectF().contains(p[0], p[1]);
        }
    }

    /** A picture-in-picture clip: its transform keyframe in force at the progress. */
    public static class PiPClipRegionChecker extends InClipRegionChecker {
        public final TimelinePiPClip clip;

        public PiPClipRegionChecker(TimelinePiPClip clip) {
            this.clip = clip;
        }

        @Override
        protected float[] getNormalizedBox(float progress, int viewWidth, int viewHeight) {
            KenBurnsParams transform = clip.getPositionAt(progress);
            if (transform == null) {
                return null;
            }
            return new float[]{transform.getPositionX(), transform.getPositionY(),
                    transform.getWidth(), transform.getHeight(), transform.getRotation()};
        }
    }

    /** A title: its position, size and rotation at the progress. */
    public static class TitleClipRegionChecker extends InClipRegionChecker {
        public final TextClip clip;

        public TitleClipRegionChecker(TextClip clip) {
            this.clip = clip;
        }

        @Override
        protected float[] getNormalizedBox(float progress, int viewWidth, int viewHeight) {
            TransformKeyframe transform = clip.createTransformKeyframe(progress);
            return new float[]{transform.getCenterX(), transform.getCenterY(),
                    transform.getWidth(), transform.getHeight(), transform.getRotation()};
        }
    }

    /** A motion graphic: the box its renderer last drew it in (the progress is the renderer's). */
    public static class MotionGraphicClipRegionChecker extends InClipRegionChecker {
        public final MotionGraphicsClip clip;

        public MotionGraphicClipRegionChecker(MotionGraphicsClip clip) {
            this.clip = clip;
        }

        @Override
        protected float[] getNormalizedBox(float progress, int viewWidth, int viewHeight) {
            MotionGraphicsClip.Coordinates coordinates = clip.updateCoordinates(viewWidth, viewHeight);
            if (coordinates == null) {
                return null;
            }
            return new float[]{coordinates.centerX, coordinates.centerY,
                    coordinates.width, coordinates.height, coordinates.rotateAngle};
        }
    }
}
