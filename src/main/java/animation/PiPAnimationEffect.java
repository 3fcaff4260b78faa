package animation;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture-in-picture animations of a cut (CutPInP.getPiPAnimationEffect): its in, out and loop
 * animations by GLFX name, with their durations, in the order they were added. The Builder
 * collects them and is itself the effect CutPInP hands out.
 */
public class PiPAnimationEffect {

    /** One animation of the effect, by its GLFX name, and its duration as the cut gave it. */
    public static class LoopAnimation {
        public final String name;
        public long duration;

        public LoopAnimation(String name) {
            this.name = name;
        }
    }

    protected final List<LoopAnimation> animations = new ArrayList<>();

    public List<LoopAnimation> getAnimations() {
        return animations;
    }

    public static class Builder extends PiPAnimationEffect {
        /** Appends the animation of this name and returns its entry. */
        public LoopAnimation add(String name) {
            LoopAnimation animation = new LoopAnimation(name);
            animations.add(animation);
            return animation;
        }
    }
}
