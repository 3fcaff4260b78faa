/*
 * Runs one generation batch and keeps generate disabled until it ends. It starts the slot jobs on
 * IO and suspends until all of them finish, or until the first one fails. Slot jobs go into
 * fragment.selectedItems so the failure handler can cancel them, and the failure and finished
 * count are guarded by locking on the continuation. It then spends one quota unit, records today's
 * use time and copies design images from the assets. Last, it adds a result card for each template
 * path and waits for TemplateRun.
 */
package app.alderix.result

import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import app.billing.GoogleBillingWrapper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.quota.QuotaViewModel
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import eltetia.model.ElteTiaResultData
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class TemplateLoadCoroutine(private val fragment: AldeRixResultFragment, private val list: List<String>) {
    suspend operator fun invoke() {
        fragment.setGenerateEnabled(false)

        // The continuation must be resumed once only: the handler resumes only on the first
        // failure, and the success resume requires that no failure was seen.
        suspendCoroutine<Unit> { continuation ->
            var finishedCount = 0
            var failure: Throwable? = null
            // Because lifecycleScope is supervised, an exception in one slot job reaches this
            // handler rather than cancelling the whole scope.
            val handler = CoroutineExceptionHandler { _, throwable ->
                synchronized(continuation) {
                    // Only the first failure stops the other slots and ends the wait
                    if (failure == null) {
                        failure = throwable
                        fragment.selectedItems.forEach { it.cancel() }
                        continuation.resumeWithException(throwable)
                    }
                }
            }
            // Titles and body are cleared before any slot job starts.
            fragment.generatorViewModel.updateTitles(emptyList())
            fragment.generatorViewModel.updateBody(emptyList())

            // Number of slot jobs the loop below starts
            val jobCount = minOf(fragment.slots.size, fragment.sizes.size + 1)
            var i = 0
            while (i < fragment.slots.size) {
                // The index is copied into a val so each job keeps its own value; a captured var i
                // would show later increments.
                val index = i
                val job = fragment.lifecycleScope.launch(handler + Dispatchers.IO) {
                    fragment.generateSlot(index)
                    synchronized(continuation) {
                        finishedCount++
                        // The last finished slot resumes the waiting coroutine
                        if (failure == null && finishedCount == jobCount) {
                            continuation.resume(Unit)
                        }
                    }
                }
                // This lock is needed because the handler may run on an IO thread between the
                // launch and this add.
                synchronized(continuation) {
                    fragment.selectedItems.add(job)
                    // A job added after the first failure is cancelled at once
                    if (failure != null) job.cancel()
                }
                if (i == fragment.sizes.size) break
                ++i
            }
        }
        fragment.postDelayedVisibility(show = false)
        // Update quota locally
        val viewModel = fragment.quotaViewModel
        val prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext)
        // A missing key starts from fetchDefaultQuota; a result below zero is stored as 0, so 0 -
        // 1 = -1 is saved as 0.
        val quota = prefs.getLong("AldeRix_quota", viewModel.fetchDefaultQuota()) - 1
        prefs.edit().putLong("AldeRix_quota", quota.coerceAtLeast(0)).apply()

        val tmpl = System.currentTimeMillis()
        val key2 = if (GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2()) {
            "preference_key_alderix_premium_used_times"
        } else {
            "preference_key_alderix_free_used_times"
        }
        val prefs1 = PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext)
        // Keep only the usage times of the current day
        val set = prefs1.getStringSet(key2, HashSet())?.map { it.toLong() }
            ?.filter { System.currentTimeMillis() / 86400000L == it / 86400000L }
            ?.toMutableList() ?: mutableListOf()
        set.add(tmpl)
        val editor1 = prefs1.edit()
        // Times are stored as a string set, so two uses in the same millisecond collapse into one
        // entry.
        val stringSet = set.map { it.toString() }.toSet()
        editor1.putStringSet(key2, stringSet).apply()

        // Copy one random design image of each category out of the assets
        val designAssets = ArrayList<String>()
        val separator = File.separator
        val assetFolder = "AldeRix" + separator + "DesignAsset"
        val targetFolder = App.getAppDataPath() + separator + assetFolder
        val categories = try {
            App.getInstance().applicationContext.assets.list(assetFolder)?.toList() ?: emptyList()
        } catch (e: IOException) {
            emptyList()
        }
        for (category in categories) {
            val categoryFolder = "$assetFolder/$category"
            val images = try {
                App.getInstance().applicationContext.assets.list(categoryFolder)
                    ?.filter { it.lowercase(Locale.ROOT).endsWith(".jpg") } ?: emptyList()
            } catch (e: IOException) {
                emptyList()
            }
            val candidates = images.toMutableList()
            // A failed copy deletes the partial file and drops that image before another is tried,
            // so each category adds at most one path.
            while (candidates.isNotEmpty()) {
                val image = candidates.random()
                val targetPath = "$targetFolder/$category/$image"
                val assetPath = "$categoryFolder/$image"
                val file = File(targetPath)
                try {
                    file.parentFile?.mkdirs()
                    // A file already present is reused without copying and still counts as
                    // success.
                    if (!file.exists()) {
                        App.getContext().assets.open(assetPath).use { input ->
                            FileOutputStream(file).use { output ->
                                val buffer = ByteArray(1024)
                                // The copy moves 1024-byte chunks until read returns -1 at the end
                                // of the asset.
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read == -1) break
                                    output.write(buffer, 0, read)
                                }
                                output.flush()
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    file.delete()
                    candidates.remove(image)
                    continue
                }
                designAssets.add(targetPath)
                break
            }
        }

        val count = fragment.totalSize
        // With 3 images and a totalSize of 7, the result is two shuffled full passes plus one more
        // image; an empty designAssets leaves the list empty.
        val selectedItems = if (designAssets.size >= count) {
            designAssets.shuffled().take(count)
        } else {
            // Repeat the shuffled images until enough are picked
            val filled = ArrayList<String>()
            // The isNotEmpty check ends the loop when no design image was copied, since nothing
            // could be added.
            while (filled.size < count && designAssets.isNotEmpty()) {
                filled.addAll(designAssets.shuffled().take(count - filled.size))
            }
            filled
        }

        val player = ScenePlayer.getInstance()

        fragment.generatorViewModel.run {
            setItems(selectedItems)
            // A card for each design of the batch, given its picture as the design is made (ThumbnailCallback).
            results.value = results.value.orEmpty() + list.map { ElteTiaResultData(APPTemplateParser(it).detectAspectRatio(), it, "", File(it).name) }
            // The job is stored on the view model and then joined, so generate is enabled again
            // only after TemplateRun has finished.
            job = fragment.lifecycleScope.launch {
                fragment.TemplateRun(list, player)
            }
            job?.join()
        }

        fragment.setGenerateEnabled(true)
    }
}
