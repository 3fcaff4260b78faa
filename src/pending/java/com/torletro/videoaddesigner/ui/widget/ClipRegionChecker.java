package com.torletro.videoaddesigner.ui.widget;

import android.graphics.PointF;

import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.TransformKeyframe;

import app.background.RectFloat;

/**
 * Where a clip lies on the scene view at a moment of the scene: its box (centre, size and rotation,
 * as fractions of the frame) taken from a PiP's transform keyframes, a title's transform or a
 * motion graphic's renderer bounds. The scene's main clip fills the view and has no checker.
 */
public final class ClipRegionChecker {

    private ClipRegionChecker() {
    }

    /** The checker of a PiP, title or motion graphic; null for any other clip. */
    public static InClipRegionChecker getChecker(MovieClip2 clip) {
        if (clip instanceof TimelinePiPClip || clip instanceof TextClip || clip instanceof MotionGraphicsClip) {
            return new InClipRegionChecker(clip);
        }
        return null;
    }

    public static class InClipRegionChecker {
        public final MovieClip2 clip;

        public InClipRegionChecker(MovieClip2 clip) {
            this.clip = clip;
        }

        /**
         * The clip's box at progress (a fraction of the clip's duration) as
         * {centreX, centreY, width, height, rotation in degrees}, fractions of the frame; null when
         * the clip has no transform yet.
         */
        public float[] getBox(float progress, int viewWidth, int viewHeight) {
            if (clip instanceof TimelinePiPClip) {
                TimelinePiPClip pip = (TimelinePiPClip) clip;
                KenBurnsParams transform = pip.hasKeyframes("transform") ? pip.getPositionAt(progress) : pip.getFirstTransform();
                if (transform == null || !transform.isPositionValid() || !transform.isSizeValid()) return null;
                float rotation = transform.getRotation() != null ? transform.getRotation() : 0f;
                return new float[]{transform.getPositionX(), transform.getPositionY(), transform.getWidth(), transform.getHeight(), rotation};
            } else if (clip instanceof TextClip) {
                TextClip title = (TextClip) clip;
                if (title.titleData == null) return null;
                TransformKeyframe transform = title.createTransformKeyframe(progress);
                if (!transform.hasPosition() || !transform.hasSize()) return null;
                float rotation = transform.hasRotation() ? transform.getRotation() : 0f;
                return new float[]{transform.getCenterX(), transform.getCenterY(), transform.getWidth(), transform.getHeight(), rotation};
            } else if (clip instanceof MotionGraphicsClip) {
                MotionGraphicsClip.Coordinates box = ((MotionGraphicsClip) clip).updateCoordinates(viewWidth, viewHeight);
                if (box == null) return null;
                return new float[]{box.centerX, box.centerY, box.width, box.height, box.rotateAngle};
            }
            return null;
        }

        /**
         * Whether point (view pixels) falls inside the clip's box, rotated as the clip is.
         */
        public boolean isInClipRegion(PointF point, float progress, int viewWidth, int viewHeight) {
            float[] box = getBox(progress, viewWidth, viewHeight);
            if (box == null) return false;
            float centerX = box[0] * viewWidth;
            float centerY = box[1] * viewHeight;
            // Turn the point back by the clip's rotation about its centre, then test the upright box.
            double angle = Math.toRadians(-box[4]);
            float dx = point.x - centerX;
            float dy = point.y - centerY;
            float x = (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
            float y = (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
            return Math.abs(x) <= box[2] * viewWidth / 2f && Math.abs(y) <= box[3] * viewHeight / 2f;
        }

        /**
         * The clip's box in view pixels for the highlight frame: left, top, width and height of the
         * upright box, the rotation in degrees as pivotX and progress as pivotY (the moment a
         * keyframed PiP's transform is read at). Null when the clip has no transform yet.
         */
        public RectFloat getTimelineClipTransformInfo(float progress, int viewWidth, int viewHeight) {
            float[] box = getBox(progress, viewWidth, viewHeight);
            if (box == null) return null;
            float width = box[2] * viewWidth;
            float height = box[3] * viewHeight;
            return new RectFloat(box[0] * viewWidth - width / 2f, box[1] * viewHeight - height / 2f, width, height, box[4], progress);
        }
    }
}
