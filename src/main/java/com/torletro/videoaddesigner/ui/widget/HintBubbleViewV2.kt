/*
 * A hint bubble that takes no touches, with text and two arrow images, placed next to a target
 * view found by id in the root view. XML attributes or setters give the target, an optional
 * bounding view, the direction, the text and the arrow looks. Each setVisibility(VISIBLE) calls
 * postPositionUpdate, which posts positionBubble. That call centres the bubble on the target,
 * clamps it inside the bound, lines the active arrow up with the target's centre, and puts the
 * bubble below or above the target. setArrowTarget, setBoundView and setDirection do not move the
 * bubble; only the next show or postPositionUpdate does.
 */
package com.torletro.videoaddesigner.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torletro.videoaddesigner.R
import app.ui.ResourceIds

class HintBubbleViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val leftArrow: ImageView
    private val rightArrow: ImageView
    private val hintText: TextView

    private var direction: Int = 0 // 0: bubble below the target, 1: bubble above the target
    /**
     * -1 means no target, and postPositionUpdate then returns without moving anything.
     */
    private var arrowTargetId: Int = -1
    /**
     * -1 makes the parent view act as the bound.
     */
    private var boundId: Int = -1

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.hint_bubble_v2, this, true)

        // Together with the two touch overrides returning false, this lets touches fall through to
        // the views beneath the bubble.
        isClickable = false
        isFocusable = false

        leftArrow = findViewById(R.id.hb_left_arrow)
        rightArrow = findViewById(R.id.hb_right_arrow)
        hintText = findViewById(R.id.hb_hint_text)

        // The hintBubble_* indices are read from the array obtained with ResourceIds.attrIdsThird,
        // so they must match that array's order.
        val a = context.obtainStyledAttributes(attrs, ResourceIds.attrIdsThird)
        try {
            arrowTargetId = a.getResourceId(
                R.styleable.hintBubble_arrow_target, -1
            )
            boundId = a.getResourceId(
                R.styleable.hintBubble_bound_id, -1
            )
            direction = a.getInt(
                R.styleable.hintBubble_direction, 0
            )
            updateArrowVisibility()

            val hintTextValue = a.getString(
                R.styleable.hintBubble_hint_text
            )
            // A missing or empty attribute keeps the text set in the inflated layout.
            if (!hintTextValue.isNullOrEmpty()) {
                hintText.text = hintTextValue
            }

            // Arrow width (index 6) and height (index 2), shared by both arrows
            if (a.hasValue(6) || a.hasValue(2)) {
                val leftParams = leftArrow.layoutParams
                val rightParams = rightArrow.layoutParams
                // Each size falls back to the arrow's current layout value and is copied to the
                // right arrow, so both arrows always match.
                if (a.hasValue(6)) {
                    leftParams.width = a.getDimensionPixelSize(6, leftParams.width)
                    rightParams.width = leftParams.width
                }
                if (a.hasValue(2)) {
                    leftParams.height = a.getDimensionPixelSize(2, leftParams.height)
                    rightParams.height = leftParams.height
                }
                leftArrow.layoutParams = leftParams
                rightArrow.layoutParams = rightParams
            }

            // A per-side drawable wins over the shared one. If a per-side attribute exists but
            // resolves to null, that arrow keeps its layout image and ignores the shared one.
            var sharedDrawable: Drawable? = null
            if (a.hasValue(R.styleable.hintBubble_arrow_src)) {
                sharedDrawable = a.getDrawable(R.styleable.hintBubble_arrow_src)
            }

            if (a.hasValue(R.styleable.hintBubble_arrow_left_src)) {
                val leftDrawable = a.getDrawable(R.styleable.hintBubble_arrow_left_src)
                if (leftDrawable != null) {
                    leftArrow.setImageDrawable(leftDrawable)
                }
            } else if (sharedDrawable != null) {
                leftArrow.setImageDrawable(sharedDrawable)
            }

            if (a.hasValue(R.styleable.hintBubble_arrow_right_src)) {
                val rightDrawable = a.getDrawable(R.styleable.hintBubble_arrow_right_src)
                if (rightDrawable != null) {
                    rightArrow.setImageDrawable(rightDrawable)
                }
            } else if (sharedDrawable != null) {
                rightArrow.setImageDrawable(sharedDrawable)
            }

            if (a.hasValue(R.styleable.hintBubble_hint_text_bg)) {
                val hintBackground =
                    a.getDrawable(R.styleable.hintBubble_hint_text_bg)
                if (hintBackground != null) {
                    hintText.background = hintBackground
                }
            }

            if (a.hasValue(R.styleable.hintBubble_hint_text_size)) {
                val textSize = a.getDimensionPixelSize(R.styleable.hintBubble_hint_text_size, 0)
                // getDimensionPixelSize already converts to pixels, hence COMPLEX_UNIT_PX. A size
                // of zero or below leaves the current size.
                if (textSize > 0) {
                    hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                }
            }

            if (a.hasValue(R.styleable.hintBubble_hint_text_color)) {
                hintText.setTextColor(
                    a.getColor(
                        R.styleable.hintBubble_hint_text_color, hintText.currentTextColor
                    ))
            }
        } finally {
            // Recycling in finally returns the array even if one of the reads throws.
            a.recycle()
        }
    }

    fun setArrowTarget(targetId: Int) {
        arrowTargetId = targetId
    }

    fun setDirection(direction: Int) {
        this.direction = direction
        updateArrowVisibility()
    }
    fun setHintText(text: String) {
        this.hintText.text = text
    }

    fun setHintText(resId: Int) {
        this.hintText.setText(resId)
    }

    fun getHintText(): CharSequence? {
        return hintText.text
    }
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    /**
     * Direction 0 picks the left arrow and any other value picks the right one.
     */
    private val activeArrow: ImageView
        get() = if (direction == 0) leftArrow else rightArrow

    fun setBoundView(boundId: Int) {
        this.boundId = boundId
    }

    fun updateArrowVisibility() {
        leftArrow.visibility = if (direction == 0) VISIBLE else GONE
        rightArrow.visibility = if (direction == 1) VISIBLE else GONE
        // Moves the arrow to the last child of its parent, so it draws over its siblings.
        activeArrow.bringToFront()
    }

    /**
     * Only a change to VISIBLE repositions; INVISIBLE and GONE do not.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            postPositionUpdate()
        }
    }

    fun postPositionUpdate() {
        if (arrowTargetId == -1) return
        val root = rootView
        val arrowTarget = root.findViewById<View>(arrowTargetId)
        if (arrowTarget == null) return
        // Each lookup that finds nothing ends the update silently.
        val boundView = if (boundId != -1) root.findViewById<View>(boundId) else this.parent as? View
        if (boundView == null) return
        // Posting runs after the pending layout pass, so widths and heights are measured by then.
        this.post { positionBubble(this, arrowTarget, boundView) }
    }

    companion object {
        fun positionBubble(v: HintBubbleViewV2, anchor: View, bound: View) {
            // Skipped if the bubble was detached before the posted call ran.
            if (!v.isAttachedToWindow) return

            val anchorPos = IntArray(2)
            anchor.getLocationOnScreen(anchorPos)
            val cloudPos = IntArray(2)
            bound.getLocationOnScreen(cloudPos)
            // Screen coordinates are turned into parent-relative ones by subtracting the
            // container's screen position, because setX and setY work in parent space.
            val container = v.parent as? View ?: return
            val containerPos = IntArray(2)
            container.getLocationOnScreen(containerPos)

            val lp = v.layoutParams as? ViewGroup.MarginLayoutParams
            val marginLeft = (lp?.leftMargin ?: 0).toFloat()
            val marginRight = (lp?.rightMargin ?: 0).toFloat()
            val marginTop = (lp?.topMargin ?: 0).toFloat()
            val marginBottom = (lp?.bottomMargin ?: 0).toFloat()

            val targetCenter = anchorPos[0] + anchor.width / 2.0f
            val bubbleLeft = targetCenter - v.width / 2.0f
            // Example: bound at x 0 with width 1000, margins 20, bubble width 300, target centre
            // 950. bubbleLeft is 800, maxLeft is 680 and minLeft is 20, so x becomes 680. When the
            // bubble is wider than the bound, coerceAtLeast runs last and minLeft wins.
            val maxLeft = cloudPos[0] + bound.width - marginRight - v.width
            val minLeft = cloudPos[0] + marginLeft

            v.setX(bubbleLeft.coerceAtMost(maxLeft).coerceAtLeast(minLeft) - containerPos[0])

            val vPos = IntArray(2)
            // Reads the new screen position back after setX, so the arrow offset is measured from
            // where the bubble now sits.
            v.getLocationOnScreen(vPos)
            val arrowCenterOnScreen = anchorPos[0] + anchor.width / 2.0f
            val arrowTargetX = arrowCenterOnScreen - vPos[0]
            // Continuing the example: 950 − 680 = 270 from the bubble's left edge. With a 40 px
            // arrow, the arrow's x is 250, so its centre stays on the target even after the bubble
            // was clamped.
            val arrowX = arrowTargetX - v.activeArrow.width / 2.0f

            v.activeArrow.setX(arrowX)

            val anchorY = anchorPos[1].toFloat()
            // Before the first layout, height is 0, so the measured height is used.
            val bubbleHeight = if (v.height == 0) v.measuredHeight else v.height

            // Below: the target's bottom plus the top margin. Above: the target's top minus the
            // bubble height and the bottom margin. For example, a target at y 500 with height 60
            // and top margin 10, in a container at y 100, gives 470 below.
            val bubbleY = if (v.direction == 0) { // shown below the target
                anchorY + anchor.height + marginTop - containerPos[1]
            } else {
                anchorY - containerPos[1] - bubbleHeight - marginBottom
            }

            v.setY(bubbleY)
        }
    }
}
