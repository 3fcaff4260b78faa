/*
 * Maps a kinds code to one action on AIImageDescriptionFragment, so one class can serve as several
 * callbacks. Kind 0 replaces the forbidden tags, 1 opens a fixed web page, 2 selects a sample, 3
 * and 4 test a style for the scenery or portrait tag, and any other value selects a style.
 */
package aiimage

import android.content.Intent
import android.net.Uri
import ai.style.AIImageSample
import ai.style.AIImageStyle
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment

class DescriptionFragmentCallback(private val fragment: AIImageDescriptionFragment, private val kinds: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kinds) {
            0 -> {
                // The cast checks only that value is a List; because of erasure, its element types
                // are not checked.
                val list = value as List<String>
                fragment.tags.clear()
                fragment.tags.addAll(list)
            }

            1 -> {
                val url = value as String
                val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/prog/ap/app-tos.jsp"))
                fragment.startActivity(i)
            }

            2 -> {
                val sample = value as AIImageSample
                fragment.onSampleSelected(sample)
            }

            3 -> {
                // Kinds 3 and 4 return a Boolean, and every other kind returns Unit.
                return (value as AIImageStyle).style_id.contains(fragment.sceneryTag)
            }

            4 -> {
                return (value as AIImageStyle).style_id.contains(fragment.portraitTag)
            }

            5 -> {
                (value as AIImageStyle).let {
                    fragment.selectedStyleId = it.style_id
                    // The adapter gets a mutable copy of the style's prompt tags and then redraws.
                    fragment.promptTag.tags = it.prompt_tag.toMutableList()
                    fragment.promptTag.notifyDataSetChanged()
                }
            }

            else -> {
                (value as AIImageStyle).let {
                    fragment.selectedStyleId = it.style_id
                    fragment.promptTag.tags = it.prompt_tag.toMutableList()
                    fragment.promptTag.notifyDataSetChanged()
                }
            }
        }
        return Unit
    }


}
