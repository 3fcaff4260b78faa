package util

import androidx.lifecycle.Observer
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.alderix.DescriptionFragment

/**
 * Observer of a count shown on a page, by kind. Kind 2: the AldeRix description page's title
 * shows how many templates are left to make today.
 */
class RefreshCallback(private val target: Any, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            2 -> {
                val fragment = target as DescriptionFragment
                fragment.binding.title.text = fragment.getString(R.string.image_remaining) + " " + (value as Long?)
            }
        }
    }
}
