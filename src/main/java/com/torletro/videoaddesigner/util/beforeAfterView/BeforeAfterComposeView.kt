/*
 * Wraps a Compose before/after comparison in a classic Android View so two bitmaps can be shown
 * side by side behind a slider with corner labels. Callers assign beforeImage and afterImage. Both
 * are Compose snapshot state, so each assignment recomposes Content. Content draws only a white
 * background until both images are set. Then it sizes BeforeAfterLayout by the after image's
 * shape, fills each side with ImageLayer, and adds BeforeLabel and AfterLabel, which both render
 * through LabelText.
 */
package com.torletro.videoaddesigner.util.beforeAfterView

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import beforeafter.BeforeAfterLayout
import beforeafter.BeforeAfterSliderStyle
import beforeafter.ContentOrder
import com.torletro.videoaddesigner.R

/**
 * Jetpack Compose-based Before/After comparison view.
 *
 * Usage in code:
 * ```kotlin
 * view.beforeImage = bitmap1
 * view.afterImage = bitmap2
 * ```
 */
class BeforeAfterComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbstractComposeView(context, attrs) {

    /**
     * Because the property is delegated to mutableStateOf, a plain assignment from View code is
     * enough to redraw. Setting either image back to null removes the whole comparison.
     */
    var beforeImage: Bitmap? by mutableStateOf(null)
    var afterImage: Bitmap? by mutableStateOf(null)

    @Composable
    override fun Content() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.white)),
            contentAlignment = Alignment.Center
        ) {
            // The !! reads below depend on this check, since Kotlin cannot smart-cast delegated
            // properties.
            if (beforeImage != null && afterImage != null) {
                // The layout follows the aspect ratio of the after image
                val aspectRatio = afterImage!!.width.toFloat() / afterImage!!.height

                // The aspect ratio comes from the after image only. A ratio of 1 or more fills the
                // width, and a smaller ratio fills the height. For example, 1920x1080 gives about
                // 1.78 and uses fillMaxWidth, while 1080x1920 gives 0.5625 and uses fillMaxHeight.
                // Either way, aspectRatio then derives the other dimension.
                BeforeAfterLayout(
                    modifier = Modifier
                        .aspectRatio(aspectRatio)
                        .then(if (aspectRatio < 1.0f) Modifier.fillMaxHeight() else Modifier.fillMaxWidth()),
                    showLabels = true,
                    sliderStyle = BeforeAfterSliderStyle(
                        colorResource(R.color.ai_art_baseline_swap_horiz_divider),
                        dimensionResource(R.dimen.ai_art_baseline_swap_horiz_divider_width),
                        colorResource(R.color.ai_art_baseline_swap_horiz_thumb),
                        colorResource(R.color.ai_art_baseline_swap_horiz_thumb_tint),
                        R.drawable.ai_art_baseline_swap_horiz,
                        dimensionResource(R.dimen.ai_art_baseline_swap_horiz_thumb_size),
                        88.dp
                    ),
                    beforeContent = {
                        ImageLayer(bitmap = beforeImage!!.asImageBitmap())
                    },
                    afterContent = {
                        ImageLayer(bitmap = afterImage!!.asImageBitmap())
                    },
                    beforeLabelContent = {
                        BeforeLabel()
                    },
                    afterLabelContent = {
                        AfterLabel()
                    }
                )
            }
        }
    }

    /**
     * ContentScale.Fit keeps the whole bitmap visible. If the before image's shape differs from
     * the after image, which sets the layout's ratio, it is letterboxed inside the frame.
     */
    @Composable
    private fun ImageLayer(bitmap: ImageBitmap) {
        Image(
            bitmap = bitmap,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit
        )
    }

    /**
     * The default size converts the t14dp dimension to sp with the current density. Dp.toSp
     * divides by the font scale, so the rendered size matches the dp value whatever the user's
     * font scale. In BeforeAfter order the label sits top-start, and in any other order it sits
     * top-end.
     */
    @Composable
    fun BoxScope.BeforeLabel(
        text: String = stringResource(R.string.Info_Before),
        textColor: Color = Color.White,
        fontWeight: FontWeight? = FontWeight.Medium,
        textSize: TextUnit = dimensionResource(R.dimen.t14dp).let { with(LocalDensity.current) { it.toSp() } },
        contentOrder: ContentOrder = ContentOrder.BeforeAfter
    ) {
        // The outer padding spaces the pill away from the layout's corner. The align call needs
        // the BoxScope receiver this function is declared on.
        val modifier = Modifier
            .padding(dimensionResource(R.dimen.t14dp))
            .align(if (contentOrder == ContentOrder.BeforeAfter) Alignment.TopStart else Alignment.TopEnd)
        // The background comes before the inner padding in the modifier chain, so the 10/4 padding
        // lands inside the translucent pill and not around it.
        LabelText(
            modifier = modifier.then(
                Modifier
                    .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(50))
                    .padding(
                        horizontal = dimensionResource(R.dimen.t10dp),
                        vertical = dimensionResource(R.dimen.t4dp)
                    )
            ),
            textColor = textColor,
            fontWeight = fontWeight,
            textSize = textSize,
            text = text
        )
    }

    /**
     * This mirrors BeforeLabel with the corners swapped. With the same contentOrder, the two
     * labels always land on opposite top corners.
     */
    @Composable
    fun BoxScope.AfterLabel(
        text: String = stringResource(R.string.Info_After),
        textColor: Color = Color.White,
        fontWeight: FontWeight? = FontWeight.Medium,
        textSize: TextUnit = dimensionResource(R.dimen.t14dp).let { with(LocalDensity.current) { it.toSp() } },
        contentOrder: ContentOrder = ContentOrder.BeforeAfter
    ) {
        val modifier = Modifier
            .padding(dimensionResource(R.dimen.t14dp))
            .align(if (contentOrder == ContentOrder.BeforeAfter) Alignment.TopEnd else Alignment.TopStart)
        LabelText(
            modifier = modifier.then(
                Modifier
                    .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(50))
                    .padding(
                        horizontal = dimensionResource(R.dimen.t10dp),
                        vertical = dimensionResource(R.dimen.t4dp)
                    )
            ),
            textColor = textColor,
            fontWeight = fontWeight,
            textSize = textSize,
            text = text
        )
    }

    /**
     * These defaults, Normal weight and 14.sp, apply only to direct callers. BeforeLabel and
     * AfterLabel pass every argument explicitly.
     */
    @Composable
    fun LabelText(
        modifier: Modifier = Modifier,
        textColor: Color = Color.White,
        fontWeight: FontWeight? = FontWeight.Normal,
        textSize: TextUnit = 14.sp,
        text: String
    ) {
        Text(
            text = text,
            modifier = modifier,
            color = textColor,
            fontSize = textSize,
            fontWeight = fontWeight
        )
    }
}
