package com.torletro.videoaddesigner.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * After a template left ShareableManager's list, the community page is set up again ("re-init"
 * with the signed-in user's payload) so the templates it lists are current.
 */
class UpdateListJob(private val activity: WebShareableActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            if (!activity.isFinishing) {
                activity.binding.webView.evaluateJavascript(activity.buildBridgeScript("re-init"), SimpleValueCallback(0))
            }
        }
    }
}
