package com.torletro.videoaddesigner.credit

/**
 * Outcome of one credit-server task: exactly one of [complete], [error] or [cancel] is called, on
 * the task's worker thread.
 */
interface IAsyncTaskResultCallback<Result, Error, Cancel> {
    fun complete(result: Result)

    fun error(error: Error)

    fun cancel(result: Cancel)
}
