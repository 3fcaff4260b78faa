/*
 * Runs one of four UI steps of the manual/auto cutout screen, chosen by type and posted to the
 * root view. Type 0 snapshots the activity window into the blurred background. Type 1 moves four
 * guidelines onto the edges of the displayed bitmap. Type 2 starts a 1.2 s guideline sweep, with
 * ProgressAnimatorListener handling animator events and CutoutAnimatorUpdateListener handling
 * updates. Any other type hands the fragment's result to its result listener. Type 2 turns the
 * guide offsets that type 1 writes into fractions, so type 1 has to run first;
 * ManualAutoAnimationListener posts them in that order.
 */
package app.cutout.task

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.SizeF
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.background.BitmapUtils2
import app.config.RandomSource
import com.torletro.videoaddesigner.toolfragment.cutouttool.CutoutManualAutoFragment
import kotlin.jvm.internal.Ref

class DelayedShowRunnable(
        val fragment: CutoutManualAutoFragment,
        val type: Int,
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                // Returns without doing anything when there is no activity or window. The decor
                // view must already be laid out, because createBitmap throws for a zero width or
                // height.
                val view = fragment.activity?.window?.decorView ?: return
                val backgroundBitmap = Bitmap.createBitmap(
                    view.width,
                    view.height,
                    Bitmap.Config.ARGB_8888
                )
                view.draw(Canvas(backgroundBitmap))
                val frame = Rect()
                // Crops the full-window snapshot to the visible display frame, the part of the
                // window not covered by system decorations.
                view.getWindowVisibleDisplayFrame(frame)
                val croppedBitmap = BitmapUtils2.crop(backgroundBitmap, frame)
                fragment.binding.blurBackground.setImageBitmap(croppedBitmap)
                fragment.binding.blurBackground.setBitmapScale(0.2f)
                fragment.binding.blurBackground.setBlur(5)
            }

            1 -> {
                // There is nothing to fit until the fragment holds a bitmap.
                val bitmap = fragment.bitmap ?: return
                val bitmapWidth = bitmap.width.toFloat()
                val bitmapHeight = bitmap.height.toFloat()
                val containerWidth = fragment.binding.subsamplingImage.width.toFloat()
                val containerHeight = fragment.binding.subsamplingImage.height.toFloat()
                // Size of the bitmap once fitted and centered inside the image view
                val matrix = Matrix()
                // ScaleToFit.CENTER scales uniformly, so values[0] and values[4] are the same
                // scale. For example, a 2000x1000 bitmap in a 1000x1000 view scales by 0.5 and is
                // shown as 1000x500.
                matrix.setRectToRect(
                    RectF(0f, 0f, bitmapWidth, bitmapHeight),
                    RectF(0f, 0f, containerWidth, containerHeight),
                    Matrix.ScaleToFit.CENTER
                )
                val values = FloatArray(9)
                matrix.getValues(values)
                SizeF(bitmapWidth * values[0], bitmapHeight * values[4]).let { resultSize ->
                    // Move the guidelines onto the edges of the displayed image
                    val rootWidth = fragment.binding.root.width.toFloat()
                    // This is the horizontal inset as a fraction of root width. With a root 1080
                    // wide and an image shown 810 wide, (1080-810)/2/1080 = 0.125, so start sits
                    // at 12.5% and end at 87.5%. These match the image edges only while the image
                    // view is centred across the root.
                    val percentStart = (rootWidth - resultSize.width) / 2f / rootWidth
                    val percentEnd = 1f - percentStart
                    // This is the vertical letterbox inside the image view; a 1000x500 image in a
                    // 1000-high view gives 250. It is added to the center guide's begin offset and
                    // the top guide's end offset, moving them onto the image's top and bottom
                    // edges. Each run adds it to the current offsets again, and toInt drops the
                    // fraction.
                    val topMargin = (containerHeight - resultSize.height) / 2
                    val guidelineCenter = fragment.binding.guidelineCenter.layoutParams as ConstraintLayout.LayoutParams
                    val guidelineTopLp = fragment.binding.guidelineTop.layoutParams as ConstraintLayout.LayoutParams
                    val pointY = guidelineCenter.guideBegin + topMargin
                    val downEndY = guidelineTopLp.guideEnd + topMargin
                    (fragment.binding.guidelineStart.layoutParams as ConstraintLayout.LayoutParams).apply {
                        guidePercent = percentStart
                    }.let {
                        fragment.binding.guidelineStart.layoutParams = it
                    }
                    (fragment.binding.guidelineCenter.layoutParams as ConstraintLayout.LayoutParams).apply {
                        guideBegin = pointY.toInt()
                    }.let {
                        fragment.binding.guidelineCenter.layoutParams = it
                    }
                    (fragment.binding.guidelineEnd.layoutParams as ConstraintLayout.LayoutParams).apply {
                        guidePercent = percentEnd
                    }.let {
                        fragment.binding.guidelineEnd.layoutParams = it
                    }
                    (fragment.binding.guidelineTop.layoutParams as ConstraintLayout.LayoutParams).apply {
                        guideEnd = downEndY.toInt()
                    }.let {
                        fragment.binding.guidelineTop.layoutParams = it
                    }
                }
            }

            2 -> {
                val startGuide = fragment.binding.guidelineCenter.layoutParams as ConstraintLayout.LayoutParams
                val endGuide = fragment.binding.guidelineTop.layoutParams as ConstraintLayout.LayoutParams
                // Converts type 1's pixel offsets into fractions of root height so they can drive
                // a guidePercent. With root height 2000, guideBegin 500 and guideEnd 400, the
                // sweep runs from 0.25 to 0.8.
                val upStart = startGuide.guideBegin.toFloat() / fragment.binding.root.height.toFloat()
                val upEnd = (fragment.binding.root.height - endGuide.guideEnd).toFloat() / fragment.binding.root.height.toFloat()
                // The flags and the random index are held in Ref boxes, so
                // ProgressAnimatorListener and this method share the same holders across animator
                // callbacks.
                val callTimes = Ref.BooleanRef()
                val preGuideTop = Ref.BooleanRef()
                val preGuideBottom = Ref.BooleanRef()
                val randomRes = Ref.IntRef()
                randomRes.element = RandomSource.defaultRandom.nextInt(1)
                // Sweep a guideline from the top to the bottom of the image
                val upAnimate = ValueAnimator.ofFloat(upStart, upEnd)
                val listener = ProgressAnimatorListener(
                    animatorFraction = upAnimate,
                    upStart = upStart,
                    upEnd = upEnd,
                    validAnimator = preGuideBottom,
                    fragment = fragment,
                    invalidAnimator = callTimes,
                    randomRes = randomRes,
                    validFraction = preGuideTop
                )
                upAnimate.addListener(listener)
                // The type 0 update listener writes each animated Float to guidelineBottom's
                // guidePercent, so that guide moves from upStart to upEnd.
                upAnimate.addUpdateListener(
                    CutoutAnimatorUpdateListener(
                        fragment, 0
                    )
                )
                upAnimate.duration = 1200
                upAnimate.start()
                fragment.binding.iconView.visibility = View.VISIBLE
            }

            else -> {
                // Nothing happens when the fragment has no result or no result listener.
                fragment.result?.let { result ->
                    fragment.resultListener?.onCutoutComplete(result)
                }
            }
        }
    }
}
