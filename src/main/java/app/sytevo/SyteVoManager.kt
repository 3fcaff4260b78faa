package app.sytevo

import ai.effect.ImageSession
import com.google.gson.Gson
import com.torletro.videoaddesigner.syteVo.data.SyteVoListResponse
import com.torletro.videoaddesigner.syteVo.data.SyteVoTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import sytevo.data.ResultItem
import sytevo.data.SyteVoType

/**
 * The AI task history's (SyteVo) client of the edit server: the user's AI tasks, read page by
 * page from the task list under the host of the effect sessions (ImageSession's base, EXT family).
 */
object SyteVoManager {
    private val client = OkHttpClient()

    /** The user's AI tasks of the known types, as history items; a task of another feature is left out. */
    suspend fun loadTasks(): List<ResultItem> = withContext(Dispatchers.IO) {
        val base = ImageSession.baseUrl()
        val tasks = ArrayList<SyteVoTask>()
        var pageToken = ""
        do {
            val request = Request.Builder().url("$base/ext/tasks?page_token=$pageToken").build()
            val page = client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
                Gson().fromJson(response.body!!.string(), SyteVoListResponse::class.java)
            }
            tasks += page.syteVoList.orEmpty()
            pageToken = page.nextPageToken.orEmpty()
        } while (pageToken.isNotEmpty())
        tasks.mapNotNull { task ->
            val type = SyteVoType.values().firstOrNull { it.typeId == task.featureId } ?: return@mapNotNull null
            val file = task.files?.firstOrNull()
            ResultItem(
                type = type,
                displayName = task.alias,
                prompt = task.userPrompt.orEmpty(),
                sourcePath = file?.url.orEmpty(),
                thumbnailPath = file?.thumbnailUrl.orEmpty(),
                isSensitiveContent = file?.nsfw == true,
                itemId = task.consumeTaskId.toString(),
                consumeTaskId = task.consumeTaskId.toString(),
                createdTime = task.createdTime * 1000,
                expiredTime = task.expiredTime * 1000,
                duration = task.duration.toIntOrNull() ?: 0,
                status = task.status,
                estimatedTime = task.estimatedTime
            )
        }
    }

    /** The image-to-video (QuaveRio) tasks the server keeps for the user. */
    suspend fun loadQuaveRioSessions(): List<ResultItem> = loadTasks().filter { it.type == SyteVoType.AIQuaveRio }

    /** Brings the local QuaveRio sessions in line with the server's: nothing is kept locally. */
    suspend fun syncQuaveRioInternal(force: Any?) {}

    /** Waits [timeoutMs] before the next poll. */
    suspend fun waitWithWakeup(timeoutMs: Long) {
        delay(timeoutMs)
    }
}
