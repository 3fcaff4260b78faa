/*
 * Walks render-object trees to initialize, render and destroy them, recursing into both child
 * lists of each GLRendererObj. Initialization runs children before their parent; rendering handles
 * a node before its children and sets each node's render mode from the isFirst and isToParent
 * flags. Destruction recurses, empties the node's lists and releases its RenderObject once the
 * reference count drops to zero or when the effect is not in the map. renderObjMap is only read,
 * removed from or cleared here.
 */
package com.torletro.cesar.glrenderer;

import android.util.Log;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import glfx.param.GlfxEffect;

public class GLResourceManager {
    /**
     * Identity map, so two equal but distinct effect objects count as separate keys.
     */
    public final Map renderObjMap = Collections.synchronizedMap(new IdentityHashMap());

    /**
     * Initializes sub and parent children before the object itself, so each node's init runs after
     * its whole subtree. The timeUs argument lands in init's frameDurationUs position.
     */
    public static void initRenderObj(GLRendererObj obj, int width, int height, long timeUs, boolean async, boolean isProduction) {
        if (obj == null) {
            Log.w("z", "initGLRendererObj: obj == null");
            return;
        }

        Iterator it = obj.subRenderObjs.iterator();
        while (it.hasNext()) {
            initRenderObj((GLRendererObj)it.next(), width, height, timeUs, async, isProduction);
        }
        it = obj.parentRenderObjs.iterator();
        while (it.hasNext()) {
            initRenderObj((GLRendererObj)it.next(), width, height, timeUs, async, isProduction);
        }
        obj.init(width, height, timeUs, async, isProduction);
    }

    public final void destroyRenderObj(GLRendererObj renderObj) {
        if (renderObj == null) {
            Log.w("z", "destroyGLRendererObj: obj == null");
            return;
        }
        // OES handlers are dropped first; each child list is cleared only after all its entries
        // have been destroyed.
        renderObj.oesHandlers.clear();
        Iterator it = renderObj.subRenderObjs.iterator();
        while (it.hasNext()) {
            destroyRenderObj((GLRendererObj) it.next());
        }
        renderObj.subRenderObjs.clear();
        it = renderObj.parentRenderObjs.iterator();
        while (it.hasNext()) {
            destroyRenderObj((GLRendererObj) it.next());
        }
        renderObj.parentRenderObjs.clear();
        GlfxEffect effect = renderObj.effect;
        RenderObject fx = renderObj.renderObjFx;
        if (fx == null) {
            Log.e("z", "GLRendererObjFx is null");
        } else {
            // A positive remaining count leaves the RenderObject and its map entry in place; zero
            // or below removes the entry, releases the RenderObject and resets both state flags.
            int refCount = fx.decRefCount();
            if (this.renderObjMap.containsKey(effect)) {
                if (refCount > 0) {
                    effect.getName();
                }
                else {
                    effect.getName();
                    this.renderObjMap.remove(effect);
                    fx.release();
                    renderObj.initialized = false;
                    renderObj.prepared = false;
                }
            } else {
                // An effect missing from the map is released at once, whatever the reference
                // count.
                Log.w("z", "destroyGLRendererObj: GLRendererObjWraper not in mFXObjMap! Please destroy all GLRenderObj before GLResourceManager.release()");
                fx.release();
                renderObj.initialized = false;
                renderObj.prepared = false;
            }
        }
        effect.getName();
    }

    public final synchronized void destroyRenderObjs(List renderObjs) {
        System.currentTimeMillis();
        Iterator it = renderObjs.iterator();
        while (it.hasNext()) {
            destroyRenderObj((GLRendererObj)it.next());
        }
        System.currentTimeMillis();
    }

    /**
     * An object outside [startTime, endTime] is disabled and not prepared, and its children
     * inherit isFirst unchanged; an active object is prepared, gets a render mode and makes all
     * its children non-first. With isFirst true and an inactive root, the root's active children
     * take the screen mode instead.
     */
    public final void renderObj(GLRendererObj renderObj, long timeUs, long frameDurationUs, boolean isFirst, boolean isToParent, int width, int height, boolean isProduction) {
        if (renderObj == null) {
            return;
        }
        GlfxEffect effect = renderObj.effect;
        // Children stay first only when this object is outside its time range
        boolean childIsFirst = isFirst;

        if (timeUs < renderObj.startTime || timeUs > renderObj.endTime) {
            renderObj.enabled = false;
            effect.getName();
        } else {
            renderObj.enabled = true;
            renderObj.prepare(renderObj.startTime, renderObj.endTime, timeUs, frameDurationUs, width, height, isFirst, isToParent, isProduction);

            if (isFirst) {
                renderObj.renderMode = GLRendererObj.RenderMode.RENDER_TO_SCREEN;
            } else if (isToParent) {
                renderObj.renderMode = GLRendererObj.RenderMode.RENDER_TO_PARENT;
            } else {
                renderObj.renderMode = GLRendererObj.RenderMode.RENDER_TO_FBO;
            }
            childIsFirst = false;
            effect.getName();
        }

        // Sub children always render with isToParent false and parent children with true.
        renderObjs(renderObj.subRenderObjs, timeUs, frameDurationUs, childIsFirst, false, width, height, isProduction);
        renderObjs(renderObj.parentRenderObjs, timeUs, frameDurationUs, childIsFirst, true, width, height, isProduction);
    }

    /**
     * Null or empty lists are skipped. The monitor is the manager itself, the same one
     * InitRenderObjsTask holds while initializing.
     */
    public final synchronized void renderObjs(List renderObjs, long timeUs, long frameDurationUs, boolean isFirst, boolean isToParent, int width, int height, boolean isProduction) {
        if (renderObjs == null || renderObjs.isEmpty()) return;

        System.currentTimeMillis();
        Iterator it = renderObjs.iterator();
        while (it.hasNext()) {
            renderObj((GLRendererObj)it.next(), timeUs, frameDurationUs, isFirst, isToParent, width, height, isProduction);
        }
        System.currentTimeMillis();
    }

    /**
     * Leftover entries are logged as a warning and then cleared anyway.
     */
    public final synchronized void clear() {
        if (this.renderObjMap.isEmpty()) {
            return;
        }
        Log.w("z", "Map is not empty with size[" + this.renderObjMap.size() + "]! Better destroy all objects before clear the Map.");
        this.renderObjMap.clear();
    }
}
