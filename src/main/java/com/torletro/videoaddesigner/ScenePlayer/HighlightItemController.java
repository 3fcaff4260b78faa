/*
 * Draws a selection frame over a title, picture-in-picture or motion-graphic item inside one scene
 * row of a RecyclerView, and turns touch gestures on it into item transforms reported through
 * ItemControllerListener. showHighlight builds the frame, outline and controller views in the
 * row's highlightContainer, and updateHighlight sizes and rotates them from a RectFloat in
 * container pixels. At touch-down, hitTest or prepareTransform record the start state in shared
 * fields: layout params, coordinates, font size, keyframes and touchTransform. The move handlers
 * applyTranslation, handlePinch, applyScaleAndRotation and applyRotation compute every new value
 * relative to that recorded state. endTouch then reports the gesture and clears the per-gesture
 * fields, so a capture call must come before any apply call.
 */
package com.torletro.videoaddesigner.ScenePlayer;


import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletro.cesar.glfxwrapper.MathHelper;
import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.CropRegion;
import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TransformKeyframe;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter;
import com.torletro.videoaddesigner.ui.Scene.SceneRecyclerView;
import com.torletro.videoaddesigner.ui.Scene.SubLayerSelectionView;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

import binding.HighlightControllerBinding;

import highlight.GroupedHighlightBox;
import app.background.RectFloat;
import com.torletro.videoaddesigner.util.TranslateInfo;
import app.background.TextMeasure;
import util.SharedHelpers;

/**
 * Holds the state of one highlighted item at a time; all fields are public and shared by the
 * gesture methods below.
 */
public class HighlightItemController {

    /**
     * Callbacks that carry each change out of the controller. PiP and motion-graphic changes leave
     * only through here, while titles also have their font size and blur set directly in
     * applyScaleAndRotation.
     */
    public interface ItemControllerListener {
        void deleteItem(MovieClip2 clip);
        void updateTitleWithController(TextClip title, float x, float y, float width,
                                       float height, int rotate, float scale);
        void updateTitleKeyFramesWithController(TextClip title,
                                                SortedMap<Float, Effect2> sortedMap, float x, float y,
                                                float scale, int rotate, float titleScale, boolean isKeyframeValue);
        void updateMotionGraphicWithController(MotionGraphicsClip motionGraphic, float x, float y,
                                               float width, float height, int rotate);
        void endOfTitleControllerTouchEvent(TextClip title, float x, float y, float width,
                                           float height, int rotate, float scale, SortedMap<Float, Effect2> sortedMap,
                                            float motionBlurDis);
        void endOfMotionGraphicControllerTouchEvent(MotionGraphicsClip motionGraphic, float x, float y,
                                                    float width, float height, int rotate);
        void updatePiPWithController(TimelinePiPClip pipClip, KenBurnsParams pipNode);
        void endOfPiPControllerTouchEvent(TimelinePiPClip pipClip, KenBurnsParams pipNode);
        void tapTitleWithController();
        void tapMotionGraphicsWithController();

        void onChangeHighlightView(MovieClip2 previousClip, MovieClip2 newClip, boolean isChangeTitle);

        void onRemoveAllHighlightView(MovieClip2 clip);
    }

    /**
     * Density-scaled pixel lengths; on a screen with density 2, SMALL_DISTANCE is 8 px and
     * LARGE_DISTANCE is 80 px.
     */
    public static final float SMALL_DISTANCE = App.appResources().getDisplayMetrics().density * 4f;
    public static final float LARGE_DISTANCE = App.appResources().getDisplayMetrics().density * 40f;

    public final SceneRecyclerView recyclerView;
    public final ItemControllerListener listener;

    public HighlightItemController(SceneRecyclerView recyclerView, ItemControllerListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * Set by showHighlight; these stay null until an item has been highlighted, and most methods
     * return early while they are null.
     */
    public SceneAdapter.SceneViewHolder viewHolder;
    public ImageView highlightView;
    public HighlightControllerBinding controllerBinding;
    public SubLayerSelectionView subLayerSelectionView;

    /**
     * Euclidean distance between two points; for example (0,0) and (3,4) give 5.
     */
    public static float distance(PointF point1, PointF point2) {
        return (float) Math.hypot(Math.abs(point2.y - point1.y), Math.abs(point2.x - point1.x));
    }

    /**
     * Reads pointer indices 0 and 1, so the event must carry at least two pointers; callers check
     * getPointerCount first.
     */
    public static float pointerDistance(MotionEvent event) {
        PointF point1 = new PointF(event.getX(0), event.getY(0));
        PointF point2 = new PointF(event.getX(1), event.getY(1));
        return distance(point1, point2);
    }

    /**
     * Size of the row's item view in pixels, taken in showHighlight and used to turn pixel
     * positions into 0..1 fractions and back.
     */
    public float containerWidth;
    public float containerHeight;
    /**
     * startAngle is in radians, from atan2; startRotation is in degrees, from the view, the item's
     * coordinates or its first keyframe.
     */
    public float startAngle;
    public float startRotation;
    public float startDistance;

    public float startWidth;
    public float startHeight;
    public RelativeLayout.LayoutParams startLayoutParams;
    /**
     * Frame geometry in container pixels; pivotX carries the rotation in degrees (see
     * updateHighlight) and pivotY is the value handed to getPositionAt for keyframed PiPs.
     */
    public RectFloat highlightBox;
    public MovieClip2 currentItem;
    public KenBurnsParams baseTransform;

    /**
     * Non-null only while the current title has a "transform" keyframe track; this switches the
     * title paths to the keyframe callbacks.
     */
    public SortedMap titleKeyframes;

    /**
     * Meaning depends on the item type: for titles and motion graphics startX/startY are
     * normalized centres (multiplied by the container size to get pixels), and for titles
     * startScale is the font size at touch-down.
     */
    public float startX, startY, startItemWidth, startItemHeight, startScale, startMotionBlurDistance;
    /**
     * Copy of the PiP transform at touch-down; applyTranslation offsets copies of it, so the
     * original is never edited during the drag.
     */
    public KenBurnsParams touchTransform;
    public float widthRatio = 1, heightRatio = 1;  // title bounds size / highlight size ratio

    public float centerOffsetX, centerOffsetY;  // Offset between the item center and the highlight frame center.
    /**
     * Pixel offset from the motion graphic's centre to the frame centre, set in prepareTransform
     * and later scaled and rotated around the frame centre in applyScaleAndRotation.
     */
    public float motionGraphicOffsetX, motionGraphicOffsetY;

    /**
     * Records the start of a transform gesture. Every value the apply methods scale or rotate from
     * is taken here, so it must run on touch-down, or again when a second finger lands, before any
     * apply call.
     */
    public final void prepareTransform(MotionEvent event, boolean fromDrawHighlightItem) {
        if (highlightView == null || highlightBox == null)
            return;
        // Keeps the view's current params object; the apply methods build new params instead of
        // editing it, so it keeps describing the frame at touch-down.
        startLayoutParams = (RelativeLayout.LayoutParams) highlightView.getLayoutParams();
        startRotation = highlightView.getRotation();

        // With two fingers, startDistance and startAngle describe the line from pointer 1 to
        // pointer 0, the same orientation that rotationDelta measures later.
        if (event.getPointerCount() > 1) {  // two-finger pinch
            startDistance = pointerDistance(event);
            startAngle = (float) Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1));
        } else {
            // One finger: diagonal from the bottom-left to the top-right corner
            PointF bottomLeft = new PointF(startLayoutParams.leftMargin, startLayoutParams.topMargin + startLayoutParams.height);
            PointF topRight = new PointF(startLayoutParams.leftMargin + startLayoutParams.width, startLayoutParams.topMargin);
            // One finger: the frame diagonal becomes the reference length, e.g. a 100 by 100 frame
            // gives about 141.4.
            startDistance = distance(bottomLeft, topRight);
            startWidth = startLayoutParams.width;
            startHeight = startLayoutParams.height;
            // Angle from the touch point to the frame centre, in radians.
            startAngle = (float) Math.atan2(startLayoutParams.height / 2f + startLayoutParams.topMargin - event.getY(),
                    startLayoutParams.width / 2f + startLayoutParams.leftMargin - event.getX());
        }
        if (currentItem instanceof TextClip){
            TextClip title = (TextClip) currentItem;
            startX = title.getCoordinates().x;
            startY = title.getCoordinates().y;
            startItemWidth = title.getCoordinates().width;
            startItemHeight = title.getCoordinates().height;
            startRotation = title.getCoordinates().rotateAngle;
            startScale = title.getFontSize();
            startMotionBlurDistance = title.getMotionBlurDistance();
            // With a transform track, rotation comes from the first (lowest-keyed) keyframe
            // instead of the static coordinates.
            if(title.hasKeyframeTrack("transform")) {
                titleKeyframes = title.getTransformMap();
                TransformKeyframe keyframe = (TransformKeyframe) titleKeyframes.get(titleKeyframes.firstKey());
                if (keyframe != null) {
                    startRotation = keyframe.getRotation();
                }
            } else
                titleKeyframes = null;
            // Title centre in pixels minus frame centre; e.g. x 0.5 at width 1000 is 500, and a
            // frame at left 400 and width 200 is centred at 500, so the offset is 0. Without
            // fromDrawHighlightItem the previous offset is kept.
            if(fromDrawHighlightItem) {
                centerOffsetX = title.getCoordinates().x * containerWidth - (highlightBox.width/2f + highlightBox.left);  // center X
                centerOffsetY = title.getCoordinates().y * containerHeight - (highlightBox.height/2f + highlightBox.top);  // center Y
            }
            // Measured text size divided by frame size; e.g. text 180 wide in a 200 wide frame
            // gives 0.9. The non-keyframe scale path divides new text bounds by this ratio to size
            // the frame.
            Rect titleBounds = TextMeasure.getTextBounds(title, (int) containerWidth, title.getFontSize());
            widthRatio = titleBounds.width() / highlightBox.width;
            heightRatio = titleBounds.height() / highlightBox.height;
        }
        else if (currentItem instanceof TimelinePiPClip){
            TimelinePiPClip pip = (TimelinePiPClip) currentItem;
            // Keyframed PiPs start from the transform at highlightBox.pivotY, and others from a
            // copy of the first transform.
            if(pip.hasKeyframes("transform"))
                touchTransform = pip.getPositionAt(highlightBox.pivotY);
            else
                touchTransform = pip.getFirstTransform().copy();

            startItemWidth = touchTransform.getWidth();
            startItemHeight = touchTransform.getHeight();
        }
        else if (currentItem instanceof MotionGraphicsClip){
            MotionGraphicsClip mg = (MotionGraphicsClip) currentItem;
            // Coordinates computed for the whole-pixel container size; their centre is normalized,
            // which is why it is multiplied by the container size below.
            MotionGraphicsClip.Coordinates option = mg.updateCoordinates((int) containerWidth, (int) containerHeight);
            startX = option.centerX;
            startY = option.centerY;
            startItemWidth = option.width;
            startItemHeight = option.height;
            startRotation = option.rotateAngle;
            motionGraphicOffsetX = startX * containerWidth - (highlightBox.width/2f + highlightBox.left);
            motionGraphicOffsetY = startY * containerHeight - (highlightBox.height/2f + highlightBox.top);  // height center position
        }
    }

    /**
     * Reduces the angle into (-360, 360) with Java's sign-keeping %, then snaps it to the nearest
     * multiple of 90 that lies strictly within 3 degrees. For example 452 becomes 92 and snaps to
     * 90, -178 snaps to -180, and 45 is returned unchanged.
     */
    public final float snapRotation(float rotate) {
        float degree = rotate % 360;
        int[] splitDegree = {0, 90, 180, 270, 360};
        // Zero counts as negative here, but 0 still matches the offset 0 in the first loop step.
        int sign = degree > 0 ? 1 : -1;

        for (int offset : splitDegree) {
            // Negative angles are compared with negative offsets, so -91 snaps to -90 rather than
            // being missed.
            offset *= sign; // for rotating counterclockwise
            if (degree > offset - 3 && degree < offset + 3) {
                if (highlightView != null) {
                    // Vibrates only when the snapped angle differs from what is already shown, or
                    // from the first transform for a PiP; titles set their view rotation after
                    // each snap, so holding at a snapped angle does not keep vibrating.
                    boolean differentFromOriginal = highlightView.getRotation() != offset;
                    if (currentItem instanceof TimelinePiPClip) {
                        TimelinePiPClip pip = (TimelinePiPClip) currentItem;
                        differentFromOriginal = pip.getFirstTransform().getRotation() % 360 != offset % 360;
                    }
                    if (differentFromOriginal)
                        highlightView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING); // vibrate
                }
                degree = offset;
                break;
            }
        }

        return degree;
    }

    /**
     * Set by the apply methods; endTouch does nothing unless it is set, so a tap without movement
     * reports nothing.
     */
    public boolean hasTransformed;
    /**
     * Angle of the line from point2 to point1 against startAngle, in degrees and wrapped into
     * [-180, 180]; e.g. a start of 170 degrees and a current angle of -170 differ by 340, which
     * becomes -20. applyScaleAndRotation subtracts the result from startRotation.
     */
    public final float rotationDelta(PointF point1, PointF point2) {
        float angle = (float) Math.atan2(point1.y - point2.y, point1.x - point2.x);
        var offset = (float) Math.toDegrees(startAngle - angle) % 360;
        offset = (offset < -180.f) ? offset + 360.f : offset;// transform (-360f, 360f) to [-180f, 180f]
        offset = (offset > 180.f) ? offset - 360.f : offset;
        return offset;
    }

    /**
     * Does nothing with one pointer. SharedHelpers.mapToRange is passed the change in pointer distance and the
     * container diagonal.
     */
    public final void handlePinch(MotionEvent event) {
        if (event.getPointerCount() > 1) { // two-finger pinch
            // scaleRatio depends on how far the finger spacing has changed since prepareTransform
            // recorded startDistance.
            float scaleRatio = SharedHelpers.mapToRange(pointerDistance(event) - startDistance,
                    (float) Math.hypot(containerWidth, containerHeight), 2, 1);

            PointF point1 = new PointF(event.getX(0), event.getY(0));
            PointF point2 = new PointF(event.getX(1), event.getY(1));
            // Only meaningful when prepareTransform saw two pointers; otherwise startAngle holds a
            // one-finger centre angle.
            float offset = rotationDelta(point1, point2);

            applyScaleAndRotation(scaleRatio, offset);
        }
    }

    /**
     * Tests a point, in the view's parent coordinates, against a rotated view. The rotation is
     * cleared for a moment to read the unrotated hit rectangle, then the point is rotated by
     * -rotation around that rectangle's centre into the same frame.
     */
    public static boolean isPointInView(View view, float x, float y) {
        float rotation = view.getRotation();
        Rect rect = new Rect();
        view.setRotation(0f);
        view.getHitRect(rect);
        // Restores the rotation straight away, so the view's own state is unchanged.
        view.setRotation(rotation);  // rotate back
        Matrix m = new Matrix();
        m.postRotate(-rotation, rect.centerX(), rect.centerY());
        float[] point = {x, y};
        m.mapPoints(point);
        return rect.contains(Math.round(point[0]), Math.round(point[1]));
    }

    // Returns true if the event is on the highlight frame or its controller.
    public final boolean hitTest(MotionEvent event, boolean fromDrawHighlightItem) {
        if (highlightView == null || highlightBox == null)
            return false;

        // On touch-down the current frame params become the reference for the drag.
        if(fromDrawHighlightItem)
            startLayoutParams = (RelativeLayout.LayoutParams) highlightView.getLayoutParams();

        boolean onHighlight = isPointInView(highlightView, event.getX(), event.getY());
        boolean onController = isPointInView(controllerBinding.root, event.getX(), event.getY());
        boolean focus = onHighlight || onController;
        // On a hit at touch-down, records the raw screen point and the item's start values. Unlike
        // prepareTransform, it computes neither the title size ratios nor the blur distance.
        if(focus && fromDrawHighlightItem) {
            touchDownPoint.set(event.getRawX(), event.getRawY());

            if(currentItem instanceof TextClip) {
                TextClip title = (TextClip) currentItem;
                startX = title.getCoordinates().x;
                startY = title.getCoordinates().y;
                startItemWidth = title.getCoordinates().width;
                startItemHeight = title.getCoordinates().height;
                startRotation = title.getCoordinates().rotateAngle;
                startScale = title.getFontSize();
                if(title.hasKeyframeTrack("transform"))
                    titleKeyframes = title.getTransformMap();
                else
                    titleKeyframes = null;
                centerOffsetX = title.getCoordinates().x * containerWidth - (highlightBox.width/2f + highlightBox.left);  // center X
                centerOffsetY = title.getCoordinates().y * containerHeight - (highlightBox.height/2f + highlightBox.top);  // center Y
            }
            else if (currentItem instanceof TimelinePiPClip){
                // After switching items, the pending offsets go back to NaN so updateHighlight
                // measures them again during the next drag.
                if (isItemChanged)
                {
                    pendingOffsetX = Float.NaN;
                    pendingOffsetY = Float.NaN;
                }

                TimelinePiPClip pip = (TimelinePiPClip) currentItem;
                if(pip.hasKeyframes("transform"))
                    touchTransform = pip.getPositionAt(highlightBox.pivotY);
                else
                    touchTransform = pip.getFirstTransform().copy();
            }
            else if (currentItem instanceof MotionGraphicsClip){
                MotionGraphicsClip mg = (MotionGraphicsClip) currentItem;
                MotionGraphicsClip.Coordinates option = mg.updateCoordinates((int) containerWidth, (int) containerHeight);
                startX = option.centerX;
                startY = option.centerY;
                startItemWidth = option.width;
                startItemHeight = option.height;
                startRotation = option.rotateAngle;

                // For a grouped box this writes centerOffsetX/Y, not motionGraphicOffsetX/Y: the
                // inner box centre minus the outer box centre.
                if(highlightBox instanceof GroupedHighlightBox)
                {
                    GroupedHighlightBox b1 = (GroupedHighlightBox) highlightBox;
                    float x1 = b1.innerBox.width/2 + b1.innerBox.left;
                    float y1 = b1.innerBox.height/2 + b1.innerBox.top;
                    float x2 = b1.width/2 + b1.left;
                    float y2 = b1.height/2 + b1.top;
                    // center distance between the inner box and the outer box
                    centerOffsetX = x1 - x2;
                    centerOffsetY = y1 - y2;
                }
            }
        }

        return focus;
    }

    /**
     * Raw screen coordinates of the touch-down; updateHighlight can shift it by the pending
     * offsets while a rotated-keyframe PiP is dragged.
     */
    public final PointF touchDownPoint = new PointF();

    /**
     * NaN means the offsets have not yet been measured; updateHighlight fills them once and then
     * leaves them.
     */
    public float pendingOffsetX = Float.NaN;
    public float pendingOffsetY = Float.NaN;

    /**
     * isItemChanged is set by showHighlight and cleared by endTouch; isDragging is set only by
     * applyTranslation.
     */
    public boolean isItemChanged = false;
    public boolean isDragging = false;

    public final void endTouch() {
        if (highlightView == null || highlightBox == null || !hasTransformed)
            return;

        // Hides both the upper and the lower control frame.
        showControlFrame(true, 0f, false);
        showControlFrame(false, 0f, false);
        // Reports the values recorded at touch-down (touchTransform or the start fields), not the
        // ones produced during the gesture.
        if (currentItem instanceof TimelinePiPClip) {
            TimelinePiPClip pip = (TimelinePiPClip) currentItem;
            listener.endOfPiPControllerTouchEvent(pip, touchTransform);
        } else if (currentItem instanceof TextClip) {
            TextClip title = (TextClip) currentItem;
            listener.endOfTitleControllerTouchEvent(title, startX, startY, startItemWidth, startItemHeight,
                    (int) startRotation, startScale, titleKeyframes, startMotionBlurDistance);
        } else if (currentItem instanceof MotionGraphicsClip) {
            MotionGraphicsClip motionGraphic = (MotionGraphicsClip) currentItem;
            listener.endOfMotionGraphicControllerTouchEvent(motionGraphic, startX, startY, startItemWidth,
                    startItemHeight, (int) startRotation);
        }
        // Clears the per-gesture state and handle selection so the next gesture starts from a
        // fresh capture.
        touchTransform = null;
        titleKeyframes = null;
        isItemChanged = false;
        isDragging = false;
        hasTransformed = false;
        controllerBinding.actionButton.setSelected(false);
        controllerBinding.topHandle.setSelected(false);
        controllerBinding.leftHandle.setSelected(false);
        controllerBinding.rightHandle.setSelected(false);
    }

    /** The highlight box as a TranslateInfo, or null when nothing is highlighted. */
    public final TranslateInfo getTranslateInfo() {
        return TranslateInfo.of(highlightBox);
    }

    /** Moves the highlight frame to the given box, keeping the item's outline. */
    public final void setTranslateInfo(TranslateInfo translateInfo) {
        // Reuses the current outline path so only the frame changes; with no selection view the
        // path is null, which picks the non-interactive drawable in updateHighlight.
        updateHighlight(translateInfo, subLayerSelectionView == null ? null : subLayerSelectionView.getPath());
    }

    /**
     * Returns a new RectFloat with the same six values, so the caller's copy is not affected when
     * highlightBox is replaced; returns null when nothing is highlighted.
     */
    public final RectFloat copyHighlightBox() {
        if (highlightBox == null)
            return null;

        return new RectFloat(highlightBox.left, highlightBox.top, highlightBox.width, highlightBox.height,
                highlightBox.pivotX, highlightBox.pivotY);
    }

    /**
     * Sets an absolute rotation in degrees without scaling. A PiP gets a copy of baseTransform
     * with its crop position recomputed at scale 1, titles rotate their views and report, and
     * motion graphics report their start position and size with the new angle.
     */
    public final void applyRotation(float rotate) {
        if (currentItem instanceof TimelinePiPClip) {
            KenBurnsParams node = baseTransform.copy();
            node.setRotation(rotate);
            updateCropPosition(node, rotate, 1);
            listener.updatePiPWithController((TimelinePiPClip) currentItem, node);
        } else if (currentItem instanceof TextClip) {
            highlightView.setRotation(rotate);
            controllerBinding.root.setRotation(rotate);
            TextClip title = (TextClip) currentItem;
            if (titleKeyframes != null) {
                // In keyframe mode it passes zero offsets and unit scale, so only the rotation
                // changes.
                listener.updateTitleKeyFramesWithController(title, titleKeyframes, 0, 0, 1, (int) rotate,
                        title.getFontSize(), false);
            } else {
                listener.updateTitleWithController(title, title.getCoordinates().x, title.getCoordinates().y,
                        title.getCoordinates().width, title.getCoordinates().height, (int) rotate, title.getFontSize());
            }
        } else if (currentItem instanceof MotionGraphicsClip) {
            MotionGraphicsClip motionGraphic = (MotionGraphicsClip) currentItem;
            listener.updateMotionGraphicWithController(motionGraphic, startX, startY, startItemWidth,
                    startItemHeight, (int) rotate);
        }
    }

    /**
     * A one-finger drag of a PiP (a picture or a sticker): the item and its frame move by the
     * finger's travel since touch-down (raw pixels, as hitTest keeps touchDownPoint), measured from
     * the transform captured then.
     */
    public final void applyTranslation(float dx, float dy) {
        // Works only for a PiP after touchTransform has been captured; any other item or state
        // leaves it untouched.
        if (highlightView == null || highlightBox == null || touchTransform == null || !(currentItem instanceof TimelinePiPClip))
            return;

        hasTransformed = true;
        isDragging = true;
        KenBurnsParams node = touchTransform.copy();
        // Pixel travel becomes a normalized shift; e.g. dx 50 on a 1000 px container adds 0.05 to
        // the position.
        node.setPosition(touchTransform.getPositionX() + dx / containerWidth, touchTransform.getPositionY() + dy / containerHeight);
        listener.updatePiPWithController((TimelinePiPClip) currentItem, node);

        // Moves the frame by the rounded travel from its start params; the right and bottom
        // margins shrink by the same amounts, so the frame keeps its size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(startLayoutParams.width, startLayoutParams.height);
        params.setMargins(startLayoutParams.leftMargin + Math.round(dx), startLayoutParams.topMargin + Math.round(dy),
                startLayoutParams.rightMargin - Math.round(dx), startLayoutParams.bottomMargin - Math.round(dy));
        setHighlightLayoutParams(params);
    }

    /**
     * scale multiplies the size at touch-down and degree is a rotation change subtracted from
     * startRotation; both are measured from the start state, never accumulated.
     */
    public final void applyScaleAndRotation(float scale, float degree) {
        if (highlightView == null || highlightBox == null)
            return;

        hasTransformed = true;
        // Matches the 12 px padding that updateHighlight adds around the frame, so the padding is
        // taken off before scaling and added back afterwards.
        int margin_view_size = 12;  // padding around the highlight frame
        float newDeg = snapRotation(startRotation - degree);

        // Content size without the padding, scaled; e.g. a 212 px frame is 200 px of content,
        // which becomes 300 at scale 1.5.
        int oldWidth = startLayoutParams.width - margin_view_size;
        int oldHeight = startLayoutParams.height - margin_view_size;
        int newWidth = Math.round(oldWidth * scale);
        int newHeight = Math.round(oldHeight * scale);

        if (currentItem instanceof TextClip) {
            TextClip title = (TextClip) currentItem;

            // With transform keyframes, the gesture scale is turned into an integer step clamped
            // to 1..100 and converted back by SharedHelpers.mapToRange into a title scale. scale is then replaced by
            // the real bounds-width ratio, so the frame and the blur follow the stepped value
            // rather than the raw pinch.
            if (titleKeyframes != null) {
                Rect currentBounds = TextMeasure.getTextBounds(title, (int) containerWidth, title.getFontSize());
                // keyframe: quantized scale value
                float realKeyframesParasScaleValue = SharedHelpers.mapToRange(Math.max(1,
                        Math.min((int) MathHelper.scaleAndOffset(scale, 1f, 50f,
                                (int) ((startScale - 0.01f) / 0.39000002f * 99f) + 1), 100)), 100f, 0.39000002f, 0.01f);

                Rect scaleTitleBounds = TextMeasure.getTextBounds(title, (int) containerWidth, realKeyframesParasScaleValue);
                // Ratio of the new text width to the width at the font size the title had before
                // this call.
                scale = (float) scaleTitleBounds.width() / currentBounds.width();

                title.setFontSize(realKeyframesParasScaleValue);
                if(highlightBox != null) { // real view size
                    // Frame size keeps the frame-to-text ratio measured at the start font size,
                    // applied to the new text bounds.
                    Rect scaleToOriginalTitleBounds = TextMeasure.getTextBounds(title, (int) containerWidth, startScale);
                    float scaleH = highlightBox.width / scaleToOriginalTitleBounds.width();
                    float scaleV = highlightBox.height / scaleToOriginalTitleBounds.height();
                    newWidth = (int) (scaleTitleBounds.width() * scaleH);
                    newHeight = (int) (scaleTitleBounds.height() * scaleV);
                }
            } else {
                // The width is clamped between the text widths at font sizes 0.01 and 0.4, mapped
                // linearly back to a font size and rounded down to a step. E.g. min 20, max 410
                // and width 215 give 0.195 / 0.0039 = 50 steps, so the font size is 0.205.
                int boundsWidth = (int) containerWidth;
                Rect minBounds = TextMeasure.getTextBounds(title, boundsWidth, 0.01f);
                Rect maxBounds = TextMeasure.getTextBounds(title, boundsWidth, 0.4f);
                int currentWidth = Math.round(TextMeasure.getTextBounds(title, boundsWidth, startScale).width() * scale);
                currentWidth = Math.min(currentWidth, maxBounds.width());
                currentWidth = Math.max(currentWidth, minBounds.width());
                // Scales precision to 0.001 to prevent a negative string length when save edit state.
                float newScale = BigDecimal.valueOf((int) (((currentWidth - minBounds.width()) * 0.39000002f
                        / (maxBounds.width() - minBounds.width()) + 0.01f - 0.01f) / 0.0039000001f) * 0.0039000001f + 0.01f)
                        .setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                title.setFontSize(newScale);

                // Divides by the ratios from prepareTransform, so that method must have run for
                // this gesture.
                Rect toScaleTitleBounds = TextMeasure.getTextBounds(title, boundsWidth, newScale);
                newWidth = (int) (toScaleTitleBounds.width() / widthRatio);
                newHeight = (int) (toScaleTitleBounds.height() / heightRatio);
            }

            // Blur follows the font change; e.g. a font size of 0.1 becoming 0.2 turns a blur of
            // 10 into 20, and an extended blur into 40.
            float scaleRatio = title.getFontSize() / startScale;
            title.setMotionBlurDistance(startMotionBlurDistance * scaleRatio);
            if (title.hasExtendedMotionBlur())
                title.setExtendedMotionBlurDistance(startMotionBlurDistance * scaleRatio * 2);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth + margin_view_size, newHeight + margin_view_size);
        // Keeps the frame centred: e.g. content growing from 200 to 300 gives an offset of -50,
        // moving the left margin 50 px outwards.
        int offsetX = (oldWidth - newWidth) / 2;
        int offsetY = (oldHeight - newHeight) / 2;
        params.leftMargin = startLayoutParams.leftMargin + offsetX;
        params.topMargin = startLayoutParams.topMargin + offsetY;
        params.rightMargin = startLayoutParams.rightMargin + offsetX;
        params.bottomMargin = startLayoutParams.bottomMargin + offsetY;

        if(currentItem instanceof TimelinePiPClip) {
            int scaledWidth = params.width - margin_view_size;
            int scaledHeight = params.height - margin_view_size;
            // A PiP shrinking below a tenth of the container in both directions stops scaling
            // there, and only the rotation is applied.
            if(Math.max(scaledWidth / containerWidth, scaledHeight / containerHeight) < 0.1 && scale < 1)
            {
                applyRotation(newDeg);
                return;
            }
        }

        float baseW = startItemWidth * scale;
        float baseH = startItemHeight * scale;

        if (currentItem instanceof TextClip) { // size will be update when scale
            if (highlightBox != null) {
                baseW = highlightBox.width * scale / containerWidth;
                baseH = highlightBox.height * scale / containerHeight;
            }
        } else if (currentItem instanceof MotionGraphicsClip) {
            // Width is kept between 0.01 and 1.05 times the start width-to-height ratio, and
            // height stays fixed; e.g. 0.5 by 0.25 allows widths from 0.02 to 2.1.
            baseW = Math.min(Math.max(0.01f * startItemWidth / startItemHeight, baseW), startItemWidth * 1.05f / startItemHeight);
            baseH = startItemHeight;
        }

        if (currentItem instanceof TimelinePiPClip) {
            KenBurnsParams node = baseTransform.copy();
            node.setSize(baseW, baseH);
            node.setRotation(newDeg);
            updateCropPosition(node, newDeg, scale);
            listener.updatePiPWithController((TimelinePiPClip) currentItem, node);
        } else if (currentItem instanceof TextClip) {
            setHighlightLayoutParams(params);
            highlightView.setRotation(newDeg);
            controllerBinding.root.setRotation(newDeg);
            TextClip title = (TextClip) currentItem;
            if(titleKeyframes != null)
            {
                // The rotation passed is relative to startRotation, unlike the absolute angle used
                // without keyframes.
                listener.updateTitleKeyFramesWithController(title, titleKeyframes, 0, 0, scale, (int) (newDeg - startRotation),
                        title.getFontSize(), false);
            } else {
                // Reads the laid-out position, which still reflects the previous layout pass
                // because setLayoutParams only requests a new layout.
                float centerX = highlightView.getWidth() / 2f + highlightView.getX();
                float centerY = highlightView.getHeight() / 2f + highlightView.getY();
                // Frame centre plus the scaled centre offset, normalized; width and height of -1
                // are passed instead of a size.
                float titleAdjustedCenterX = (centerOffsetX * scale + centerX) / containerWidth;
                float titleAdjustedCenterY = (centerOffsetY * scale + centerY) / containerHeight;
                listener.updateTitleWithController(title, titleAdjustedCenterX, titleAdjustedCenterY, -1, -1, (int) newDeg, title.getFontSize());
            }
        } else if (currentItem instanceof MotionGraphicsClip) {
            // Scale the offset from the frame center, then rotate it around the center.
            float pivotX = startLayoutParams.width / 2f + startLayoutParams.leftMargin - 6;
            float pivotY = startLayoutParams.height / 2f + startLayoutParams.topMargin - 6;
            float targetX_corner = motionGraphicOffsetX * scale + pivotX;
            float targetY_corner = motionGraphicOffsetY * scale + pivotY;
            Matrix m = new Matrix();
            // Rotates the scaled offset point by the change in rotation around the frame centre,
            // then normalizes it.
            m.postRotate(newDeg - startRotation, pivotX, pivotY);
            float[] point = {targetX_corner, targetY_corner};
            m.mapPoints(point);
            point[0] = point[0] / containerWidth;
            point[1] = point[1] / containerHeight;
            MotionGraphicsClip motionGraphic = (MotionGraphicsClip) currentItem;

            listener.updateMotionGraphicWithController(motionGraphic, point[0],
                    point[1], baseW, baseH, (int) newDeg);
        }
    }

    /**
     * Applies the frame params and sizes the controller overlay to surround the frame by one
     * stroke width on each side; e.g. a stroke of 3 turns a 200 px frame with left margin 100 into
     * 206 px with left margin 97.
     */
    public final void setHighlightLayoutParams(RelativeLayout.LayoutParams params) {
        highlightView.setLayoutParams(params);

        RelativeLayout.LayoutParams trackerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        int strokeWidth = (int) App.appResources().getDimension(R.dimen.Scene_HighlightControllerOutlineStrokeWidth);
        int marginView = strokeWidth * 2;
        trackerParams.width = params.width + marginView;
        trackerParams.height = params.height + marginView;
        trackerParams.setMargins(params.leftMargin - strokeWidth, params.topMargin - strokeWidth,
                params.rightMargin - strokeWidth, params.bottomMargin - strokeWidth);
        controllerBinding.root.setLayoutParams(trackerParams);
    }

    /**
     * up chooses the upper frame and sets its vertical bias; otherwise the lower frame gets its
     * horizontal bias. endX is used as the ConstraintLayout bias, and toShow false makes the frame
     * GONE.
     */
    public final void showControlFrame(boolean up, float endX, boolean toShow) {
        if (viewHolder == null)
            return;

        if (up) {
            // hapticFeedback only when popup from invisible to visible
            if(toShow && viewHolder.binding.upControlFrame.getVisibility() != View.VISIBLE) {
                highlightView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.binding.upControlFrame.getLayoutParams();
            params.verticalBias = endX;
            viewHolder.binding.upControlFrame.setLayoutParams(params);

            viewHolder.binding.upControlFrame.setVisibility(toShow ? View.VISIBLE: View.GONE);
        } else {
            // hapticFeedback only when popup from invisible to visible
            if(toShow && viewHolder.binding.downControlFrame.getVisibility() != View.VISIBLE) {
                highlightView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.binding.downControlFrame.getLayoutParams();
            params.horizontalBias = endX;
            viewHolder.binding.downControlFrame.setLayoutParams(params);

            viewHolder.binding.downControlFrame.setVisibility(toShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the highlight for an item in the row at parentPosition. The listener hears of the
     * change before currentItem is replaced.
     */
    public final void showHighlight(RectFloat motionGraphicLayoutParams, Path outlinePath, int parentPosition, MovieClip2 current) {
        MovieClip2 previous = currentItem;
        isItemChanged = previous != current;
        listener.onChangeHighlightView(previous, current, isItemChanged);
        currentItem = current;

        viewHolder = (SceneAdapter.SceneViewHolder) recyclerView.findViewHolderForAdapterPosition(parentPosition);
        // If the row has no bound view holder, the new item is kept but no views are built, and
        // viewHolder stays null for later calls.
        if (viewHolder == null)
            return;

        containerWidth = viewHolder.itemView.getWidth();
        containerHeight = viewHolder.itemView.getHeight();
        // Fresh views are created on every call, using the application context.
        highlightView = new ImageView(App.instance.getApplicationContext());
        subLayerSelectionView = new SubLayerSelectionView(App.instance.getApplicationContext());
        controllerBinding = HighlightControllerBinding.inflate(LayoutInflater.from(App.instance.getApplicationContext()),
                viewHolder.binding.highlightContainer);
        if(ClipTypeChecker.hidesActionButton(currentItem))
            controllerBinding.actionButton.setVisibility(View.GONE);
        else
            controllerBinding.actionButton.setVisibility(View.VISIBLE);
        // The lambda reads currentItem when clicked, so it deletes whichever item is current at
        // that moment.
        controllerBinding.actionButton.setOnClickListener(view -> listener.deleteItem(currentItem));

        highlightBox = motionGraphicLayoutParams;

        // Order of children sets stacking: outline view at the bottom, then the frame, then the
        // controller on top.
        viewHolder.binding.highlightContainer.removeAllViews();
        viewHolder.binding.highlightContainer.addView(subLayerSelectionView);
        viewHolder.binding.highlightContainer.addView(highlightView);
        viewHolder.binding.highlightContainer.addView(controllerBinding.root);
        updateHighlight(motionGraphicLayoutParams, outlinePath);
    }

    /**
     * Drops the views and box, but keeps controllerBinding and currentItem; the listener receives
     * the last item.
     */
    public final void removeHighlight() {
        if (viewHolder == null)
            return;

        viewHolder.binding.highlightContainer.removeAllViews();
        highlightView = null;
        subLayerSelectionView = null;
        highlightBox = null;
        listener.onRemoveAllHighlightView(currentItem);
    }

    public final void updateHighlight(RectFloat motionGraphicLayoutParams, Path outlinePath) {
        if (highlightView == null || controllerBinding == null)
            return;

        // For a keyframed PiP the base transform is taken at pivotY; the first transform is not
        // copied here, so the apply methods copy it before editing.
        highlightBox = motionGraphicLayoutParams;
        if (currentItem instanceof TimelinePiPClip) {
            TimelinePiPClip pip = (TimelinePiPClip) currentItem;
            if(pip.hasKeyframes("transform") && motionGraphicLayoutParams != null) {
                baseTransform = pip.getPositionAt(motionGraphicLayoutParams.pivotY);
            } else
                baseTransform = pip.getFirstTransform();
        }

        highlightView.setImageResource(R.drawable.scene_highlight_controller_transparent_fill);

        // A null box leaves the frame filling the whole container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (motionGraphicLayoutParams != null) {
            int margin_view_size = 12;  // padding around the highlight frame
            // Adds 12 px padding, 6 px per side; e.g. left 100 and width 200 in a 1000 px
            // container give width 212, left 94 and right 694.
            params.width = Math.round(motionGraphicLayoutParams.width) + margin_view_size;
            params.height = Math.round(motionGraphicLayoutParams.height) + margin_view_size;
            params.leftMargin = Math.round(motionGraphicLayoutParams.left) - margin_view_size/2;
            params.topMargin = Math.round(motionGraphicLayoutParams.top) - margin_view_size/2;
            params.rightMargin = Math.round(containerWidth - (motionGraphicLayoutParams.left + motionGraphicLayoutParams.width)) - margin_view_size/2;
            params.bottomMargin = Math.round(containerHeight - (motionGraphicLayoutParams.top + motionGraphicLayoutParams.height)) - margin_view_size/2;

            // Motion graphics and PiPs under a tenth of the container in either direction get
            // their frame grown by one stroke width on each side.
            if((currentItem instanceof MotionGraphicsClip || currentItem instanceof TimelinePiPClip)
                    && (motionGraphicLayoutParams.width < containerWidth * 0.1f || motionGraphicLayoutParams.height < containerHeight * 0.1f)) {
                // Enlarge the frame of a small item by the stroke width on each side
                int strokeWidth = (int) App.appResources().getDimension(R.dimen.Scene_SceneControllerStrokeWidth);
                int marginView = strokeWidth * 2;
                params.width += marginView;
                params.height += marginView;
                params.leftMargin -= strokeWidth;
                params.topMargin -= strokeWidth;
                params.rightMargin -= strokeWidth;
                params.bottomMargin -= strokeWidth;
            }

            float deg = motionGraphicLayoutParams.pivotX;
            highlightView.setRotation(deg);
            controllerBinding.root.setRotation(deg);

            // An outline path marks the item as interactive and chooses the drawable.
            if (outlinePath == null)
                highlightView.setImageResource(R.drawable.scene_highlight_controller_non_interactive_transparent_fill);
            else
                highlightView.setImageResource(R.drawable.scene_highlight_controller_interactive_transparent_fill);

            // While dragging a PiP with rotated keyframes, the frame is not re-laid out. The first
            // call records how far the recomputed frame moved from the current one, shifts the
            // start params vertically and touchDownPoint by that amount, and later calls return
            // without change until hitTest resets the offsets to NaN.
            if(hasRotatedKeyframes() && isDragging)
            {
                if(Float.isNaN(pendingOffsetX) || Float.isNaN(pendingOffsetY)) {
                    RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams) highlightView.getLayoutParams();
                    pendingOffsetX = params.leftMargin - oldParams.leftMargin;
                    pendingOffsetY = params.topMargin - oldParams.topMargin;

                    startLayoutParams.topMargin = (int) (startLayoutParams.topMargin + pendingOffsetY);
                    startLayoutParams.bottomMargin = (int) (startLayoutParams.bottomMargin - pendingOffsetY);

                    //tap motion
                    touchDownPoint.x += pendingOffsetX;
                    touchDownPoint.y += pendingOffsetY;

                }
                return;
            }
        }

        // The outline view always fills the container and draws the given path, which may be null.
        setHighlightLayoutParams(params);
        RelativeLayout.LayoutParams pathParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        subLayerSelectionView.setLayoutParams(pathParams);
        subLayerSelectionView.setPath(outlinePath);
    }

    /**
     * True only for a PiP with transform keyframes where at least one keyframe is rotated.
     */
    public final boolean hasRotatedKeyframes() {
        if (!(currentItem instanceof TimelinePiPClip))
            return false;

        TimelinePiPClip pip = (TimelinePiPClip) currentItem;

        if(!pip.hasKeyframes("transform"))
            return false;

        // Each keyframe value is treated as KenBurnsParams; the first one with a non-zero rotation
        // ends the search.
        for (Effect2 node : pip.getKeyframes("transform").values()) {
            KenBurnsParams transform = (KenBurnsParams) node;
            boolean isRotate = transform.getRotation() != 0f;
            if (isRotate)
                return true;
        }

        return false;
    }

    /**
     * Repositions a cropped PiP so the crop stays over the scaled and rotated frame. The uncropped
     * image size is the start frame size divided by the crop scale. Its centre's offset from the
     * frame centre is scaled, rotated by rotate degrees and normalized. E.g. a frame centred at
     * 200 and 200 wide, width scale 0.5 and crop X 0.25 give a width of 400, an image left edge at
     * 100, an offset of 100, and x 300 / 1000 = 0.3 at 0 degrees.
     */
    public final void updateCropPosition(KenBurnsParams node, float rotate, float scaleRatio) {
        // Items that are not cropped PiPs, or that have no crop region, leave node unchanged.
        if (!ClipTypeChecker.isCroppedPiP(currentItem))
            return;

        TimelinePiPClip pip = (TimelinePiPClip) currentItem;
        CropRegion trans = pip.getCropRegion();
        if (trans == null)
            return;

        float x_Pi = startLayoutParams.width/2f + startLayoutParams.leftMargin;
        float y_Pi = startLayoutParams.height/2f + startLayoutParams.topMargin;
        float w_Pi = startLayoutParams.width / trans.getWidthScale();
        float h_Pi = startLayoutParams.height / trans.getHeightScale();

        float x = x_Pi - trans.getX() * w_Pi;
        float y = y_Pi - trans.getY() * h_Pi;
        double degree = Math.toRadians(rotate);
        float x_delta = (w_Pi/2 + x - x_Pi) * scaleRatio;
        float y_delta = (h_Pi/2 + y - y_Pi) * scaleRatio;
        // Standard 2D rotation of the offset around the frame centre.
        float x1 = (float) Math.cos(degree) * x_delta + x_Pi - (float) Math.sin(degree) * y_delta;
        float y1 = x_delta * (float) Math.sin(degree) + y_Pi + y_delta * (float) Math.cos(degree);
        node.setPosition(x1 / containerWidth, y1 / containerHeight);
    }
}
