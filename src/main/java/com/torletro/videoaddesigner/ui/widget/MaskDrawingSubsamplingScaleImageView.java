package com.torletro.videoaddesigner.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * A zoomable image the user paints a mask on: one finger draws (or erases) on the mask, two
 * fingers pan and zoom. The mask has the size of the source image. While drawing, a magnified
 * "bird view" of the spot under the finger is shown through the BirdViewDelegate. Each stroke is
 * one undo step in the view's own undo history.
 */
public class MaskDrawingSubsamplingScaleImageView extends SubsamplingScaleImageView {

    public enum MaskMode {DRAW, ERASE}

    public enum DrawMode {DRAW, ERASE}

    /** The side the bird view sits on; it moves away from the finger. */
    public enum BirdViewAlignment {LEFT, RIGHT}

    /** Shows the bird view and hears of the removal steps. */
    public interface BirdViewDelegate {
        ImageView getBirdView();

        void onBirdViewAlignmentChange(BirdViewAlignment alignment);

        void onBirdViewVisibilityChange(int visibility);

        default void applyRemoval(boolean finished) {
        }

        default void doneProcess(Bitmap bitmap) {
        }

        default void updateRemovalImageView(Bitmap bitmap) {
        }
    }

    /** One stroke: its mode, its width and its points, in source image coordinates. */
    public static class PathData {
        public final DrawMode mode;
        public final float strokeWidth;
        public final List<PointF> points;

        public PathData(DrawMode mode, float strokeWidth, List<PointF> points) {
            this.mode = mode;
            this.strokeWidth = strokeWidth;
            this.points = points;
        }
    }

    /** Half the side, in source pixels, of the square the bird view magnifies. */
    private static final int BIRD_VIEW_RADIUS = 100;

    /** The source image's bounds, in source pixels. */
    public final Rect srcDrawRect = new Rect();
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final List<PointF> drawingPoints = new ArrayList<>();
    public final List<PathData> pathDataList = new ArrayList<>();
    public final AtomicBoolean isBusy = new AtomicBoolean(false);
    public final CoroutineScope coroutineScope = CoroutineScopeKt.MainScope();
    public Bitmap sourceBitmap;
    /** A result waiting to become the source image once its undo step is recorded. */
    public Bitmap pendingBitmap;
    public boolean pointerUp = true;

    private final UndoRedoManager undoRedoManager = new UndoRedoManager();
    private final Paint maskDisplayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mask;
    private Canvas maskCanvas;
    private Bitmap strokeStartMask;
    private MaskMode maskMode = MaskMode.DRAW;
    private float strokeWidth = 40f;
    private BirdViewDelegate birdViewDelegate;
    private BirdViewAlignment birdViewAlignment = BirdViewAlignment.LEFT;
    private Boolean maskEmpty;

    public MaskDrawingSubsamplingScaleImageView(Context context, AttributeSet attr) {
        super(context, attr);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setColor(Color.RED);
        // The mask is shown half transparent over the photo.
        maskDisplayPaint.setAlpha(128);
        setMaskMode(MaskMode.DRAW);
    }

    public BirdViewDelegate getBirdViewDelegate() {
        return birdViewDelegate;
    }

    /** The canvas over the mask bitmap; null until the image is loaded. */
    public Canvas getMaskCanvas() {
        return maskCanvas;
    }

    public void setBirdViewDelegate(BirdViewDelegate delegate) {
        birdViewDelegate = delegate;
    }

    public UndoRedoManager getUndoRedoManager() {
        return undoRedoManager;
    }

    /** The photo the mask is painted on; the zoom and position are kept when it is replaced. */
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        srcDrawRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        ImageViewState state = isReady() ? getState() : null;
        setImage(ImageSource.cachedBitmap(bitmap), state);
    }

    /** Starts the mask from the given one (copied); a null mask starts it empty. */
    public void setMaskImage(Bitmap bitmap) {
        if (bitmap != null) {
            mask = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else if (sourceBitmap != null) {
            mask = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            return;
        }
        maskCanvas = new Canvas(mask);
        pathDataList.clear();
        maskEmpty = null;
        invalidate();
    }

    /** Replaces what the mask holds by the given mask, as one undo step. */
    public void updateMaskImage(Bitmap bitmap) {
        if (mask == null) {
            setMaskImage(bitmap);
            return;
        }
        Bitmap before = mask.copy(Bitmap.Config.ARGB_8888, false);
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        maskCanvas.drawBitmap(bitmap, null, new Rect(0, 0, mask.getWidth(), mask.getHeight()), null);
        undoRedoManager.addCommand(new MaskCommand(before, mask.copy(Bitmap.Config.ARGB_8888, false)));
        maskEmpty = null;
        invalidate();
    }

    public void setMaskMode(MaskMode mode) {
        maskMode = mode;
        maskPaint.setXfermode(mode == MaskMode.ERASE ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    /** The brush diameter, in screen pixels. */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    /** The mask (a copy) as painted, or null before there is one. */
    public Bitmap getMaskResultBitmap() {
        return mask != null ? mask.copy(Bitmap.Config.ARGB_8888, false) : null;
    }

    /**
     * Whether no pixel of the mask is painted. With recount the mask is looked at again; without
     * it the last answer is given, when there is one.
     */
    public boolean isMaskEmpty(boolean recount) {
        if (mask == null) {
            return true;
        }
        if (recount || maskEmpty == null) {
            int width = mask.getWidth();
            int[] row = new int[width];
            boolean empty = true;
            for (int y = 0; y < mask.getHeight() && empty; y++) {
                mask.getPixels(row, 0, width, 0, y, width, 1);
                for (int pixel : row) {
                    if (Color.alpha(pixel) != 0) {
                        empty = false;
                        break;
                    }
                }
            }
            maskEmpty = empty;
        }
        return maskEmpty;
    }

    /** The photo cut out along the mask: painted pixels keep the photo, the rest is transparent. */
    public Bitmap applyCutout() {
        if (sourceBitmap == null || mask == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(sourceBitmap, 0f, 0f, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }

    /** Draws the mask again, after it was changed from outside. */
    public void refreshMask() {
        maskEmpty = null;
        invalidate();
    }

    public boolean hasUndo() {
        return undoRedoManager.canUndo();
    }

    public boolean hasRedo() {
        return undoRedoManager.canRedo();
    }

    public void undo() {
        undoRedoManager.undo();
    }

    public void redo() {
        undoRedoManager.redo();
    }

    public void addUndoRedoNotification(UndoRedoManager.UndoRedoNotification notification) {
        undoRedoManager.addNotification(notification);
    }

    /** Runs after each finished stroke; the object removal view removes what was painted. */
    public void runInpaint() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask == null || !isReady()) {
            return;
        }
        PointF topLeft = sourceToViewCoord(0f, 0f);
        PointF bottomRight = sourceToViewCoord(srcDrawRect.width(), srcDrawRect.height());
        if (topLeft != null && bottomRight != null) {
            canvas.drawBitmap(mask, null, new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y), maskDisplayPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Two fingers, or nothing to paint on, leave the gesture to pan and zoom.
        if (mask == null || !isReady() || event.getPointerCount() > 1) {
            if (!drawingPoints.isEmpty()) {
                finishStroke();
            }
            return super.onTouchEvent(event);
        }
        PointF point = viewToSourceCoord(event.getX(), event.getY());
        if (point == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerUp = false;
                strokeStartMask = mask.copy(Bitmap.Config.ARGB_8888, false);
                maskPaint.setStrokeWidth(strokeWidth / getScale());
                drawingPoints.add(point);
                maskCanvas.drawPoint(point.x, point.y, maskPaint);
                updateBirdView(event.getX(), point);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawingPoints.isEmpty()) {
                    PointF last = drawingPoints.get(drawingPoints.size() - 1);
                    maskCanvas.drawLine(last.x, last.y, point.x, point.y, maskPaint);
                    drawingPoints.add(point);
                    updateBirdView(event.getX(), point);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerUp = true;
                if (!drawingPoints.isEmpty()) {
                    finishStroke();
                    runInpaint();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Records the stroke as a path and as one undo step, and hides the bird view. */
    private void finishStroke() {
        DrawMode mode = maskMode == MaskMode.ERASE ? DrawMode.ERASE : DrawMode.DRAW;
        pathDataList.add(new PathData(mode, maskPaint.getStrokeWidth(), new ArrayList<>(drawingPoints)));
        drawingPoints.clear();
        if (strokeStartMask != null) {
            undoRedoManager.addCommand(new MaskCommand(strokeStartMask, mask.copy(Bitmap.Config.ARGB_8888, false)));
            strokeStartMask = null;
        }
        maskEmpty = null;
        if (birdViewDelegate != null) {
            birdViewDelegate.onBirdViewVisibilityChange(View.INVISIBLE);
        }
    }

    /** Shows the photo and mask around the finger, on the side away from it. */
    private void updateBirdView(float viewX, PointF point) {
        BirdViewDelegate delegate = birdViewDelegate;
        if (delegate == null || sourceBitmap == null) {
            return;
        }
        BirdViewAlignment alignment = viewX < getWidth() / 2f ? BirdViewAlignment.RIGHT : BirdViewAlignment.LEFT;
        if (alignment != birdViewAlignment) {
            birdViewAlignment = alignment;
            delegate.onBirdViewAlignmentChange(alignment);
        }
        Rect area = new Rect((int) point.x - BIRD_VIEW_RADIUS, (int) point.y - BIRD_VIEW_RADIUS,
                (int) point.x + BIRD_VIEW_RADIUS, (int) point.y + BIRD_VIEW_RADIUS);
        Bitmap zoom = Bitmap.createBitmap(2 * BIRD_VIEW_RADIUS, 2 * BIRD_VIEW_RADIUS, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(zoom);
        Rect target = new Rect(0, 0, zoom.getWidth(), zoom.getHeight());
        canvas.drawBitmap(sourceBitmap, area, target, null);
        canvas.drawBitmap(mask, area, target, maskDisplayPaint);
        delegate.getBirdView().setImageBitmap(zoom);
        delegate.onBirdViewVisibilityChange(View.VISIBLE);
    }

    /** One change of the mask: undo puts back the mask before it, redo the mask after it. */
    private final class MaskCommand implements UndoRedoCommand {
        private final Bitmap before;
        private final Bitmap after;

        MaskCommand(Bitmap before, Bitmap after) {
            this.before = before;
            this.after = after;
        }

        @Override
        public void doCommand() {
            restore(after);
        }

        @Override
        public void undoCommand() {
            restore(before);
        }

        private void restore(Bitmap state) {
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            maskCanvas.drawBitmap(state, 0f, 0f, null);
            maskEmpty = null;
            invalidate();
        }
    }
}
