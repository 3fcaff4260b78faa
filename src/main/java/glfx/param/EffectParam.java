package glfx.param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every GLFX effect parameter: its names (the effect's parameter name and the name of the
 * shader variable it feeds), how it reaches the shader, how it follows the effect's progress, and
 * whether the user may adjust it. Subclasses hold the value and its keyframes.
 */
public abstract class EffectParam {

    /**
     * The parameter kinds, in the order of the effect XML's parameter_type switch. The label is
     * the parameter_type text, the code the default data type of the kind.
     */
    public enum ParamType {
        INT("Int", 1),
        COLOR("Color", 2),
        COLORPICKER("ColorPicker", 3),
        TEXTURE("Texture", 4),
        FLOAT("Float", 5),
        BOOLEAN("Bool", 6),
        SELECTION("Selection", 7),
        BOUNDINGBOX("BoundingBox", 8),
        POSITION("Position", 9),
        KEYFRAMELIST("KeyFrameList", 10);

        public static final Map<String, ParamType> labelMap = new HashMap<>();

        static {
            for (ParamType type : values()) {
                labelMap.put(type.label, type);
            }
        }

        public final String label;
        public final int code;

        ParamType(String label, int code) {
            this.label = label;
            this.code = code;
        }
    }

    /**
     * How the value follows the effect's progress: not at all, jumping at each keyframe, or
     * interpolated between keyframes. Stored in progressMode as the constant's name.
     */
    public enum ProgressMode {
        NONE,
        STEP,
        LINEAR
    }

    /**
     * How the parameter reaches the shader: UNIFORM parameters get a binding, NONE ones do not.
     */
    public enum GlType {
        NONE,
        UNIFORM
    }

    // Identity shown by toString.
    public final int id = System.identityHashCode(this);

    // Data type from the effect description.
    public int dataType;

    // Parameter name in the effect.
    public String name = null;

    // Name of the shader variable.
    public String glName = null;

    public GlType glType = GlType.NONE;

    public String progressMode = ProgressMode.NONE.toString();

    public boolean adjustable = false;

    public boolean linked = false;

    // Parameters that follow this one's value through linkTo.
    private final List<EffectParam> mLinks = new ArrayList<>();

    public EffectParam(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Copies the description, not the links.
     */
    public EffectParam(EffectParam other) {
        this.dataType = other.dataType;
        this.name = other.name;
        this.glName = other.glName;
        this.glType = other.glType;
        this.progressMode = other.progressMode;
        this.adjustable = other.adjustable;
        this.linked = other.linked;
    }

    /**
     * Reads the description written under the same keys as the other GLFX parameters; a null map
     * keeps the defaults.
     */
    public EffectParam(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        Object dataType = map.get("mDataType");
        if (dataType != null) {
            this.dataType = (Integer) dataType;
        }
        this.name = (String) map.get("mName");
        this.glName = (String) map.get("mGLName");
        Object glType = map.get("mGLType");
        if (glType != null) {
            this.glType = GlType.valueOf(glType.toString());
        }
        Object progressMode = map.get("mProgressMode");
        if (progressMode != null) {
            this.progressMode = progressMode.toString();
        }
        Object adjustable = map.get("mAdjustable");
        if (adjustable != null) {
            this.adjustable = (Boolean) adjustable;
        }
        Object linked = map.get("mIsLink");
        if (linked != null) {
            this.linked = (Boolean) linked;
        }
    }

    public abstract EffectParam copy();

    public abstract ParamType getType();

    public abstract ParamBinding createBinding();

    public abstract void applyProgress(float progress);

    /**
     * Copies this parameter's value into the target.
     */
    public abstract void linkTo(EffectParam target);

    public abstract String toText();

    public abstract List describeChildren(int nestLevel);

    public void addLink(EffectParam target) {
        synchronized (mLinks) {
            if (!mLinks.contains(target)) {
                mLinks.add(target);
            }
        }
    }

    /**
     * Passes the current value to every linked parameter.
     */
    public void notifyLinks() {
        List<EffectParam> links;
        synchronized (mLinks) {
            links = new ArrayList<>(mLinks);
        }
        for (EffectParam target : links) {
            linkTo(target);
        }
    }

    /**
     * This parameter as text lines, indented two dots per nesting level, followed by its
     * keyframes.
     */
    public List<String> describe(int nestLevel) {
        List<String> result = new ArrayList<>();
        StringBuilder padding = new StringBuilder();
        for (int i = 0; i < nestLevel; i++) {
            padding.append("..");
        }
        result.add(padding + toText() + "\n");
        List children = describeChildren(nestLevel + 1);
        if (children != null) {
            for (Object child : children) {
                result.add(padding + ".." + child + "\n");
            }
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public int getDataType() {
        return dataType;
    }

    public boolean isLink() {
        return linked;
    }

    public String getProgressMode() {
        return progressMode;
    }

    /**
     * This parameter's keyframes, keyed by progress; null for kinds that keep none.
     */
    protected KeyFrameTimeline keyFrameTimeline() {
        return null;
    }

    public int getKeyFrameCount() {
        final KeyFrameTimeline frames = keyFrameTimeline();
        return frames == null ? 0 : frames.size();
    }

    /**
     * The progress (0..1) of the index-th keyframe, in progress order.
     */
    public float getKeyFrameProgress(int index) {
        final Number key = keyFrameTimeline().getKeyAt(index);
        return key.floatValue();
    }

    /**
     * The index-th keyframe with its easing.
     */
    public KeyFrameTimeline.KeyFrame getKeyFrameFullData(int index) {
        return keyFrameTimeline().getKeyFrame(index);
    }
}
