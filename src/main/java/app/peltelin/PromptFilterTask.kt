/*
 * Shows only the prompts whose flag is false and deletes those whose flag is true from stored
 * preferences, with one stored rewrite per deleted prompt.
 */
package app.peltelin

import androidx.core.content.edit
import coroutines.CoroutineLauncher
import app.data.QuaveRioPreferences
import app.data.fetchPromptsLatest
import app.data.MyPromptItem
import kotlin.coroutines.EmptyCoroutineContext

internal class PromptFilterTask(
    private val viewModel: QuaveRioMyPromptViewModel,
    private val flags: List<Boolean>
) {
    fun execute() {
        val preferences = QuaveRioPreferences()
        val items = viewModel.prompts.value ?: return
        val ret = arrayListOf<MyPromptItem>()
        // Flags match items by index. For items [A, B, C] with flags [false, true], A is kept and
        // B is deleted, while C is in neither list: it leaves the view but stays stored.
        items.forEachIndexed { index, item ->
            if (flags.getOrNull(index) == false)
                ret += item
        }
        val removedItems = arrayListOf<MyPromptItem>()
        items.forEachIndexed { index, item ->
            if (flags.getOrNull(index) == true)
                removedItems += item
        }
        removedItems.forEach { item ->
            val allPrompts = CoroutineLauncher.runBlocking(EmptyCoroutineContext) {
                fetchPromptsLatest(preferences)
            } ?: emptyList()
            allPrompts.toMutableList().apply {
                // The chosen row alone: prompts made under one style card share its guid.
                remove(item)
                val json = preferences.gson.toJson(this)
                preferences.prefs.edit {
                    putString(preferences.promptListKey, json)
                }
            }
        }
        viewModel.prompts.value = ret
    }
}
