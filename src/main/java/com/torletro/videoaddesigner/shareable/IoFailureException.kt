package com.torletro.videoaddesigner.shareable

import java.io.IOException

/**
 * A request to the template server failed on the network; the cause is the IOException.
 */
class IoFailureException(cause: IOException) : Exception(cause)
