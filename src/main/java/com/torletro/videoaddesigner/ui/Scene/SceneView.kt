package com.torletro.videoaddesigner.ui.Scene

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Root view of one scene item of the scene list (layout scene_item); SceneItemBinding finds its
 * children and casts the root to this class.
 */
class SceneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)
