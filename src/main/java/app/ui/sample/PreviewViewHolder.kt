/*
 * Card holder whose fixed scale and radius drive ImageLoadTarget's shrink-and-blur.
 */
package app.ui.sample

import app.binding.ProfileCardBinding

class PreviewViewHolder(val binding: ProfileCardBinding) : BaseViewHolder(binding.root) {
    val scale = 0.1f
    val radius = 12
}
