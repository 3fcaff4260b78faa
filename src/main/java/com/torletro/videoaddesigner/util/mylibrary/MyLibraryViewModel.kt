package com.torletro.videoaddesigner.util.mylibrary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.app.Activity
import util.LibraryFunctions
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.asFlow
import app.launcher.UploadQueueFragment
import app.library.MyLibraryRepository
import app.mylibrary.ApiException
import app.mylibrary.downloadProject
import app.mylibrary.ErrorType
import app.mylibrary.startLifecycleActivity
import app.mylibrary.startLifecycleCollector
import app.mylibrary.startLifecycleFlow
import app.mylibrary.LiveDataUpdateLambda
import app.mylibrary.MyLibraryProjectItem
import app.mylibrary.ResourceSyncCoroutine
import app.mylibrary.checkNetworkAndLoad
import app.mylibrary.syncMyLibrary
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.LoginCheckActivity
import java.io.File
import java.util.Collections
import java.util.LinkedHashSet
import kotlin.coroutines.cancellation.CancellationException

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
            if (fm == null || fm.isDestroyed || fm.isStateSaved) return
            val frag = fm.fragments.lastOrNull()
            // Pops only when the top fragment is the upload queue, so other screens stay.
            if (frag is UploadQueueFragment) { fm.popBackStack() }
        }
    }

    val libraryFlow = MyLibraryServerAPI.storageInfoFlow
    val itemsFlow = MyLibraryServerAPI.rateLimitSignalFlow
    val downloadsFlow = MyLibraryServerAPI.refreshSignalFlow

    /** The visible library items, as the store holds them. */
    @JvmField
    val itemsLiveData = MutableLiveData<ArrayList<MyLibraryProjectItem>>()

    /** Ids of the sources whose download just finished. */
    val eventsEmitter = MutableSharedFlow<String>()

    private val _loadingState = MutableLiveData<Float>()
    val loadingState = _loadingState

    fun uploadItems(items: List<MyLibraryProjectItem>) {
        viewModelScope.launch(Dispatchers.IO, block = ResourceSyncCoroutine(this, items) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * featureType is non-null here, while SourceDownloadTask returns early for project types that
     * lack it.
     */
    fun uploadFile(file: File, type: String, featureType: String, extra: String?) {
        viewModelScope.launch { SourceDownloadTask(type, featureType, file, extra).run() }
    }

    /** Queues [file] for upload to the cloud library, as MyLibraryServerAPI.enqueueUpload takes it. */
    fun enqueueUpload(file: File, type: String, featureType: String, localProjectFolderPath: String?) {
        viewModelScope.launch { MyLibraryServerAPI.enqueueUpload(file, type, featureType, localProjectFolderPath) }
    }

    val sourceFlow = MyLibraryServerAPI.uploadProgressFlow

    private val eventChannel = MutableSharedFlow<ErrorType>()

    val eventFlow: SharedFlow<ErrorType> = eventChannel.asSharedFlow()

    /** The source file (or project folder) of an item to upload again is gone: the upload cannot run. */
    suspend fun onFileMissing() {
        eventChannel.emit(ErrorType.UNKNOWN)
    }

    private val progressState = MutableStateFlow(false)

    val progressFlow: StateFlow<Boolean> = progressState.asStateFlow()

    fun downloadSourceList(lifecycleOwner: LifecycleOwner, activity: FragmentActivity) {
        LibraryFunctions.lifecycleScope(lifecycleOwner).launch { startLifecycleCollector(lifecycleOwner, this@MyLibraryViewModel, activity) }
    }

    fun startFlowCollection(
        lifecycleOwner: LoginCheckActivity,
        activity: LoginCheckActivity
    ) {
        val lifecycleScope = LibraryFunctions.lifecycleScope(lifecycleOwner)
        lifecycleScope.launch { startLifecycleFlow(lifecycleOwner, this@MyLibraryViewModel, activity) }
    }

    /**
     * Shows the library's notices on [activity] while [owner] is started: its errors as dialogs,
     * the rate-limit and refresh signals as toasts.
     */
    fun bind(owner: LoginCheckActivity, activity: LoginCheckActivity) {
        downloadSourceList(owner, activity)
        startFlowCollection(owner, activity)
        refreshSources(owner, activity)
    }

    private val errorChannel = MutableSharedFlow<ErrorType>()

    val errorFlow = errorChannel

    /**
     * Synchronized LinkedHashSet keeps insertion order and drops duplicate keys across threads.
     */
    val pendingKeys = Collections.synchronizedSet(LinkedHashSet<String>())

    suspend fun fetchSource(item: MyLibraryProjectItem) {
        // Without a connection, a NETWORK_ERROR event is sent and no download starts.
        if (!App.hasInternetConnection()) {
            eventChannel.emit(ErrorType.NETWORK_ERROR)
            return
        }
        try {
            val D = Dispatchers.IO
            withContext(D) { downloadProject(item, this@MyLibraryViewModel) }
        } catch (e: ApiException) {
            eventChannel.emit(e.error)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            eventChannel.emit(ErrorType.NETWORK_ERROR)
        }
    }

    fun refreshSources(lifecycleOwner: LoginCheckActivity, activity: LoginCheckActivity) {
        LibraryFunctions.lifecycleScope(lifecycleOwner).launch { startLifecycleActivity(lifecycleOwner, this@MyLibraryViewModel, activity) }
    }

    /**
     * Deletes the items from the cloud library (the "more" sheet's delete, after its confirmation):
     * their resource folders on the server, their local folders and their rows, then the list is
     * refreshed.
     */
    fun processItems(items: List<MyLibraryProjectItem>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                for (item in items) {
                    MyLibraryServerAPI.deleteResourceFolder(item.resourceUuid)
                    MyLibraryRepository.deleteProject(item.resourceUuid)
                }
                MyLibraryServerAPI.deleteLocalFolders(items.map { it.resourceUuid }, false)
                itemsLiveData.postValue(MyLibraryRepository.getVisibleProjects())
                MyLibraryServerAPI.refreshSignalFlow.tryEmit(Unit)
            } catch (e: ApiException) {
                eventChannel.emit(e.error)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                eventChannel.emit(ErrorType.NETWORK_ERROR)
            }
        }
    }

    fun syncAll() { viewModelScope.launch(Dispatchers.IO, block = LiveDataUpdateLambda(this, null) as suspend CoroutineScope.() -> Unit) }

    /**
     * Asks the cloud library for the member's items: the subscription is authorized first
     * (checkNetworkAndLoad), then the listing is mirrored into the store (syncMyLibrary), whose
     * items reach [itemsLiveData]; a failure goes to [errorFlow].
     */
    fun syncFromServer() {
        viewModelScope.launch {
            checkNetworkAndLoad(this@MyLibraryViewModel)
            if (MyLibraryServerAPI.subscriptionToken != null) syncMyLibrary(this@MyLibraryViewModel)
        }
    }

    /**
     * Shows the library items the device keeps (OwnerCacheContinuation resumes this call); [source]
     * is not read, so null serves.
     */
    suspend fun loadCache(source: Any?) {
        withContext(Dispatchers.IO) { itemsLiveData.postValue(MyLibraryRepository.getVisibleProjects()) }
    }

    /**
     * The library's visible items each time the store answers ([itemsLiveData] as a flow);
     * DefaultFragment refreshes its tabs from it while started.
     */
    val generationResult = itemsLiveData.asFlow()
}
