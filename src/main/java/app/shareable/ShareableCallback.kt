/*
 * Handles the HTTP reply to a paged category request for the owning view model. Each page's
 * categories are appended to the owner's shared list. A non-null next token starts another fetch.
 * The last page posts a copy of the accumulated list and runs the preference migration. A network
 * failure, or any exception while reading or parsing, falls back to the owner's cached categories.
 */
package app.shareable

import app.background.CrashReporter
import com.torletro.videoaddesigner.shareable.ShareableCategoryViewModel
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

// 封装所有响应回调逻辑
class ShareableCallback(
    val owner: ShareableCategoryViewModel
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        owner.loading = false
        owner.loadCachedCategories(owner)
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            owner.loading = false
            val responseData = response.body?.string()

            if (responseData != null) {
                Gson().let { gson ->
                    val categoryResponse =
                        gson.fromJson(responseData, ShareableCategoryResponse::class.java)
                    owner.categories.addAll(categoryResponse.categoryList)

                    if (categoryResponse.nextToken != null) { // 还有下一页数据，继续递归请求
                        // The page loop continues here, so the owner's list keeps growing until a
                        // reply arrives without a token.
                        owner.fetchCategories(categoryResponse.nextToken!!)
                    } else { // 没有更多数据了，执行最终逻辑
                        owner.categoryListLiveData.postValue(owner.categories.toMutableList())
                        owner.migratePreferences(owner)
                    }
                    // This runs for every page, after either the next fetch call or the final post
                    // has returned.
                    owner.parseResponse(responseData)
                }
            }
        } catch (e: Exception) {
            CrashReporter.recordException(e)
            owner.loadCachedCategories(owner)
        }
    }
}
