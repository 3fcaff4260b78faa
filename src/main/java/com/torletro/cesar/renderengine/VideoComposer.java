/*
 * Builds, for one segment, the trees of GLRendererObj that the GL renderer draws, and records
 * which composed object belongs to each segment item and cut effect. compose walks the segment's
 * items in list order and hands each one to composeItem, which branches on the item's kind.
 * Transitions, layer effects and blendings go through composeGroup, which composes the child items
 * recursively and attaches them as numbered texture inputs. Cuts go through composeCut, which
 * builds a base texture object and wraps it in the cut's effects one by one. One CompositionResult
 * is passed down every recursive call and filled as a side effect, so the order of calls decides
 * the order of roots and map entries.
 */
package com.torletro.cesar.renderengine;

import com.torletro.cesar.glfx.OESHandler;
import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.media.motionGraphics.MotionGraphicsEffect;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.Effect;
import com.torletro.cesar.movie.MediaMotionGraphics;
import com.torletro.cesar.movie.MediaTitle;
import com.torletro.cesar.movie.Segment;
import com.torletro.cesar.movie.SegmentBlending;
import com.torletro.cesar.movie.SegmentCut;
import com.torletro.cesar.movie.SegmentItem;
import com.torletro.cesar.movie.SegmentLayerEffect;
import com.torletro.cesar.movie.SegmentTransition;
import com.torletro.stabilizer.StabilizerGLFX;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import app.composition.CompositionContext;
import app.particle.ParticleGlfxEffect;
import glfx.param.FrameBufferTexture;
import glfx.param.GlfxEffect;

/**
 * Turns the items of a video segment into the render object trees the GL renderer draws, in item
 * order (later items draw over earlier ones). A cut is its texture (its decoder's OES handler, drawn
 * by the plain "Default" effect, or its stabilizer, particle or motion-graphics effect) under its
 * effect chain, the last effect outermost; a transition, layer effect or blending draws the trees
 * of its items as its inputs u_texture0, u_texture1, ... An effect outside its time range is
 * skipped by the renderer, so the tree under it draws in its place.
 */
public class VideoComposer {

    /**
     * One composed object and what it stands for.
     */
    public static class RenderObject {
        /**
         * The kind of item or effect a composed object stands for. composeCut and composeGroup
         * choose it: a cut's base object is STABILIZER, MOTION_GRAPHICS, TITLE or TEXTURE, its
         * effects are GLFX_PARTICLE, TITLE_EFFECT, TITLE_POST_EFFECT or GLFX_GENERAL, and groups
         * are TRANSITION, LAYER_EFFECT or BLENDING.
         */
        public enum Type {
            TEXTURE,
            TITLE,
            TITLE_EFFECT,
            TITLE_POST_EFFECT,
            TRANSITION,
            GLFX_GENERAL,
            GLFX_PARTICLE,
            PARTICLE,
            STABILIZER,
            BLENDING,
            LAYER_EFFECT,
            MOTION_GRAPHICS
        }

        public final Type type;
        /**
         * The object as built by the composer; for a cut's base object this is the inner object,
         * not the outermost effect that wraps it.
         */
        public final GLRendererObj renderObj;

        public RenderObject(Type type, GLRendererObj renderObj) {
            this.type = type;
            this.renderObj = renderObj;
        }
    }

    /**
     * The roots to draw, in order, and the composed object of every segment item.
     */
    public static class CompositionResult {
        /**
         * Root GLRendererObj instances in draw order. compose adds each item's root here, and
         * composeItem also adds a cut's backgrounds here ahead of the cut.
         */
        public final ArrayList renderObjects = new ArrayList();
        /**
         * Keyed by the SegmentItem or Effect instance itself, so two items that compare equal
         * still get separate entries. Each value is a RenderObject.
         */
        public final IdentityHashMap renderObjectMap = new IdentityHashMap();
    }

    public final boolean composerFlag;
    public final boolean rotated;
    public int viewWidth = 0;
    public int viewHeight = 0;

    public VideoComposer(boolean composerFlag, boolean rotated) {
        this.composerFlag = composerFlag;
        this.rotated = rotated;
    }

    /**
     * A null segment gives an empty result rather than an exception. An item that composes to
     * null, because its kind is not handled or its effect is missing, adds no root.
     */
    public final CompositionResult compose(Segment segment, ResourceCacheManager resourceCacheManager, GLRendererBase renderer, CompositionContext compositionContext) {
        CompositionResult result = new CompositionResult();
        if (segment == null) {
            return result;
        }
        // Items are composed in list order, and that order becomes the draw order of the roots.
        for (SegmentItem item : segment.getItemList()) {
            GLRendererObj obj = composeItem(item, segment, resourceCacheManager, result);
            if (obj != null) {
                result.renderObjects.add(obj);
            }
        }
        return result;
    }

    /**
     * Returns the root of the item's tree, or null when nothing can be drawn for it. Every branch
     * writes into the shared result.
     */
    private GLRendererObj composeItem(SegmentItem item, Segment segment, ResourceCacheManager resourceCacheManager, CompositionResult result) {
        if (item instanceof SegmentCut) {
            SegmentCut segmentCut = (SegmentCut) item;
            // Backgrounds draw under the cut.
            if (segmentCut.getBackgroundList() != null) {
                // Each background is composed with the same result and added straight to the root
                // list before composeCut runs, so it draws under the cut. This holds even when the
                // cut itself is a child of a group.
                for (SegmentItem background : segmentCut.getBackgroundList()) {
                    GLRendererObj backgroundObj = composeItem(background, segment, resourceCacheManager, result);
                    if (backgroundObj != null) {
                        result.renderObjects.add(backgroundObj);
                    }
                }
            }
            return composeCut(segmentCut, resourceCacheManager, result);
        } else if (item instanceof SegmentTransition) {
            SegmentTransition transition = (SegmentTransition) item;
            // A transition takes its time range from its Transition object, not from the segment
            // item.
            return composeGroup(item, transition.getGLFX(), transition.getTransition().getStartTime(), transition.getTransition().getEndTime(),
                    transition.getSegmentItemList(), RenderObject.Type.TRANSITION, segment, resourceCacheManager, result);
        } else if (item instanceof SegmentLayerEffect) {
            SegmentLayerEffect layerEffect = (SegmentLayerEffect) item;
            Effect effect = layerEffect.getEffect();
            // A layer effect takes its time range from its Effect.
            return composeGroup(item, layerEffect.getGLFX(), effect.getStartTime(), effect.getEndTime(),
                    layerEffect.getSegmentItemList(), RenderObject.Type.LAYER_EFFECT, segment, resourceCacheManager, result);
        } else if (item instanceof SegmentBlending) {
            SegmentBlending blending = (SegmentBlending) item;
            return composeGroup(item, blending.getGLFX(), blending.getStartTime(), blending.getEndTime(),
                    blending.getSegmentItemList(), RenderObject.Type.BLENDING, segment, resourceCacheManager, result);
        }
        // Any other kind of item adds nothing to the roots and nothing to the map.
        return null;
    }

    /**
     * An effect over the trees of several items, the i-th item's tree being its u_texture{i}.
     */
    private GLRendererObj composeGroup(SegmentItem item, GlfxEffect effect, long startTime, long endTime, List<SegmentItem> items,
                                      RenderObject.Type type, Segment segment, ResourceCacheManager resourceCacheManager, CompositionResult result) {
        // Without a GLFX the children are never composed, so neither the group nor its children
        // get map entries.
        if (effect == null) {
            return null;
        }
        GLRendererObj obj = new GLRendererObj(effect);
        obj.startTime = startTime;
        obj.endTime = endTime;
        obj.group = item.getRepresentedGroup();
        if (items != null) {
            // The index counts only children that produced an object, so a skipped child leaves no
            // gap. For example, children A, B (null) and C get u_texture0 and u_texture1.
            int index = 0;
            for (SegmentItem child : items) {
                GLRendererObj childObj = composeItem(child, segment, resourceCacheManager, result);
                if (childObj != null) {
                    childObj.textureName = "u_texture" + index++;
                    obj.addSubRenderObj(childObj);
                }
            }
        }
        // The group is mapped after its children, so the children's entries are added to the map
        // first.
        result.renderObjectMap.put(item, new RenderObject(type, obj));
        return obj;
    }

    /**
     * The cut's texture under its effects.
     */
    private GLRendererObj composeCut(SegmentCut segmentCut, ResourceCacheManager resourceCacheManager, CompositionResult result) {
        Cut cut = segmentCut.getCut();
        GlfxEffect baseEffect;
        RenderObject.Type baseType;
        // The stabilizer takes precedence over the media kind. A title and a plain cut both use
        // the "Default" effect and differ only in their type tag.
        StabilizerGLFX stabilizerGLFX = cut.getStabilizerGLFX();
        if (stabilizerGLFX != null) {
            baseEffect = stabilizerGLFX;
            baseType = RenderObject.Type.STABILIZER;
        } else if (cut.getMedia() instanceof MediaMotionGraphics) {
            // The graphics' frames come from the media's renderer, which its slot renders.
            MediaMotionGraphics media = (MediaMotionGraphics) cut.getMedia();
            // A new MotionGraphicsEffect is built on every compose, so nothing carries over
            // between compositions.
            MotionGraphicsEffect motionGraphicsEffect = new MotionGraphicsEffect();
            motionGraphicsEffect.renderer = media.getCLGraphics();
            motionGraphicsEffect.durationMs = media.getScriptDuration();
            baseEffect = motionGraphicsEffect;
            baseType = RenderObject.Type.MOTION_GRAPHICS;
        } else if (cut.getMedia() instanceof MediaTitle) {
            baseEffect = GLFXManager.getEffect("private_", "Default");
            baseType = RenderObject.Type.TITLE;
        } else {
            baseEffect = GLFXManager.getEffect("private_", "Default");
            baseType = RenderObject.Type.TEXTURE;
        }
        // When the base effect cannot be found, the whole cut is dropped, including its effects
        // and its map entry.
        if (baseEffect == null) {
            return null;
        }
        GLRendererObj obj = new GLRendererObj(baseEffect);
        obj.cut = cut;
        obj.startTime = segmentCut.getStartTime();
        obj.endTime = segmentCut.getEndTime();
        // With no handler from the cache, the base object has no texture input.
        OESHandler handler = resourceCacheManager.getOESHandler(cut);
        if (handler != null) {
            obj.oesHandlers.add(handler);
            // Still sources are uploaded to 2D textures; decoders draw to external ones.
            obj.setIsOESInput(!(handler instanceof FrameBufferTexture) && !handler.isBufferOutput());
        }
        // The map entry for the segment cut points at the base object, while the value returned is
        // the outermost effect when effects wrap it.
        result.renderObjectMap.put(segmentCut, new RenderObject(baseType, obj));

        if (segmentCut.getEffectList() != null) {
            boolean titleEffectAdded = false;
            // Each effect wraps the current object as its u_texture0 and then becomes the current
            // object. Effects E1 then E2 give E2(E1(base)). An effect without a GLFX is skipped
            // and the chain goes on from the last one built.
            for (Effect effect : segmentCut.getEffectList()) {
                GlfxEffect glfx = effect.getGLFX();
                if (glfx == null) {
                    continue;
                }
                GLRendererObj effectObj = new GLRendererObj(glfx);
                effectObj.cut = cut;
                effectObj.startTime = effect.getStartTime();
                effectObj.endTime = effect.getEndTime();
                RenderObject.Type type;
                // Particle effects are tested first, so a particle effect on a title never takes
                // the title's TITLE_EFFECT slot.
                if (glfx instanceof ParticleGlfxEffect) {
                    type = RenderObject.Type.GLFX_PARTICLE;
                } else if (cut.getMedia() instanceof MediaTitle && !titleEffectAdded) {
                    // The title's own effect, the first one, moves and draws its glyph layers;
                    // later effects work on its output.
                    type = RenderObject.Type.TITLE_EFFECT;
                    effectObj.animationHandler = new TitleAnimationHandler((MediaTitle) cut.getMedia());
                    titleEffectAdded = true;
                } else if (cut.getMedia() instanceof MediaTitle) {
                    type = RenderObject.Type.TITLE_POST_EFFECT;
                } else {
                    type = RenderObject.Type.GLFX_GENERAL;
                }
                // The inner object is named before it becomes a child, so each object in the chain
                // is u_texture0 of the one above it.
                obj.textureName = "u_texture0";
                effectObj.addSubRenderObj(obj);
                result.renderObjectMap.put(effect, new RenderObject(type, effectObj));
                obj = effectObj;
            }
        }
        // Returns the outermost effect, or the base object when no effect has a GLFX.
        return obj;
    }
}
