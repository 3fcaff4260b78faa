/*
 * Deletes one result item on the IO dispatcher. On success it records the item's id, removes the
 * item from the list and the adapter, sets the edit result, and closes the viewer once the list is
 * empty.
 */
package com.torletro.videoaddesigner.syteVo.activity

import sytevo.DeleteSceneItemCoroutine
import android.widget.Toast
import com.torletro.videoaddesigner.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sytevo.data.ResultItem

suspend fun DeleteItemCoroutine(activity: SyteVoViewerActivity, item: ResultItem, position: Int) {
    val deleted = withContext(Dispatchers.IO) { DeleteSceneItemCoroutine(item) }
    // On failure the list and adapter stay unchanged and only a toast is shown.
    if (!deleted) {
        Toast.makeText(activity, activity.getString(R.string.cloud_report_create_fail_msg), Toast.LENGTH_SHORT).show()
        return
    }
    activity.deletedItemIds.add(item.itemId)
    activity.items.removeAt(position)
    activity.adapter.notifyItemRemoved(position)
    activity.setEditResult()
    if (activity.items.isEmpty()) {
        activity.finish()
    }
}
