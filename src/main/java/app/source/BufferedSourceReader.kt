/*
 * Holds a BufferedSource with an adjustable segment size.
 */
package app.source

import okio.BufferedSource

class BufferedSourceReader(val source: BufferedSource) {
    companion object:Any()
    var segmentSize:Long = 0x40000
}
