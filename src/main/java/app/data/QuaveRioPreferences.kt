/*
 * Keeps sessions, prompts and video preview entries as JSON arrays in one private
 * SharedPreferences file, one key per list. Each list is read through a cold Flow that parses the
 * stored string on every collection and emits one list. Writers read the current list with
 * first(), change it and save the whole list back under the same key.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import app.background.QuaveRioHelper
import com.torletro.videoaddesigner.App
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking

class QuaveRioPreferences {

    val prefs: SharedPreferences =
        App.instance.applicationContext.getSharedPreferences("QuaveRio_prefs", Context.MODE_PRIVATE)
    /**
     * Each key holds one list's entire JSON array, so readers and writers must use the same key.
     */
    private val sessionListKey = "QuaveRioPreferenceHelper_SessionInfoList"
    val promptListKey = "QuaveRioPreferenceHelper_promptInfoList"
    val videoPreviewListKey = "QuaveRioPreferenceHelper_videoPreviewList"

    /**
     * Shared by all readers and writers, so byte arrays are stored as Base64 strings and read back
     * from them.
     */
    val gson = GsonBuilder()
        .registerTypeAdapter(ByteArray::class.java, ByteArrayAdapter())
        .create()

    /**
     * A missing key reads as "[]" and gives an empty list, and a null result from fromJson also
     * falls back to empty. Nothing is cached, so each first() sees the latest saved value.
     */
    val sessionListFlow: Flow<List<SessionApplyResult>> = flow {
        val sessionsJson = prefs.getString(sessionListKey, "[]") ?: "[]"
        val type = object : TypeToken<List<SessionApplyResult>>() {}.type
        val sessionList: List<SessionApplyResult> =
            gson.fromJson(sessionsJson, type) ?: emptyList()
        emit(sessionList)
    }

    val promptListFlow: Flow<List<MyPromptItem>> = flow {
        val promptsJson = prefs.getString(promptListKey, "[]") ?: "[]"
        val type = object : TypeToken<List<MyPromptItem>>() {}.type
        val promptsList: List<MyPromptItem> =
            gson.fromJson(promptsJson, type) ?: emptyList()
        emit(promptsList)
    }

    val videoPreviewFlow: Flow<List<String>> = flow {
        val videoPreviewsJson = prefs.getString(videoPreviewListKey, "[]") ?: "[]"
        val type = object : TypeToken<List<String>>() {}.type
        val videoPreviewsList: List<String> =
            gson.fromJson(videoPreviewsJson, type) ?: emptyList()
        emit(videoPreviewsList)
    }

    fun removeSession(session: SessionApplyResult) {
        runBlocking {
            // Blocks the calling thread until the read finishes. Every session with the same sId
            // is removed, its files are deleted by the id's string form, and then the shorter list
            // is saved.
            val allSessions = sessionListFlow.first().toMutableList()
            val key = session.sessionInfo.sId.toString()
            allSessions.removeIf { it.sessionInfo.sId == session.sessionInfo.sId }
            QuaveRioHelper.deleteSessionFiles(key)
            persistSessions(allSessions)
        }
    }

    fun persistSessions(list: List<SessionApplyResult>) {
        val json = gson.toJson(list)
        prefs.edit { putString(sessionListKey, json) }
    }

    fun updateSession(session: SessionApplyResult) {
        runBlocking {
            val allSessions = sessionListFlow.first().toMutableList()
            val index = allSessions.indexOfFirst { it.sessionInfo.sId == session.sessionInfo.sId }
            // When no stored session has this sId, index is -1 and the unchanged list is written
            // back.
            if (index != -1) {
                allSessions[index] = session
            }
            persistSessions(allSessions)
        }
    }

    /** Appends a created session's prompt to the prompt list (My prompts). */
    suspend fun addPrompt(item: MyPromptItem) {
        // Appends without checking guid, so adding the same item twice stores it twice.
        val json = gson.toJson(promptListFlow.first() + item)
        prefs.edit { putString(promptListKey, json) }
    }


    // ByteArray → Base64（通用）
    private class ByteArrayAdapter : JsonSerializer<ByteArray>, JsonDeserializer<ByteArray> {
        override fun serialize(
            src: ByteArray?, typeOfSrc: Type?, context: JsonSerializationContext?
        ): JsonElement = JsonPrimitive(Base64.encodeToString(src, Base64.DEFAULT))

        override fun deserialize(
            json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?
        ): ByteArray = Base64.decode(json?.asString, Base64.DEFAULT)
    }
}
