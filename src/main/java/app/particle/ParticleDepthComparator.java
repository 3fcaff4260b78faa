/*
 * Sorts ParticleBase objects by ascending zOrder, using the difference of the two values.
 */
package app.particle;

import com.torletro.cesar.media.particle.ParticleBase;

import java.util.Comparator;

public class ParticleDepthComparator implements Comparator {
    public ParticleDepthComparator(ResourceLoader resourceLoader) {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((ParticleBase) first).zOrder - ((ParticleBase) second).zOrder;
    }
}
