package com.torletro.videoaddesigner.billing.google

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.torletro.videoaddesigner.App

import app.billing.GoogleBillingWrapper
import app.billing.querySubsCoroutine
import coroutines.CoroutineLauncher
import kotlinx.coroutines.Dispatchers

class GoogleSubLifecycleChecker: LifecycleObserver{
    
    /**
     * Re-checks the subscription every time the observed lifecycle resumes, inside
     * Dispatchers.Default rather than inline in the callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume(){
        val checker = GoogleBillingWrapper.getInstance(App.getInstance())
        CoroutineLauncher.launch(kotlinx.coroutines.GlobalScope, Dispatchers.Default) { querySubsCoroutine(checker) }
    }
}
