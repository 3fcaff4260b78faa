package com.torletro.csemobile

/**
 * Lets lower-level code pass log text upward without depending on its caller.
 */
interface LogListener {
    /**
     * Notify the calling function there is something worth knowing.
     *
     * Part of a decoupling pattern for a lower-level sync method to pass up log information.
     */
    fun onReceiveLog(logMsg : String)
}
