/*
 * Maps a font file path to a usable font file, decrypting known bundled fonts into an internal
 * folder on first use. Callers set that folder with setInternalFontPath; until then every path is
 * returned unchanged. Only base names in the fixed list are decrypted, through AESUtil with key id
 * 0, and the decrypted copy is reused on later calls.
 */
package com.torletro.cheetah.util;

import android.util.Log;

import com.torletro.cheetah.util.aes.AESUtil;

import java.io.File;
import java.util.ArrayList;

public class FontDecryptUtil {
    private static final String TAG = FontDecryptUtil.class.getSimpleName();
    private static FontDecryptUtil instance = null;

    /**
     * Id 0 is even, which selects the even branch of AESUtil.rebuild.
     */
    private static final int sDecryptKeyId = 0; // Key id used to decrypt the bundled fonts
    /**
     * Base names without directory or extension; matching uses equals, so it is exact and
     * case-sensitive.
     */
    private static final ArrayList<String> sAssetsFontNameList = new ArrayList<>();

    private String internalFontPath = null;

    static {
        sAssetsFontNameList.add("TCBURASP_H");
        sAssetsFontNameList.add("TCG2SABP_H");
        sAssetsFontNameList.add("TTCKOINP_H");
        sAssetsFontNameList.add("TT-CinemaLetterStd-Light");
        sAssetsFontNameList.add("TT-SuzumushiStd-Medium");
        sAssetsFontNameList.add("TT-HigemojiStd-Ultra");
        sAssetsFontNameList.add("TT-FolkPro-Medium");
        sAssetsFontNameList.add("TT-LalapopStd-Bold");
        sAssetsFontNameList.add("TT-ShinGoPro-Ultra");
        sAssetsFontNameList.add("TT-KaiminSoStd-Medium");
    }

    /**
     * Lazily created shared instance, so the internal font path set on it applies to all callers.
     */
    public static FontDecryptUtil getInstance() {
        if (instance == null) {
            instance = new FontDecryptUtil();
        }
        return instance;
    }

    private boolean isAssetsFontName(String target) {
        for (String sample : sAssetsFontNameList) {
            if (sample.equals(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: /sdcard/fonts/TT-FolkPro-Medium.otf splits into the name TT-FolkPro-Medium and the
     * format .otf, matches the list, and yields TT-FolkPro-Medium.otf inside the internal folder.
     */
    public File decryptFontToInternalStorageIfNeeded(File sourceFile) {
        String path = sourceFile.toString();
        int dotIndex = path.lastIndexOf('.');
        // With no extension or no internal folder set, the source file is returned as is.
        if (dotIndex >= 0 && internalFontPath != null) {
            String fileFormat = path.substring(dotIndex);
            String fileName = path.substring(path.lastIndexOf('/') + 1, dotIndex);
            if (isAssetsFontName(fileName)) {
                File folder = new File(internalFontPath);
                // A plain file at the folder path is removed so the directory can be created
                // there.
                if (folder.exists() && !folder.isDirectory()) {
                    folder.delete();
                }
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                try {
                    File decryptFontFile = new File(folder.toString() + File.separator + fileName + fileFormat);
                    // Decrypts only when no copy exists; an existing file is returned without
                    // checking its contents.
                    if (!decryptFontFile.exists()) {
                        AESUtil.decrypt(sourceFile.toString(), decryptFontFile.toString(), sDecryptKeyId);
                    }
                    return decryptFontFile;
                } catch (Exception e) {
                    // On any failure, control falls through and the encrypted source file is
                    // returned.
                    Log.e(TAG, e.toString());
                }
            }
        }
        return sourceFile;
    }

    public File decryptFontToInternalStorageIfNeeded(String fontPath) {
        return decryptFontToInternalStorageIfNeeded(new File(fontPath));
    }

    public void setInternalFontPath(String internalFontPath) {
        this.internalFontPath = internalFontPath;
    }
}
