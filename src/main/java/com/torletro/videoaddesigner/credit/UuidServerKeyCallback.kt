/*
 * Resolves the unique id once the server key is available. If CreditManager already holds a
 * non-empty uuid, that value goes straight to handleUniqueId on the history callback. Otherwise a
 * get-uuid task built with the server key runs through ExecutorUtil, with UuidTaskCallback
 * receiving its result. Key errors go to handleError.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo
import com.torletro.cesar.glfxwrapper.GlfxUtils

class UuidServerKeyCallback(private val creditManager: CreditManager, private val uuidCallback: UniqueIdHistoryCallback) : CreditSystemServerKeyCallback {
    override fun onComplete(serverKey: CreditSystemKeyInfo) {
        if (this.creditManager.uuid.length > 0) {
            GlfxUtils.logError("[UniqueId] Final uuid get by cache : ", this.creditManager.uuid, "CreditManager")
            this.uuidCallback.handleUniqueId(this.creditManager.uuid)
        } else {
            val taskCallback = UuidTaskCallback(uuidCallback)
            ExecutorUtil.execute(CreditSystemTaskWorker.CreditSystemTask_GetUuid(serverKey, taskCallback))
        }
    }

    override fun onError(errorMsg: String) {
        uuidCallback.handleError(errorMsg)
    }
}
