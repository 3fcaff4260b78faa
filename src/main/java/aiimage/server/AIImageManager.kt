/*
 * Holds the image-generation session state in one shared object and connects it to the TTI server
 * and to local preferences. buildSignature encrypts config.sToken with config.sKey, using a nonce
 * built from config.sID and the current millisecond timestamp, and that hex signature, sID and
 * timestamp form each request path. fetchRemoteInfo reads status synchronously into remoteStatus,
 * while reportUsage sends an asynchronous DELETE whose callback clears usageState. History and
 * style lists are stored as JSON arrays in preference files named after their keys; saveJsonArray
 * writes them and loadHistory and loadStyles read them back.
 */
package aiimage.server

import ai.style.AIImageApplyEffectResponse
import ai.style.AIImageQueryStatusResponse
import ai.style.AIImageSessionInfo
import app.background.DomainConfig
import app.log.LogHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.App
import ai.style.AIImageSample
import ai.style.AIImageStyle
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import java.util.Date
import java.util.stream.Collectors

object AIImageManager {
    private const val PREF_GEN_COUNT: String = "AIImage_gen_count"
    private const val PREF_GEN_COUNT_TIMESTAMP: String = "AIImage_gen_count_timestamp"
    val TAG: String = AIImageManager::class.java.simpleName

    var tokenValue: String = ""
    var tokenSecret: String = ""
    var serverUrl: String = ""
    var serverPath: String = ""

    /**
     * Its sID, sKey and sToken feed every signature, so requests only carry a valid signature
     * while these are set.
     */
    var config: AIImageSessionInfo = AIImageSessionInfo()
    var remoteStatus: AIImageQueryStatusResponse = AIImageQueryStatusResponse()
    var usageState: AIImageApplyEffectResponse = AIImageApplyEffectResponse()

    fun reportUsage() {
        // A task_id of -1 means there is no task to report, so no request is sent.
        if (usageState.task_id == -1) {
            return
        }

        val timestamp = System.currentTimeMillis()
        val signature = buildSignature(timestamp)
        // The path has the form base/signature-sID-timestamp/task_id, and the timestamp in it is
        // the same one used to build the signature.
        val url = String.format(DomainConfig.getTtiUrl() + "/%s-%s-%s/%d",
                signature, config.sID, timestamp, usageState.task_id)
        val request = Request.Builder().url(url).delete().build()
        try {
            val call = OkHttpClient().newCall(request)
            // The request runs asynchronously, and usageState is cleared only when a response
            // arrives. The catch covers only errors while building or enqueueing the call; network
            // failures go to the callback, which ignores them.
            UsageResetCallback().also { call.enqueue(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun buildSignature(timestamp: Long): String {
        // The nonce is 8 timestamp bytes followed by config.sID as the 4-byte index.
        val nonce = AesGcm.SessionKey.buildNonce(config.sID, timestamp)
        val encryptedBytes = AesGcm.encrypt(config.sKey, nonce, config.sToken)
        var signature = ""
        // AesGcm.encrypt returns null on any failure, and in that case the signature stays empty.
        if (encryptedBytes != null) {
            for (byte in encryptedBytes) {
                // Each byte becomes two lowercase hex digits, so the byte -1 is written as ff.
                signature += String.format("%02x", byte)
            }
        }
        return signature
    }

    fun loadHistory(): ArrayList<AIImageSample> {
        // Mode 0 is MODE_PRIVATE. The file name and the key are both AIImageHistoryList, which
        // matches how saveJsonArray stores data under its key.
        val sharedPreference = App.instance.getApplicationContext().getSharedPreferences("AIImageHistoryList", 0)
        val historyContentString = sharedPreference?.getString("AIImageHistoryList", "") ?: ""
        val historyContentList = arrayListOf<AIImageSample>()

        // If nothing has been saved yet, an empty list is returned without parsing.
        if (historyContentString.isEmpty()) {
            return historyContentList
        }

        try {
            val fromJsonList: ArrayList<AIImageSample> = arrayListOf()
            fromJsonList.addAll(Gson().fromJson(historyContentString, object : TypeToken<ArrayList<AIImageSample>>() {}.type))
            // Every parsed entry is kept here, unlike in loadStyles.
            val filterList = fromJsonList.stream().collect(Collectors.toList()) as ArrayList<AIImageSample>
            historyContentList.addAll(filterList)
        } catch (e: Exception) {
            LogHelper.debug(TAG, "[TTI][AIImageManager] getHistoryContentList / handling error: ${e.message}")
        }
        return historyContentList
    }

    fun loadStyles(styleKey: String): ArrayList<AIImageStyle> {
        val sharedPreference = App.instance.getApplicationContext().getSharedPreferences("AIImageStyleList", 0)
        val styleContentString = sharedPreference?.getString("AIImageStyleList", "") ?: ""
        val styleContentList = arrayListOf<AIImageStyle>()
        if (styleContentString.isEmpty()) {
            return styleContentList
        }

        try {
            val fromJsonList = arrayListOf<AIImageStyle>()
            fromJsonList.addAll(Gson().fromJson(styleContentString, object : TypeToken<ArrayList<AIImageStyle>>() {}.type))
            // Only styles whose style_id holds the tab's tag (e.g. "_dreamshaperXLTurbo_Scenery")
            // are kept, as the tab filters do. If none match, the list is empty.
            val filterList = fromJsonList.stream().filter { it.style_id.contains(styleKey) }.collect(Collectors.toList()) as ArrayList<AIImageStyle>
            styleContentList.addAll(filterList)
        } catch (e: Exception) {
            LogHelper.debug(TAG, "[TTI][AIImageManager] getStyleContentList / handling error: ${e.message}")
        }
        return styleContentList
    }

    /**
     * Counts generations within a window that starts at the first generation after a reset.
     */
    fun increaseGenerateCount() {
        val pref = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext())
        val currentTimestamp = System.currentTimeMillis()
        // If no timestamp has been saved, the current time is used, so the difference is 0 and the
        // saved count (default 0) is read.
        val genTimestamp = pref.getLong(PREF_GEN_COUNT_TIMESTAMP, currentTimestamp)
        LogHelper.debug(TAG, "[TTI][AIImageManager] increaseSuccessGenerateCount / currentTimestamp = ${Date(currentTimestamp)} / genTimestamp = ${Date(genTimestamp)}")
        // For example, if the saved timestamp is 25 hours old, the difference exceeds 86,400,000
        // ms, so the count restarts at 0 and becomes 1. The abs also resets the count if the clock
        // moved back by more than a day.
        var prevCount = if (Math.abs(currentTimestamp - genTimestamp) > 24*3600*1000L) {
            0L // Reset count if 24 hours passed
        } else {
            pref.getLong(PREF_GEN_COUNT, 0L)
        }

        prevCount += 1
        val prefEdit = pref.edit().putLong(PREF_GEN_COUNT, prevCount)
        // The timestamp is written only when the count is 1, so the window is anchored to the
        // first generation and not the latest one.
        if (prevCount == 1L) {
            // Reset timestamp
            prefEdit.putLong(PREF_GEN_COUNT_TIMESTAMP, currentTimestamp)
        }
        prefEdit.apply()
    }

    @Throws(Exception::class)
    fun fetchRemoteInfo(isTaskDetails: Boolean): AIImageQueryStatusResponse? {
        // Without sKey no signature can be built, so no request is made.
        if (config.sKey == null) {
            return null
        }
        val timestamp = System.currentTimeMillis()
        val signature = buildSignature(timestamp)
        var url = String.format(DomainConfig.getTtiUrl() + "/%s-%s-%s",
                signature, config.sID, timestamp)
        if (isTaskDetails) {
            url = url + "/" + usageState.task_id
        }
        val request = Request.Builder().url(url).build()
        val responseBody = OkHttpClient().newCall(request).execute()
        if (!responseBody.isSuccessful) {
            responseBody.close()
            // The exception carries the HTTP reason phrase.
            throw Exception(responseBody.message)
        }
        val body = responseBody.body
        // string() reads the whole body and closes it.
        val bodyString = if (body != null) body.string() else null
        val response = if (bodyString != null) {
            val fromJson = Gson().fromJson(bodyString, AIImageQueryStatusResponse::class.java)
            // The parsed status is also cached in remoteStatus for later readers.
            remoteStatus = fromJson
            remoteStatus
        } else {
            null
        }
        return response
    }

    fun saveHistoryList(historyList: ArrayList<AIImageSample>) {
        val jsonArray = Gson().toJsonTree(historyList, object : TypeToken<ArrayList<AIImageSample>>() {}.type).asJsonArray ?: return
        AIImageManager.saveJsonArray("AIImageHistoryList", jsonArray)
        LogHelper.debug(TAG, "[TTI][AIImageManager] SampleList saved")
    }

    @Synchronized
    fun saveJsonArray(key: String, array: JsonArray) {
        val sharedPreference = App.instance.getApplicationContext().getSharedPreferences(key, 0)
        sharedPreference ?: return
        val editor = sharedPreference.edit()
        editor ?: return
        editor.putString(key, array.toString())?.apply()
    }

    /**
     * Remembers what a generation started from an inspiration sample asked for (its description,
     * prompt tags and style), keyed by the sample's id.
     */
    fun putAiImageSampleDataCache(uniqueId: String, describe: String, tag: String, styleId: String) {
        // Each sample id maps to one JSON object string, so a repeated uniqueId overwrites the
        // earlier entry.
        val entry = com.google.gson.JsonObject().apply {
            addProperty("describe", describe)
            addProperty("tag", tag)
            addProperty("style_id", styleId)
        }
        App.instance.getApplicationContext().getSharedPreferences("AIImageSampleDataCache", 0)
            .edit().putString(uniqueId, entry.toString()).apply()
    }
}
