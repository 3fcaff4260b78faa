/*
 * Switches the fragment's profile header between the loaded image and a one-letter fallback,
 * depending on how a Glide image load ends.
 */
package com.torletro.videoaddesigner.activity

import android.graphics.drawable.Drawable
import androidx.core.view.isVisible
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class ImageLoadListener(
    private val fragment: ShareableSearchFragment,
    private val name: String
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        val binding = fragment.binding
        binding.profileImage.isVisible = false
        binding.titleText.isVisible = true
        // Shows the first letter of the name in upper case, so the name must not be empty or this
        // throws.
        binding.titleText.text = name[0].uppercaseChar().toString()
        // Returning false leaves Glide to finish its usual handling of the failure or the
        // resource.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val binding = fragment.binding
        binding.profileImage.isVisible = true
        binding.titleText.isVisible = false
        return false
    }
}
