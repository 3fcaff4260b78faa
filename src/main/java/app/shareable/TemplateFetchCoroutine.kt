/*
 * Merges one fetched page of templates into the view model's per-category maps, then loads likes
 * for that category on the main thread. run records nextToken as the category's marker, adds the
 * results to that category's list, logs the list size and finally runs LikesLoadAction.
 */
package app.shareable

import app.log.LogHelper
import com.torletro.videoaddesigner.shareable.ShareableTemplateViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TemplateFetchCoroutine(response: ShareableTemplateResponse?, repo: ShareableTemplateViewModel, categoryId: Long) {

    private val response: ShareableTemplateResponse?
    private val repo: ShareableTemplateViewModel
    private val categoryId: Long

    init {
        this.response = response
        this.repo = repo
        this.categoryId = categoryId
    }

    suspend fun run() {
        var currentResponse : ShareableTemplateResponse? = this.response;
        // A null response leaves the marker, the list and the likes untouched.
        if (currentResponse == null) {
            return
        }

        var markers: MutableMap<Long, String> = this.repo.categoryMarkers
        markers.put(this.categoryId, currentResponse.nextToken)

        var templates: MutableMap<Long, MutableList<ShareableTemplateInfo>> = this.repo.templatesByCategory
        var existing: MutableList<ShareableTemplateInfo>? = templates[this.categoryId]
        var results: List<ShareableTemplateInfo>? = currentResponse.templateList

        // With no list yet, the results are copied into a new mutable list; null results store
        // nothing, though the marker is already updated.
        if ((existing == null) || (results == null)) {

            if (results != null) {
                templates.set(this.categoryId, results.toMutableList())
            }
        }
        else {
            for (template in results) {
                // contains uses data-class equality, so existing [A] with results [A, B] becomes
                // [A, B], while a changed A is appended again.
                if (existing.contains(template)) {
                    continue
                }

                existing.add(template)
            }
        }

        var tag: String = this.repo.tag
        var count : String? = repo.templatesByCategory.get(categoryId)?.size.toString()

        LogHelper.debug(tag, "get templates from server, count " + count + ", categoryId: " + this.categoryId)

        withContext(Dispatchers.Main) {
                LikesLoadAction(
                        repo, categoryId,
                        null
                ).invokeSuspend(Unit)
        }
    }
}
