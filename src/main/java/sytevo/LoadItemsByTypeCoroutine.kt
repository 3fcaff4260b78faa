package sytevo

import app.sytevo.SyteVoHelper
import app.sytevo.SyteVoPoller
import com.torletro.videoaddesigner.syteVo.activity.LoadItemsCoroutine
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity
import kotlinx.coroutines.CoroutineScope

/**
 * The SyteVo viewer's loading step: the finished results of the type [typeId] among the tasks the
 * poller reports go into the viewer's pager (all of them, or only the one at [startPosition]).
 * [continuation] is unused (the viewer passes null).
 */
fun LoadItemsByTypeCoroutine(
    typeId: String,
    isSingle: Boolean,
    startPosition: Int,
    activity: SyteVoViewerActivity,
    continuation: Any?
): suspend CoroutineScope.() -> Unit = {
    val items = SyteVoHelper.filterVisibleItems(SyteVoPoller.items.value.filter { it.type.typeId == typeId })
    LoadItemsCoroutine(isSingle, items, startPosition, activity)
}
