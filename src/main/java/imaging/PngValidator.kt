package imaging

import apngcore.ApngParser
import apngcore.EndChunk
import apngio.ApngReader
import com.github.penfeizhou.animation.io.Reader

/**
 * Checks that a stream holds a well-formed PNG: the 8-byte signature, then chunks up to IEND.
 * A truncated or malformed chunk throws, which callers count as not valid.
 */
object PngValidator {
    @JvmStatic
    fun validate(reader: Reader): Boolean {
        val pngReader = ApngReader(reader)
        if (!pngReader.expect("\u0089PNG") || !pngReader.expect("\r\n\u001a\n")) {
            return false
        }
        while (true) {
            if (ApngParser.readChunk(pngReader) is EndChunk) {
                return true
            }
        }
    }
}
