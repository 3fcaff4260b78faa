package model

import app.alderix.result.AspectRatio

/**
 * One entry of the aspect ratio list: the ratio and the label shown for it.
 */
data class AspectRatioItem(val aspectRatio: AspectRatio, val label: String)
