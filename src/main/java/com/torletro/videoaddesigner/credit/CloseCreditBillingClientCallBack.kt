/*
 * Module-internal callback with a single onCheck hook that takes no arguments.
 */
package com.torletro.videoaddesigner.credit

internal interface CloseCreditBillingClientCallBack {
    fun onCheck()
}
