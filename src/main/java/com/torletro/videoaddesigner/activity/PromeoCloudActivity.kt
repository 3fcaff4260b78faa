/*
 * Opens the cloud library screen: it starts the library view model's source download, refresh and
 * flow collection on every creation, then adds the default fragment and, if asked, the upload
 * queue only on a fresh start.
 */
package com.torletro.videoaddesigner.activity

import android.os.Bundle
import androidx.activity.viewModels
import app.launcher.DefaultFragment
import app.launcher.UploadQueueFragment
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import app.binding.FragmentContainerBinding

/**
 * Hosts a DefaultFragment in the "fragmentContainer" frame. When started with the
 * "extra_open_upload_queue" extra set, the upload queue is opened on top of it.
 */
class PromeoCloudActivity : LoginCheckActivity() {
    companion object {}

    lateinit var binding: FragmentContainerBinding
    /**
     * Both delegates ask for the same type with the default key, so they resolve to the one
     * instance kept for this activity.
     */
    private val firstViewModel: MyLibraryViewModel by viewModels()
    val secondViewModel: MyLibraryViewModel by viewModels()

    // Adds an UploadQueueFragment to the fragmentContainer and puts it on the back stack.
    fun showUploadQueue() {
        // Commits are skipped once the manager is destroyed or has saved state, as committing then
        // would throw.
        if (!supportFragmentManager.isDestroyed && !supportFragmentManager.isStateSaved) {
            supportFragmentManager.beginTransaction().apply {
                add(binding.containerView.id, UploadQueueFragment())
                // The back stack entry lets Back remove the queue and show the fragment beneath it
                // again.
                addToBackStack("cloud_upload_queue")
                commit()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)

        // These run on every creation, including after recreation, in this order.
        firstViewModel.downloadSourceList(this, this)
        firstViewModel.refreshSources(this, this)
        firstViewModel.startFlowCollection(this, this)

        // Only on a fresh start, since after recreation the fragment manager restores its own
        // fragments and adding them again would duplicate them.
        if (savedInstanceState == null) {
            if (!supportFragmentManager.isDestroyed && !supportFragmentManager.isStateSaved) {
                supportFragmentManager.beginTransaction().apply {
                    replace(
                        binding.containerView.id,
                        DefaultFragment()
                    )
                    commit()
                }
            }
            // The queue's transaction is committed after the default fragment's, so it lands on
            // top of it.
            if (intent.getBooleanExtra("extra_open_upload_queue", false)) {
                showUploadQueue()
            }
        }
    }
}
