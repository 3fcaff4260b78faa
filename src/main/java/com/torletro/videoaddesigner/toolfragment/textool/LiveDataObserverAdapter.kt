/*
 * Wraps a Kotlin function as a LiveData Observer and passes each value to that function.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverAdapter: Observer<Any?>, FunctionAdapter {

    private val function: (Any?) -> Unit  // SAM ADAPTER

    constructor(function: (Any?) -> Unit){
        this@LiveDataObserverAdapter.function = function
    }

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two adapters are equal when they wrap an equal function, and hashCode follows that same
     * function, so separate wrappers of one function match as observers.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
