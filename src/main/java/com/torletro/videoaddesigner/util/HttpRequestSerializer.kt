/*
 * Serializer contract: a page counter, a directory for serialized files, a checksum check, and
 * turning a file into T.
 */
package com.torletro.videoaddesigner.util

import java.io.File

interface HttpRequestSerializer<T> {
    var contentPage: Int

    fun serializeFileDir(): File

    fun checksumValid(): Boolean

    fun deserialize(file: File?, useCache: Boolean): T?
}
