/*
 * Receives usage records grouped by month, or an error message on failure.
 */
package com.torletro.videoaddesigner.credit

import usage.UsageDetailGroup

interface UsageCallback {
    fun onComplete(usageDetailList: ArrayList<UsageDetailGroup>)

    fun onError(errorMsg: String)
}
