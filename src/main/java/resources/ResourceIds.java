package resources;

/**
 * Static holder of resource ids; not instantiable.
 */
public final class ResourceIds {
    /**
     * Single-element array.
     */
    public static final int[] ids = new int[]{2130903496};

    private ResourceIds() {
    }
}
