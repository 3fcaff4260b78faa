/*
 * Drives the prompt strip and the loading overlay of QuaveRioActivity from one callback class,
 * with the shared flagRef linking the two cases. While the flag is set, case 0 leaves the
 * selection alone. The loading case then posts the deferred QuaveRioActionRunnable when a load
 * ends and clears the flag.
 */
package app.quaverio

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.data.QuaveRioPromptItem
import app.decor.SpaceItemDecoration
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import kotlin.jvm.internal.Ref

/**
 * Function1 covering two UI callbacks of QuaveRioActivity, selected by caseId:
 * 0 fills the prompt list, any other value toggles the loading view.
 *
 * flagRef suppresses the automatic first prompt selection while it is set.
 */
internal class QuaveRioUiLambda(
    private val activity: QuaveRioActivity,
    private val flagRef: Ref.BooleanRef,
    private val caseId: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p: Any?) {
        when (caseId) {
            0 -> {
                // The generic cast is unchecked, so an element of another type fails only later,
                // when the items are used.
                val allPrompt = p  as Map<String, List<QuaveRioPromptItem>>
                // getDimension returns pixels as a float, and toInt truncates that value to whole
                // pixels.
                val spaceDimension =
                    activity.resources.getDimension(R.dimen.quaverio_type_item_spacing).toInt()
                val layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

                // Groups are flattened in the map's iteration order, and a custom my-prompt tab
                // goes in at index 0, so real prompts start at index 1.
                val allItems = allPrompt.values.flatten().toMutableList().apply {
                    add(
                        0,
                        QuaveRioPromptItem(
                            "Style_000_Custom_00",
                            0,
                            activity.getString(R.string.my_prompt_tab),
                            null,
                            emptyList(),
                            "",
                            ""
                        )
                    )
                }
                activity.promptAdapter.apply {
                    this.items = allItems
                    activity.binding.recyclerView.adapter = this
                    activity.binding.recyclerView.layoutManager = layoutManager

                    // The decoration is added only when none exists, so repeated calls don't stack
                    // spacing.
                    if (activity.binding.recyclerView.itemDecorationCount == 0) {
                        activity.binding.recyclerView.addItemDecoration(
                            SpaceItemDecoration(
                                spaceDimension,
                                spaceDimension
                            )
                        )
                    }

                    // Each call creates a new listener, which replaces any earlier one.
                    listener = PromptSelectionListener(activity)

                    // At least one real prompt must follow the custom tab; for example, two groups
                    // of three give seven items, and index 1 is selected.
                    if (items.size > 1 && !flagRef.element) {
                        selectedPosition = 1
                        // getOrNull(-1) yields null, so the listener receives no previous item and
                        // -1 as the previous position.
                        listener?.onPromptClicked(
                            items.getOrNull(-1),
                            items[selectedPosition],
                            -1,
                            selectedPosition
                        )

                    }
                }
            }

            else -> {
                // A null value counts as hidden.
                val visible: Boolean? = p as Boolean?
                activity.binding.frameContainer.visibility = if (visible == true) View.VISIBLE else View.GONE
                // while the flag is set, the first finished load posts the pending action once
                if (flagRef.element && visible != true) {
                    // post runs the runnable later on the UI thread, after the current work on the
                    // view.
                    activity.binding.recyclerView.post(QuaveRioActionRunnable(activity, 0))
                    // Once the flag is cleared, later loads post nothing until the flag is set
                    // again.
                    flagRef.element = false
                }
            }
        }
    }
}
