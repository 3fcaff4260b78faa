package app.launcher

import app.binding.ActionDialogBinding
import app.garnobex.StyleUpdateRunnable

/**
 * The progress line of the project export dialog ([count] percent of item [index] of [items]);
 * the same step as StyleUpdateRunnable's, whatever the kind.
 */
class ItemSelectionRunnable(
    index: Int,
    count: Int,
    items: List<Any?>,
    binding: ActionDialogBinding,
    fragment: ProjectSelectionFragment,
    kind: Int
) : Runnable by StyleUpdateRunnable(index, count, ArrayList(items), binding, fragment)
