/*
 * Lets the user move, scale and rotate a rectangular highlight by touch, drawing it as a sized and
 * rotated divider with four corner icons, a rotate handle and an action button. The transform is
 * kept in two layers: committed base values (translation, scale, rotation) and live gesture deltas
 * that are folded into the base on ACTION_UP or ACTION_CANCEL. Every position is found by mapping
 * initRect through the same matrix: scale, then rotate, both about initRect's centre, then
 * translate. onTouchEvent picks a gesture on ACTION_DOWN, computes deltas and snapping on
 * ACTION_MOVE, and lays out through layoutHandles, reporting changes to Listener and snap states
 * to SnapListener. Set initRect before touches arrive, because its setter builds highlightPath,
 * which the hit test and the action-button position use.
 */
package com.torletro.videoaddesigner.dorvarix

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torletro.videoaddesigner.R
import app.binding.ProductBgHighlightBinding
import java.lang.Math.toDegrees
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 1. BG 變更事件通知（transX, transY, scale, rotate）
 * 2. snap event
 * 3. 按鈕事件
 * 4. UI init rect (Rect)、init Rotation
 */
@SuppressLint("ClickableViewAccessibility")
class AIProductBgHighlightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Untransformed rectangle in this view's coordinates; every handle position and hit test maps
     * from it.
     */
    var initRect: Rect = Rect()
        set(value) {
            field = value
            // The path is rebuilt from the new rect so the region hit test in ACTION_DOWN and the
            // action-button bounds follow it.
            highlightPath.apply {
                reset()
                addRect(value.left.toFloat(), value.top.toFloat(), value.right.toFloat(), value.bottom.toFloat(), Path.Direction.CW)
            }
            // Re-lays out with the current committed transform, so changing the rect keeps any
            // translation, scale and rotation already applied.
            layoutHandles(baseTranslateX, baseTranslateY, scale, baseRotation)
        }

    var initRotation = 0F
        set(value) {
            field = value
            // Also overwrites the committed rotation, so setting this drops any rotation the user
            // has already applied.
            baseRotation = value
            layoutHandles(baseTranslateX, baseTranslateY, scale, baseRotation)
        }

    private val highlightPath = Path()

    var listener: Listener? = null
    interface Listener {
        fun onClickEditCutout()
        /**
         * Only the value for the active gesture is non-null: tx and ty while moving, scale while
         * scaling, rotate while rotating.
         */
        fun onHighlightViewUpdated(tx: Float?, ty: Float?, scale: Float?, rotate: Float?)
    }

    var snapListener: SnapListener? = null
    interface SnapListener {
        fun onSnapToCenterX()
        fun onSnapToLeft()
        fun onSnapToRight()
        fun onSnapHorizontalNone()
        fun onSnapToCenterY()
        fun onSnapToTop()
        fun onSnapToBottom()
        fun onSnapVerticalNone()
        fun onSnapDegree(degree: Float)
        fun onSnapEnd()
        /**
         * Together with getSnapPadding, defines the centred area whose centre lines and inset
         * edges the highlight snaps to while moving; without a listener the whole view with zero
         * padding is used.
         */
        fun getSnapViewSize(): Size
        fun getSnapPadding(): Int
    }

    var binding: ProductBgHighlightBinding = ProductBgHighlightBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Used as the half-width of each position-snap band, not for the handle hit test, which uses
     * centerIcon's width.
     */
    private val touchRadius = context.resources.getDimension(R.dimen.ai_product_bg_icon_size).toInt()
    private val snapTolerance = 3f // threshold angle distance for snapping in degree
    private val snapDegrees = listOf(0f, 90f, 180f, 270f)

    private var isMoving = false
    private var isScaling = false
    private var isRotating = false
    /**
     * Gap below initRect's bottom edge for the rotate handle, and gap between the highlight's top
     * and the action button.
     */
    private val rotateHandleOffset = context.resources.getDimension(R.dimen.ai_product_bg_highlight_rotate_offset).toInt()
    /**
     * Set once the rotation has snapped, so onSnapDegree fires once per approach to a snap angle
     * rather than on every move event.
     */
    private var isDegreeSnapped = false

    private var touchDownPoint = Point()
    /**
     * base* and scale hold the committed transform; the *Delta fields below hold only the gesture
     * in progress (identity values 0 and 1 when idle).
     */
    private var baseTranslateX = 0F
    private var baseTranslateY = 0F
    private var scale = 1F
    private var baseRotation = 0F
    private var dragDeltaX = 0F
    private var dragDeltaY = 0F
    private var scaleDelta = 1F
    private var rotateDelta = 0F

    /**
     * Layout
     */
    init {
        // click listeners
        binding.actionButton.setOnClickListener {
            listener?.onClickEditCutout()
        }
    }

    /**
     * View layout and visibility
     */
    private fun layoutHandles(transX: Float, transY: Float, scale: Float, rotate: Float) {
        // Centre and size of the transformed rect, used only for the divider. View.rotation pivots
        // about the view's centre, so sizing and rotating it this way matches the matrix below.
        // Example: initRect (100,100,300,200), scale 2, transX 10 gives centre (210,150), size
        // 400x200, margins left 10, top 50.
        val originCenterX = initRect.centerX() + transX
        val originCenterY = initRect.centerY() + transY
        val originWidth = (initRect.width() * scale)
        val originHeight = (initRect.height() * scale)

        // divider
        binding.divider.let {
            it.layoutParams = (it.layoutParams as LayoutParams).apply {
                width = originWidth.toInt()
                height = originHeight.toInt()
                leftMargin = (originCenterX - width / 2).toInt()
                topMargin = (originCenterY - height / 2).toInt()
            }
            it.rotation = rotate
        }

        // map bg matrix view to calculate handle pos
        val dummyMatrix = Matrix().apply {
            postScale(scale, scale, initRect.centerX().toFloat(), initRect.centerY().toFloat())
            postRotate(rotate, initRect.centerX().toFloat(), initRect.centerY().toFloat())
            postTranslate(transX, transY)
        }
        // Rotate handle starts below the bottom-centre of the unrotated rect, so it turns and
        // scales with the box.
        val rotateHandlePos = Point(initRect.centerX(), initRect.bottom + rotateHandleOffset)
        val handles = floatArrayOf(
            initRect.left.toFloat(), initRect.top.toFloat(),
            initRect.right.toFloat(), initRect.top.toFloat(),
            initRect.right.toFloat(), initRect.bottom.toFloat(),
            initRect.left.toFloat(), initRect.bottom.toFloat(),
            rotateHandlePos.x.toFloat(), rotateHandlePos.y.toFloat(),
        )
        // Maps in place: pairs 0-3 become the transformed corners in clockwise order from
        // top-left, and pair 4 the rotate handle.
        dummyMatrix.mapPoints(handles)

        // handles
        binding.centerIcon.let {
            (it.layoutParams as LayoutParams).apply {
                // Subtracts half the layout-params width and height so the icon's centre lands on
                // the mapped point when those params hold a fixed size.
                leftMargin = handles[0].toInt() - width / 2
                topMargin = handles[1].toInt() - height / 2
            }.also { lp -> it.layoutParams = lp }
        }
        binding.topIcon.let {
            (it.layoutParams as LayoutParams).apply {
                leftMargin = handles[2].toInt() - width / 2
                topMargin = handles[3].toInt() - height / 2
            }.also { lp -> it.layoutParams = lp }
        }
        binding.rightIcon.let {
            (it.layoutParams as LayoutParams).apply {
                leftMargin = handles[4].toInt() - width / 2
                topMargin = handles[5].toInt() - height / 2
            }.also { lp -> it.layoutParams = lp }
        }
        binding.leftIcon.let {
            (it.layoutParams as LayoutParams).apply {
                leftMargin = handles[6].toInt() - width / 2
                topMargin = handles[7].toInt() - height / 2
            }.also { lp -> it.layoutParams = lp }
        }
        binding.bottomIcon.let {
            (it.layoutParams as LayoutParams).apply {
                leftMargin = handles[8].toInt() - width / 2
                topMargin = handles[9].toInt() - height / 2
            }.also { lp -> it.layoutParams = lp }
        }

        // action button
        val highlightViewRegion = transformRegion(dummyMatrix, highlightPath)
        (binding.actionButton.layoutParams as LayoutParams).apply {
            // Centred on the axis-aligned bounds of the transformed box and placed above its top.
            // It uses the view's measured width and height, which are 0 before the first layout
            // pass.
            leftMargin = highlightViewRegion.bounds.centerX() - binding.actionButton.width / 2
            topMargin = highlightViewRegion.bounds.top - rotateHandleOffset - binding.actionButton.height
        }.also { binding.actionButton.layoutParams = it }
    }

    /**
     * Touch event
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The result of super is ignored; this method decides on its own whether the event is
        // consumed.
        super.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // get touch location
                touchDownPoint = Point(event.x.toInt(), event.y.toInt())
                // get touch decision and offset
                val dummyMatrix = Matrix().apply {
                    postScale(scale, scale, initRect.centerX().toFloat(), initRect.centerY().toFloat())
                    postRotate(baseRotation, initRect.centerX().toFloat(), initRect.centerY().toFloat())
                    postTranslate(baseTranslateX, baseTranslateY)
                }
                val highlightViewRegion = transformRegion(dummyMatrix, highlightPath)
                val rotateHandlePos = Point(initRect.centerX(), initRect.bottom + rotateHandleOffset)
                val handles = floatArrayOf(
                    initRect.left.toFloat(), initRect.top.toFloat(),
                    initRect.right.toFloat(), initRect.top.toFloat(),
                    initRect.right.toFloat(), initRect.bottom.toFloat(),
                    initRect.left.toFloat(), initRect.bottom.toFloat(),
                    rotateHandlePos.x.toFloat(), rotateHandlePos.y.toFloat(),
                )
                dummyMatrix.mapPoints(handles)
                val topLeftLoc = Point(handles[0].toInt(), handles[1].toInt())
                val topRightLoc = Point(handles[2].toInt(), handles[3].toInt())
                val bottomRightLoc = Point(handles[4].toInt(), handles[5].toInt())
                val bottomLeftLoc = Point(handles[6].toInt(), handles[7].toInt())
                val rotateLoc = Point(handles[8].toInt(), handles[9].toInt())
                val topLeftDistance = distance(touchDownPoint, topLeftLoc)
                val topRightDistance = distance(touchDownPoint, topRightLoc)
                val bottomRightDistance = distance(touchDownPoint, bottomRightLoc)
                val bottomLeftDistance = distance(touchDownPoint, bottomLeftLoc)
                val rotateHandleDistance = distance(touchDownPoint, rotateLoc)
                // Corners are tested first, so a touch near a corner scales even when it is inside
                // the box. The box body comes next, and the rotate handle last, so where the
                // handle overlaps the box body the touch moves instead. A touch that hits nothing
                // sets no flag, and later moves then report all-null updates.
                if (topLeftDistance < binding.centerIcon.width
                    || topRightDistance < binding.centerIcon.width
                    || bottomRightDistance < binding.centerIcon.width
                    || bottomLeftDistance < binding.centerIcon.width
                ) {
                    isScaling = true
                    // Each corner within range shows as pressed, so several can light up on a box
                    // smaller than the icon.
                    binding.centerIcon.isPressed = topLeftDistance < binding.centerIcon.width
                    binding.topIcon.isPressed = topRightDistance < binding.centerIcon.width
                    binding.rightIcon.isPressed = bottomRightDistance < binding.centerIcon.width
                    binding.leftIcon.isPressed = bottomLeftDistance < binding.centerIcon.width || bottomLeftDistance < binding.centerIcon.width
                } else if (highlightViewRegion.contains(touchDownPoint.x, touchDownPoint.y)) {
                    isMoving = true
                } else if (rotateHandleDistance < binding.centerIcon.width) {
                    isRotating = true
                    binding.bottomIcon.isPressed = true
                }

                // hide action button during any action
                if (isMoving || isScaling || isRotating) {
                    binding.actionButton.visibility = View.INVISIBLE
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // update stored values
                val holderRegion = transformRegion(buildTransformMatrix(this), highlightPath)
                val center = Point(holderRegion.bounds.centerX(), holderRegion.bounds.centerY())
                if (isScaling) {
                    // Ratio of the finger's current distance from the centre to its distance at
                    // touch-down. Example: 100 px at down and 150 px now give 1.5, applied on top
                    // of the committed scale.
                    scaleDelta = (distance(Point(event.x.toInt(), event.y.toInt()), center) / distance(touchDownPoint, center)).toFloat()
                } else if (isMoving) {
                    dragDeltaX = event.x - touchDownPoint.x
                    dragDeltaY = event.y - touchDownPoint.y
                } else if (isRotating) {
                    val point = Point(event.x.toInt(), event.y.toInt())
                    // Angle swept around the centre since touch-down, in degrees, added to the
                    // committed rotation.
                    val angle1 = atan2((touchDownPoint.y - center.y).toDouble(), (touchDownPoint.x - center.x).toDouble())
                    val angle2 = atan2((point.y - center.y).toDouble(), (point.x - center.x).toDouble())
                    rotateDelta = toDegrees(angle2 - angle1).toFloat()
                }

                var transX = baseTranslateX + dragDeltaX
                var transY = baseTranslateY + dragDeltaY
                val bgScale = scale * scaleDelta
                var bgRotation = baseRotation + rotateDelta

                // visual feedback
                if (isScaling) {
                    binding.divider.setBackgroundResource(R.drawable.ai_product_bg_highlight_bg_highlight)
                } else if (isMoving) {
                    // Snap targets: a viewSize area centred in this view, its centre lines, and
                    // its edges inset by padding. Each target has a band of ±touchRadius.
                    val viewSize = snapListener?.getSnapViewSize() ?: Size(width, height)
                    val padding = snapListener?.getSnapPadding() ?: 0
                    val viewLeft = (width - viewSize.width) / 2
                    val viewTop = (height - viewSize.height) / 2
                    val viewRight = viewLeft + viewSize.width
                    val viewBottom = viewTop + viewSize.height
                    val viewCenterX = (viewLeft + viewRight) / 2
                    val viewCenterY = (viewTop + viewBottom) / 2
                    val innerLeft = viewLeft + padding
                    val innerTop = viewTop + padding
                    val innerRight = viewRight - padding
                    val innerBottom = viewBottom - padding

                    val snapLeftRange = (innerLeft - touchRadius..innerLeft + touchRadius)
                    val snapTopRange = (innerTop - touchRadius..innerTop + touchRadius)
                    val snapRightRange = (innerRight - touchRadius..innerRight + touchRadius)
                    val snapBottomRange = (innerBottom - touchRadius..innerBottom + touchRadius)
                    val snepCenterXRange = (viewCenterX - touchRadius..viewCenterX + touchRadius)
                    val snepCenterYRange = (viewCenterY - touchRadius..viewCenterY + touchRadius)
                    when {
                        // snap to center x
                        (holderRegion.bounds.centerX() + dragDeltaX.toInt()) in snepCenterXRange -> {
                            // update stored values
                            transX = viewCenterX.toFloat() - holderRegion.bounds.centerX() + baseTranslateX
                            // The drag delta is rewritten too, so ACTION_UP commits the snapped
                            // position rather than the raw finger position.
                            dragDeltaX = transX - baseTranslateX
                            // Snap callbacks fire on every move event while inside a band, not
                            // only when it is entered.
                            snapListener?.onSnapToCenterX()
                        }
                        // snap to left
                        (holderRegion.bounds.left + dragDeltaX.toInt()) in snapLeftRange -> {
                            // update stored values
                            transX = innerLeft.toFloat() - holderRegion.bounds.left + baseTranslateX
                            dragDeltaX = transX - baseTranslateX
                            snapListener?.onSnapToLeft()
                        }
                        // snap to right
                        (holderRegion.bounds.right + dragDeltaX.toInt()) in snapRightRange -> {
                            // update stored values
                            transX = innerRight.toFloat() - holderRegion.bounds.right + baseTranslateX
                            dragDeltaX = transX - baseTranslateX
                            snapListener?.onSnapToRight()
                        }
                        else -> {
                            snapListener?.onSnapHorizontalNone()
                        }
                    }

                    when {
                        // snap to center y
                        (holderRegion.bounds.centerY() + dragDeltaY.toInt()) in snepCenterYRange -> {
                            // update stored values
                            transY = viewCenterY.toFloat() - holderRegion.bounds.centerY() + baseTranslateY
                            dragDeltaY = transY - baseTranslateY
                            snapListener?.onSnapToCenterY()
                        }
                        // snap to top
                        (holderRegion.bounds.top + dragDeltaY.toInt()) in snapTopRange -> {
                            // update stored values
                            transY = innerTop.toFloat() - holderRegion.bounds.top + baseTranslateY
                            dragDeltaY = transY - baseTranslateY
                            snapListener?.onSnapToTop()
                        }
                        // snap to bottom
                        (holderRegion.bounds.bottom + dragDeltaY.toInt()) in snapBottomRange -> {
                            // update stored values
                            transY = innerBottom.toFloat() - holderRegion.bounds.bottom + baseTranslateY
                            dragDeltaY = transY - baseTranslateY
                            snapListener?.onSnapToBottom()
                        }
                        else -> {
                            snapListener?.onSnapVerticalNone()
                        }
                    }
                } else if (isRotating) {
                    // snap to degree if close
                    var snappedDegree = false
                    val positiveDegree = bgRotation >= 0
                    // Compared by magnitude modulo 360 and given back its sign afterward. Example:
                    // -92.5 gives 92.5, within 3 of 90, so it snaps to -90. 452 gives 92 and snaps
                    // to 90, dropping the whole turn, which looks the same.
                    val degree = abs(bgRotation) % 360
                    snapDegrees.forEach {
                        // Snap angles are 90 apart and the tolerance is 3, so at most one of them
                        // can match.
                        if (degree <= it + snapTolerance && degree >= it - snapTolerance) {
                            val newDegree = if (positiveDegree) it else -it
                            // update stored values
                            rotateDelta = newDegree - baseRotation
                            bgRotation = newDegree
                            // trigger snap degree once
                            if (!isDegreeSnapped) {
                                isDegreeSnapped = true
                                // Receives the unsigned snap angle, even when the applied rotation
                                // is negative.
                                snapListener?.onSnapDegree(it)
                            }
                            snappedDegree = true
                        }
                    }

                    // update visual feedback
                    if (snappedDegree) {
                        binding.divider.setBackgroundResource(R.drawable.ai_product_bg_highlight_bg_highlight)
                    } else {
                        // Leaving every snap band re-arms the one-time onSnapDegree notification.
                        isDegreeSnapped = false
                        binding.divider.setBackgroundResource(R.drawable.ai_product_bg_highlight_divider)
                    }
                }

                // update views and send change event
                layoutHandles(transX, transY, bgScale, bgRotation)
                listener?.onHighlightViewUpdated(
                    if (isMoving) transX else null,
                    if (isMoving) transY else null,
                    if (isScaling) bgScale else null,
                    if (isRotating) bgRotation else null
                )
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Only a real lift counts as a click; a cancelled gesture still commits its deltas
                // below.
                if (event.action == MotionEvent.ACTION_UP) performClick()

                // Folds the gesture into the committed transform. This must happen before the
                // deltas are reset, or the gesture would be lost and the box would jump back on
                // the next touch.
                baseTranslateX += dragDeltaX
                baseTranslateY += dragDeltaY
                scale *= scaleDelta
                baseRotation += rotateDelta

                dragDeltaX = 0F
                dragDeltaY = 0F
                scaleDelta = 1F
                rotateDelta = 0F
                isMoving = false
                isScaling = false
                isRotating = false
                binding.centerIcon.isPressed = false
                binding.topIcon.isPressed = false
                binding.rightIcon.isPressed = false
                binding.leftIcon.isPressed = false
                binding.bottomIcon.isPressed = false
                binding.actionButton.visibility = View.VISIBLE

                // Always sent at gesture end, including after a scale or rotate gesture that never
                // reported a position snap.
                snapListener?.onSnapEnd()
                isDegreeSnapped = false
                binding.divider.setBackgroundResource(R.drawable.ai_product_bg_highlight_divider)
            }
            else -> return false
        }

        return true
    }

    /**
     * Calls super so any click listener set on this view runs, then reports the click as handled.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    companion object {
        private fun distance(p1: Point, p2: Point): Double {
            // Euclidean distance in pixels between two integer points.
            return sqrt((p1.x - p2.x).toDouble().pow(2.0) + (p1.y - p2.y).toDouble().pow(2.0))
        }

        private fun transformRegion(matrix: Matrix, path: Path): Region {
            // Transform the path by the matrix
            val transformedPath = Path()
            path.transform(matrix, transformedPath)

            // Calculate the bounds of the transformed path
            val bounds = RectF()
            // With exact set to true, the bounds are computed from the path's actual points rather
            // than its control points.
            transformedPath.computeBounds(bounds, true)

            // Create a Region from the transformed path
            val region = Region()
            // The clip region is built from the bounds truncated toward zero, so the region can
            // lose a fraction of a pixel where the transformed edges are not whole numbers.
            region.setPath(transformedPath, Region(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt()))
            return region
        }

        /**
         * Builds the committed transform only, never the live deltas; ACTION_MOVE relies on this
         * to measure the gesture against its starting state.
         */
        private fun buildTransformMatrix(view: AIProductBgHighlightView): Matrix {
            val matrix = Matrix()
            matrix.postScale(view.scale, view.scale, view.initRect.centerX().toFloat(), view.initRect.centerY().toFloat())
            matrix.postRotate(view.baseRotation, view.initRect.centerX().toFloat(), view.initRect.centerY().toFloat())
            matrix.postTranslate(view.baseTranslateX, view.baseTranslateY)
            return matrix
        }
    }
}
