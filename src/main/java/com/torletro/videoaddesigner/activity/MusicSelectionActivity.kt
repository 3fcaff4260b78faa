package com.torletro.videoaddesigner.activity

import android.app.Activity
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.fetch2.LocalMusicViewModel
import app.log.LogHelper
import app.pip.trim.MultiTaskRunnable
import app.telrenor.DispatchTask
import androidx.fragment.app.Fragment
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.databinding.ActivityMusicSelectionBinding
import com.torletro.videoaddesigner.ui.MusicSelection.MusicFavoriteStocksFragment
import com.torletro.videoaddesigner.ui.MusicSelection.MusicSelectionFragment
import com.torletro.videoaddesigner.ui.MusicSelection.MusicLocalFragment
import com.torletro.videoaddesigner.ui.MusicSelection.MusicStreamFragment
import com.torletro.videoaddesigner.ui.MusicSelection.MusicSelectionListener
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors

/**
 * The music picker the editor opens (extras "com.torletro.vad.MUSIC_CURRENT_PATH",
 * "com.torletro.vad.MUSIC_DEFAULT_PATH", "com.torletro.vad.MUSIC_DEFAULT_CATEGORY" and
 * "required_min_duration_us"). The music lists (ui/MusicSelection) play previews through this
 * host; the picked music goes back as the result's data Uri.
 */
class MusicSelectionActivity : LoginCheckActivity(), MusicSelectionListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    lateinit var binding: ActivityMusicSelectionBinding

    /** Every preview player started; all are released when playback stops. */
    val previewPlayers = ArrayList<MediaPlayer>()
    lateinit var previewPlayer: MediaPlayer

    /** Where a stock music download is saved. */
    var musicFile: File? = null

    /** The shortest music the editor accepts, in milliseconds (0: any length). */
    var videoDuration = 0L

    /** The item picked in a list; null when the pick was cancelled. */
    var selectedItem: LocalMusicViewModel.AudioTrack2? = null

    /** The picked track as the play button sees it (MusicSelectionClickListener kind 0). */
    inner class MusicPlayer {
        val selectedMusic: LocalMusicViewModel.AudioTrack2? get() = selectedItem

        /** The OK button works once a track is picked. */
        fun updateView() {
            binding.okButton.isEnabled = selectedItem != null
        }
    }

    val musicPlayer = MusicPlayer()

    /** The music tabs; the one shown sits in musicFragment. */
    val musicStocksFragment = MusicSelectionFragment()
    val musicStreamFragment = MusicStreamFragment()
    val musicLocalFragment = MusicLocalFragment()
    val favoriteStocksFragment = MusicFavoriteStocksFragment()

    val currentFragment: Fragment? get() = supportFragmentManager.findFragmentById(R.id.music_fragment)

    /** Each tab and the music list it shows. */
    private val tabFragments: Map<View, Fragment> by lazy {
        mapOf(binding.stocksTab to musicStocksFragment, binding.favoritesTab to favoriteStocksFragment,
            binding.localTab to musicLocalFragment, binding.streamTab to musicStreamFragment)
    }

    /** Marks tab (and its tab layout) selected, the others not, and shows its music list. */
    fun selectTab(tab: View) {
        for (view in tabFragments.keys) view.isSelected = view == tab
        binding.localTabLayout.isSelected = tab == binding.localTab
        binding.streamTabLayout.isSelected = tab == binding.streamTab
        supportFragmentManager.beginTransaction().replace(R.id.music_fragment, tabFragments.getValue(tab)).commit()
    }

    /** Gives every tab an equal share of the tab bar's width. */
    fun setTabWidth() {
        val width = binding.categoryScrollView.width / tabFragments.size
        for (view in tabFragments.keys) view.layoutParams = view.layoutParams.apply { this.width = width }
    }

    /** The Epidemic Sound credit: shows its streamed catalogue (the genre, mood and tempo lists). */
    fun onEpidemicClick() {
        if (!binding.streamTabLayout.isSelected) {
            selectTab(binding.streamTab)
            setTabWidth()
        }
    }

    /** The Facebook sound collection credit: shows the stock music it supplies. */
    fun onFacebookStockClick() {
        if (!binding.stocksTab.isSelected) {
            selectTab(binding.stocksTab)
            setTabWidth()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMusicSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        videoDuration = intent.getLongExtra("required_min_duration_us", 0L) / 1000L
        binding.loadingView.visibility = View.GONE
        binding.backButton.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        binding.stocksTab.setOnClickListener(MusicSelectionClickListener(this, 3))
        binding.favoritesTab.setOnClickListener(MusicSelectionClickListener(this, 4))
        binding.localTab.setOnClickListener(MusicSelectionClickListener(this, 5))
        binding.streamTab.setOnClickListener(MusicSelectionClickListener(this, 6))
        binding.okButton.setOnClickListener(MusicSelectionClickListener(this, 7))
        selectTab(binding.stocksTab)
    }

    override fun onPause() {
        super.onPause()
        onStopMusic()
    }

    /** The picked item goes back to the editor; without one nothing happens. */
    fun applySelectedMusic() {
        // A Google Drive track of the local tab has no local copy yet: it is downloaded first, and
        // DownloadCallback returns the file.
        if (selectedItem?.contentUri == null && currentFragment == musicLocalFragment) {
            selectedItem?.let { musicLocalFragment.downloadDriveTrack(it, binding) }
            return
        }
        // A streamed library track not yet on the device is downloaded first into the file
        // AudioFileLocator names for it (the list shows it there once it is), and DispatchTask 15
        // returns the file.
        val asset = selectedItem?.audioAsset
        if (selectedItem?.contentUri == null && selectedItem?.mimeType == null && asset is app.meta.MediaItem) {
            musicFile = app.cache.AudioFileLocator.audioFileFor(asset)
            asset.audioUrl?.let { loadMusic(it, null) }
            return
        }
        // A stock mix tape is downloaded the same way, into a folder of the Mixtape folder named by
        // its id (where ZennoTorController knows it again).
        if (selectedItem?.contentUri == null && asset is app.mixtape.MixTapeData) {
            musicFile = File(App.getMixtapeDir(2) + asset.id, asset.name + ".m4a")
            loadMusic(asset.soundFile, null)
            return
        }
        val uri = selectedItem?.contentUri ?: selectedItem?.mimeType?.let { Uri.fromFile(File(it)) } ?: return
        onStopMusic()
        val result = intent
        result.data = uri
        setResult(Activity.RESULT_OK, result)
        finishWithResult()
    }

    /** Closes the picker once the result is set. */
    fun finishWithResult() {
        onStopMusic()
        finish()
    }

    fun setDownloadProgress(progress: Int) {
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingProgress.progress = progress
        binding.loadingText.text = String.format(Locale.ENGLISH, "%d%%", progress)
    }

    /**
     * Downloads the music at [url] into [musicFile] off the main thread, showing its progress; the
     * file then becomes the result (DispatchTask kind 15). [listener] is not used by the one caller,
     * which passes null.
     */
    fun loadMusic(url: String, listener: Any?) {
        val target = musicFile ?: return
        setDownloadProgress(0)
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body ?: throw IOException("empty response: $url")
                    val total = body.contentLength()
                    target.parentFile?.mkdirs()
                    body.byteStream().use { input ->
                        FileOutputStream(target).use { output ->
                            val buffer = ByteArray(8192)
                            var done = 0L
                            while (true) {
                                val read = input.read(buffer)
                                if (read == -1) break
                                output.write(buffer, 0, read)
                                done += read
                                if (total > 0) {
                                    val progress = (done * 100 / total).toInt()
                                    runOnUiThread { setDownloadProgress(progress) }
                                }
                            }
                        }
                    }
                }
                App.runOnMainThread(DispatchTask(15, this, target))
            } catch (e: IOException) {
                LogHelper.errorWithThrowable("MusicSelection", "Cannot download music", e)
                runOnUiThread { binding.loadingView.visibility = View.GONE }
            }
        }
        executor.shutdown()
    }

    /** Plays the local music file at filePath as the preview. */
    fun onItemPlay(filePath: String) = onItemPlay(Uri.fromFile(File(filePath)))

    /** Plays a local music file as the preview. */
    override fun onItemPlay(uri: Uri) {
        onStopMusic()
        try {
            val player = MediaPlayer()
            previewPlayer = player
            previewPlayers.add(player)
            player.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
            player.setDataSource(this, uri)
            player.setOnCompletionListener(this)
            player.setOnPreparedListener(this)
            player.setOnErrorListener(this)
            player.prepareAsync()
        } catch (e: Exception) {
            LogHelper.errorWithThrowable("MusicSelection", "Cannot preview music", e)
            onStopMusic()
        }
    }

    /** Streams the track as the preview (MultiTaskRunnable kind 17 sets up the player). */
    override fun onItemStreamPlay(trackItem: LocalMusicViewModel.AudioTrack2) {
        onStopMusic()
        val url = trackItem.contentUri?.toString() ?: (trackItem.audioAsset as? app.meta.MediaItem)?.audioUrl ?: return
        binding.root.post(MultiTaskRunnable(this, 17, url, this))
    }

    override fun onStopMusic() {
        for (player in previewPlayers) {
            try {
                player.stop()
            } catch (e: IllegalStateException) {
                // not started yet
            }
            player.release()
        }
        previewPlayers.clear()
    }

    override fun onSelectedItemUpdate(item: LocalMusicViewModel.AudioTrack2?, canceled: Boolean) {
        selectedItem = if (canceled) null else item
    }

    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }

    override fun onCompletion(mp: MediaPlayer) {
        onStopMusic()
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        LogHelper.error("MusicSelection", "preview error $what/$extra")
        onStopMusic()
        return true
    }
}
