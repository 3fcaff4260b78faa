package com.torletro.cesar.glrenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Small helpers of the effects' GL code: vertex buffers in native order, a plain full-frame
 * shape, and pixel to clip-space conversion.
 */
public class RenderUtils {

    /**
     * The buffer in native byte order as floats, as GL reads vertex data.
     */
    public static FloatBuffer toFloatBuffer(ByteBuffer buffer) {
        return buffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * The buffer in native byte order as shorts, as GL reads index data.
     */
    public static ShortBuffer toShortBuffer(ByteBuffer buffer) {
        return buffer.order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    /**
     * A full-frame shape with no crop and no rotation.
     */
    public static GLShape createBaseShape() {
        return new ShapeFactory.Builder().build();
    }

    /**
     * A pixel position as a clip coordinate: position / size * scale + offset, so scale 2 and
     * offset -1 map 0..size to -1..1.
     */
    public static float toClipCoord(int position, int size, float scale, float offset) {
        return (float) position / (float) size * scale + offset;
    }
}
