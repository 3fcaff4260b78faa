package app.particle;

import com.torletro.cesar.media.particle.ParticleBase;

import java.util.Comparator;

public class ParticleDepthComparator implements Comparator {
    public ParticleDepthComparator(ResourceLoader resourceLoader) {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ((ParticleBase) obj).zOrder - ((ParticleBase) obj2).zOrder;
    }
}
