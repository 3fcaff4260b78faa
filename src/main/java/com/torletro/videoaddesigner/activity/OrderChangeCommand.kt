package com.torletro.videoaddesigner.activity

import android.app.Activity
import androidx.core.app.ActivityCompat

/**
 * Asks for the permissions a reordering of the user's media needs, on behalf of the screen that
 * holds it (DispatchTask kind 19 passes the missing permissions and request code 1000).
 */
class OrderChangeCommand(val activity: Activity) {

    fun requestPermissions(permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
