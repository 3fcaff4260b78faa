package com.torletro.videoaddesigner.bratevex

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.background.SourceInfo
import bratevex.ui.TryOnTabsFragment
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import java.io.File

/**
 * Host of the virtual try-on (BrateVex), opened from the home page with the entry's source in
 * "from". It shows the feature's tabbed first screen (TryOnTabsFragment) inside
 * [BrateVexHostFragment].
 */
class BrateVexActivity : AppCompatActivity() {
    private var onMediaPicked: ((Uri?) -> Unit)? = null

    /** The photo picker's result: the picked clip's file, or null when the pick was cancelled. */
    private val mediaPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val info = if (result.resultCode == Activity.RESULT_OK)
            result.data?.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as? SourceInfo else null
        val uri = info?.path?.let { Uri.fromFile(File(it)) }
        val callback = onMediaPicked
        onMediaPicked = null
        if (result.resultCode == Activity.RESULT_OK) callback?.invoke(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feature_host)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, BrateVexHostFragment())
                .commit()
        }
    }

    /**
     * Opens the media picker for photos; [onPicked] gets the picked photo. [count] is how many
     * photos the page asks for (the picker returns one), [previous] the clip being replaced, if any.
     */
    fun showMediaPicker(count: Int, previous: String?, onPicked: (Uri?) -> Unit) {
        onMediaPicked = onPicked
        val intent = android.content.Intent(this, ClipSelectionActivity::class.java)
        intent.putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.Image)
        if (previous != null) intent.putExtra("com.torletro.vad.CLIP_PREVIOUS", previous)
        mediaPickerLauncher.launch(intent)
    }
}

/** The parent of the try-on pages: they share its TryOnInputState. */
class BrateVexHostFragment : Fragment(R.layout.activity_feature_host) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, TryOnTabsFragment())
                .commit()
        }
    }
}
