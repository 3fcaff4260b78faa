/*
 * Module-internal callback that decides on force-login display from three account state flags.
 */
package com.torletro.videoaddesigner.credit

internal interface ForceLoginCallback {
    fun onShowIfNeed(isNeedForceLogin: Boolean, isRefreshTokenExpireIn90Days: Boolean, isAccountDeleted: Boolean)
}
