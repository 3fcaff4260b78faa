/*
 * Stand-in for the before/after comparison layout of SmartToolFactory's Compose-BeforeAfter
 * library (package beforeafter here), which Maven Central does not serve. Only what the app calls:
 * two contents shown one over the other and split by a draggable vertical slider, with optional
 * labels.
 */
package beforeafter

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Which content lies on the start side of the slider. */
enum class ContentOrder { BeforeAfter, AfterBefore }

/** The slider's divider line and round thumb; thumbOffset moves the thumb down from the top. */
class BeforeAfterSliderStyle(
    val dividerColor: Color = Color.White,
    val dividerWidth: Dp = 2.dp,
    val thumbBackgroundColor: Color = Color.White,
    val thumbTintColor: Color = Color.Gray,
    val thumbResource: Int? = null,
    val thumbSize: Dp = 36.dp,
    val thumbOffset: Dp = 0.dp
)

/**
 * Shows [afterContent] and, over it, [beforeContent] cut at the slider (the side given by
 * [contentOrder]); dragging moves the slider. The labels are drawn over both when [showLabels].
 */
@Composable
fun BeforeAfterLayout(
    modifier: Modifier = Modifier,
    contentOrder: ContentOrder = ContentOrder.BeforeAfter,
    showLabels: Boolean = true,
    sliderStyle: BeforeAfterSliderStyle = BeforeAfterSliderStyle(),
    beforeContent: @Composable () -> Unit,
    afterContent: @Composable () -> Unit,
    beforeLabelContent: @Composable BoxScope.() -> Unit = {},
    afterLabelContent: @Composable BoxScope.() -> Unit = {}
) {
    var fraction by remember { mutableFloatStateOf(0.5f) }
    BoxWithConstraints(
        modifier
            .clipToBounds()
            .pointerInput(Unit) {
                detectHorizontalDragGestures { change, dragAmount ->
                    change.consume()
                    if (size.width > 0) {
                        fraction = (fraction + dragAmount / size.width).coerceIn(0f, 1f)
                    }
                }
            }
    ) {
        val splitX = maxWidth * fraction
        Box(Modifier.fillMaxSize()) { afterContent() }
        Box(
            Modifier
                .fillMaxSize()
                .drawWithContent {
                    val x = size.width * fraction
                    if (contentOrder == ContentOrder.BeforeAfter) {
                        clipRect(right = x) { this@drawWithContent.drawContent() }
                    } else {
                        clipRect(left = x) { this@drawWithContent.drawContent() }
                    }
                }
        ) { beforeContent() }
        if (showLabels) {
            beforeLabelContent()
            afterLabelContent()
        }
        Box(
            Modifier
                .offset(x = splitX - sliderStyle.dividerWidth / 2)
                .width(sliderStyle.dividerWidth)
                .fillMaxHeight()
                .background(sliderStyle.dividerColor)
        )
        Box(
            Modifier
                .align(Alignment.TopStart)
                .offset(x = splitX - sliderStyle.thumbSize / 2, y = sliderStyle.thumbOffset)
                .size(sliderStyle.thumbSize)
                .background(sliderStyle.thumbBackgroundColor, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            val thumb = sliderStyle.thumbResource
            if (thumb != null) {
                Image(
                    painter = painterResource(thumb),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(sliderStyle.thumbTintColor)
                )
            }
        }
    }
}
