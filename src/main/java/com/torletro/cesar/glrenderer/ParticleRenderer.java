/*
 * prepare advances the simulation for a frame and drawRenderObj draws it, so prepare must run
 * first for the drawn particles to match the frame's time. initProgram must have built the
 * program, or the draw returns early. Between calls the renderer keeps the last frame time, to
 * detect a backward seek, and a running particle id. The live particle lists are locked while
 * prepare steps them and while the draw fills buffers from them. Each kind's buffers and atlas
 * texture are created on its first draw and kept on the kind.
 */
package com.torletro.cesar.glrenderer;

import android.opengl.GLES20;

import app.particle.ParticleEmitter;
import app.particle.ResourceLoader;
import app.particle.TextureCreator;

import com.torletro.cesar.media.particle.Particle;
import com.torletro.cesar.media.particle.ParticleBase;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Render object of the ParticleGLFX (GLRendererObj): the particle system of the effect's
 * ResourceLoader drawn over the frame. Each frame every emitter takes the effect's progress, its
 * particle kinds advance their curves to it, emit one particle per emit interval while fewer than
 * their count are alive and move the live ones to the frame's time; the live particles of each
 * kind are then drawn as tinted quads from that kind's image atlas (an app.particle
 * ParticleRenderer, the kind's effect), whose images are uploaded as they finish loading.
 */
public class ParticleRenderer extends GLRenderHandlerFx {
    /**
     * Capacity handed to each kind's vertex and index buffers when they are created.
     */
    private static final int CAPACITY = 2048;

    /**
     * Positions pass through with no matrix, so the vertex data is used directly as clip
     * coordinates.
     */
    private static final String VERTEX_SHADER =
            "attribute vec3 a_position;\n"
            + "attribute vec2 a_texCoords;\n"
            + "attribute vec4 a_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "varying vec4 v_color;\n"
            + "void main() {\n"
            + "    gl_Position = vec4(a_position, 1.0);\n"
            + "    v_texCoords = a_texCoords;\n"
            + "    v_color = a_color;\n"
            + "}\n";

    /**
     * The per-vertex colour multiplies the atlas texel, so it tints the image and scales its
     * alpha.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D u_texture0;\n"
            + "varying vec2 v_texCoords;\n"
            + "varying vec4 v_color;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(u_texture0, v_texCoords) * v_color;\n"
            + "}\n";

    private final ResourceLoader mLoader;
    /**
     * -1 until the first prepare, so the first frame at or after the start is never taken for a
     * backward jump.
     */
    private long mLastTimeMs = -1;
    /**
     * Ids keep rising across all emitters and kinds and are not reset by a restart.
     */
    private int mNextParticleId = 0;

    public ParticleRenderer(Map<String, Object> map, ResourceLoader loader) {
        super(map);
        mLoader = loader;
    }

    @Override
    public void initProgram() {
        // -1 means not yet linked; once linked, the program is kept.
        if (mProgramObject != -1) {
            return;
        }
        mProgramObject = linkProgram(loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER),
                loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
    }

    @Override
    public void prepare(Map<String, Object> parameters) {
        super.prepare(parameters);
        // All three times must be present as Long values in microseconds.
        long startUs = (Long) parameters.get("startTime");
        long endUs = (Long) parameters.get("endTime");
        long currentUs = (Long) parameters.get("timeUs");
        // Start 0, end 2,000,000 and current 500,000 give 0.25. The value is not clamped, and an
        // empty or reversed range gives 0.
        float progress = endUs > startUs ? (float) (currentUs - startUs) / (endUs - startUs) : 0.0f;
        // Milliseconds since the effect's start; 500,000 µs gives 500.
        long nowMs = (currentUs - startUs) / 1000;
        // Going back in time starts the system over: particles only move forward.
        boolean restart = nowMs < mLastTimeMs;
        for (ParticleEmitter emitter : mLoader.historyList) {
            emitter.progress = progress;
            emitter.onSizeChanged(mViewWidth, mViewHeight);
            for (ParticleBase kind : emitter.particles) {
                // Clears the live particles and the emission clock, so the kind emits again from
                // time zero.
                if (restart) {
                    kind.events.clear();
                    kind.elapsedTime = 0;
                }
                kind.advance(progress);
                // advance runs before step, so emission and movement see the kind as set for this
                // progress.
                step(kind, nowMs);
            }
        }
        // Kept so the next prepare can tell a backward jump.
        mLastTimeMs = nowMs;
    }

    /** Emits what is due up to now, moves the live particles to now and drops the finished ones. */
    private void step(ParticleBase kind, long nowMs) {
        // The floor of 1 ms stops an interval of zero or less from looping forever. With interval
        // 100, elapsed 0 and now 350, there are ticks at 100, 200 and 300, and the remaining 50 ms
        // carry over to the next frame.
        long interval = Math.max(kind.emitInterval, 1);
        while (kind.elapsedTime + interval <= nowMs) {
            kind.elapsedTime += interval;
            // A negative count means no limit. When the kind is full, the tick still passes, so
            // missed slots are never made up.
            if (kind.count < 0 || kind.events.size() < kind.count) {
                kind.update(mNextParticleId++, kind.elapsedTime, nowMs);
            }
        }
        // The same lock the draw holds while filling buffers from this list.
        synchronized (kind.events) {
            Iterator<Particle> it = kind.events.iterator();
            while (it.hasNext()) {
                Particle particle = it.next();
                particle.update(nowMs);
                if (particle.finished) {
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    it.remove();
                }
            }
        }
    }

    @Override
    public void drawRenderObj(Map<String, Object> parameters) {
        // renderMode must be present; it is compared with equals below.
        String renderMode = (String) parameters.get("renderMode");
        if (mProgramObject == -1) {
            return;
        }
        // FBO output is cleared first. Screen output draws over what is there, and other modes
        // keep the current binding.
        if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            clearColor();
        } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
        }
        GLES20.glUseProgram(mProgramObject);
        // Blending stays on for every kind and is switched off after the loop.
        GLES20.glEnable(GLES20.GL_BLEND);
        int position = GLES20.glGetAttribLocation(mProgramObject, "a_position");
        int texCoords = GLES20.glGetAttribLocation(mProgramObject, "a_texCoords");
        int color = GLES20.glGetAttribLocation(mProgramObject, "a_color");
        for (ParticleEmitter emitter : mLoader.historyList) {
            for (ParticleBase kind : emitter.particles) {
                app.particle.ParticleRenderer buffers = kind.effect;
                // Created on the GL thread at the first draw and stored on the kind, so the
                // texture is built once.
                if (buffers == null) {
                    // The kind's atlas texture, laid out as its images were prepared.
                    buffers = kind.effect = new app.particle.ParticleRenderer(CAPACITY);
                    buffers.columnCount = kind.columns;
                    buffers.rowCount = kind.rows;
                    buffers.atlasWidth = kind.atlasWidth;
                    buffers.atlasHeight = kind.atlasHeight;
                    new TextureCreator(buffers).run();
                }
                List<Particle> live = kind.events;
                synchronized (live) {
                    buffers.fillBuffers(live, kind.children, mViewWidth, mViewHeight, false);
                }
                Runnable upload;
                // Drained each frame, so images that finish loading later are uploaded here on the
                // GL thread.
                while ((upload = (Runnable) buffers.uploadQueue.poll()) != null) {
                    upload.run();
                }
                // A kind with nothing visible binds and draws nothing.
                if (buffers.visibleCount == 0) {
                    continue;
                }
                // Premultiplied images already carry alpha in their colour, so the source factor
                // is one rather than alpha.
                GLES20.glBlendFunc(buffers.premultiplied ? GLES20.GL_ONE : GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                attach2DTex(mProgramObject, "u_texture0", buffers.textureId);
                // Nine floats a vertex: position, texture coordinates, colour.
                buffers.vertexBuffer.position(0);
                // A stride of 36 bytes is nine floats; texture coordinates start at float 3 and
                // colour at float 5.
                GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 36, buffers.vertexBuffer);
                GLES20.glEnableVertexAttribArray(position);
                buffers.vertexBuffer.position(3);
                GLES20.glVertexAttribPointer(texCoords, 2, GLES20.GL_FLOAT, false, 36, buffers.vertexBuffer);
                GLES20.glEnableVertexAttribArray(texCoords);
                buffers.vertexBuffer.position(5);
                GLES20.glVertexAttribPointer(color, 4, GLES20.GL_FLOAT, false, 36, buffers.vertexBuffer);
                GLES20.glEnableVertexAttribArray(color);
                buffers.indexBuffer.position(0);
                // Six 16-bit indices, or two triangles, per visible quad; 10 particles draw 60
                // indices.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, buffers.visibleCount * 6, GLES20.GL_UNSIGNED_SHORT, buffers.indexBuffer);
                GLRendererBase.checkGlError("draw particles");
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
