/*
 * Loads device capability rules from a bundled JSON raw resource with Gson and tests each rule
 * against the space-stripped lines of /proc/cpuinfo. The flags of each matching rule are cut back
 * by cascading disables, then folded into one flags object. The task runs through Callable.call,
 * passes that object to the optional callback and also returns it. The result is null when the
 * resource cannot be parsed, holds no rules, or nothing matches.
 */
package com.torletro.util;

import android.content.Context;
import android.os.Build;

import app.background.FileUtils;
import app.files.StreamUtils;

import com.torletro.util.DeviceCapability.DeviceCapabilityCallback;
import com.torletro.util.DeviceCapability.DeviceCapabilityFlags;
import com.torletro.util.DeviceCapability.DeviceCapabilityRule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.torletro.videoaddesigner.R;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class DeviceCapabilityTask implements Callable {
    /**
     * May be null, in which case the result is only returned.
     */
    public final DeviceCapabilityCallback callback;
    public final Context context;

    public DeviceCapabilityTask(DeviceCapabilityCallback callback, Context context, long startTime) {
        this.callback = callback;
        this.context = context;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        DeviceCapabilityRule[] rules;
        DeviceCapabilityFlags matchedRule = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        try {
            InputStream inputStream = this.context.getResources().openRawResource(R.raw.device_rule_list);
            streamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(streamReader);
            Gson gson = new GsonBuilder().create();
            // Any failure while opening or parsing, including malformed JSON, leaves rules null.
            rules = gson.fromJson(reader, DeviceCapabilityRule[].class);
        } catch (Exception ex) {
            rules = null;
            ex.getMessage();
        } finally {
            // Closing a reader wrapper also closes the stream it wraps, so the raw resource stream
            // is released here too.
            StreamUtils.closeQuietly(reader);
            StreamUtils.closeQuietly(streamReader);
        }
        // A null or empty rule array skips all matching, so the callback receives null.
        if (rules != null && rules.length != 0) {
            List<String> cpuinfo;
            try {
                File cpuinfofile = new File("/proc/cpuinfo");
                List<String> lines = FileUtils.readLines(cpuinfofile);
                for (int i = 0; i < lines.size(); i++) {
                    String cpuinfoLine = lines.get(i);
                    // A line such as "processor : 0" becomes "processor:0", so rules see cpuinfo
                    // lines with no spaces.
                    lines.set(i, cpuinfoLine.replaceAll(" ", ""));
                }
                // Wrapping the list means no rule's matches call can alter the lines seen by later
                // rules.
                cpuinfo = Collections.unmodifiableList(lines);
            } catch (Throwable th) {
                // If cpuinfo cannot be read, every rule is still tested, against an empty list.
                cpuinfo = Collections.emptyList();
            }
            for (DeviceCapabilityRule rule : rules) {
                if (rule.matches(cpuinfo)) {
                    if (DeviceCapabilityRule.getFlags(rule) != null) {
                        // Pixel 3 on API 28 and Pixel 4 on other API levels get a device-specific override
                        String currentDevice = Build.DEVICE;
                        boolean isPixel3 = "blueline".equals(currentDevice) && "Pixel 3".equals(Build.MODEL);
                        boolean isPixel3XL = "crosshatch".equals(currentDevice) && "Pixel 3 XL".equals(Build.MODEL);
                        boolean isPixel4 = "flame".equals(currentDevice) && "Pixel 4".equals(Build.MODEL);
                        boolean isPixel4XL = "coral".equals(currentDevice) && "Pixel 4 XL".equals(Build.MODEL);
                        // On API 28 only the first device/model pair sets the override. On every
                        // other level only the third pair does. The remaining pairs only decide
                        // which branch runs.
                        if ((isPixel3 || isPixel3XL || isPixel4 || isPixel4XL) && Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                            if (isPixel3) {
                                DeviceCapabilityFlags.setDeviceOverride(DeviceCapabilityRule.getFlags(rule), Boolean.TRUE);
                            }
                        } else if (isPixel4) {
                            DeviceCapabilityFlags.setDeviceOverride(DeviceCapabilityRule.getFlags(rule), Boolean.TRUE);
                        }
                    }
                    DeviceCapabilityFlags flags = DeviceCapabilityRule.getFlags(rule);
                    // Boolean.FALSE.equals treats null as supported, so only an explicit false
                    // cascades. A base false disables all five features, and an extended false
                    // keeps only base. Both of these reset the override to FALSE, even one set
                    // just above. An advanced false clears only the advanced pair.
                    if (Boolean.FALSE.equals(DeviceCapabilityFlags.isBaseSupported(flags))) {
                        DeviceCapabilityFlags.disableBase(flags);
                        DeviceCapabilityFlags.disableAdvanced(flags);
                        DeviceCapabilityFlags.disableExtended(flags);
                        DeviceCapabilityFlags.disableAdvancedExtra(flags);
                        DeviceCapabilityFlags.disableExtendedExtra(flags);
                        DeviceCapabilityFlags.setDeviceOverride(flags, Boolean.FALSE);
                    } else if (Boolean.FALSE.equals(DeviceCapabilityFlags.isExtendedSupported(flags))) {
                        DeviceCapabilityFlags.disableAdvanced(flags);
                        DeviceCapabilityFlags.disableExtended(flags);
                        DeviceCapabilityFlags.disableAdvancedExtra(flags);
                        DeviceCapabilityFlags.disableExtendedExtra(flags);
                        DeviceCapabilityFlags.setDeviceOverride(flags, Boolean.FALSE);
                    } else if (Boolean.FALSE.equals(DeviceCapabilityFlags.isAdvancedSupported(flags))) {
                        DeviceCapabilityFlags.disableAdvanced(flags);
                        DeviceCapabilityFlags.disableAdvancedExtra(flags);
                    }
                    // The first matching rule's own flags object becomes the accumulator and is
                    // changed by every later merge.
                    if (matchedRule == null) {
                        matchedRule = DeviceCapabilityRule.getFlags(rule);
                    } else {
                        DeviceCapabilityFlags.merge(matchedRule, DeviceCapabilityRule.getFlags(rule));
                    }
                }
            }
        }
        System.currentTimeMillis();
        // The callback runs on the thread that called call, before the value is returned.
        if (this.callback != null) {
            this.callback.onComplete(matchedRule);
        }
        return matchedRule;
    }
}
