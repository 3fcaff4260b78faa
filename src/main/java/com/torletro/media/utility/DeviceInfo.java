package com.torletro.media.utility;

import android.os.Build;

import java.util.Locale;

/**
 * Facts about the device the media code works around: SOC_FAMILY is the chip family, e.g.
 * "omap" for the TI OMAP boards whose OpenGL video rendering is broken.
 */
public final class DeviceInfo {
    public static final String SOC_FAMILY = socFamily();

    private DeviceInfo() {
    }

    private static String socFamily() {
        final String board = (Build.BOARD + " " + Build.HARDWARE).toLowerCase(Locale.US);
        if (board.contains("omap"))
            return "omap";
        if (board.contains("exynos") || board.contains("smdk"))
            return "exynos";
        if (board.contains("msm") || board.contains("qcom") || board.contains("apq"))
            return "msm";
        if (board.contains("tegra"))
            return "tegra";
        if (board.contains("mt"))
            return "mediatek";
        return "unknown";
    }
}
