/*
 * Runs prompt-to-image tasks and publishes their outcome through LiveData. submitTask launches a
 * GenerateCoroutine in viewModelScope on this view model's own ExecutorDispatcher, with
 * ResultErrorHandler in the context, and records each Job under its task key. That coroutine
 * collects its flow into a ResultCollector bound to this view model. When any task fails, the
 * handler cancels every recorded job and posts the failure on errors. onCleared shuts the
 * dispatcher's executor down.
 */
package app.dorvarix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.ExecutorDispatcher
import app.log.LogHelper
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AIImageResultViewModel : ViewModel() {
    val tag = AIImageResultViewModel::class.java.getSimpleName()

    val resultsMutable = MutableLiveData<Map<String, Any>?>()
    val errorsMutable = MutableLiveData<Exception?>()

    val results: LiveData<Map<String, Any>?> = resultsMutable
    val errors: LiveData<Exception?> = errorsMutable

    val dispatcher = ExecutorDispatcher()
    val exceptionHandler = ResultErrorHandler(CoroutineExceptionHandler.Key, this)

    /**
     * A concurrent map, because the handler may iterate it on a worker thread while submitTask
     * adds entries. A repeated key replaces the earlier Job, which the handler then no longer
     * cancels.
     */
    val jobs: MutableMap<String, Job> = ConcurrentHashMap()

    fun submitTask(taskKey: String, userPrompt: String) {
        val job = viewModelScope.launch(exceptionHandler + dispatcher) {
            GenerateCoroutine(taskKey, userPrompt, this@AIImageResultViewModel).run()
        }
        jobs[taskKey] = job
    }

    override fun onCleared() {
        super.onCleared()
        dispatcher.executor.shutdown()
    }

    class ResultErrorHandler(
        key: CoroutineExceptionHandler.Key,
        private val viewModel: AIImageResultViewModel
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogHelper.debug(
                viewModel.tag,
                "[TTI][AIImageResultViewModelV3] exceptionHandler / throwable = $exception"
            )

            for ((_, job) in viewModel.jobs) {
                job.cancel()
            }

            // A Throwable that is not an Exception is wrapped so errors always carries an
            // Exception. postValue is used because the handler runs off the main thread.
            viewModel.errorsMutable.postValue(exception as? Exception ?: Exception(exception))
        }
    }
}
