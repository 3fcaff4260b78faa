/*
 * Holds one drawable's vertex and texture-coordinate arrays, their direct float buffers, and model
 * and Y-flip matrices, and issues the GL calls that draw it as a triangle strip. initBuffers must
 * run after vertexPositions and texCoordData are set and before draw or transformVertices, because
 * it creates the buffers and resets both matrices. transformVertices rewrites vertexPositions in
 * place and refreshes positionBuffer, while resetVertices restores the array from basePositions.
 */
package com.torletro.cesar.glrenderer;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class GLShape {

    /**
     * Shared static instance; its fields are public and mutable, so every user sees the same data.
     */
    public static final GLShape INSTANCE = new GLShape();

    /**
     * The value -1 marks an uninitialised shape, which draw refuses to render. Positions use 4
     * floats per vertex and texture coordinates use 2.
     */
    public Integer verticesCount = -1;
    public float [] basePositions;
    public float [] vertexPositions;
    public float [] texCoordData;

    public final float [] modelMatrix = new float[16];
    public final float [] flipMatrix = new float[16];

    public FloatBuffer positionBuffer = null;
    public FloatBuffer texCoordBuffer = null;

    public final void setModelMatrix(float [] tranposeMatrix) {
        // element reads fail fast on arrays shorter than a 4x4 matrix
        float m0 = tranposeMatrix[0];
        float m1 = tranposeMatrix[1];
        float m2 = tranposeMatrix[2];
        float m3 = tranposeMatrix[3];
        float m4 = tranposeMatrix[4];
        float m5 = tranposeMatrix[5];
        float m6 = tranposeMatrix[6];
        float m7 = tranposeMatrix[7];
        float m8 = tranposeMatrix[8];
        float m9 = tranposeMatrix[9];
        float m10 = tranposeMatrix[10];
        float m11 = tranposeMatrix[11];
        float m12 = tranposeMatrix[12];
        float m13 = tranposeMatrix[13];
        float m14 = tranposeMatrix[14];
        float m15 = tranposeMatrix[15];
        // Copies as many elements as the source holds, so a source longer than 16 makes arraycopy
        // throw.
        System.arraycopy(tranposeMatrix, 0, modelMatrix, 0, tranposeMatrix.length);
    }

    public final void draw(int programObject, boolean bFlipForFBO)
    {
        if (verticesCount < 0) {
            Log.e("A", "draw: invalid VerticesCount");
            return;
        }

        float mvpMatrix[] = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);

        int mMatrixHandle = GLES20.glGetUniformLocation(programObject, "u_MMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");

        Matrix.multiplyMM(mvpMatrix, 0, modelMatrix, 0, mvpMatrix, 0);

        // flipMatrix negates Y (set in initBuffers) and is applied on the left only for FBO
        // targets.
        if (bFlipForFBO) Matrix.multiplyMM(mvpMatrix, 0, flipMatrix, 0, mvpMatrix, 0);

        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mvpMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        bindAndDrawArrays(programObject);
    }

    public final void initBuffers() {
        if (this.positionBuffer != null) {
            this.positionBuffer.clear();
        }

        // Any previous buffer is replaced, not reused; clear only resets its position and limit.
        // The new buffer holds Float.BYTES (4 bytes) per array element.
        this.positionBuffer = RenderUtils.toFloatBuffer(
                ByteBuffer.allocateDirect(vertexPositions.length * Float.BYTES));
        // The position is rewound to 0 after put, so GL reads from the first element.
        this.positionBuffer.put(vertexPositions).position(0);

        if (this.texCoordBuffer != null) {
            this.texCoordBuffer.clear();
        }

        this.texCoordBuffer = RenderUtils.toFloatBuffer(
                ByteBuffer.allocateDirect(texCoordData.length * Float.BYTES));
        this.texCoordBuffer.put(texCoordData).position(0);

        Matrix.setIdentityM(modelMatrix, 0);

        Matrix.setIdentityM(flipMatrix, 0);
        // Element 5 is the Y diagonal of the 4x4 matrix, so setting it to -1 flips vertically.
        flipMatrix[5] = -1.0f;
    }

    /**
     * Transforms the vertex buffer
     */
    public final void transformVertices(float [] transformMatrix) {
        // element reads fail fast on arrays shorter than a 4x4 matrix
        float m0 = transformMatrix[0];
        float m1 = transformMatrix[1];
        float m2 = transformMatrix[2];
        float m3 = transformMatrix[3];
        float m4 = transformMatrix[4];
        float m5 = transformMatrix[5];
        float m6 = transformMatrix[6];
        float m7 = transformMatrix[7];
        float m8 = transformMatrix[8];
        float m9 = transformMatrix[9];
        float m10 = transformMatrix[10];
        float m11 = transformMatrix[11];
        float m12 = transformMatrix[12];
        float m13 = transformMatrix[13];
        float m14 = transformMatrix[14];
        float m15 = transformMatrix[15];
        float[] v4Position = vertexPositions;
        FloatBuffer buffer = positionBuffer;

        if (buffer == null) {
            Log.e("A", "buffer is null");
            return;
        }

        // Each vertex occupies 4 floats starting at i*4, so 4 vertices touch indexes 0, 4, 8 and
        // 12 and need 16 floats. Results overwrite vertexPositions, so repeated calls compound
        // until resetVertices.
        for(int i = 0; i < verticesCount; i++) {
            int posStartIdx = i * 4;
            Matrix.multiplyMV(v4Position, posStartIdx, transformMatrix, 0, v4Position, posStartIdx);
        }

        // The whole array is re-uploaded into positionBuffer and rewound for the next draw.
        buffer.clear();
        buffer.put(v4Position).position(0);
    }

    public final void resetVertices() {
        // Only the CPU array is restored; positionBuffer keeps the transformed data until the next
        // transformVertices or initBuffers.
        System.arraycopy(basePositions, 0, vertexPositions, 0, basePositions.length);
    }

    public void bindAndDrawArrays(int programObject) {

        int attrTextureCoord = GLES20.glGetAttribLocation(programObject, "a_texCoords");
        GLRendererBase.checkGlError("glGetAttribLocation");
        // Stride 0 means tightly packed data: 2 floats per texture coordinate here and 4 per
        // position below.
        GLES20.glVertexAttribPointer(attrTextureCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLRendererBase.checkGlError("glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(attrTextureCoord);
        GLRendererBase.checkGlError("glEnableVertexAttribArray");

        int attrPosition = GLES20.glGetAttribLocation(programObject, "a_position");
        GLRendererBase.checkGlError("glGetAttribLocation");
        GLES20.glVertexAttribPointer(attrPosition, 4, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLRendererBase.checkGlError("glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(attrPosition);
        GLRendererBase.checkGlError("glEnableVertexAttribArray");

        // Draws verticesCount vertices as a triangle strip, so 4 vertices form a two-triangle
        // quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, verticesCount);
        GLRendererBase.checkGlError("glDrawArrays");

    }
}
