/*
 * Takes the final id from the purchase-history lookup and settles the CreditManager's pending
 * unique-id requests. A non-empty id is applied, and every queued callback receives it. An empty
 * id starts a key fetch with UuidServerKeyCallback, which is given this instance. An error sets
 * the Error state, fails every queued callback and ends the check through finishUniqueIdCheck.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper

class UniqueIdHistoryCallback(
    val creditManager: CreditManager
) : UniqueIdFromHistoryCallBack {

    override fun onComplete(uuid: String) {
        if (uuid.isNotEmpty()) {
            LogHelper.debug("CreditManager", "[UniqueId] Final uuid get by History : $uuid")
            handleUniqueId(uuid)
        } else {
            CreditKeyStore.getCreditSystemKey(
                CreditManager.keyStore,
                UuidServerKeyCallback(creditManager, this)
            )
        }
    }

    override fun onError(errorMsg: String) {
        handleError(errorMsg)
    }

    /**
     * Holds the callbacks list's lock while notifying and clearing, so code that synchronizes on
     * the list cannot add to it in between. Each queued callback is called once.
     */
    fun handleUniqueId(result: String) = synchronized(creditManager.callbacks) {
        // Set before applying the id and before any callback runs.
        creditManager.uniqueIdChecked.set(true)
        LogHelper.debug("CreditManager", "[UniqueIdCheckState] Checked")

        CreditManager.applyUniqueId(creditManager, result)

        creditManager.callbacks.forEach {
            LogHelper.debug(
                "CreditManager",
                "[UniqueId] Apply callback(success) : " + creditManager.callbacks.size
            )
            it?.onComplete(result)
        }

        creditManager.callbacks.clear()
        LogHelper.debug(
            "CreditManager",
            "[UniqueId] Clear callback(success) : " + creditManager.callbacks.size
        )
    }

    fun handleError(error: String) = synchronized(creditManager.callbacks) {
        // Unlike the success path, this path changes state and calls finishUniqueIdCheck;
        // uniqueIdChecked is not touched.
        creditManager.state = CreditManager.UniqueIdCheckState.Error
        LogHelper.debug("CreditManager", "[UniqueIdCheckState] Error")

        creditManager.callbacks.forEach {
            LogHelper.debug(
                "CreditManager",
                "[UniqueId] Apply callback(error) : " + creditManager.callbacks.size
            )
            it?.onError(error)
        }

        creditManager.callbacks.clear()
        LogHelper.debug(
            "CreditManager",
            "[UniqueId] Clear callback(error) : $error ,size : " + creditManager.callbacks.size
        )

        CreditManager.finishUniqueIdCheck(creditManager)
    }
}
