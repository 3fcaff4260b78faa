/*
 * Handles the string that evaluateJavascript returns on the web shareable preview, with caseId
 * choosing the handling. Case 0 cuts a description and the category ids out of the returned JSON
 * text and stores them on the activity as its shared response. It refreshes the share UI only when
 * categories were found. Any other case refreshes the UI only for a logged-in user.
 */
package com.torletro.videoaddesigner.activity

import android.webkit.ValueCallback
import com.torletro.videoaddesigner.App
import app.log.LogHelper
import app.shareable.ShareableSharedResponse

/** [ValueCallback] for evaluateJavascript results on WebShareablePreviewActivity. */
class JsResultCallback(
    val activity: WebShareablePreviewActivity,
    val caseId: Int
) : ValueCallback<String?> {

    override fun onReceiveValue(token: String?) {
        when (caseId) {
            0 -> {
                val result = token
                try {
                    val source = result!!
                    // The result is JSON-encoded, so the key is followed by an escaped \":\"
                    val descStart = source.indexOf("description") + 16
                    val descEnd = source.indexOf("categoryId")
                    val description = source.substring(descStart, descEnd).run {
                        // The text is cut at the last comma before categoryId, and two more
                        // characters are dropped before it.
                        substring(0, lastIndexOf(",") - 2)
                    }.trim().replace("\\n", "\n").trim()
                        .replace("\\", "")
                    val categories = WebShareablePreviewActivity.parseCategoryIds(source)
                    activity.sharedResponse = ShareableSharedResponse(
                        categoryId = categories,
                        description = description.ifEmpty { App.getResString(2131757237) }
                    )
                    if (categories.isNotEmpty()) activity.updateShareUi()
                } catch (e: Exception) {
                    LogHelper.debug("evaluateJavascript", "exception = $e")
                }
            }
            else -> {
                if (App.isLoggedIn()) activity.updateShareUi()
            }
        }
    }
}
