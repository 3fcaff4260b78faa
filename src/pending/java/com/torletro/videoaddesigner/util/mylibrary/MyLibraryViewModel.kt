package com.torletro.videoaddesigner.util.mylibrary

import A7.B_2
import A7.I_2
import D7.Y_2
import D7.Z_2
import D7.e0_2
import D7.s0_2
import android.app.Activity
import androidx.compose.ui.text.android.p_2
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.u_2
import androidx.lifecycle.viewModelScope
import app.launcher.UploadQueueFragment
import app.mylibrary.ApiException
import app.mylibrary.DownloadProjectCoroutine
import app.mylibrary.ErrorType
import app.mylibrary.LifecycleActivityStarter
import app.mylibrary.LifecycleFlowStarter
import app.mylibrary.LifecycleStartCollector
import app.mylibrary.LiveDataUpdateLambda
import app.mylibrary.ProjectItem2
import app.mylibrary.ResourceSyncCoroutine
import app.mylibrary.UploadResourceFileCoroutine
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import java.io.File
import java.util.Collections
import java.util.LinkedHashSet

class MyLibraryViewModel : ViewModel() {

    companion object {
        const val DEFAULT_ZERO = 0

        // Pops the upload queue fragment once no item is processing, failed or finished
        @JvmStatic
        fun popDialogFragmentsIfIdle(activity: Activity, vm: MyLibraryViewModel) {
            // A finishing or destroyed activity must not touch its fragments.
            if (activity.isFinishing || activity.isDestroyed) return
            // The processing, failed and success flows must all be empty; one failed or finished
            // item keeps the queue open.
            val isIdle = MyLibraryServerAPI.processingItemsFlow.value.isEmpty() &&
                    MyLibraryServerAPI.failedItemsFlow.value.isEmpty() &&
                    MyLibraryServerAPI.successItemsFlow.value.isEmpty()
            if (!isIdle) return
            val frgAct = activity as? FragmentActivity ?: return
            val fm = frgAct.supportFragmentManager
            // Stops when the manager is null or either of its state checks is true.
            if (fm == null || fm.I || fm.L()) return
            val frag = fm.fragments.lastOrNull()
            // Pops only when the top fragment is the upload queue, so other screens stay.
            if (frag is UploadQueueFragment) { fm.O() }
        }
    }

    val libraryFlow = MyLibraryServerAPI.storageInfoFlow
    val itemsFlow = MyLibraryServerAPI.rateLimitSignalFlow
    val downloadsFlow = MyLibraryServerAPI.refreshSignalFlow

    private val _loadingState = u_2<Float>()
    val loadingState = _loadingState

    fun uploadItems(items: List<ProjectItem2>) {
        B_2.g0(viewModelScope, I_2.b, null, ResourceSyncCoroutine(this, items), 2)
    }

    /**
     * featureType is non-null here, while SourceDownloadTask returns early for project types that
     * lack it.
     */
    fun uploadFile(file: File, type: String, featureType: String, extra: String?) {
        B_2.g0(viewModelScope, null, null, UploadResourceFileCoroutine(this, file, type, featureType, extra), 3)
    }

    val sourceFlow = MyLibraryServerAPI.uploadProgressFlow

    private val eventChannel = e0_2.a<ErrorType>(0, 7)

    val eventFlow: Y_2<ErrorType> = Y_2(eventChannel, null)

    private val progressState = s0_2.a(false)

    val progressFlow: Z_2<Boolean> = B_2.B(progressState)

    fun downloadSourceList(lifecycleOwner: LifecycleOwner, activity: FragmentActivity) {
        B_2.g0(p_2.o(lifecycleOwner), null, null,
            LifecycleStartCollector(lifecycleOwner, this, activity), 3
        )
    }

    fun startFlowCollection(
        lifecycleOwner: LoginCheckActivity,
        activity: LoginCheckActivity
    ) {
        val lifecycleScope = p_2.o(lifecycleOwner)
        B_2.g0(lifecycleScope, null, null, LifecycleFlowStarter(lifecycleOwner, this, activity ), 3)
    }

    private val errorChannel = e0_2.a<ErrorType>(
        0,
        7
    )

    val errorFlow: Y_2<ErrorType> = Y_2(errorChannel, null)

    /**
     * Synchronized LinkedHashSet keeps insertion order and drops duplicate keys across threads.
     */
    private val pendingKeys = Collections.synchronizedSet(LinkedHashSet<String>())

    suspend fun fetchSource(item: ProjectItem2) {
        // Without a connection, a NETWORK_ERROR event is sent and no download starts.
        if (!App.hasInternetConnection()) {
            eventChannel.emit(ErrorType.NETWORK_ERROR)
            return
        }
        try {
            val D = I_2.b
            B_2.B0(D, DownloadProjectCoroutine(item, this))
        } catch (e: ApiException) {
            eventChannel.emit(e.error)
        } catch (e: Exception) {
            eventChannel.emit(ErrorType.NETWORK_ERROR)
        }
    }

    fun refreshSources(lifecycleOwner: LoginCheckActivity, activity: LoginCheckActivity) {
        B_2.g0(p_2.o(lifecycleOwner), null, null, LifecycleActivityStarter(lifecycleOwner, this, activity), 3)
    }

    fun syncAll() { B_2.g0(viewModelScope, I_2.b, null, LiveDataUpdateLambda(this), 2) }
}
