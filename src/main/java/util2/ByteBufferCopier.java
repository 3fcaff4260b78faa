/*
 * Makes a standalone copy of a ByteBuffer's remaining bytes, matching its direct or heap kind and
 * its byte order, and leaves the source's position and limit as they were.
 */
package util2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteBufferCopier {
    public final ByteBuffer source;
    public final boolean direct;
    public final ByteOrder byteOrder;
    public int remaining;

    public ByteBufferCopier(ByteBuffer buffer) {
        this.source = buffer;
        this.direct = buffer.isDirect();
        // The byte count is fixed here, but copy reads that many bytes starting from the source's
        // position at the time of the call.
        this.remaining = buffer.remaining();
        this.byteOrder = buffer.order();
    }

    public final ByteBuffer copy() {
        ByteBuffer copy = direct ? ByteBuffer.allocateDirect(remaining) : ByteBuffer.allocate(remaining);
        copy.order(byteOrder);
        ByteBuffer source = this.source;
        int pos = source.position();
        int lim = source.limit();
        int copyPos = copy.position();
        try {
            //noinspection RedundantCast
            ((Buffer) source).limit(pos + remaining);
            copy.put(source);
        } finally {
            //noinspection RedundantCast
            ((Buffer) copy).position(copyPos);
            //noinspection RedundantCast
            ((Buffer) source).limit(lim).position(pos);
        }
        return copy;
    }
}
