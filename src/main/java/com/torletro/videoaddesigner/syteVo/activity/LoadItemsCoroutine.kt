package com.torletro.videoaddesigner.syteVo.activity

import sytevo.data.ResultItem

fun LoadItemsCoroutine(singleItem: Boolean, items: List<ResultItem>, startItemIndex: Int, activity: SyteVoViewerActivity) {
    // In single mode an out-of-range index adds nothing, leaving the list empty; scrolling there
    // uses position 0, otherwise startItemIndex, which is the position in the full list.
    if (singleItem) items.getOrNull(startItemIndex)?.let { activity.items.add(it) }
    else activity.items.addAll(items)
    activity.adapter = activity.PreviewAdapter(activity.items)
    activity.pager.adapter = activity.adapter
    activity.pager.scrollToPosition(if (singleItem) 0 else startItemIndex)
}
