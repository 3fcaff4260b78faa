package com.torletro.videoaddesigner.activity

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * The avatar of the user [name] could not be loaded on the search screen: the default profile icon
 * shows again. A loaded avatar is shown by Glide itself.
 */
class AvatarLoadListener(private val fragment: ShareableSearchFragment, private val name: String) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        if (fragment.isAdded) {
            fragment.binding.avatarLayout.visibility = View.GONE
            fragment.binding.profileIcon.visibility = View.VISIBLE
        }
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean = false
}
