package com.torletro.videoaddesigner.zaltavik.fragment

import ai.effect.ZaltaVikRequest
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import app.background.BitmapUtils
import app.billing.GoogleBillingWrapper
import app.binding.RecyclerLayoutBinding3
import app.binding.ZaltaVikEditBinding
import app.pip.trim.DispatchListener
import app.sticker.ZaltaVikResultData
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.ui.widget.DialogManager
import com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment
import com.torletro.videoaddesigner.zaltavik.ZaltaVikActivity
import com.torletro.videoaddesigner.zaltavik.adapter.ZaltaVikResultAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

/**
 * The AI sticker screen's result page, shown in ZaltaVikActivity's sticker_content: the prompt
 * row (sticker_prompt) and the generated stickers in the list, two a row under each prompt's header
 * row. labelTwo starts the next generation; DispatchListener enables it again once the last
 * generation has been dropped.
 */
class ZaltaVikFragment : Fragment() {

    lateinit var binding: RecyclerLayoutBinding3

    /** The row the user types the sticker's description in. */
    lateinit var prompt: ZaltaVikEditBinding

    val resultAdapter = ZaltaVikResultAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerLayoutBinding3.inflate(inflater)
        val layoutManager = GridLayoutManager(inflater.context, 2)
        // A header row takes the whole width.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (resultAdapter.items[position].isHeader) 2 else 1
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = resultAdapter
        prompt = ZaltaVikEditBinding.bind(binding.root.findViewById(R.id.sticker_prompt))
        // Generate is on only while there is a prompt.
        binding.labelTwo.isEnabled = false
        prompt.inputEditText.doAfterTextChanged { binding.labelTwo.isEnabled = !it.isNullOrBlank() }
        binding.labelTwo.setOnClickListener { generate() }
        resultAdapter.itemListener = { pickSticker(it) }
        return binding.root
    }

    /**
     * Generates four stickers of the prompt: a user who does not subscribe needs the daily quota
     * (else the limit dialog); the generation's rows show at once, the stickers as they come, and a
     * failure's message drops the four stickers, the prompt's row stays (DispatchListener).
     */
    fun generate() {
        val text = prompt.inputEditText.text.toString().trim()
        if (text.isEmpty()) return
        val activity = requireActivity() as ZaltaVikActivity
        val quota = activity.quotaViewModel.quota.value ?: activity.quotaViewModel.fetchDefaultQuota()
        if (!App.getInstance().checkAppReady(GoogleBillingWrapper.getInstance(App.getInstance())) && quota <= 0L) {
            LogAgentUtils.logEventFrom(AppLogEvent.ZaltaVikReachedDailyQuota, "ai_sticker")
            GeneralConfirmDialogFragment(R.string.generate_template_message_no_quota, "from_ai_sticker", "ai_sticker_reach_limit", null)
                .show(parentFragmentManager, GeneralConfirmDialogFragment::class.java.simpleName)
            return
        }
        binding.labelTwo.isEnabled = false
        val first = resultAdapter.items.size
        resultAdapter.items.add(ZaltaVikResultData(true, text))
        repeat(4) { resultAdapter.items.add(ZaltaVikResultData(false, text)) }
        resultAdapter.notifyItemRangeInserted(first, 5)
        lifecycleScope.launch {
            val request = ZaltaVikRequest(text)
            try {
                withContext(Dispatchers.IO) { request.run(emptyMap(), emptyList()) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                DialogManager.showMessageDialog(activity, DispatchListener(0, resultAdapter, this@ZaltaVikFragment),
                    getString(R.string.generate_failed_toast), getString(R.string.error), false, false)
                return@launch
            }
            request.latestResponse.files.take(4).forEachIndexed { i, file ->
                resultAdapter.items[first + 1 + i].apply { filepath = file.url; isSensitiveContent = file.nsfw }
            }
            resultAdapter.notifyItemRangeChanged(first + 1, 4)
            val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
            prefs.edit().putLong("ZaltaVik_quota", (quota - 1).coerceAtLeast(0)).apply()
            LogAgentUtils.logEventFrom(AppLogEvent.ZaltaVikGenerateSuccess, "ai_sticker")
            binding.labelTwo.isEnabled = true
        }
    }

    /**
     * A made sticker tapped: it is fetched into the AI stickers folder, where the editor's sticker
     * picker lists it (StickerViewModel.buildAiStickers), and the screen answers the editor, whose
     * request 4000 opens that picker (StickerToolLauncher). A sticker still being made does nothing.
     */
    fun pickSticker(item: ZaltaVikResultData) {
        if (item.filepath.isEmpty()) return
        val activity = requireActivity()
        val file = File(File(App.getBaseStorageDir(), "aistickers"), "${System.currentTimeMillis()}.png")
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { BitmapUtils.downloadFile(file, item.filepath) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                DialogManager.showMessageDialog(activity, getString(R.string.error), getString(R.string.generate_failed_toast))
                return@launch
            }
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
