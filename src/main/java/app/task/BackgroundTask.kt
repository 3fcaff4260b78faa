package app.task

import app.background.BackgroundStyleStore.ProgressResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * One background generation made by BackgroundStyleStore.createTask: its steps come from the
 * flow, and collecting the task passes each step to the collector (GenerationCollector).
 */
class BackgroundTask(private val flow: Flow<ProgressResult>) {
    suspend fun collect(collector: FlowCollector<ProgressResult>) = flow.collect(collector)
}
