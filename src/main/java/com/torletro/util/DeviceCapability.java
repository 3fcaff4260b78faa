package com.torletro.util;

import android.content.Context;
import android.os.Build;

import com.torletro.videoaddesigner.App;

import java.util.List;

/**
 * What the encoder of a known device can do, from res/raw/device_rule_list.json: each rule names
 * the devices and /proc/cpuinfo lines it is for and carries flags for the tiers of work (base 720p,
 * advanced 1080p, extended 2160p, the 60 fps extras) and a device override for picture in picture
 * video. DeviceCapabilityTask matches the rules; a flag left out of the file is unknown (null).
 */
public class DeviceCapability {

    public interface DeviceCapabilityCallback {
        void onComplete(DeviceCapabilityFlags deviceCapability);
    }

    /**
     * The device could not be looked up.
     */
    public static class CapabilityException extends RuntimeException {
        public CapabilityException(String message) {
            super(message);
        }
    }

    /**
     * One entry of the rule list.
     */
    public static class DeviceCapabilityRule {
        // Build.DEVICE values the rule is for; none means any device.
        public String[] devices;
        // Texts that must each be in a /proc/cpuinfo line (spaces removed), e.g. "Hardware:Qcom".
        public String[] cpuinfo;
        public DeviceCapabilityFlags flags;

        public static DeviceCapabilityFlags getFlags(DeviceCapabilityRule rule) {
            return rule.flags;
        }

        public final boolean matches(List<String> cpuinfoLines) {
            if (devices != null && devices.length > 0) {
                boolean deviceFound = false;
                for (String device : devices) {
                    if (device != null && device.equals(Build.DEVICE)) {
                        deviceFound = true;
                        break;
                    }
                }
                if (!deviceFound) {
                    return false;
                }
            }
            if (cpuinfo != null) {
                for (String text : cpuinfo) {
                    boolean lineFound = false;
                    for (String line : cpuinfoLines) {
                        if (line.contains(text.replaceAll(" ", ""))) {
                            lineFound = true;
                            break;
                        }
                    }
                    if (!lineFound) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * The tier flags of a rule; null is unknown.
     */
    public static class DeviceCapabilityFlags {
        public Boolean base;
        public Boolean advanced;
        public Boolean extended;
        public Boolean advancedExtra;
        public Boolean extendedExtra;
        public Boolean deviceOverride;
        /* The device's video decoder pads frames to 16 or 32 pixels (FormatUpdater crops them) */
        public Boolean align16;
        public Boolean align32;

        public static Boolean isBaseSupported(DeviceCapabilityFlags flags) {
            return flags != null ? flags.base : null;
        }

        public static Boolean isAdvancedSupported(DeviceCapabilityFlags flags) {
            return flags != null ? flags.advanced : null;
        }

        public static Boolean isExtendedSupported(DeviceCapabilityFlags flags) {
            return flags != null ? flags.extended : null;
        }

        public static void disableBase(DeviceCapabilityFlags flags) {
            flags.base = Boolean.FALSE;
        }

        public static void disableAdvanced(DeviceCapabilityFlags flags) {
            flags.advanced = Boolean.FALSE;
        }

        public static void disableExtended(DeviceCapabilityFlags flags) {
            flags.extended = Boolean.FALSE;
        }

        public static void disableAdvancedExtra(DeviceCapabilityFlags flags) {
            flags.advancedExtra = Boolean.FALSE;
        }

        public static void disableExtendedExtra(DeviceCapabilityFlags flags) {
            flags.extendedExtra = Boolean.FALSE;
        }

        public static void setDeviceOverride(DeviceCapabilityFlags flags, Boolean override) {
            flags.deviceOverride = override;
        }

        /**
         * Takes the other rule's known flags where this one has none.
         */
        public static void merge(DeviceCapabilityFlags into, DeviceCapabilityFlags other) {
            if (other == null) {
                return;
            }
            if (into.base == null) into.base = other.base;
            if (into.advanced == null) into.advanced = other.advanced;
            if (into.extended == null) into.extended = other.extended;
            if (into.advancedExtra == null) into.advancedExtra = other.advancedExtra;
            if (into.extendedExtra == null) into.extendedExtra = other.extendedExtra;
            if (into.deviceOverride == null) into.deviceOverride = other.deviceOverride;
            if (into.align16 == null) into.align16 = other.align16;
            if (into.align32 == null) into.align32 = other.align32;
        }
    }

    /**
     * The encode settings the flags answer: canX says the flag is known, supportXValue its value.
     */
    public static class Capability {
        public final DeviceCapabilityFlags flags;

        public Capability(DeviceCapabilityFlags flags) {
            this.flags = flags;
        }

        public final boolean can720To720() {
            return flags.base != null;
        }

        public final boolean support720To720Value() {
            return Boolean.TRUE.equals(flags.base);
        }

        public final boolean can1080To1080() {
            return flags.advanced != null;
        }

        public final boolean support1080To1080Value() {
            return Boolean.TRUE.equals(flags.advanced);
        }

        public final boolean can2160To2160() {
            return flags.extended != null;
        }

        public final boolean support2160To2160Value() {
            return Boolean.TRUE.equals(flags.extended);
        }

        // 2160p sources encoded at 1080p need the 2160p decoder.
        public final boolean can2160To1080() {
            return flags.extended != null;
        }

        public final boolean support2160To1080Value() {
            return Boolean.TRUE.equals(flags.extended);
        }

        public final boolean can1080Fps60() {
            return flags.advancedExtra != null;
        }

        public final boolean support1080Fps60Value() {
            return Boolean.TRUE.equals(flags.advancedExtra);
        }

        public final boolean can2160Fps60() {
            return flags.extendedExtra != null;
        }

        public final boolean support2160Fps60Value() {
            return Boolean.TRUE.equals(flags.extendedExtra);
        }

        public final boolean canPip() {
            return flags.deviceOverride != null;
        }

        public final boolean supportPipValue() {
            return Boolean.TRUE.equals(flags.deviceOverride);
        }
    }

    /**
     * Matches the rules now, on the calling thread; null when the device has no rule.
     */
    public static Capability getCapability() {
        Context context = App.instance;
        if (context == null) {
            throw new CapabilityException("No context to read the device rules");
        }
        Object flags = new DeviceCapabilityTask(null, context, System.currentTimeMillis()).call();
        return flags != null ? new Capability((DeviceCapabilityFlags) flags) : null;
    }

    /**
     * The decoder alignment the device's rule gives; an unknown flag is no alignment.
     */
    public static class Info {
        public final DeviceCapabilityFlags flags;

        public Info(DeviceCapabilityFlags flags) {
            this.flags = flags;
        }

        public final boolean requiresAlign16() {
            return Boolean.TRUE.equals(flags.align16);
        }

        public final boolean requiresAlign32() {
            return Boolean.TRUE.equals(flags.align32);
        }
    }

    /**
     * The decoder side of the matched rule, as getCapability matches it; null when the device has
     * no rule.
     */
    public static Info getInfo() {
        Capability capability = getCapability();
        return capability != null ? new Info(capability.flags) : null;
    }
}
