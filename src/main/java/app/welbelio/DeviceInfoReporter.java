/*
 * Writes a plain-text diagnostics report to DeviceInfo.txt in a cache dir and returns that file,
 * or null when no dir is available. The report has three sections written in order: Build fields;
 * the stored encode flags plus every decoder's name and MIME types from MediaCodecList; then the
 * raw lines of /proc/cpuinfo. The first write replaces any earlier report and the later two append
 * to it.
 */
package app.welbelio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Environment;

import app.background.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoReporter {

    public static File dumpDiagnostics(Context context) {
        boolean isExternalStorageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File diageInfoDir = null;
        // Unmounted external storage yields no report at all, whereas
        // CodecSupportManager.createTranscoder falls back to the internal cache dir in that case.
        if (!isExternalStorageMounted) {
            diageInfoDir = null;
        } else if (Environment.isExternalStorageEmulated()) {
            // getExternalCacheDir can return null, which also skips the report and makes the
            // method return null.
            diageInfoDir = context.getExternalCacheDir();
        } else {
            diageInfoDir = context.getCacheDir();
        }

        if (diageInfoDir != null) {
            List<String> deviceInfo = new ArrayList<>();
            deviceInfo.add("====== Device Info =====");
            // LinkedHashMap keeps insertion order, so the lines come out in the order the fields
            // are put.
            Map<String, String> map = new LinkedHashMap<>();
            map.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
            map.put("BOARD", Build.BOARD);
            map.put("BOOTLOADER", Build.BOOTLOADER);
            map.put("BRAND", Build.BRAND);
            map.put("CPU_ABI", Build.CPU_ABI);
            map.put("CPU_ABI2", Build.CPU_ABI2);
            map.put("DEVICE", Build.DEVICE);
            map.put("DISPLAY", Build.DISPLAY);
            map.put("HARDWARE", Build.HARDWARE);
            map.put("HOST", Build.HOST);
            map.put("ID", Build.ID);
            map.put("MANUFACTURER", Build.MANUFACTURER);
            map.put("MODEL", Build.MODEL);
            map.put("PRODUCT", Build.PRODUCT);
            map.put("SERIAL", Build.SERIAL);
            map.put("os.arch", System.getProperty("os.arch"));

            for (String key : map.keySet()) {
                deviceInfo.add(key + ": " + map.get(key));
            }
            deviceInfo.add("");
            // From here the variable holds the report file, and that file is what the method
            // returns.
            diageInfoDir = new File(diageInfoDir, "DeviceInfo.txt");

            // Append flag false truncates the file, so each call starts a fresh report.
            FileUtils.writeLines(diageInfoDir, false, deviceInfo.toArray(new String[deviceInfo.size()]));

            List<String> decodeInfo = new ArrayList<>();
            decodeInfo.add("====== Decoder Capability =====");
            // Reading INSTANCE here builds the manager on first use, which may rewrite flags from
            // DeviceCapability before they are read.
            SharedPreferences prefs = CodecSupportManager.InstanceHolder.INSTANCE.support.prefs;
            decodeInfo.add("Support UHD: " + prefs.getBoolean("support2160To2160encode", false));
            decodeInfo.add("Support UHD To FHD: " + prefs.getBoolean("support2160To1080encode", false));
            // FHD counts as supported when either the 1080-to-1080 or the 2160-to-1080 flag is
            // true, e.g. false and true gives true; absent keys read as false.
            decodeInfo.add("Support FHD: " + (prefs.getBoolean("support1080To1080encode", false) || prefs.getBoolean("support2160To1080encode", false)));
            decodeInfo.add("Support HD: " + prefs.getBoolean("support720To720encode", false));
            int count = MediaCodecList.getCodecCount();
            for (int i = 0; i < count; ++i) {
                MediaCodecInfo codec = MediaCodecList.getCodecInfoAt(i);
                // Only decoders are listed, each name followed by its supported MIME types
                // indented by four spaces.
                if (!codec.isEncoder()) {
                    decodeInfo.add(codec.getName());
                    for (String type : codec.getSupportedTypes()) {
                        decodeInfo.add("    " + type);
                    }
                }
            }
            decodeInfo.add("");

            FileUtils.writeLines(diageInfoDir, true, decodeInfo.toArray(new String[decodeInfo.size()]));

            decodeInfo = FileUtils.readLines(new File("/proc/cpuinfo"));
            // The header is inserted at index 0 of the list returned by readLines, so that list
            // must accept inserts.
            decodeInfo.add(0, "====== CPU Info =====");
            FileUtils.writeLines(diageInfoDir, true, decodeInfo.toArray(new String[decodeInfo.size()]));
        }

        return diageInfoDir;
    }

}
