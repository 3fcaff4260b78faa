/*
 * Contract for a promotion that can be shown and advanced to its next state.
 */
package com.torletro.videoaddesigner.firebase

interface PromoteRule {
    fun show()

    fun moveToNextState()
}
