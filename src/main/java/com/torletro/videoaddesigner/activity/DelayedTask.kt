package com.torletro.videoaddesigner.activity

import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

/**
 * A UI step posted with a delay, by kind. Kind 4: the AldeRix result page's generate button is
 * enabled or disabled ([value]).
 */
class DelayedTask(private val kind: Int, private val value: Any?, private val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            4 -> {
                val fragment = target as AldeRixResultFragment
                if (fragment.isAdded) fragment.setGenerateEnabled(value as Boolean)
            }
        }
    }
}
