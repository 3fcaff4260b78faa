package com.torletro.videoaddesigner.credit

/**
 * Hands the uuid the credit server issued (or its failure) to the unique-id check.
 */
class UuidTaskCallback(private val uuidCallback: UniqueIdHistoryCallback) : CreditSystemTaskWorker.CreditSystemTask_GetUuid.Callback {
    override fun complete(result: String?) {
        uuidCallback.handleUniqueId(result ?: "")
    }

    override fun error(error: CreditServerUrls.CreditSystemErrorInfo) {
        uuidCallback.handleError(error.message)
    }

    override fun cancel(result: Void?) {
        uuidCallback.handleError("Get uuid cancel.")
    }
}
