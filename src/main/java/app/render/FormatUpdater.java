/*
 * Runnable that reads the MediaFormat stored for one track in the cache manager's slot manager and
 * pushes the frame size, a valid-region rectangle and color info to an OESHandler. The valid
 * region comes from scale factors chosen by a chain of device checks in a fixed order: explicit 32
 * or 16 alignment from DeviceCapability, then an Allwinner decoder, a Samsung pxa board, an NVIDIA
 * Tegra GPU, a hardware-name pattern, and finally the CPU architecture. The cancelled flag is
 * copied to the handler first and, when set, skips only the crop detection, not the size or color
 * updates.
 */
package app.render;

import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import app.effect.ColorInfo;
import app.effect.FeatureFlags;
import app.effect.GpuInfoHolder;
import app.effect.GpuInfoProvider;

import com.torletro.cesar.glfx.OESHandler;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.renderengine.ResourceCacheManager;
import com.torletro.util.DeviceCapability;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class FormatUpdater implements Runnable {
    /**
     * Shared flag read twice per run: once to pass to the handler, once to decide whether to run
     * crop detection.
     */
    public final AtomicBoolean cancelled;
    public final OESHandler handler;
    public final ResourceCacheManager cacheManager;
    public final int trackIndex;

    /**
     * The Cut argument is accepted but not stored.
     */
    public FormatUpdater(ResourceCacheManager cacheManager, OESHandler handler,
            AtomicBoolean cancelled, int trackIndex, Cut cut) {
        this.cacheManager = cacheManager;
        this.handler = handler;
        this.cancelled = cancelled;
        this.trackIndex = trackIndex;
    }

    @Override
    public final void run() {
        // Copies the flag's value at this moment; a later cancellation does not reach the handler
        // through this run.
        handler.setCancelled(cancelled.get());

        MediaFormat videoFormat = cacheManager.slotManager.getFormat(trackIndex);
        // With no format for the track, nothing is sent to the handler, not even color info.
        if (videoFormat != null) {
            if (videoFormat.containsKey(MediaFormat.KEY_WIDTH)
                    && videoFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                final int width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
                final int height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                // Display dimensions fall back to -1 when the format lacks the display-width or
                // display-height key.
                final int displayWidth =
                        videoFormat.containsKey("display-width")
                                ? videoFormat.getInteger("display-width")
                                : -1;
                final int displayHeight =
                        videoFormat.containsKey("display-height")
                                ? videoFormat.getInteger("display-height")
                                : -1;

                // Needs cropping?
                float scaleX = 1.0f;
                // A scale of 1.0 means no crop on that axis; it stays 1.0 when cancelled or when
                // no device check matches.
                float scaleY = 1.0f;
                if (!cancelled.get()) {
                    DeviceCapability.Info output = DeviceCapability.getInfo();

                    // Depending on the device, the frame is cropped to a size aligned to 16 or 32.
                    if (output != null && output.requiresAlign32()) {
                        scaleX = FeatureFlags.cropScale(width, 32);
                        scaleY = FeatureFlags.cropScale(height, 32);
                    } else if ((output = DeviceCapability.getInfo()) != null && output.requiresAlign16()) {
                        scaleX = FeatureFlags.cropScale(width, 16);
                        scaleY = FeatureFlags.cropScale(height, 16);
                    } else {
                        // Look for Allwinner decoders only once
                        if (FeatureFlags.hasAllwinnerDecoder == null) {
                            // Set to FALSE before scanning, so later runs skip the scan; the scan
                            // keeps decoders only and matches their names by lower-cased prefix.
                            FeatureFlags.hasAllwinnerDecoder = Boolean.FALSE;
                            ArrayList<String> decoderNames = new ArrayList<>();
                            for (MediaCodecInfo info
                                    : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                                if (!info.isEncoder()) {
                                    decoderNames.add(info.getName());
                                }
                            }
                            for (String name : decoderNames) {
                                if (name.toLowerCase().startsWith("omx.allwinner.video.")) {
                                    FeatureFlags.hasAllwinnerDecoder = Boolean.TRUE;
                                    break;
                                }
                            }
                        }

                        // From here on only the vertical scale is adjusted, so scaleX stays 1.0
                        // for every remaining branch.
                        if (FeatureFlags.hasAllwinnerDecoder) {
                            // Allwinner
                            scaleY = FeatureFlags.cropScale(height, 32);
                        } else if (Build.BRAND.equalsIgnoreCase("samsung")
                                && Build.HARDWARE.startsWith("pxa")) {
                            scaleY = FeatureFlags.cropScale(height, 16);
                        } else {
                            boolean tegra = false;
                            // GPU info is loaded lazily under the GpuInfoHolder class lock; any
                            // Throwable while loading or reading it leaves tegra false.
                            try {
                                GpuInfoHolder.GpuInfo gpuInfo;
                                synchronized (GpuInfoHolder.class) {
                                    if (GpuInfoHolder.gpuInfo == null) {
                                        GpuInfoHolder.load(new GpuInfoProvider());
                                    }
                                    gpuInfo = GpuInfoHolder.gpuInfo;
                                }
                                tegra = gpuInfo != null
                                        && "NVIDIA Tegra".equalsIgnoreCase(gpuInfo.renderer);
                            } catch (Throwable ignored) {
                            }

                            if (tegra) {
                                // Tegra GPU
                                scaleY = FeatureFlags.cropScale(height, 16);
                            } else {
                                boolean knownBugPlatform = FeatureFlags.cropHardwarePattern.matcher(
                                        Build.HARDWARE).matches();
                                if (knownBugPlatform) {
                                    scaleY = FeatureFlags.cropScale(height, 16);
                                } else {
                                    // See if the system is based on x86 architecture.
                                    String arch = System.getProperty("os.arch");
                                    // On i686 a height of 1080 aligns to 16 and any other height
                                    // to 32; on x86_64 a height of 1080 keeps scale 1.0 and others
                                    // align to 16.
                                    if ("i686".equalsIgnoreCase(arch)) {
                                        if (height != 1080) {
                                            scaleY = FeatureFlags.cropScale(height, 32);
                                        } else {
                                            scaleY = FeatureFlags.cropScale(height, 16);
                                        }
                                    } else if ("x86_64".equalsIgnoreCase(arch)) {
                                        if (height != 1080) {
                                            scaleY = FeatureFlags.cropScale(height, 16);
                                        }
                                    } else if (Build.CPU_ABI.equalsIgnoreCase("x86")
                                            || Build.BRAND.toLowerCase(
                                            Locale.ENGLISH).contains("intel")) {
                                        scaleY = FeatureFlags.cropScale(height, 32);
                                    }
                                }
                            }
                        }
                    }

                    // Only a changed vertical scale is logged, so an alignment branch that changes
                    // scaleX alone writes no log line; cropped sizes are printed truncated to int.
                    if (scaleY != 1.0f) {
                        Log.i(FeatureFlags.class.getSimpleName(), "Video size cropped: "
                                + width + "x" + height + " -> "
                                + (int) (width * scaleX) + "x" + (int) (height * scaleY));
                    }
                }

                // The valid region spans from (0,0) to (scaleX, scaleY); for example scaleX 1.0
                // and scaleY 0.9 give RectF(0, 0, 1.0, 0.9).
                RectF validCoordinate = new RectF(0, 0, scaleX, scaleY);
                handler.setVideoSize(width, height, displayWidth, displayHeight, validCoordinate);
            }

            // Color info is updated even when width or height is missing, and each registered
            // listener then receives it in list order.
            ColorInfo colorInfo = ColorInfo.fromFormat(videoFormat);
            handler.colorInfo = colorInfo;
            for (OESHandler.ColorInfoListener listener
                    : (ArrayList<OESHandler.ColorInfoListener>) handler.colorInfoListeners) {
                listener.onUpdatedColorInfo(handler.colorInfo);
            }
        }
    }
}
