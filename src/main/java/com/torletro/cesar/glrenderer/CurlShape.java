package com.torletro.cesar.glrenderer;

/**
 * The full frame as a strip of narrow columns, so the curl vertex shader has vertices to bend
 * along x. The argument is the number of columns; 0 or less takes 64.
 */
public class CurlShape extends GLShape {
    private static final int DEFAULT_COLUMNS = 64;

    /**
     * Settings of a curl shape; the shape takes its defaults.
     */
    public static class Builder {
    }

    public CurlShape(int columns) {
        int count = columns > 0 ? columns : DEFAULT_COLUMNS;
        int vertices = (count + 1) * 2;
        this.verticesCount = vertices;
        this.basePositions = new float[vertices * 4];
        this.vertexPositions = new float[vertices * 4];
        this.texCoordData = new float[vertices * 2];
        for (int i = 0; i <= count; i++) {
            float u = (float) i / count;
            float x = u * 2.0f - 1.0f;
            int p = i * 8;
            int t = i * 4;
            // top then bottom vertex of column edge i, in triangle strip order
            basePositions[p] = x;
            basePositions[p + 1] = 1.0f;
            basePositions[p + 2] = 0.0f;
            basePositions[p + 3] = 1.0f;
            basePositions[p + 4] = x;
            basePositions[p + 5] = -1.0f;
            basePositions[p + 6] = 0.0f;
            basePositions[p + 7] = 1.0f;
            texCoordData[t] = u;
            texCoordData[t + 1] = 1.0f;
            texCoordData[t + 2] = u;
            texCoordData[t + 3] = 0.0f;
        }
        System.arraycopy(basePositions, 0, vertexPositions, 0, basePositions.length);
        initBuffers();
    }
}
