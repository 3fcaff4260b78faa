/*
 * Builds the vertex and index data that draw each particle as a textured, rotated, tinted quad
 * sampling one cell of a shared texture atlas. fillBuffers reads the particles and their
 * ImageResource list. On a resource's first use it blocks until the bitmap is decoded, then queues
 * a SubTextureUploader on uploadQueue. textureId, atlasWidth and atlasHeight are shared with
 * TextureCreator and SubTextureUploader. The constructor queries GL, so it needs a current GL
 * context.
 */
package app.particle;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.util.Log;

import com.torletro.cesar.media.particle.Particle;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import util.SharedHelpers;

public class ParticleRenderer {
    public int textureId = -1;
    public boolean premultiplied = false;
    public final int capacity;
    public final float[] vertexData;
    public final FloatBuffer vertexBuffer;
    public final char[] indexData;
    public final CharBuffer indexBuffer;
    public final ConcurrentLinkedQueue uploadQueue;
    public final int maxTextures;

    public int columnCount, rowCount, atlasWidth, atlasHeight;
    public boolean dirty;

    /**
     * Each vertex has nine floats: position x, y, z, texture u, v and color r, g, b, a. Four
     * vertices give the 36 floats per particle in VGT.
     */
    final static int WGT = 9;
    final static int VGT = 36;
    final static int LEN = 4096;

    public ParticleRenderer(int particleCapacity) {
        capacity = particleCapacity;
        vertexData = new float[VGT * particleCapacity];
        // Nine floats times 4 vertices times 4 bytes per float, which is 144 bytes per particle.
        int vertexBytes = WGT * 16 * particleCapacity;
        vertexBuffer = SharedHelpers.asNativeFloatBuffer(ByteBuffer.allocateDirect(vertexBytes));
        indexData = new char[6 * particleCapacity];
        // Each particle takes six char indices (two triangles) at 2 bytes each, and char indices
        // can address at most 65536 vertices.
        indexBuffer = ByteBuffer.allocateDirect(6 * 2 * particleCapacity).order(ByteOrder.nativeOrder()).asCharBuffer();
        uploadQueue = new ConcurrentLinkedQueue();
        int[] params = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, params, 0);
        // This is the largest texture side the device reports, capped at 4096.
        maxTextures = params[0] < LEN ? params[0] : LEN;
    }

    public final void logError(String format, Object... formatArgs) {
        Log.e("n [" + hashCode() + "] ", String.format(format, formatArgs));
    }

    public final int compileShader(int shaderType, String shaderSource) {
        int[] iArr = new int[1];
        int glCreateShader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(glCreateShader, shaderSource);
        GLES20.glCompileShader(glCreateShader);
        GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, iArr, 0);
        // A non-zero GL_COMPILE_STATUS means success; on failure the info log is written and 0 is
        // returned as the failure value.
        if (iArr[0] != 0) {
            return glCreateShader;
        }
        logError("Load Shader Failed : %s", GLES20.glGetShaderInfoLog(glCreateShader));
        GLES20.glDeleteShader(glCreateShader);
        return 0;
    }

    public int vertexCount;
    public int indexCount;
    public int drawCount;

    public int visibleCount;
    public int pendingCount;

    public final void fillBuffers(List particles, ArrayList imageResources, float frameWidth, float frameHeight, boolean flip) {
        particles.size();
        imageResources.size();

        int particleCount = visibleCount = particles.size();
        // Particles past capacity are not drawn, because the arrays were sized for capacity quads.
        if (particleCount > capacity) visibleCount = capacity;

        float[] localX = {-0.5f, 0.5f, 0.5f, -0.5f};
        float[] localY = {-0.5f, -0.5f, 0.5f, 0.5f};
        float[] texX = {0.0f, 1.0f, 1.0f, 0.0f};
        float[] texY = {0.0f, 0.0f, 1.0f, 1.0f};
        int[] idxA = {-4, -3, -2, -2, -1, -4};
        float yFlipSign = flip ? 2.0f : -2.0f;

        int vertIdx = 0;
        for (int i = 0; i < visibleCount; ++i) {
            Particle p = (Particle) particles.get(i);
            Position pos = p.position;
            int colorVal = p.color;
            float opacity = p.opacity;
            // Apply the particle's opacity to the color's alpha
            int argb = Color.argb((int) (Color.alpha(colorVal) * opacity), Color.red(colorVal), Color.green(colorVal), Color.blue(colorVal));
            float cr = Color.red(argb) / 255.0f;
            float cg = Color.green(argb) / 255.0f;
            float cb = Color.blue(argb) / 255.0f;
            // Components become 0..1 floats; for example, alpha 200 with opacity 0.5 becomes 100,
            // stored here as about 0.39.
            float ca = Color.alpha(argb) / 255.0f;
            float scaleX = p.width;
            float scaleY = p.height;
            int resIdx = p.resourceIndex;
            if (resIdx >= imageResources.size()) {
                logError("  index %s is out of resourceList (size %d)", resIdx, imageResources.size());
                // A bad resource index yields six zero indices, a degenerate quad that draws
                // nothing. vertIdx is not advanced, so later quads stay packed.
                for (int k = 0; k < 6; ++k) {
                    indexData[i * 6 + k] = 0;
                }
                continue;
            }

            ImageResource res = (ImageResource) imageResources.get(resIdx);
            ImageResource.LoadState state;
            synchronized (res.lock) {
                state = res.state;
            }

            // On first use, getBitmap blocks this thread until the loader thread calls setBitmap
            // or release, and then the upload is queued. The state is now Loading, so later frames
            // skip this block.
            if (ImageResource.LoadState.Waiting == state) {
                res.setState(ImageResource.LoadState.Loading);
                Bitmap bmp = res.getBitmap();
                int xOff = res.offsetX;
                int yOff = res.offsetY;
                if (bmp != null) {
                    SubTextureUploader uploader = new SubTextureUploader(this, bmp, xOff, yOff, res);
                    uploadQueue.add(uploader);
                }
            }

            float imageWidth = res.width;
            float imageHeight = res.height;
            float invX = 1.0f / atlasWidth;
            float invY = 1.0f / atlasHeight;
            // Texture coordinates of the cell, inset by one texel on each side
            float texLeft = res.offsetX / (float) atlasWidth + invX;
            float texTop = res.offsetY / (float) atlasHeight + invY;
            float texW = imageWidth / atlasWidth - invX * 2.0f;
            // With a 512-wide atlas, offsetX 128 and width 128, invX is about 0.00195, texLeft
            // about 0.25195 and texW about 0.24609, which keeps sampling inside the cell.
            float texH = imageHeight / atlasHeight - invY * 2.0f;

            // Sizes are percentages of the frame; without a height, keep the image's aspect ratio
            float w, h;
            if (scaleY > 0) {
                w = scaleX * frameWidth / 100.0f;
                h = scaleY * frameHeight / 100.0f;
            } else {
                // For example, frameWidth 1000 and width 10 give w 100. A 200 by 100 image then
                // gets h 50, while a 100 by 200 image gets h 100 and w 50, so the longer side is
                // scaleX percent of the frame width.
                w = scaleX * frameWidth / 100.0f;
                if (imageWidth > imageHeight) {
                    h = imageHeight * w / imageWidth;
                } else {
                    h = w;
                    w = imageWidth * w / imageHeight;
                }
            }

            double angleRad = p.angle;
            float cosA = (float) Math.cos(angleRad);
            float sinA = (float) Math.sin(angleRad);

            float px = pos.x * frameWidth;
            float py = pos.y * frameHeight;

            for (int corner = 0; corner < 4; ++corner) {
                int vStart = vertIdx * 9;
                float lx = localX[corner] * w;
                float ly = localY[corner] * h;

                // rotate
                float rx = ly * sinA + lx * cosA;
                // Rotates the corner offset by p.angle radians about the particle center, whose
                // pixel position is pos scaled by the frame size.
                float ry = ly * cosA + lx * -sinA;

                // world pos
                float wx = px + rx;
                float wy = py + ry;

                // Normalize
                wx = (wx / frameWidth - 0.5f) * 2.0f;
                // Maps pixels to clip space -1..1; with flip false, pos.y 0 maps to y +1, and with
                // flip true it maps to -1.
                wy = (wy / frameHeight - 0.5f) * yFlipSign;

                vertexData[vStart + 0] = wx;
                vertexData[vStart + 1] = wy;
                vertexData[vStart + 2] = 0.0f;
                vertexData[vStart + 3] = texX[corner] * texW + texLeft;
                vertexData[vStart + 4] = texY[corner] * texH + texTop;
                vertexData[vStart + 5] = cr;
                vertexData[vStart + 6] = cg;
                vertexData[vStart + 7] = cb;
                vertexData[vStart + 8] = ca;
                ++vertIdx;
            }

            int idxBase = i * 6;
            for (int k = 0; k < 6; ++k) {
                // vertIdx now points past this quad's four vertices, so offsets -4..-1 pick
                // corners 0 to 3. The first quad gets 0,1,2,2,3,0, two triangles sharing the 0-2
                // diagonal.
                indexData[idxBase + k] = (char) (vertIdx + idxA[k]);
            }
        }

        ((Buffer) vertexBuffer).position(0);
        // Positions are reset before and after each copy so GL reads from index 0, and only
        // visibleCount quads are copied.
        vertexBuffer.put(vertexData, 0, 9 * 4 * visibleCount);
        ((Buffer) vertexBuffer).position(0);

        ((Buffer) indexBuffer).position(0);
        indexBuffer.put(indexData, 0, 6 * visibleCount);
        ((Buffer) indexBuffer).position(0);
    }

}
