package com.torletro.videoaddesigner.util.myeditserver.serverparam

/**
 * @return string that represents this receipt in json
 */
fun interface ReceiptInfo {
    /**
     * Returns this receipt as a JSON string.
     */
    fun generateReceipt(): String
}
