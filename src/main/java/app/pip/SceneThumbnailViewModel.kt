/*
 * Builds per-scene thumbnails, one bitmap per track, by asking a ScenePlayer to snapshot scenes
 * one at a time and keeping the results keyed by scene index, then track index. attachPlayer
 * queues the scene indices and starts the first snapshot. The listener's snapshotGroupFinished
 * stores the finished scene's bitmaps, starts the next queued scene, and publishes the whole map
 * to thumbnails once the queue is empty. The seeking flag records that a snapshot did not start,
 * so pauseFinished tries it again. Insert and remove calls shift keys to follow list edits, and
 * dropped bitmaps are recycled.
 */
package app.pip

import android.graphics.Bitmap
import android.view.ViewParent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer

class SceneThumbnailViewModel : ViewModel() {

    private var scenePlayer: ScenePlayer? = null
    private var seeking = false
    /**
     * This is the scene being snapshotted, or -1 when none is in progress; snapshotGroupFinished
     * ignores callbacks while it is -1.
     */
    private var currentIndex = -1
    /**
     * Scenes still waiting for a snapshot, taken from the front in order.
     */
    private var pendingIndices = mutableListOf<Int>()
    /**
     * Maps scene index to a map of track index to bitmap; the linked map keeps insertion order for
     * iteration.
     */
    private val bitmapsByIndex = linkedMapOf<Int, MutableMap<Int, Bitmap>>()

    private val mutableThumbnails = MutableLiveData<Map<Int, Map<Int, Bitmap>>>()
    val thumbnails: MutableLiveData<Map<Int, Map<Int, Bitmap>>> = mutableThumbnails

    private val playerListener = object : PlayerStatusNotifier {
        override fun onPreparing(progress: Int) = Unit

        override fun onError(errorCode: Int) = Unit

        override fun onPrepared() = Unit

        override fun surfaceTextureAvailable(surfaceView: ViewParent) = Unit

        override fun surfaceTextureDestroyed() = Unit

        override fun seekFinished(position: Long) = Unit

        override fun pauseFinished() {
            if (seeking) {
                // Retries the stalled snapshot after a pause; seeking stays true until
                // snapshotScene returns true.
                seeking = scenePlayer?.snapshotScene(currentIndex) != true
            }
        }

        override fun snapshotFinished() = Unit

        override fun snapshotGroupFinished() {
            val player = scenePlayer ?: return
            val project = player.projectItem?.project ?: return
            if (currentIndex < 0) {
                return
            }

            // Track 0 is looked up first, then each PIP track through MovieEdit.getPipIndex;
            // tracks or groups without a representation bitmap are left out.
            val thumbByTrackId = linkedMapOf<Int, Bitmap>()
            project.getTrack(0)?.group?.representationBitmap?.let { bitmap ->
                thumbByTrackId[0] = bitmap
            }

            val pipCount = MovieEdit.pipCount
            repeat(pipCount) { pipIndex ->
                val trackIndex = MovieEdit.getPipIndex(pipIndex)
                project.getTrack(trackIndex)?.group?.representationBitmap?.let { bitmap ->
                    thumbByTrackId[trackIndex] = bitmap
                }
            }
            // The finished scene's map replaces any earlier entry for that index.
            bitmapsByIndex[currentIndex] = thumbByTrackId
            val nextIndex = pendingIndices.removeFirstOrNull()
            if (nextIndex != null && scenePlayer != null) {
                currentIndex = nextIndex
                seeking = scenePlayer?.snapshotScene(currentIndex) != true
            } else {
                seeking = false
                currentIndex = -1
                // The published value is bitmapsByIndex itself, not a copy, so observers see later
                // changes made to it.
                mutableThumbnails.setValue(bitmapsByIndex)
            }
        }
    }

    /**
     * Switching to a different player detaches the listener from the old one and recycles every
     * cached bitmap. With the same player, cached scenes outside the new list are kept. A null
     * list means every scene from 0 until sceneCount; for example, 3 scenes gives [0, 1, 2].
     */
    fun attachPlayer(player: ScenePlayer, indices: ArrayList<Int>?) {
        if (scenePlayer != player) {
            scenePlayer?.removeThumbnailCreateStatusNotifier(playerListener)
            scenePlayer = player
            clearThumbnails()
        }
        player.addThumbnailCreateStatusNotifier(playerListener)

        pendingIndices = (indices?.toMutableList() ?: (0 until player.sceneCount).toMutableList())
        // Old bitmaps of scenes about to be redone are recycled and removed first, so they are not
        // published again before the new snapshot lands.
        pendingIndices.forEach { index ->
            bitmapsByIndex[index]?.values?.forEach { bitmap ->
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }
            bitmapsByIndex.remove(index)
        }

        // With an empty queue, nothing is snapshotted and the current map is published at once.
        val nextIndex = pendingIndices.removeFirstOrNull()
        if (nextIndex != null) {
            currentIndex = nextIndex
            seeking = player.snapshotScene(currentIndex) != true
        } else {
            seeking = false
            currentIndex = -1
            mutableThumbnails.setValue(bitmapsByIndex)
        }
    }

    override fun onCleared() {
        super.onCleared()
        clearThumbnails()
        scenePlayer?.removeThumbnailCreateStatusNotifier(playerListener)
        scenePlayer = null
    }

    /**
     * Keys at or above index move up by one; for example, inserting at 1 turns keys {0, 1, 2} into
     * {0, 2, 3}. Nothing is stored for the new index until a later attachPlayer snapshots it.
     */
    fun onItemInserted(index: Int) {
        val shifted = linkedMapOf<Int, MutableMap<Int, Bitmap>>()
        for ((key, value) in bitmapsByIndex) {
            if (key >= index) {
                shifted[key + 1] = value
            } else {
                shifted[key] = value
            }
        }
        bitmapsByIndex.clear()
        bitmapsByIndex.putAll(shifted)
        mutableThumbnails.setValue(bitmapsByIndex)
    }

    /**
     * Keys above index move down by one and the removed scene's bitmaps are recycled; for example,
     * removing 1 from {0, 1, 2} leaves {0, 1}, with the old 2 now at 1.
     */
    fun onItemRemoved(index: Int) {
        val shifted = linkedMapOf<Int, MutableMap<Int, Bitmap>>()
        for ((key, value) in bitmapsByIndex) {
            when {
                key > index -> shifted[key - 1] = value
                key < index -> shifted[key] = value
                else -> {
                    value.values.forEach { bitmap -> if (!bitmap.isRecycled) bitmap.recycle() }
                    value.clear()
                }
            }
        }
        bitmapsByIndex.clear()
        bitmapsByIndex.putAll(shifted)
        mutableThumbnails.setValue(bitmapsByIndex)
    }

    /**
     * Recycles every cached bitmap and empties the map without publishing to thumbnails.
     */
    fun clearThumbnails() {
        bitmapsByIndex.values.forEach { bitmapByTrack ->
            bitmapByTrack.values.forEach { bitmap ->
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }
        }
        bitmapsByIndex.clear()
    }
}
