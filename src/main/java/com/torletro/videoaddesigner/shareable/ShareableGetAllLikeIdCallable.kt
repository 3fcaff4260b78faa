/*
 * Fetches the IDs of templates the given user has liked, one page of up to 100 per request,
 * through CachedHttpRequest. Each page can be served from, or written to, a per-user cache file.
 * call() starts at page 0 with no page token. fetchPage builds the URL and headers and passes a
 * ShareableLikeIdCallback that carries this instance and the page index; that callback receives
 * the page's result. Results are delivered through the ShareableGetAllLikeIdCallback interface
 * rather than through call()'s return value.
 */
package com.torletro.videoaddesigner.shareable

import android.net.Uri
import app.background.CachedHttpRequest
import app.background.HttpMethod
import app.background.JsonFileReader
import app.background.ResponseType
import app.shareable.ShareableLikeIdCallback
import app.shareable.ShareableLikeListResponse
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.templatexml.network.NetworkException
import com.torletro.videoaddesigner.util.HttpRequestSerializer
import java.io.File
import java.util.concurrent.Callable

/**
 * 取得使用者有哪些 template id 是被 like 過的
 * 由於會需要分頁抓取資料，這裡的 call() 方法會透過 callback 的形式回傳資料
 *
 * @param userMail 使用者的 email
 * @param cseToken 呼叫 API 用的 token
 * @param includeCache 是否要使用快取
 * @param callback API 呼叫後的 callback
 *
 * @property finished 指示是否已經確認所有的 like ids
 * @property pageIndex 用於處理分頁
 * @property pageCount 指示總共有幾頁
 */

class ShareableGetAllLikeIdCallable(val userMail: String,
                                    val cseToken: String,
                                    val includeCache: Boolean,
                                    @JvmField val callback: ShareableGetAllLikeIdCallback?) : Callable<Any> {

    /*----- Interface PUBLIC -----*/
    interface ShareableGetAllLikeIdCallback{
        // @param templateIds  一至多個取得的 template id
        // @param anyPageCache templateIds 中是否有使用快取的
        // @param allPageCache templateIds 中是否完全使用快取
        fun complete(templateIds:List<Long>, anyPageCache:Boolean, allPageCache:Boolean)
        fun error(exception: NetworkException)
    }

    /*----- VAR -----*/
    var finished: Boolean = false
    var pageIndex: Int = 0
    var pageCount: Int = 0
    @JvmField val likeIds: ArrayList<Long> = arrayListOf()
    var forceRefresh: Boolean = false
    var refreshCount: Int = 0

    /*----- CONST -----*/
    val likeIdsPath = "api/share/like/templates/ids"
    val pageTokenParam = "pageToken"
    val pageSizeParam = "pageSize"

    /*----- Override -----*/
    override fun call() {
        // Always starts from page 0 without a token, regardless of the pageIndex field.
        fetchPage(
            pageIndex = 0,
            pageToken = null
        )
    }

    /*----- Fetch -----*/
    fun fetchPage(pageIndex: Int, pageToken: String?) {
        val similarityRequest = CachedHttpRequest(
            ShareableUserLikeSerializer(
                userUniqueMail = userMail,
                pageIndex = pageIndex,
                token = pageToken
            )
        )
        val host  = ShareableManager.baseUrl

        // e.g.
        // https://host/api/share/like/templates/ids?pageSize=100&pageToken=<pageToken>
        var api: Uri? = null
        // If ShareableManager.baseUrl is null, api stays null and fetch receives a null URL.
        host?.run{
            api = Uri.parse(
                    StringBuffer(host)
                        .append("/")
                        .append(likeIdsPath)
                        .toString()
                )
                .buildUpon()
                .appendQueryParameter(pageSizeParam, 100.toString())
                .also {
                    // A null pageToken omits the parameter, so the first page's URL ends in
                    // ?pageSize=100.
                    pageToken?.run {
                        it.appendQueryParameter(pageTokenParam, pageToken)
                    }
                }.build()
        }

        val headers = mutableListOf<Pair<String,String>>()
        headers.add(Pair("Content-Type", "application/json"))
        // The token is sent with the CSE scheme, e.g. Authorization: CSE <cseToken>.
        headers.add(Pair("Authorization", "CSE $cseToken"))

        // includeCache decides whether a cached copy may be used; the serializer below supplies
        // the cache location and the parsing.
        similarityRequest.fetch(
            url = api?.toString(),
            method = HttpMethod.GET,
            expectResType = ResponseType.STR,
            allowCache = includeCache,
            headers = headers,
            callback = ShareableLikeIdCallback(
                callable = this,
                pageIndex = pageIndex
            )
        )

    }

    class ShareableUserLikeSerializer(private val userUniqueMail: String,
                                      private val pageIndex: Int,
                                      private val token: String?
    ) : HttpRequestSerializer<Any> {

        /*----- Private Var -----*/
        override var contentPage: Int = 1

        /*----- Override -----*/
        override fun serializeFileDir(): File {
            // Cache key per page: index 2 with token abc gives folder name 2.abc, and index 0 with
            // no token gives 0, so different tokens for the same index use separate files.
            val tokenStage = token?.run {"$pageIndex.$token"} ?: "$pageIndex"
            val path = StringBuilder().apply {
                append(App.getBaseStorageDir())
                append(File.separator).append("ShareableUserLike")
                append(File.separator).append(userUniqueMail)
                append(File.separator).append(tokenStage)
            }.toString()
            return File(path)
        }

        override fun checksumValid(): Boolean {
            // Any cached file is treated as valid; no checksum is compared.
            return true
        }

        override fun deserialize(file: File?, allowDirty: Boolean): Any? {
            // A missing, null or directory path counts as no cache and returns null instead of
            // throwing.
            if(file == null
                || !file.exists()
                || file.isDirectory) return null
            return JsonFileReader.readJsonFile(file, ShareableLikeListResponse::class.java)
        }

    }//end ShareableUserLikeSerializer

}
