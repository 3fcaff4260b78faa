/*
 * Observes fragment values and updates the result screen according to kind. Kind 0 reads a Long:
 * exactly 1 shows the result title, while any other value, null included, shows the processing
 * title with that value. Kind 1 always shows the processing title. Other kinds take a result list,
 * record its size as consumedCount and submit it to the result adapter.
 */
package app.alderix.result

import eltetia.model.ElteTiaResultData
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

internal class ResultObserver(
    private val fragment: AldeRixResultFragment,
    private val kind: Int, // 0 and 1 = title text, otherwise results list.
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                when ((value as Long?)?.toInt()) {
                    1 ->
                        fragment.binding.titleText.text =
                            fragment.getString(com.torletro.videoaddesigner.R.string.generate_template_title_result)
                    else ->
                        fragment.binding.titleText.text =
                            fragment.getString(com.torletro.videoaddesigner.R.string.generate_template_title_processing, value)
                }
            }
            1 ->
                fragment.binding.titleText.text =
                    fragment.getString(com.torletro.videoaddesigner.R.string.generate_template_title_processing, value as Long?)
            else -> {
                @Suppress("UNCHECKED_CAST")
                val list = value as List<ElteTiaResultData>
                fragment.consumedCount = list.size
                fragment.telreNorResultAdapter.submitList(list)
            }
        }
    }
}
