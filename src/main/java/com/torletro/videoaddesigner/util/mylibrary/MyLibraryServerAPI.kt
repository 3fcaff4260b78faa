package com.torletro.videoaddesigner.util.mylibrary

import android.content.Context
import android.content.SharedPreferences
import app.library.MyLibraryRepository
import app.mylibrary.ApiException
import app.mylibrary.CookieRefreshLambda
import app.mylibrary.ErrorType
import app.mylibrary.MemberTokenContinuationCallback
import app.mylibrary.MyLibraryAddResourceFolderResponse
import app.mylibrary.MyLibraryListResourceFilesResponse
import app.mylibrary.MyLibraryListResourceFoldersResponse
import app.mylibrary.MyLibraryMultipartCompletePart
import app.mylibrary.MyLibraryMultipartCompleteRequest
import app.mylibrary.MyLibraryMultipartInitRequest
import app.mylibrary.MyLibraryMultipartInitResponse
import app.mylibrary.MyLibraryProjectItem
import app.mylibrary.MyLibraryProjectItemMetaData
import app.mylibrary.MyLibraryQueryStorageResponse
import app.mylibrary.MyLibraryServerReceiptInfo
import app.mylibrary.MyLibrarySignCookieRequest
import app.mylibrary.MyLibrarySignCookieResponse
import app.mylibrary.ProgressSnapshot
import app.mylibrary.SubscriptionAuthLambda
import app.mylibrary.TokenInfo
import app.mylibrary.authorizedDeleteRequest
import app.mylibrary.authorizedJsonPostRequest
import app.mylibrary.authorizedRequest
import app.mylibrary.executeCall
import app.mylibrary.fileUploadRequest
import app.mylibrary.refreshLibrary
import app.settings.SettingsPrefs
import com.google.gson.Gson
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.CreditManager
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Client of the cloud library (My Library): signed cookie and storage info, the subscription token,
 * resource folder listing, and the upload queue whose items move between the processing, failed
 * and success flows. Requests carry the member token from the credit system as bearer credential
 * and the subscription token in X-Subscription-Token.
 */
object MyLibraryServerAPI {
    private const val TAG = "MyLibraryServerAPI"
    private const val PREF_NAME = "my_library"
    private const val KEY_COOKIE_EXPIRE = "cookie_expire"

    /** Files above this size go up in parts through a multipart upload. */
    private const val MULTIPART_THRESHOLD = 10L * 1024 * 1024
    private const val PART_SIZE = 5 * 1024 * 1024

    private const val MAX_RETRIES = 3

    /** Uploads run one at a time on this executor; each entry of [uploadTasks] holds its future. */
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** Running uploads by resource uuid. */
    @JvmField
    val uploadTasks: MutableMap<String, UploadTask> = ConcurrentHashMap()

    data class UploadTask(val future: Future<*>, val projectFolderPath: String? = null)

    /** Progress of one upload in percent; -1 when it failed, 100 when it finished. */
    data class UploadProgressEvent(val id: String, val progress: Int)

    /** A project item registered on the server and the file to upload into its folder. */
    data class PreprocessResult(
        val newItem: MyLibraryProjectItem,
        val file: File,
        val uploadUrl: String,
        val metadata: MyLibraryProjectItemMetaData
    )

    val processingItemsFlow = MutableStateFlow<List<MyLibraryProjectItem>>(emptyList())
    val failedItemsFlow = MutableStateFlow<List<MyLibraryProjectItem>>(emptyList())
    val successItemsFlow = MutableStateFlow<List<MyLibraryProjectItem>>(emptyList())
    val storageInfoFlow = MutableStateFlow<ProgressSnapshot?>(null)
    val uploadProgressFlow = MutableStateFlow<UploadProgressEvent?>(null)

    /** Signals that the server answered 429 (too many requests). */
    val rateLimitSignalFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Signals that the cloud listing changed and should be loaded again. */
    val refreshSignalFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** The token of the authorized subscription, or null before [authorizeSubscription]. */
    var subscriptionToken: String? = null
        private set

    private var downloadUrl: String? = null
    private var uploadUrl: String? = null

    private fun baseUrl(): String =
        if (SettingsPrefs.isServiceTestDomainEnabled()) "https://mylibrary-stage.videoapp.example"
        else "https://mylibrary.videoapp.example"

    private fun packageInfo() =
        App.getContext().packageManager.getPackageInfo(App.getContext().packageName, 0)

    @JvmStatic
    fun getPreferences(): SharedPreferences =
        App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    @JvmOverloads
    fun createHttpClient(connectTimeoutSec: Long = 30L, readTimeoutSec: Long = 60L): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
            .readTimeout(connectTimeoutSec.coerceAtLeast(readTimeoutSec), TimeUnit.SECONDS)
            .build()

    /**
     * The signed-in member's token, the bearer credential of every library request. Fails with
     * USER_NOT_LOGGED_IN when no member is signed in.
     */
    suspend fun awaitCreditCheck(): String {
        if (!App.isLoggedIn()) throw ApiException(ErrorType.USER_NOT_LOGGED_IN)
        return suspendCancellableCoroutine<String?> { continuation ->
            CreditManager.getInstance().applyEffectToken(MemberTokenContinuationCallback(continuation))
        } ?: throw ApiException(ErrorType.GET_MEMBER_TOKEN_FAILED)
    }

    /** Asks the server for the subscription token of the signed-in member's subscription. */
    suspend fun authorizeSubscription() {
        val receipt = MyLibraryServerReceiptInfo(sid = listOf("YOUR_CL_SID"))
        val request = authorizedJsonPostRequest("${baseUrl()}/v1/subscription/authorize", Gson().toJson(receipt))
        val text = withContext(Dispatchers.IO,
            SubscriptionAuthLambda(request, null) as suspend CoroutineScope.() -> String?) ?: throw ApiException(ErrorType.SUBSCRIPTION_AUTH_FAILED)
        subscriptionToken = JSONObject(text).optString("token").ifEmpty { null }
        fetchCookies()
    }

    /**
     * Asks for the signed cookie that gives the download and upload hosts and the storage usage;
     * null when the server answered 429.
     */
    suspend fun fetchCookies(): MyLibrarySignCookieResponse? {
        val body = MyLibrarySignCookieRequest(
            product = "VideoAdDesigner",
            version = packageInfo().versionName.orEmpty(),
            versionType = "",
            platform = "Android",
            clSid = "YOUR_CL_SID"
        )
        val request = authorizedJsonPostRequest("${baseUrl()}/v1/cookie/sign", Gson().toJson(body))
        val response = withContext(Dispatchers.IO,
            CookieRefreshLambda(request, null) as suspend CoroutineScope.() -> MyLibrarySignCookieResponse?)
        if (response == null) {
            rateLimitSignalFlow.tryEmit(Unit)
            return null
        }
        downloadUrl = response.downloadUrl
        uploadUrl = response.uploadUrl
        storageInfoFlow.value = response.storage
        return response
    }

    /** The storage usage last reported by the server, or null before it answered. */
    fun getStorageInfo(): ProgressSnapshot? = storageInfoFlow.value

    suspend fun refreshStorageInfo() {
        val response = get("${baseUrl()}/v1/storage", MyLibraryQueryStorageResponse::class.java)
        storageInfoFlow.value = response?.storage
    }

    /**
     * Tries [fetchCookies] up to three times, waiting 1, 2 and 4 seconds between tries, while the
     * server answers 429.
     */
    suspend fun retryWithBackoff() {
        var wait = 1000L
        repeat(MAX_RETRIES) {
            if (fetchCookies() != null) return
            delay(wait)
            wait *= 2
        }
    }

    /** One page of the member's resource folders; an empty token asks for the first page. */
    suspend fun searchResources(pageToken: String?): MyLibraryListResourceFoldersResponse? =
        get("${baseUrl()}/v1/resource-folders?page_token=${pageToken.orEmpty()}",
            MyLibraryListResourceFoldersResponse::class.java)

    /** One page of the files of one resource folder. */
    suspend fun fetchResourceFilesPage(uuid: String?, pageToken: String?): MyLibraryListResourceFilesResponse? =
        get("${baseUrl()}/v1/resource-folders/$uuid/files?page_token=${pageToken.orEmpty()}",
            MyLibraryListResourceFilesResponse::class.java)

    suspend fun queryResourceFolder(uuid: String?): MyLibraryAddResourceFolderResponse? =
        get("${baseUrl()}/v1/resource-folders/$uuid", MyLibraryAddResourceFolderResponse::class.java)

    suspend fun deleteResourceFolder(uuid: String?) {
        val request = authorizedDeleteRequest("${baseUrl()}/v1/resource-folders/$uuid")
        execute(request).close()
    }

    /** Downloads one file of a resource folder (under [folderUrl]) into [target]. */
    suspend fun downloadFile(folderUrl: String?, name: String?, target: File?) {
        val request = authorizedRequest("$folderUrl/$name")
        withContext(Dispatchers.IO) {
            execute(request).use { response ->
                val body = response.body ?: throw ApiException(ErrorType.NETWORK_ERROR)
                target!!.outputStream().use { body.byteStream().copyTo(it) }
            }
        }
    }

    /**
     * Downloads the source of a library item into the cloud projects folder and records its path;
     * with [force] false an already downloaded source is kept.
     */
    suspend fun downloadProject(uuid: String?, force: Boolean) {
        val item = MyLibraryRepository.getProjectByUuid(uuid!!) ?: return
        val folder = queryResourceFolder(uuid) ?: throw ApiException(ErrorType.NETWORK_ERROR)
        val files = fetchResourceFilesPage(uuid, "")?.results.orEmpty()
        val source = files.firstOrNull { File(it.name).nameWithoutExtension == "source" }
            ?: throw ApiException(ErrorType.UNKNOWN)
        val target = File(File(App.getCloudProjectsDir(), uuid), source.name)
        if (!force && target.exists()) return
        target.parentFile?.mkdirs()
        downloadFile(folder.downloadUrl, source.name, target)
        MyLibraryRepository.updateSourcePath(item.resourceUuid, target.absolutePath)
    }

    /** Removes the local folders of the given items; false when one of them could not be removed. */
    suspend fun deleteLocalFolders(uuids: List<String>?, keepSource: Boolean): Boolean =
        withContext(Dispatchers.IO) {
            var success = true
            for (uuid in uuids.orEmpty()) {
                val folder = File(App.getCloudProjectsDir(), uuid)
                val files = folder.listFiles().orEmpty()
                    .filter { !keepSource || it.nameWithoutExtension != "source" }
                for (file in files) success = file.deleteRecursively() && success
                if (!keepSource) success = folder.delete() && success
            }
            success
        }

    /**
     * Registers a new resource folder for [file] on the server and queues its item as processing;
     * null when the server gave no folder. [localProjectFolderPath] is the project folder of a
     * project upload.
     */
    suspend fun preprocessProject(
        file: File?,
        type: String?,
        extra: String?,
        localProjectFolderPath: String?
    ): PreprocessResult? {
        file ?: return null
        val metadata = MyLibraryProjectItemMetaData(
            apPlatform = "Android",
            apBuildNumber = packageInfo().longVersionCode.toString(),
            dataVersion = "1",
            featureType = extra.orEmpty()
        )
        val body = JSONObject().put("type", type).put("alias", file.name).toString()
        val request = authorizedJsonPostRequest("${baseUrl()}/v1/resource-folders", body)
        val folder = withContext(Dispatchers.IO) {
            execute(request).use { response ->
                response.body?.string()?.let { Gson().fromJson(it, MyLibraryAddResourceFolderResponse::class.java) }
            }
        } ?: return null
        val isImage = type?.endsWith("_image") == true
        val item = MyLibraryProjectItem(
            resourceUuid = folder.uuid,
            isImage = isImage,
            projectName = file.name,
            duration = null,
            aspectRatio = "1x1",
            fileSize = file.length(),
            platform = metadata.apPlatform,
            buildNumber = metadata.apBuildNumber,
            version = metadata.dataVersion,
            createdTime = System.currentTimeMillis(),
            type = type.orEmpty(),
            featureType = metadata.featureType,
            status = "Processing",
            localProjectFolderPath = localProjectFolderPath,
            sourcePath = file.absolutePath,
            oldProjectResourceUuid = ""
        )
        MyLibraryRepository.saveProject(item)
        processingItemsFlow.update { it + item }
        return PreprocessResult(item, file, folder.uploadUrl, metadata)
    }

    /**
     * Uploads the file and metadata of a preprocessed item and moves it to the success list, or to
     * the failed list when the upload fails. [key] names the uploaded file ("source" when null).
     */
    suspend fun uploadProject(source: PreprocessResult, key: String?) {
        val uuid = source.newItem.resourceUuid
        try {
            val name = (key ?: "source") + "." + source.file.extension
            if (source.file.length() > MULTIPART_THRESHOLD) {
                uploadMultipartFile(source.uploadUrl, name, source.file)
            } else {
                uploadSmallFile(source.uploadUrl + "/" + name, source.file, "application/octet-stream")
            }
            saveResourceFiles(source.uploadUrl, source.metadata)
            setResourceSuccess(uuid)
            uploadProgressFlow.value = UploadProgressEvent(uuid, 100)
            refreshSignalFlow.tryEmit(Unit)
            refreshLibrary()
        } catch (e: Exception) {
            val item = source.newItem.copy(status = "Fail")
            MyLibraryRepository.updateProject(item)
            processingItemsFlow.update { list -> list.filter { it.resourceUuid != uuid } }
            failedItemsFlow.update { list -> list.filter { it.resourceUuid != uuid } + item }
            uploadProgressFlow.value = UploadProgressEvent(uuid, -1)
        }
    }

    /** Uploads a file with one PUT to its signed url. */
    suspend fun uploadSmallFile(url: String?, file: File?, contentType: String?) {
        val request = fileUploadRequest(url!!, file!!, contentType!!.toMediaType(), contentType)
        execute(request).close()
    }

    /** Writes the item's metadata.json into its folder. */
    suspend fun saveResourceFiles(folderUrl: String?, metadata: MyLibraryProjectItemMetaData?) {
        val request = Request.Builder()
            .url("$folderUrl/metadata.json")
            .put(Gson().toJson(metadata).toRequestBody("application/json".toMediaType()))
            .build()
        execute(request).close()
    }

    /** Starts a multipart upload of [partCount] parts; the answer holds a signed url per part. */
    suspend fun initMultipartUpload(folderUrl: String?, path: String?, partCount: Int): MyLibraryMultipartInitResponse {
        val body = Gson().toJson(MyLibraryMultipartInitRequest(partCount, path!!))
        val request = authorizedJsonPostRequest("$folderUrl/multipart/init", body)
        return withContext(Dispatchers.IO) {
            execute(request).use { response ->
                Gson().fromJson(response.body!!.string(), MyLibraryMultipartInitResponse::class.java)
            }
        }
    }

    /** Uploads [file] in parts of 5 MB, reporting the progress of the upload after each part. */
    suspend fun uploadMultipartFile(folderUrl: String?, path: String?, file: File?) {
        val partCount = ((file!!.length() + PART_SIZE - 1) / PART_SIZE).toInt()
        val init = initMultipartUpload(folderUrl, path, partCount)
        val uuid = uploadTasks.keys.firstOrNull { folderUrl?.contains(it) == true }
        val parts = ArrayList<MyLibraryMultipartCompletePart>()
        withContext(Dispatchers.IO) {
            FileInputStream(file).use { input ->
                val buffer = ByteArray(PART_SIZE)
                for (part in init.parts) {
                    val read = input.readNBytes(buffer, 0, PART_SIZE)
                    val request = Request.Builder()
                        .url(part.url)
                        .put(buffer.copyOf(read).toRequestBody("application/octet-stream".toMediaType()))
                        .build()
                    execute(request).use { response ->
                        parts += MyLibraryMultipartCompletePart(response.header("ETag").orEmpty(), part.partNumber)
                    }
                    if (uuid != null) uploadProgressFlow.value = UploadProgressEvent(uuid, parts.size * 99 / partCount)
                }
            }
        }
        completeMultipartUpload(folderUrl, init.uploadId, path, parts)
    }

    suspend fun completeMultipartUpload(
        folderUrl: String?,
        uploadId: String?,
        path: String?,
        parts: List<MyLibraryMultipartCompletePart>?
    ) {
        val body = Gson().toJson(MyLibraryMultipartCompleteRequest(uploadId!!, path!!, parts.orEmpty()))
        execute(authorizedJsonPostRequest("$folderUrl/multipart/complete", body)).close()
    }

    /** Moves an item from the processing list to the success list and stores it as uploaded. */
    fun setResourceSuccess(uuid: String?) {
        val item = processingItemsFlow.value.firstOrNull { it.resourceUuid == uuid } ?: return
        processingItemsFlow.update { it - item }
        val done = item.copy(status = "Success")
        MyLibraryRepository.updateProject(done)
        successItemsFlow.update { it + done }
    }

    /** Cancels the upload of an item and drops it from every list. */
    fun removeUploadTask(uuid: String?) {
        uploadTasks.remove(uuid)?.future?.cancel(true)
        processingItemsFlow.update { list -> list.filter { it.resourceUuid != uuid } }
        failedItemsFlow.update { list -> list.filter { it.resourceUuid != uuid } }
        successItemsFlow.update { list -> list.filter { it.resourceUuid != uuid } }
    }

    /** Uploads a local file again as a library item of [type]. */
    suspend fun enqueueUpload(zipFile: File, type: String, featureType: String, localProjectFolderPath: String?) {
        SourceDownloadTask(type, localProjectFolderPath, zipFile, featureType).run()
    }

    private suspend fun <T> get(url: String, type: Class<T>): T? {
        val request = authorizedRequest(url)
        return withContext(Dispatchers.IO) {
            execute(request).use { response ->
                response.body?.string()?.let { Gson().fromJson(it, type) }
            }
        }
    }

    /** Runs a request; a 429 answer signals [rateLimitSignalFlow], any other failure throws. */
    private suspend fun execute(request: Request): okhttp3.Response {
        val response = executeCall({ createHttpClient() }, { request })
        if (!response.isSuccessful) {
            response.close()
            if (response.code == 429) rateLimitSignalFlow.tryEmit(Unit)
            throw ApiException("HTTP ${response.code}", null, ErrorType.NETWORK_ERROR)
        }
        return response
    }
    /** The signed-in member's token for a library request of [key] (see [awaitCreditCheck]). */
    suspend fun fetchToken(key: String?): TokenInfo = TokenInfo(key, awaitCreditCheck())

    /**
     * Authorizes the subscription and loads the signed cookie, then runs [onSuccess]; a failure
     * goes to [onError] instead.
     */
    suspend fun executeRequest(onSuccess: (() -> Unit)?, onError: ((Throwable) -> Unit)?) {
        try {
            authorizeSubscription()
        } catch (e: Exception) {
            onError?.invoke(e)
            return
        }
        onSuccess?.invoke()
    }
}
