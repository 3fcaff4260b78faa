/*
 * PLATFORM_TYPE is set once when the class loads, after probing sysfs platform directories; each
 * probe runs only if the one before it found nothing.
 */
package util2;

import java.io.File;

import util.SharedHelpers;

public final class PlatformDetector {
    public static final int PLATFORM_TYPE;

    private PlatformDetector() {
    }

    static {
        int i = 0;
        if (!SharedHelpers.fileExists("/sys/devices/platform/omap")) {
            if (!SharedHelpers.fileExists("/sys/devices/platform/tegra-nvmap")) {
                new File("/sys/devices/platform/tegra-rtc").exists();
            }
        }
        PLATFORM_TYPE = i;
    }
}
