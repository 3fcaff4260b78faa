package app.particle;

import java.util.Comparator;

public class LayerOrderComparator implements Comparator {
    public LayerOrderComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        float f = ((Keyframes.Keyframe) obj).time;
        float f2 = ((Keyframes.Keyframe) obj2).time;
        return f < f2 ? -1 : f > f2 ? 1 : 0;
    }
}
