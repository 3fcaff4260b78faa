/*
 * Handles MediaPlayer playback errors for two kinds of preview fragment, chosen by type. For type
 * 0 the owner is a ClipSelectionFragment, which falls back to a local preview file named after the
 * clip id and downloads that file first when it is missing. Any other type is treated as a
 * CloudPreviewFragment and told that the video is unsupported. Both paths return true, so the
 * player treats the error as handled and does not call its completion listener.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.media.MediaPlayer
import android.net.Uri
import androidx.fragment.app.Fragment
import app.launcher.CloudPreviewFragment
import app.log.LogHelper
import sytevo.ui.CommonUtils
import com.torletro.shutterstock.util.DownloadUriTask
import com.torletro.videoaddesigner.App
import storage.ThreadUtils
import util.PathUtils
import java.io.File
import java.net.URI

public class PreviewErrorListener(type: Int, owner: Fragment) : MediaPlayer.OnErrorListener {
    // Selects which kind of fragment owns this listener
    val type: Int
    /**
     * Cast on each error to the class that type selects; a mismatch throws ClassCastException.
     */
    val owner: Fragment
    override fun onError(mediaPlayer: MediaPlayer, code: Int, extra: Int): Boolean {
        when (type) {
            0 -> {
                val fragment = owner as ClipSelectionFragment
                val item = fragment.file
                if (item != null) {
                    val clip = item.clip
                    if (clip != null) {
                        val srcFile = File(
                                PathUtils.join(App.getPixabayDir(0), File.separator, "preview"), CommonUtils.concatTwo(
                                clip.id,
                                ".mp4"
                        )
                        )
                        // An existing file is played directly. Otherwise the download, run on the
                        // shared executor, hands the file to ClipPreviewDownloadListener, and a
                        // clip without a preview URL is left as it is.
                        if (srcFile.exists()) {
                            fragment.playVideo(Uri.fromFile(srcFile))
                        } else if (clip.assets != null && clip.assets!!.preview != null) {
                            val src = clip.assets!!.preview!!.url
                            val task = DownloadUriTask(URI.create(src), srcFile)
                            task.listener = ClipPreviewDownloadListener(fragment, srcFile)
                            ThreadUtils.EXECUTOR.submit(task)
                        }
                    }
                }
                return true
            }
            else -> {
                LogHelper.error("LauncherCloudPreviewFragment", "[CloudPreview] VideoView onError -> unsupported")
                (owner as CloudPreviewFragment).onUnsupported()
                return true
            }
        }
    }

    init {
        this.type = type
        this.owner = owner
    }
}
