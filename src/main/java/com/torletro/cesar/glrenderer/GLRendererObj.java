/*
 * Wraps one GLFX effect as a node of a render tree: the first constructor picks a RenderObject
 * implementation from the effect's name or foreign class, and most calls are then forwarded to
 * that object with their arguments packed into string-keyed maps. Each node holds OES input
 * handlers and two child lists, subRenderObjs and parentRenderObjs, and pushes its progress range
 * and render callback down to children recursively. Calls are expected in the order init, prepare,
 * then predrawRenderObj and drawRenderObj; drawRenderObj only logs an error unless both init and
 * prepare have run. Texture-size and crop updates are written into the effect's parameters before
 * the RenderObject is told to reload them.
 */
package com.torletro.cesar.glrenderer;

import android.graphics.RectF;
import android.util.Log;

import com.torletro.cesar.glfx.OESHandler;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.Group;
import com.torletro.cesar.renderengine.AnimationHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import app.particle.ParticleGlfxEffect;
import glfx.param.GlfxEffect;
import util.PathUtils;

public class GLRendererObj implements TextureSizeUpdateListener, CropUpdateListener, GLRendererObjInterface {
    /**
     * Set on the child by addSubRenderObj and left null for roots.
     */
    public GLRendererObj parentObj;
    /**
     * Optional; when set it is initialized in init and given the time progress in prepare.
     */
    public AnimationHandler animationHandler;
    public final RenderObject renderObjFx;
    public final GlfxEffect effect;
    /**
     * Reassigned on each pass by GLResourceManager.renderObj and sent to the RenderObject as a
     * string in drawRenderObj.
     */
    public RenderMode renderMode;
    /**
     * Window that GLResourceManager.renderObj tests the frame time against; the defaults 0 and
     * Long.MAX_VALUE keep the object active for any non-negative time.
     */
    public long startTime;
    public long endTime;
    /**
     * Progress sub-range handed to the RenderObject in prepare; the defaults cover the whole 0 to
     * 1 range.
     */
    public float progressStart;
    public float progressEnd;
    /**
     * The first handler's media size goes into prepare's map, and init names every handler by its
     * position.
     */
    public final ArrayList oesHandlers;
    public final ArrayList subRenderObjs;
    /**
     * Rendered with isToParent true, while subRenderObjs entries are rendered with it false.
     */
    public final ArrayList parentRenderObjs;
    /**
     * Only forwarded for the ColorMultiply effect, under the key subRendererForBlending.
     */
    public boolean blendSubRenderer;
    /**
     * Both flags must be true before drawRenderObj draws; GLResourceManager clears them when it
     * releases the RenderObject.
     */
    public boolean initialized;
    public boolean prepared;
    public String textureName;
    public Group group;
    public Cut cut;
    /**
     * Written by GLResourceManager.renderObj from the time window and not read inside this class.
     */
    public boolean enabled;

    /**
     * Chooses the RenderObject by a case-insensitive match on the effect name first, then by the
     * effect's foreign class; the effect itself reaches the RenderObject under the key mGLFX.
     */
    public GLRendererObj(GlfxEffect effect) {
        this.parentObj = null;
        this.renderMode = RenderMode.RENDER_TO_SCREEN;
        this.startTime = 0;
        this.endTime = Long.MAX_VALUE;
        this.progressStart = 0.0f;
        this.progressEnd = 1.0f;
        this.oesHandlers = new ArrayList();
        this.subRenderObjs = new ArrayList();
        this.parentRenderObjs = new ArrayList();
        this.animationHandler = null;
        this.blendSubRenderer = false;
        this.initialized = false;
        this.prepared = false;
        this.textureName = "u_texture0";
        this.group = null;
        this.cut = null;
        this.enabled = true;
        this.effect = effect;
        HashMap map = new HashMap();
        map.put("mGLFX", effect);
        RenderObject renderObject = null;
        // ParticleGLFX requires the effect to be a ParticleGlfxEffect, since its loader is read
        // through a cast.
        if (effect.getName().equalsIgnoreCase("ParticleGLFX")) {
            renderObject = new ParticleRenderer(map, ((ParticleGlfxEffect) effect).loader);
        } else if (effect.getName().equalsIgnoreCase("StabilizerGLFX")) {
            renderObject = new StabilizerRenderObj(map);
        } else if (effect.getName().equalsIgnoreCase("MotionGraphicsGLFX")) {
            renderObject = new MotionGraphicsRenderObj(map);
        } else if (effect.getName().equalsIgnoreCase("SnapshotGLFX")) {
            renderObject = new RotateRenderObj(map);
        } else if (effect.getName().equalsIgnoreCase("HDRConvertorGLFX")) {
            renderObject = new ColorInfoRenderObj(map);
        } else if (effect.getName().equalsIgnoreCase("ObjectTrackingGLFX")) {
            renderObject = new GLRenderHandlerFx(map);
        } else if (effect.getForeignClass() != null) {
            if (effect.isLocalEffect()) {
                try {
                    // Local foreign classes must expose a public constructor taking a Map. On
                    // failure the error is logged and the generic handler is used instead.
                    renderObject = (RenderObject) effect.getForeignClass().getConstructor(new Class[]{Map.class}).newInstance(new Object[]{map});
                } catch (Exception e) {
                    Log.e("x", e.toString());
                    renderObject = new GLRenderHandlerFx(map);
                }
            } else {
                // Non-local foreign effects use the foreign handler directly, without reflection.
                renderObject = new GLRenderHandlerFxForeign(map);
            }
        } else {
            // Reached when no name matches and there is no foreign class; the generic handler
            // still lets the object be used.
            logError("GLRendererObj without FX class!");
            renderObject = new GLRenderHandlerFx(map);
        }
        this.renderObjFx = renderObject;
    }

    /**
     * Uses a caller-supplied RenderObject instead of the name-based choice; every other field gets
     * the same defaults as the first constructor.
     */
    public GLRendererObj(GlfxEffect effect, RenderObject renderObject) {
        this.parentObj = null;
        this.renderMode = RenderMode.RENDER_TO_SCREEN;
        this.startTime = 0;
        this.endTime = Long.MAX_VALUE;
        this.progressStart = 0.0f;
        this.progressEnd = 1.0f;
        this.oesHandlers = new ArrayList();
        this.subRenderObjs = new ArrayList();
        this.parentRenderObjs = new ArrayList();
        this.animationHandler = null;
        this.blendSubRenderer = false;
        this.initialized = false;
        this.prepared = false;
        this.textureName = "u_texture0";
        this.group = null;
        this.cut = null;
        this.enabled = true;
        this.effect = effect;
        this.renderObjFx = renderObject;
    }

    public final GlfxEffect getEffect() {
        return this.effect;
    }

    @Override
    public final void init(int viewWidth, int viewHeight, long frameDurationUs, boolean async, boolean isProduction) {
        System.currentTimeMillis();
        HashMap hashMap = new HashMap();
        hashMap.put("viewWidth", viewWidth);
        hashMap.put("viewHeight", viewHeight);
        hashMap.put("frameDurationUs", frameDurationUs);
        hashMap.put("async", async);
        hashMap.put("isProduction", isProduction);
        RenderObject renderObject = this.renderObjFx;
        if (!renderObject.isInitialized()) {
            if (this.animationHandler != null) {
                // Runs before RenderObject.init and receives the same map.
                this.animationHandler.init(this, hashMap);
            }
            renderObject.init(hashMap);
        }
        // Names are rebuilt from list position on each init, so they follow the current order of
        // oesHandlers.
        for (int i = 0; i < this.oesHandlers.size(); i++) {
            OESHandler oesHandler = (OESHandler) this.oesHandlers.get(i);
            oesHandler.textureName = PathUtils.buildMessage(i, "u_texture");
        }
        this.initialized = true;
        effect.getName();
        System.currentTimeMillis();
    }

    @Override
    public final void prepare(long startTime, long endTime, long timeUs, long frameDurationUs, int viewWidth, int viewHeight, boolean isFirst, boolean isToParent, boolean isProduction) {
        System.currentTimeMillis();
        HashMap hashMap = new HashMap(11);
        hashMap.put("startTime", startTime);
        hashMap.put("endTime", endTime);
        hashMap.put("timeUs", timeUs);
        hashMap.put("frameDurationUs", frameDurationUs);
        hashMap.put("viewWidth", viewWidth);
        hashMap.put("viewHeight", viewHeight);
        hashMap.put("isFirst", isFirst);
        hashMap.put("isToParent", isToParent);
        hashMap.put("progressStart", this.progressStart);
        hashMap.put("progressEnd", this.progressEnd);
        hashMap.put("isProduction", isProduction);
        int mediaWidth;
        int mediaHeight;
        // Media size is taken only from the first OES handler and is left out of the map when
        // there are none.
        if (!this.oesHandlers.isEmpty()) {
            mediaWidth = ((OESHandler) this.oesHandlers.get(0)).mediaWidth;
            mediaHeight = ((OESHandler) this.oesHandlers.get(0)).mediaHeight;
            hashMap.put("mediaWidth", mediaWidth);
            hashMap.put("mediaHeight", mediaHeight);
        }
        if (this.animationHandler != null) {
            // Progress is elapsed time over window length and is not clamped: startTime 0, endTime
            // 2000000 and timeUs 500000 give 0.25, while timeUs 3000000 would give 1.5. The
            // handler runs before RenderObject.prepare and gets the same map.
            this.animationHandler.setProgress(viewWidth, viewHeight, this, hashMap, ((float) (timeUs - startTime)) / ((float) (endTime - startTime)));
        }
        this.renderObjFx.prepare(hashMap);
        this.prepared = true;
        System.currentTimeMillis();
    }

    @Override
    public final void release() {
    }

    /**
     * Applies the range here and recursively to every subRenderObjs entry; parentRenderObjs are
     * not updated.
     */
    public final void updateProgressRange(float start, float end) {
        this.progressStart = start;
        this.progressEnd = end;
        Iterator it = this.subRenderObjs.iterator();
        while (it.hasNext()) {
            ((GLRendererObj) it.next()).updateProgressRange(start, end);
        }
    }

    @Override
    public final void setRendererCallback(GLRendererBase.GLRendererCallback callback) {
        this.renderObjFx.setRenderCallback(callback);
        Iterator it = this.subRenderObjs.iterator();
        while (it.hasNext()) {
            ((GLRendererObj) it.next()).setRendererCallback(callback);
        }
        it = this.parentRenderObjs.iterator();
        while (it.hasNext()) {
            ((GLRendererObj) it.next()).setRendererCallback(callback);
        }
    }

    @Override
    public final void setIsOESInput(boolean isOESInput) {
        this.renderObjFx.setIsOESInput(Boolean.valueOf(isOESInput));
    }

    @Override
    public final void predrawRenderObj(int width, int height) {
        System.nanoTime();
        Iterator it = this.oesHandlers.iterator();
        while (it.hasNext()) {
            ((OESHandler) it.next()).onPredraw();
        }
        this.renderObjFx.predrawRenderObj(width, height);
    }

    @Override
    public final void drawRenderObj(boolean renderToFBO, String[] oesNames, int[] oesTexIds, float[] oesAspectRatios, String[] fboNames, int[] fboTexIds, float[] fboAspectRatios, float[] projectionMatrix, float[] viewMatrix) {
        // Without both init and prepare, the call only logs the state and returns without drawing.
        if (!this.initialized || !this.prepared) {
            Object[] objArr = new Object[3];
            objArr[0] = this;
            objArr[1] = Boolean.valueOf(this.initialized);
            objArr[2] = Boolean.valueOf(this.prepared);
            logError("drawRenderObj %s, illegal state (Init %b, Prepare %b)", objArr);
        } else {
            HashMap hashMap = new HashMap(8);
            hashMap.put("renderToFBO", Boolean.valueOf(renderToFBO));
            hashMap.put("oesNameList", oesNames);
            hashMap.put("oesTexIDList", oesTexIds);
            hashMap.put("oesTexAspectRatioList", oesAspectRatios);
            hashMap.put("fboNameList", fboNames);
            hashMap.put("fboTexIDList", fboTexIds);
            hashMap.put("fboTexAspectRatioList", fboAspectRatios);
            hashMap.put("projectionMatrix", projectionMatrix);
            hashMap.put("viewMatrix", viewMatrix);
            hashMap.put("renderMode", this.renderMode.toString());
            if (this.effect.getName().equalsIgnoreCase("ColorMultiply")) {
                hashMap.put("subRendererForBlending", Boolean.valueOf(this.blendSubRenderer));
            }
            System.currentTimeMillis();
            RenderObject renderObject = this.renderObjFx;
            // The value from checkAndUpdateViewPort is passed back to restoreViewPort after
            // drawing, bracketing the draw call.
            int[] checkAndUpdateViewPort = renderObject.checkAndUpdateViewPort();
            renderObject.drawRenderObj(hashMap);
            renderObject.restoreViewPort(checkAndUpdateViewPort);
            System.currentTimeMillis();
        }
    }

    @Override
    public final Integer getOutFBObj() {
        return this.renderObjFx.getOutFBObj();
    }

    @Override
    public final Integer getOutFBTexID() {
        return this.renderObjFx.getOutFBTexID();
    }

    @Override
    public final void keepParentFramebuffer() {
        this.renderObjFx.keepParentFramebuffer();
    }

    /**
     * Links the child both ways: its parentObj points here and it is appended to subRenderObjs.
     * Null is logged and ignored, and adding the same child twice lists it twice.
     */
    public final void addSubRenderObj(GLRendererObj obj) {
        if (obj == null) {
            logError("addSubRendererObj: obj is null");
            return;
        }
        obj.parentObj = this;
        this.subRenderObjs.add(obj);
    }

    /**
     * Splits handlers by isFlagged and keeps list order: (true, false) gives only unflagged ones,
     * (false, true) only flagged ones, (true, true) all of them and (false, false) an empty list.
     */
    public final ArrayList filterOesHandlers(boolean includeUnflagged, boolean includeFlagged) {
        ArrayList arrayList = new ArrayList();
        Iterator it = this.oesHandlers.iterator();
        while (it.hasNext()) {
            OESHandler oesHandler = (OESHandler) it.next();
            if (includeUnflagged && !oesHandler.isFlagged()) {
                arrayList.add(oesHandler);
            }
            if (includeFlagged && oesHandler.isFlagged()) {
                arrayList.add(oesHandler);
            }
        }
        return arrayList;
    }

    @Override
    public final ShapeModifier asShapeModifier() {
        return this.renderObjFx.asShapeModifier();
    }

    @Override
    public final void onUpdatedTextureSize(int width, int height) {
        GlfxEffect glfxEffect = this.effect;
        glfx.param.IntParam intParam = (glfx.param.IntParam) glfxEffect.getParameter("originalWidth");
        if (intParam == null) {
            intParam = new glfx.param.IntParam(1, 0, width);
            intParam.name = "originalWidth";
            glfxEffect.addParameter(intParam);
        } else {
            intParam.setValue(width);
        }
        intParam = (glfx.param.IntParam) glfxEffect.getParameter("originalHeight");
        if (intParam == null) {
            glfx.param.IntParam intParam2 = new glfx.param.IntParam(1, 0, height);
            intParam2.name = "originalHeight";
            glfxEffect.addParameter(intParam2);
        } else {
            intParam.setValue(height);
        }
        this.renderObjFx.updateOriginalTextureSize();
    }

    @Override
    public final void onUpdatedCrop(RectF crop) {
        glfx.param.FloatParam floatParam = new glfx.param.FloatParam(1.0f, (float) 0, crop.left);
        floatParam.glType = glfx.param.EffectParam.GlType.UNIFORM;
        floatParam.glName = "u_texCroptLeft";
        floatParam.name = "cropLeft";
        GlfxEffect glfxEffect = this.effect;
        glfxEffect.addParameter(floatParam);
        floatParam = new glfx.param.FloatParam(1.0f, (float) 0, crop.top);
        floatParam.glType = glfx.param.EffectParam.GlType.UNIFORM;
        floatParam.glName = "u_texCropTop";
        floatParam.name = "cropTop";
        glfxEffect.addParameter(floatParam);
        floatParam = new glfx.param.FloatParam(1.0f, (float) 0, crop.right - crop.left);
        floatParam.glType = glfx.param.EffectParam.GlType.UNIFORM;
        floatParam.glName = "u_texCropWidth";
        floatParam.name = "cropWidth";
        glfxEffect.addParameter(floatParam);
        floatParam = new glfx.param.FloatParam(1.0f, (float) 0, crop.bottom - crop.top);
        floatParam.glType = glfx.param.EffectParam.GlType.UNIFORM;
        floatParam.glName = "u_texCropHeight";
        floatParam.name = "cropHeight";
        glfxEffect.addParameter(floatParam);
        this.renderObjFx.updateCrop();
    }

    public final void logError(String format, Object... args) {
        // Prefixes each message with this object's hash code and effect name; the US locale keeps
        // number formatting the same across device settings.
        Log.e("x", String.format(Locale.US, "[" + hashCode() + " " + this.effect.getName() + "] " + format, args));
    }

    @Override
    public final String toString() {
        return "[GLRenderObj " + hashCode() + ", " + this.effect.getName() + " " + this.renderObjFx.hashCode() + "]";
    }

    /**
     * Chosen by GLResourceManager.renderObj: RENDER_TO_SCREEN for an active object rendered first,
     * RENDER_TO_PARENT for parentRenderObjs entries, RENDER_TO_FBO otherwise.
     */
    public enum RenderMode {
        RENDER_TO_FBO,
        RENDER_TO_SCREEN,
        RENDER_TO_PARENT
    }
}
