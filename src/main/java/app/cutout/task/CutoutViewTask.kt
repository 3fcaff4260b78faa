/*
 * A Runnable whose mode picks one of four UI jobs on the auto-cutout fragment. Mode 0 snapshots
 * the window into the blur view. Mode 1 places four guidelines around the source image as fitted
 * in the background view. Mode 2 sweeps the scan guideline between the bottom and top guideline
 * percents, which are the values mode 1 writes. Any other mode hands the finished result to the
 * listener. Mode 1 reads view sizes, so it needs the views laid out first.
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
import com.torletro.videoaddesigner.toolfragment.cutouttool.CutoutAnimationListener
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutAutoFragment
import app.config.RandomSource
import kotlin.jvm.internal.Ref

class CutoutViewTask(
    val fragment: CutoutAutoFragment,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // Without an attached activity, there is no window to capture.
                val decorView = fragment.activity?.window?.decorView ?: return
                val bitmap: Bitmap = try {
                    // A full-window ARGB bitmap can be large, so on OutOfMemoryError the blur is
                    // simply skipped.
                    Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888)
                } catch (_: OutOfMemoryError) {
                    return
                }
                val canvas = Canvas(bitmap)
                decorView.draw(canvas)
                val visibleFrame = Rect()
                decorView.getWindowVisibleDisplayFrame(visibleFrame)
                // Only the part inside the window's visible display frame is kept for the blur.
                val cropped = BitmapUtils2.crop(bitmap, visibleFrame)
                if (cropped != null) {
                    fragment.binding.blurImageView.setImageBitmap(cropped)
                    fragment.binding.blurImageView.setBitmapScale(0.2f)
                    fragment.binding.blurImageView.setBlur(5)
                }
            }
            1 -> {
                val bmp = fragment.resizedSource ?: return
                val bitmapW = bmp.width.toFloat()
                val bitmapH = bmp.height.toFloat()
                val bgW = fragment.binding.backgroundImageView.width.toFloat()
                val bgH = fragment.binding.backgroundImageView.height.toFloat()
                val matrix = Matrix()
                // CENTER keeps the aspect ratio, so values[0] and values[4] hold the same scale.
                // For example, a 2000x1000 bitmap in a 1000x1000 view gets scale 0.5 and fits as
                // 1000x500.
                matrix.setRectToRect(
                    RectF(0f, 0f, bitmapW, bitmapH),
                    RectF(0f, 0f, bgW, bgH),
                    Matrix.ScaleToFit.CENTER,
                )
                val values = FloatArray(9)
                matrix.getValues(values)
                val fitWidth = bitmapW * values[0]
                val fitHeight = bitmapH * values[4]
                val fit = SizeF(fitWidth, fitHeight)
                // Guideline ratios from the margins around the fitted bitmap
                val w = fragment.binding.root.width
                val h = fragment.binding.root.height
                // The margins are measured against the root, not the background view. With a
                // 1000x2000 root and a 1000x500 fit, widthRatio is 0 and heightRatio is
                // (2000-500)/2/2000 = 0.375.
                val widthRatio = ((w - fit.width) / 2f) / w.toFloat()
                val heightRatio = (h - fit.height) / 2f / h.toFloat()
                val layoutParamsNextToBackground = fragment.binding.leftGuideline.layoutParams as ConstraintLayout.LayoutParams
                // The left guideline sits at widthRatio and the right at 1 - widthRatio, so they
                // bracket the fitted width symmetrically.
                layoutParamsNextToBackground.guidePercent =  widthRatio
                fragment.binding.leftGuideline.layoutParams = layoutParamsNextToBackground

                val layoutParamsBottom = fragment.binding.bottomGuideline.layoutParams as ConstraintLayout.LayoutParams
                // The guideline named bottom takes the upper margin ratio and top takes 1 - ratio.
                // With heightRatio 0.375, bottom sits at 0.375 and top at 0.625.
                layoutParamsBottom.guidePercent = heightRatio
                fragment.binding.bottomGuideline.layoutParams = layoutParamsBottom

                val layoutParamsLeft = fragment.binding.rightGuideline.layoutParams as ConstraintLayout.LayoutParams
                layoutParamsLeft.guidePercent = 1 - widthRatio
                fragment.binding.rightGuideline.layoutParams = layoutParamsLeft

                val layoutParamsTop = fragment.binding.topGuideline.layoutParams as ConstraintLayout.LayoutParams
                layoutParamsTop.guidePercent = 1 - heightRatio
                fragment.binding.topGuideline.layoutParams = layoutParamsTop
            }
            2 -> {
                // These refs are handed to the listener, so it can read and change them across
                // animation callbacks.
                val usingDarkTable = Ref.BooleanRef()
                val expandStart = Ref.BooleanRef()
                val hasRun = Ref.BooleanRef()
                val heightPercentRef = Ref.IntRef()
                heightPercentRef.element = RandomSource.defaultRandom.nextInt(1)
                val bottomGuideLayout = fragment.binding.bottomGuideline.layoutParams as ConstraintLayout.LayoutParams
                val topGuideLayout = fragment.binding.topGuideline.layoutParams as ConstraintLayout.LayoutParams
                val bottomStartPercent = bottomGuideLayout.guidePercent
                val topStartPercent = topGuideLayout.guidePercent
                // The animation runs from the bottom percent to the top one, for example 0.375 to
                // 0.625, while the listener receives the two values swapped as animStart and
                // animEnd.
                val valueAnimator = ValueAnimator.ofFloat(bottomStartPercent, topStartPercent)
                valueAnimator.addListener(
                    CutoutAnimationListener(
                        animator = valueAnimator,
                        animStart = topStartPercent,
                        animEnd = bottomStartPercent,
                        isExpand = hasRun,
                        fragment = fragment,
                        isShow = usingDarkTable,
                        showCount = heightPercentRef,
                        ok = expandStart,
                    )
                )
                // Mode 0 of the updater writes each animated fraction into the scan guideline.
                valueAnimator.addUpdateListener(
                    CutoutAnimationUpdater(
                        fragment = fragment,
                        mode = 0,
                    )
                )
                // Each run lasts 1200 ms.
                valueAnimator.duration = 1200
                valueAnimator.start()
                fragment.binding.scanImageView.visibility = View.VISIBLE
            }
            else -> {
                // Sends the result only when both the cutout result and its source are non-null.
                fragment.cutoutResult?.sourceInfo?.let { result ->
                    fragment.cutoutResultListener?.onCutoutComplete(result)
                }
            }
        }
    }
}
