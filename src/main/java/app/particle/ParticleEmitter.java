/*
 * Base for particle emitters: copies an EmitterAttributes snapshot into fields and moves the
 * emission origin along keyframes with interpolatePosition, driven by progress. It also makes
 * aspect-corrected direction vectors with createVelocity and directionFromAngle, while subclasses
 * supply computePosition and getAttributes. Particles are tied to the ResourceLoader held in
 * system, whose scratchList also receives each added particle. The static parseEmitters reads
 * Emitter elements from XML, fills the matching attributes via parseAttributes and builds the
 * emitter. It sets system and registers the emitter in the loader's historyList before
 * ParticleBase.parseParticles is given it.
 */
package app.particle;

import android.text.TextUtils;
import android.util.Log;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.media.particle.ParticleBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import util.SharedHelpers;

public abstract class ParticleEmitter {
    public boolean enabled;
    /**
     * Width over height from onSizeChanged; 0 until then, which flattens every velocity's y to 0.
     */
    public float aspectRatio;
    public long duration;
    public long startTime;
    /**
     * Current time for interpolatePosition, compared against keyframe times.
     */
    public float progress;
    /**
     * Degrees, as directionFromAngle converts with Math.toRadians.
     */
    public final float emitAngle;
    public final float emitRange;
    public final boolean sequential;
    public final int segments;
    public float fadeInEnd;
    public float fadeOutStart;
    /**
     * The constructor overwrites this default with attribs.renderStyle, which stays null unless
     * parseAttributes read a RenderStyleMode of 0 or 1.
     */
    public RenderStyle renderStyle = RenderStyle.ALL_RELATIVE;
    public final Random random;
    /**
     * Null until parseEmitters assigns it, and null again after clearParticles; addParticle and
     * MaskEmitter dereference it.
     */
    public ResourceLoader system = null;
    public final Keyframes keyframes;
    public final ArrayList<ParticleBase> particles;
    public float speed;

    public static class EmitterAttributes {
        public float emitAngle = 0.0f;
        public float emitRange = 0.0f;
        public boolean sequential = false;
        public int segments = 10;
        public long beginTime = 0;
        public long duration = 0;
        public float beginProgress = 0.0f;
        public float endProgress = 1.0f;
        public float fadeInEnd = 0.2f;
        public float fadeOutStart = 0.8f;
        /**
         * Default origin 0.5, 0.5, 0; parseAttributes overwrites the coordinates in place because
         * the reference is final.
         */
        public final Position position = new Position(0.5f, 0.5f, 0.0f);
        public RenderStyle renderStyle;
        /**
         * Null until parseAttributes stores the sorted keyframe list.
         */
        public ArrayList keyframes;
        public EmitterAttributes() {
        }
    }

    public enum EmitterType {
        Point,
        Line,
        Circle,
        Mask
    }

    public enum RenderStyle {
        ALL_ABSOLUTE,
        ALL_RELATIVE
    }

    public ParticleEmitter(String id, EmitterType type, EmitterAttributes attribs, Random random) {
        this.renderStyle = attribs.renderStyle;
        this.startTime = attribs.beginTime;
        this.duration = attribs.duration;
        this.progress = 0.0f;
        this.fadeInEnd = attribs.fadeInEnd;
        this.fadeOutStart = attribs.fadeOutStart;
        // Fade bounds outside 0..1 fall back to no fade: fadeInEnd 1.5 becomes 0 and fadeOutStart
        // -0.2 becomes 1.
        if (this.fadeInEnd < 0.0f || this.fadeInEnd > 1.0f) {
            this.fadeInEnd = 0.0f;
        }
        if (this.fadeOutStart < 0.0f || this.fadeOutStart > 1.0f) {
            this.fadeOutStart = 1.0f;
        }
        this.segments = attribs.segments;
        // Origin and frame list read by interpolatePosition.
        this.keyframes = new Keyframes(attribs.position, attribs.keyframes);
        this.emitAngle = attribs.emitAngle;
        this.emitRange = attribs.emitRange;
        this.sequential = attribs.sequential;
        this.random = random;
        this.particles = new ArrayList<>();
        this.particles.clear();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onSizeChanged(int width, int height) {
        // 1920 by 1080 gives about 1.778; a height of 0 gives Infinity or NaN rather than an
        // exception, since this is float division.
        this.aspectRatio = ((float) width) / ((float) height);
    }

    /**
     * Links the particle both ways and registers it in system.scratchList, so system must be set
     * first.
     */
    public final void addParticle(ParticleBase particle) {
        particle.emitter = this;
        this.particles.add(particle);
        particle.system = this.system;
        this.system.scratchList.add(particle);
    }

    /**
     * Undoes addParticle for every particle, then clears the attributes' keyframe list and drops
     * system; a new system must be assigned before particles are added again.
     */
    public void clearParticles() {
        int size = this.particles.size();
        for (int i = 0; i < size; i++) {
            ParticleBase particle = this.particles.get(i);
            this.system.scratchList.remove(particle);
            particle.clearEmitter();
        }
        this.particles.clear();
        // getAttributes().keyframes must be non-null, which parseAttributes ensures.
        getAttributes().keyframes.clear();
        this.system = null;
    }

    public abstract Position computePosition(int i);

    public Vector3 createVelocity(int index) {
        float angle;
        if (this.sequential) {
            // Sequential mode steps through the segments slots by index; segments of 0 makes the
            // modulo throw ArithmeticException.
            angle = SharedHelpers.mapToRange(index % this.segments, this.segments, this.emitRange * 2.0f, this.emitAngle);
        } else {
            // Uniform within emitAngle ± emitRange: angle 90, range 30 and a draw of 0.25 give
            // (0.25 - 0.5) * 60 + 90 = 75 degrees.
            angle = (this.random.nextFloat() - 0.5f) * this.emitRange * 2.0f + this.emitAngle;
        }
        Vector3 velocity = directionFromAngle(angle);
        velocity.scaleY(this.aspectRatio);
        return velocity;
    }

    /**
     * Angle 0 points along negative y. z is set equal to y before normalising over all three
     * components, so 0 degrees gives (0, -0.707, -0.707) and 90 degrees gives about (1, 0, 0).
     */
    public static Vector3 directionFromAngle(float degrees) {
        float sinR = (float) Math.sin(Math.toRadians((double) degrees));
        float cosR = -((float) Math.cos(Math.toRadians((double) degrees)));
        Vector3 velocity = new Vector3(sinR, cosR, cosR);
        float norm2 = (velocity.x * velocity.x) + (velocity.y * velocity.y);
        float norm = (float) Math.sqrt((double) (norm2 + (velocity.z * velocity.z)));
        velocity.x /= norm;
        velocity.y /= norm;
        velocity.z /= norm;
        return velocity;
    }

    /**
     * Returns a new Position each call, origin plus the keyframed offset at progress, so callers
     * may change it freely. No frames means the bare origin; one frame means a constant offset.
     */
    public final Position interpolatePosition() {
        float time = this.progress;
        ArrayList frames = this.keyframes.frames;
        Position origin = this.keyframes.origin;
        Position result;
        if (frames.size() == 0) {
            result = new Position(origin);
        } else if (frames.size() == 1) {
            Keyframes.Keyframe only = (Keyframes.Keyframe) frames.get(0);
            result = new Position(origin);
            result.translate(only.x, only.y);
        } else {
            // find the keyframes surrounding the current progress
            Keyframes.Keyframe prev = null;
            Keyframes.Keyframe next = null;
            int i = 0;
            // Stops at the first frame whose time is at or after progress, assuming frames ascend
            // by time; past the last frame the loop ends with next and prev both on the last
            // frame.
            while (i < frames.size()) {
                next = (Keyframes.Keyframe) frames.get(i);
                if (time <= next.time) {
                    break;
                }
                i++;
                prev = next;
            }
            // Interpolates only strictly between two frames. Before the first frame (prev null),
            // exactly on a frame, or after the last, the offset of next is used as is.
            if (prev != null && !(time >= next.time)) {
                // Fraction between the two frames: times 0.2 and 0.6 with progress 0.3 give t =
                // 0.25.
                float t = (time - prev.time) / (next.time - prev.time);
                if (prev.outTangentX == 0.0f && prev.outTangentY == 0.0f && next.inTangentX == 0.0f && next.inTangentY == 0.0f) {
                    // no tangents: linear interpolation
                    float x = GlfxUtils.scaleOffset(next.x, prev.x, t, prev.x);
                    float y = GlfxUtils.scaleOffset(next.y, prev.y, t, prev.y);
                    result = new Position(origin);
                    result.translate(x, y);
                } else {
                    // cubic Bezier through the tangent control points
                    float u = 1.0f - t;
                    // Cubic Bernstein weights with the tangents used directly as control points;
                    // at t = 0.5 they are 0.125, 0.375, 0.375 and 0.125, and they always sum to 1.
                    float w0 = u * u * u;
                    float t3 = 3.0f * t;
                    float w1 = t3 * u * u;
                    float w2 = t3 * t * u;
                    float w3 = t * t * t;
                    float x = next.x * w3 + (next.inTangentX * w2 + (prev.outTangentX * w1 + prev.x * w0));
                    float y = w3 * next.y + (w2 * next.inTangentY + (w1 * prev.outTangentY + w0 * prev.y));
                    result = new Position(origin);
                    result.translate(x, y);
                }
            } else {
                result = new Position(origin);
                result.translate(next.x, next.y);
            }
        }
        return result;
    }

    public abstract EmitterAttributes getAttributes();

    /**
     * Fills attribs from the first EmitterAttrib and first EmitterAttribExt elements anywhere
     * below xmlEmitter, plus every LK-Position element. An absent or empty attribute leaves the
     * default, and a malformed number throws NumberFormatException out of the parse.
     */
    public static void parseAttributes(Element xmlEmitter, EmitterAttributes attribs) {
        String temp;
        // Any non-zero IsSequential turns sequential on and 0 turns it off; an absent attribute
        // keeps the default false.
        boolean sequential = true;
        NodeList nodes = xmlEmitter.getElementsByTagName("EmitterAttrib");
        Element nodeElem = (Element) nodes.item(0);
        if (nodeElem != null) {
            temp = nodeElem.getAttribute("Duration");
            if (!TextUtils.isEmpty(temp)) {
                attribs.duration = Long.parseLong(temp);
            }
            temp = nodeElem.getAttribute("BeginTime");
            if (!TextUtils.isEmpty(temp)) {
                attribs.beginTime = Long.parseLong(temp);
            }
            temp = nodeElem.getAttribute("PosX");
            if (!TextUtils.isEmpty(temp)) {
                attribs.position.x = Float.parseFloat(temp);
            }
            temp = nodeElem.getAttribute("PosY");
            if (!TextUtils.isEmpty(temp)) {
                attribs.position.y = Float.parseFloat(temp);
            }
            temp = nodeElem.getAttribute("PosZ");
            if (!TextUtils.isEmpty(temp)) {
                attribs.position.z = Float.parseFloat(temp);
            }
            temp = nodeElem.getAttribute("EmitAngle");
            if (!TextUtils.isEmpty(temp)) {
                attribs.emitAngle = Float.parseFloat(temp);
            }
            temp = nodeElem.getAttribute("EmitRange");
            if (!TextUtils.isEmpty(temp)) {
                attribs.emitRange = Float.parseFloat(temp);
            }
            temp = nodeElem.getAttribute("EmitAngleZ");
            if (!TextUtils.isEmpty(temp)) {
                Float.parseFloat(temp);
            }
            temp = nodeElem.getAttribute("EmitRangeZ");
            if (!TextUtils.isEmpty(temp)) {
                Float.parseFloat(temp);
            }
            temp = nodeElem.getAttribute("BeginProgress");
            if (!TextUtils.isEmpty(temp)) {
                attribs.beginProgress = Float.parseFloat(temp);
            }
            temp = nodeElem.getAttribute("EndProgress");
            if (!TextUtils.isEmpty(temp)) {
                attribs.endProgress = Float.parseFloat(temp);
            }
            temp = nodeElem.getAttribute("FadeInEnd");
            if (!TextUtils.isEmpty(temp)) {
                attribs.fadeInEnd = Float.parseFloat(temp);
            }
            temp = nodeElem.getAttribute("FadeOutStart");
            if (!TextUtils.isEmpty(temp)) {
                attribs.fadeOutStart = Float.parseFloat(temp);
            }
            temp = nodeElem.getAttribute("Visible");
            if (!TextUtils.isEmpty(temp)) {
                Integer.parseInt(temp);
            }
            temp = nodeElem.getAttribute("RenderStyleMode");
            if (!TextUtils.isEmpty(temp)) {
                // Other modes leave renderStyle unchanged.
                switch (Integer.parseInt(temp)) {
                    case 0:
                        attribs.renderStyle = RenderStyle.ALL_ABSOLUTE;
                        break;
                    case 1:
                        attribs.renderStyle = RenderStyle.ALL_RELATIVE;
                        break;
                }
            }
        }
        NodeList nodes2 = xmlEmitter.getElementsByTagName("EmitterAttribExt");
        nodeElem = (Element) nodes2.item(0);
        if (nodeElem != null) {
            temp = nodeElem.getAttribute("Segment");
            if (!TextUtils.isEmpty(temp)) {
                attribs.segments = Integer.parseInt(temp);
            }
            Element nodeElem2 = nodeElem;
            temp = nodeElem2.getAttribute("IsSequential");
            if (!TextUtils.isEmpty(temp)) {
                if (Integer.parseInt(temp) == 0) {
                    sequential = false;
                }
                attribs.sequential = sequential;
            }
        }
        // Always stored, even when empty, so attribs.keyframes is non-null after parsing.
        ArrayList keyframes = new ArrayList();
        NodeList items = xmlEmitter.getElementsByTagName("LK-Position");
        for (int i = 0; i < items.getLength(); i++) {
            Element keyframeElem = (Element) items.item(i);
            Keyframes.Keyframe keyframe = new Keyframes.Keyframe();
            // Pos is the frame time, C1 and C2 its offset, X and Y the incoming control point, X2
            // and Y2 the outgoing one.
            temp = keyframeElem.getAttribute("Pos");
            if (!TextUtils.isEmpty(temp)) {
                keyframe.time = Float.parseFloat(temp);
            }
            temp = keyframeElem.getAttribute("C1");
            if (!TextUtils.isEmpty(temp)) {
                keyframe.x = Float.parseFloat(temp);
            }
            temp = keyframeElem.getAttribute("C2");
            if (!TextUtils.isEmpty(temp)) {
                keyframe.y = Float.parseFloat(temp);
            }
            temp = keyframeElem.getAttribute("X");
            if (!TextUtils.isEmpty(temp)) {
                keyframe.inTangentX = Float.parseFloat(temp);
            }
            temp = keyframeElem.getAttribute("Y");
            if (!TextUtils.isEmpty(temp)) {
                keyframe.inTangentY = Float.parseFloat(temp);
            }
            temp = keyframeElem.getAttribute("X2");
            if (!TextUtils.isEmpty(temp)) {
                keyframe.outTangentX = Float.parseFloat(temp);
            }
            temp = keyframeElem.getAttribute("Y2");
            if (!TextUtils.isEmpty(temp)) {
                keyframe.outTangentY = Float.parseFloat(temp);
            }
            keyframes.add(keyframe);
        }
        // interpolatePosition's scan relies on this list being in ascending time order.
        Collections.sort(keyframes, new LayerOrderComparator());
        attribs.keyframes = keyframes;
    }

    /**
     * Builds one emitter per Emitter element, matching Type without regard to case; unknown types
     * are logged and skipped. Each emitter gets system set and is added to rl.historyList before
     * parseParticles is given it.
     */
    public static void parseEmitters(Element root, ResourceLoader rl) {
        NodeList resList = root.getElementsByTagName("Emitter");
        for (int i = 0; i < resList.getLength(); i++) {
            Element xmlEmitter = (Element) resList.item(i);
            String id = xmlEmitter.getAttribute("ID");
            String sEmitterType = xmlEmitter.getAttribute("Type");
            if (sEmitterType.equalsIgnoreCase("Point")) {
                PointEmitter.PointAttributes attribs = new PointEmitter.PointAttributes();
                parseAttributes(xmlEmitter, attribs);
                ParticleEmitter emitter = new PointEmitter(id, attribs, rl.random);
                emitter.system = rl;
                rl.historyList.add(emitter);
                ParticleBase.parseParticles(xmlEmitter, emitter);
            } else if (sEmitterType.equalsIgnoreCase("Line")) {
                LineEmitter.LineAttributes attribs = new LineEmitter.LineAttributes();
                // Created before parsing because the LineEmitter constructor reads its size.
                attribs.points = new ArrayList();
                parseAttributes(xmlEmitter, attribs);
                NodeList items = xmlEmitter.getElementsByTagName("Point");
                for (int j = 0; j < items.getLength(); j++) {
                    Element pointElem = (Element) items.item(j);
                    String pointTemp = pointElem.getAttribute("X");
                    // Missing X, Y or Z coordinates default to 0.
                    float pointX = !TextUtils.isEmpty(pointTemp) ? Float.parseFloat(pointTemp) : 0.0f;
                    pointTemp = pointElem.getAttribute("Y");
                    float pointY = !TextUtils.isEmpty(pointTemp) ? Float.parseFloat(pointTemp) : 0.0f;
                    pointTemp = pointElem.getAttribute("Z");
                    attribs.points.add(new Vector3(pointX, pointY, !TextUtils.isEmpty(pointTemp) ? Float.parseFloat(pointTemp) : 0.0f));
                }
                ParticleEmitter emitter = new LineEmitter(id, attribs, rl.random);
                emitter.system = rl;
                rl.historyList.add(emitter);
                ParticleBase.parseParticles(xmlEmitter, emitter);
            } else if (sEmitterType.equalsIgnoreCase("Circle")) {
                CircleEmitter.CircleAttributes attribs = new CircleEmitter.CircleAttributes();
                parseAttributes(xmlEmitter, attribs);
                // Circle and Mask emitters need an EmitterAttribExt element; without one subElem
                // is null and getAttribute throws NullPointerException.
                Element subElem = (Element) xmlEmitter.getElementsByTagName("EmitterAttribExt").item(0);
                String temp = subElem.getAttribute("IsEdgeOnly");
                if (!TextUtils.isEmpty(temp)) {
                    boolean edgeOnly;
                    // Any non-zero IsEdgeOnly keeps edge-only on; an absent attribute keeps the
                    // default true.
                    if (Integer.parseInt(temp) == 0) {
                        edgeOnly = false;
                    } else {
                        edgeOnly = true;
                    }
                    attribs.edgeOnly = edgeOnly;
                }
                temp = subElem.getAttribute("Radius");
                if (!TextUtils.isEmpty(temp)) {
                    attribs.radius = Float.parseFloat(temp);
                }
                ParticleEmitter emitter = new CircleEmitter(id, attribs, rl.random);
                emitter.system = rl;
                rl.historyList.add(emitter);
                ParticleBase.parseParticles(xmlEmitter, emitter);
            } else if (sEmitterType.equalsIgnoreCase("Mask")) {
                MaskEmitter.MaskAttributes attribs = new MaskEmitter.MaskAttributes();
                parseAttributes(xmlEmitter, attribs);
                Element subElem = (Element) xmlEmitter.getElementsByTagName("EmitterAttribExt").item(0);
                String temp = subElem.getAttribute("RectangleWidth");
                if (!TextUtils.isEmpty(temp)) {
                    attribs.rectWidth = Float.parseFloat(temp);
                }
                temp = subElem.getAttribute("RectangleHeight");
                if (!TextUtils.isEmpty(temp)) {
                    attribs.rectHeight = Float.parseFloat(temp);
                }
                // A value such as fx\Glow.PNG is stored as glow.png. With no backslash lastIndexOf
                // is -1 and the whole name is kept, lowercased with the default locale.
                temp = subElem.getAttribute("MaskFile");
                if (!TextUtils.isEmpty(temp)) {
                    // keep only the file name after the last backslash
                    attribs.maskFile = temp.substring(temp.lastIndexOf('\\') + 1).toLowerCase();
                }
                ParticleEmitter emitter = new MaskEmitter(id, attribs, rl.random);
                emitter.system = rl;
                rl.historyList.add(emitter);
                ParticleBase.parseParticles(xmlEmitter, emitter);
            } else {
                Log.e("Emitter", "parseEmitters, Unknown emitter type");
            }
        }
    }
}
