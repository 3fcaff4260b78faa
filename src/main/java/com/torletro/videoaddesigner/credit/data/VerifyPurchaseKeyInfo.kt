package com.torletro.videoaddesigner.credit.data

import androidx.annotation.Keep

/**
 * VerifyPurchaseKeyInfo: an in-app item id with its key.
 */
@Keep
data class VerifyPurchaseKeyInfo (val id: String = "", val key:String = "")
