package app.launcher

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * The avatar of the user [name] could not be loaded: the home page falls back to the default
 * profile icon. A loaded avatar is shown by Glide itself.
 */
class AvatarLoadListener(private val fragment: LauncherHomeFragment, private val name: String) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        if (fragment.isAdded) fragment.updateAvatar(null)
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean = false
}
