package com.torletro.videoaddesigner.billing.google

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.torletro.videoaddesigner.App

import contexts.CoroutineContexts
import runner.CoroutineRunner

class GoogleSubLifecycleChecker: LifecycleObserver{
    
    /**
     * Re-checks the subscription every time the observed lifecycle resumes, inside
     * CoroutineContexts.DEFAULT rather than inline in the callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume(){
        val checker = GoogleSubChecker.getInstance(App.getInstance())
        CoroutineRunner.run(CoroutineContexts.DEFAULT) { checker.subscriptionCheck() }
    }
}
