package util2;

import java.io.File;

import androidx.constraintlayout.core.a_2;

/**
 * PLATFORM_TYPE is fixed once, when the class is initialised.
 */
public final class PlatformDetector {
    public static final int PLATFORM_TYPE;

    private PlatformDetector() {
    }

    static {
        int i = 0;
        // The platform paths are probed in order, and each later probe runs only if the earlier
        // ones are absent.
        if (!a_2.B("/sys/devices/platform/omap")) {
            if (!a_2.B("/sys/devices/platform/tegra-nvmap")) {
                new File("/sys/devices/platform/tegra-rtc").exists();
            }
        }
        PLATFORM_TYPE = i;
    }
}
