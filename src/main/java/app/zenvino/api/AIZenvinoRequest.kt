package app.zenvino.api

import android.os.Build
import com.google.gson.annotations.SerializedName
import com.torletro.videoaddesigner.App
import java.util.Locale

/**
 * The receipt of a session request: who asks (app, device, system, user language), sent as JSON
 * encrypted with the session's AES key. The fill methods set each group from the running app.
 */
class AIZenvinoRequest {
    @SerializedName("app_name")
    var appName: String? = null

    @SerializedName("app_version")
    var appVersion: String? = null

    @SerializedName("device_model")
    var deviceModel: String? = null

    @SerializedName("os_name")
    var osName: String? = null

    @SerializedName("os_version")
    var osVersion: String? = null

    @SerializedName("language")
    var language: String? = null

    @SerializedName("country")
    var country: String? = null

    fun fillAppInfo() {
        val context = App.getContext()
        appName = context.packageName
        appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    fun fillDeviceInfo() {
        deviceModel = App.getInstance().deviceName
    }

    fun fillOsInfo() {
        osName = "Android"
        osVersion = Build.VERSION.RELEASE
    }

    fun fillUserInfo() {
        val locale = Locale.getDefault()
        language = locale.language
        country = locale.country
    }
}
