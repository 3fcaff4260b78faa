package com.torletro.videoaddesigner.toolfragment.addscene.adapter

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Root view of one add-scene list item (layouts add_scene_item and add_scene_item_view); the item
 * bindings find its children and cast the root to this class.
 */
class AddSceneItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)
