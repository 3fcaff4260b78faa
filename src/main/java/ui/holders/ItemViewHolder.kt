/*
 * Holder exposing a ProfileBinding, whose views ImageLoadTarget updates.
 */
package ui.holders

import app.binding.ProfileBinding

class ItemViewHolder(val binding: ProfileBinding) : BaseViewHolder(binding.root)
