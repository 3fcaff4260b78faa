/*
 * Runs one generation batch for a model and several product slots. When the source is a user
 * model, a DeleteFileTask runs alongside one ProbeFileTask per slot. A flagged model result stops
 * the batch, and flagged products are dropped. The model and the remaining products are registered
 * as sources on one TalvoNixTask and uploaded in order. Then one ApplyEffectTask per product runs
 * concurrently, all sharing a Mutex. run adds error reporting to every slot, task release and a
 * credit refresh on every exit.
 */
package talvonix

import ai.effect.TalvoNixTask
import ai.effect.ImageSession
import app.quaverio.MiscFunctionLambda
import app.log.LogHelper
import app.sync.GetPromptContinuation
import app.sync.PromptKey
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.credit.CreditManager
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex

class SessionCreationFlow(
    private val source: ModelSource,
    private val slots: List<ImageSlot>,
    private val service: AiModelingViewModel,
    private val defaultPrompt: String,
    private val modelFile: File,
    private val cancelled: AtomicBoolean,
    private val modelTag: String,
    private val productTag: String,
) {
    /**
     * Declared as a CoroutineScope extension so createSession can start its async children in the
     * caller's scope.
     */
    suspend fun CoroutineScope.run() {
        val task = TalvoNixTask()
        var fatal: Throwable? = null
        try {
            createSession(task)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogHelper.errorWithThrowable(
                "TalvoNixBaseVM",
                "batch flow failed: ${e.message}",
                e,
            )
            // Every slot gets the exception, including slots already marked as excluded.
            slots.forEach { AiModelingViewModel.updateItem(service, it.index, SlotTransform(exception = e)) }
        } catch (t: Throwable) {
            // Errors that are not Exceptions skip slot reporting and are rethrown only after
            // cleanup.
            fatal = t
        } finally {
            // A failing release is swallowed so it cannot replace the original outcome.
            try { task.release() } catch (_: Exception) {}
            GlfxUtils.requestRemainCredit(CreditManager.Companion, null, false, false)
        }
        fatal?.let { throw it }
    }

    private suspend fun CoroutineScope.createSession(task: TalvoNixTask) {
        // A sample model yields null here, so the check below is false and the batch goes on.
        val deleteDeferred = (source as? ModelSource.UserModel)?.let { async { DeleteFileTask(service, modelFile).run() } }
        // Probes start before the model result is awaited, so both run concurrently.
        val probeDeferreds = slots.map { slot -> async { ProbeFileTask(slot, service).run() } }
        // A flagged model image aborts the whole batch
        if (deleteDeferred?.await()?.nsfw == true) {
            slots.forEach { AiModelingViewModel.updateItem(service, it.index, MiscFunctionLambda(2)) }
            LogHelper.warn("TalvoNixBaseVM", "model image NSFW — aborting batch")
        } else {
            val probeResults = probeDeferreds.awaitAll()
            val productSlots = mutableListOf<ImageSlot>()
            // Each result destructures into its slot and its probe outcome.
            for ((slot, probe) in probeResults) {
                if (probe.nsfw == true) {
                    LogHelper.warn("TalvoNixBaseVM", "slot[${slot.index}] product NSFW — excluded from session")
                    AiModelingViewModel.updateItem(service, slot.index, MiscFunctionLambda(3))
                } else {
                    productSlots.add(slot)
                }
            }
            // With nothing left, no sources are set, but run still releases the task.
            if (productSlots.isEmpty()) {
                LogHelper.warn("TalvoNixBaseVM", "all slots excluded by NSFW — nothing to generate")
            } else {
                val remotePrompt = withContext(Dispatchers.IO) { GetPromptContinuation(PromptKey.AI_PRODUCT_ON_MODEL).getPrompt() }
                // A null remote prompt falls back to defaultPrompt.
                val prompt = remotePrompt ?: defaultPrompt
                LogHelper.debug("TalvoNixBaseVM", if (remotePrompt != null) "Prompt from CMS/cache" else "Prompt from hard-coded default")
                // The model is always index 0 and products follow in productSlots order. With 3
                // kept products there are 4 sources, and product i maps to index i + 1.
                val sources = buildList {
                    add(modelFile.name to modelFile.length())
                    for (slot in productSlots) {
                        val f = File(slot.path)
                        add(f.name to f.length())
                    }
                }
                LogHelper.debug("TalvoNixBaseVM", "createSession sources=${sources.size} (1 model + ${productSlots.size} products)")
                task.setSources(sources)
                LogHelper.debug("TalvoNixBaseVM", "createSession ok")
                val mediaIds = task.getSourceIds()
                // The IllegalStateException thrown here reaches run's Exception handler and is
                // written to every slot.
                check(mediaIds.size >= sources.size) { "createSession returned ${mediaIds.size} mediaIds for ${sources.size} sources" }
                val modelMediaId = mediaIds[0]
                // After dropping the model's id, productMediaIds[i] lines up with productSlots[i].
                val productMediaIds = mediaIds.drop(1)
                LogHelper.debug("TalvoNixBaseVM", "uploading model to slot 0")
                // Uploads run one after another, before any effect task starts.
                ImageSession.upload(modelFile, task.getSourceUrl(0))
                productSlots.forEachIndexed { i, slot ->
                    LogHelper.debug("TalvoNixBaseVM", "uploading product[${i + 1}] to slot ${i + 1}")
                    ImageSession.upload(File(slot.path), task.getSourceUrl(i + 1))
                }
                LogHelper.debug("TalvoNixBaseVM", "all uploads done; modelMediaId=$modelMediaId productMediaIds=$productMediaIds")
                val progressMtx = Mutex()
                // awaitAll throws if any effect task fails, and run then handles that failure.
                productSlots.mapIndexed { i, slot ->
                    async { ApplyEffectTask(productMediaIds, i, progressMtx, slot, service, cancelled, task, modelMediaId, prompt, modelTag, productTag).run() }
                }.awaitAll()
            }
        }
    }
}
