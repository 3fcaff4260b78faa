package app.effect;

/**
 * The GPU strings, read once for the whole process (callers lock on this class around load).
 */
public final class GpuInfoHolder {

    public static final class GpuInfo {
        public final String vendor;
        public final String renderer;
        public final String version;

        public GpuInfo(String vendor, String renderer, String version) {
            this.vendor = vendor;
            this.renderer = renderer;
            this.version = version;
        }
    }

    public static GpuInfo gpuInfo = null;

    private GpuInfoHolder() {
    }

    public static void load(GpuInfoProvider provider) {
        gpuInfo = provider.query();
    }
}
