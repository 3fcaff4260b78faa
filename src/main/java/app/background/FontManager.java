/*
 * Builds and caches tables of Android Typeface objects from three sources: fonts bundled in app
 * assets, fonts in the device's system font directories, and downloaded or template-bundled font
 * files that are decrypted before loading. Each table is a case-insensitive TreeMap, filled lazily
 * on first request and reused while it is non-empty. getFont queries the tables in a fixed order
 * and falls back through a name-mapping list read from an asset JSON file. Purchase status and
 * names for downloaded fonts come from a fontList.json catalogue in base storage, which is parsed
 * again on each lookup.
 */
package app.background;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;
import com.torletro.videoaddesigner.templatexml.network.FontContentList.FontEntryDto;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import app.background.FileUtils;
import app.font.FontDecryptor;
import app.log.LogHelper;
import util.PathUtils;

public class FontManager {

    /** System font directories on Android */
    public static final String[] systemFontDirs = {
            "/system/fonts",
            "/system/font",
            "/data/fonts"
    };

    /**
     * Keys are font names compared case-insensitively, so a lookup of roboto finds an entry stored
     * as Roboto. A map counts as loaded once it is non-empty, so a source that yields nothing is
     * scanned again on the next call.
     */
    public final TreeMap assetFonts = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    public final TreeMap systemFonts = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    public final TreeMap loadedFonts = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    public final String mappingFilePath = PathUtils.join(new StringBuilder("init_json"), File.separator, "FontMappingList.json");

    /**
     * Stays null until loadMappingList succeeds; the mapping methods load it on first use.
     */
    public FontMappingList mappingList = null;

    public static class FontManagerHolder {
        public static final FontManager instance = new FontManager();

        private FontManagerHolder() {}
    }

    public static FontManagerCallbackImpl createLoader() {
        return new FontManagerCallbackImpl();
    }

    /**
     * The name __DEFAULT__ in any case, and any RuntimeException from decryption or loading, both
     * yield Typeface.DEFAULT. The shared decryptor's output directory is set before each decrypt,
     * to the same folder that loadDownloadedFonts uses.
     */
    public static Typeface loadTypeface(final String path) {
        Typeface typeface = Typeface.DEFAULT;
        if (!"__DEFAULT__".equalsIgnoreCase(path)) {
            try {
                FontDecryptor.getInstance().decryptDir = App.getFontsDir() + File.separator + "decrypted";
                typeface = Typeface.createFromFile(FontDecryptor.getInstance().decryptPath(path));
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        return typeface;
    }

    /**
     * Downloaded fonts sit as entries named by their guid directly in the fonts directory, and the
     * decrypted cache folder is ignored. Returns false when the directory is missing or
     * unreadable, because listFiles then returns null.
     */
    public static boolean isFontInstalled(final String guid) {
        File internalFontDir = new File(App.getFontsDir());
        File[] files = internalFontDir.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.getName().equals("decrypted")) continue;

                if (file.getName().equals(guid)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A non-null guid takes precedence: if the guid is not in the catalogue, the name is not
     * tried. No match, or both arguments null, gives false; otherwise the result is true only when
     * usageType is exactly purchase.
     */
    public static boolean isPurchaseRequired(String guid, String fontName) {
        FontEntryDto downloadDto = null;
        if (guid != null) {
            downloadDto = findDownloadByGuid(guid);
        } else if (fontName != null) {
            downloadDto = findDownloadByName(fontName);
        }

        return downloadDto != null ? downloadDto.usageType.equals("purchase") : false;
    }

    /**
     * Re-reads and parses fontList.json on every call and returns the first entry with an equal
     * guid. Any exception, such as a missing file, malformed JSON or a null list, is logged and
     * yields null.
     */
    public static FontEntryDto findDownloadByGuid(String guid) {
        File fontContents = new File(PathUtils.join(new StringBuilder().append(App.getBaseStorageDir()), File.separator, "fontList.json"));

        try (BufferedReader fontListReader = new BufferedReader(new FileReader(fontContents))) {
            Gson gson = new Gson();

            FontContentList fontContentList = gson.fromJson(fontListReader, FontContentList.class);

            for (FontEntryDto dto : fontContentList.contentList) {
                if (dto.guid.equals(guid)) {
                    return dto;
                }
            }

        } catch (Exception e) {
            LogHelper.error("W", "Could not get downloadUrl of guid: " + guid + ", " + e);
        }

        return null;
    }

    /**
     * Same as findDownloadByGuid, but it matches fontName exactly and case-sensitively.
     */
    public static FontEntryDto findDownloadByName(String fontName) {
        File fontContents = new File(PathUtils.join(new StringBuilder().append(App.getBaseStorageDir()), File.separator, "fontList.json"));

        try (BufferedReader fontListReader = new BufferedReader(new FileReader(fontContents))) {
            Gson gson = new Gson();

            FontContentList fontContentList = gson.fromJson(fontListReader, FontContentList.class);
            for (FontEntryDto dto : fontContentList.contentList) {
                if (dto.fontName.equals(fontName)) {
                    return dto;
                }
            }

        } catch (Exception e) {
            LogHelper.error("W", "Could not get downloadUrl of fontName: " + fontName + ", " + e);
        }

        return null;
    }

    /**
     * Returns the guid of the first mapping entry whose string form contains font. It returns an
     * empty string when the list can't be loaded, when font is null or blank, or when nothing
     * matches. Matching is by substring, so a query of Aria also matches an entry whose text
     * contains Arial, and list order decides between several matches.
     */
    public final String getMappedFontPath(final String font) {

        //load the list just once on init...
        if (mappingList == null) {
            // loadMappingList returns true on failure, so an unreadable list ends the lookup with
            // an empty result.
            if (loadMappingList()) {
                return "";
            }
        }

        int cp;
        int i = 0;

        if (font != null) {
            int len = font.length();
            while (i < len) {
                cp = font.codePointAt(i);
                // The loop only checks whether font has any non-whitespace code point. At the
                // first one it searches the mapping list once and exits, so input made only of
                // spaces skips the search.
                if (!Character.isWhitespace(cp)) {

                    for (FontMapping item : mappingList.getFontList()) {

                        if (item.toString().contains(font)) {
                            return item.getGuid();
                        }
                    }

                    break;
                }
                i += Character.charCount(cp);
            }
        }

        return "";
    }

    /**
     * Works like getMappedFontPath but yields the mapped font name. It returns font unchanged,
     * including null, when loading fails, the input is blank or nothing matches.
     */
    public final String mapFontName(final String font) {

        //load the list just once on init...
        if (mappingList == null) {
            if (loadMappingList()) {
                return font;
            }
        }

        int cp;
        int i = 0;

        if (font != null) {
            int len = font.length();
            while (i < len) {
                cp = font.codePointAt(i);
                if (!Character.isWhitespace(cp)) {

                    for (FontMapping item : mappingList.getFontList()) {

                        if (item.toString().contains(font)) {
                            return item.getFontName();
                        }
                    }

                    break;
                }
                i += Character.charCount(cp);
            }
        }

        return font;
    }

    /**
     * Returns true when the asset could not be opened or parsed, and false on success; every
     * caller here tests it with that meaning.
     */
    public final boolean loadMappingList() {
        try (BufferedReader mappingListReader = new BufferedReader(new InputStreamReader(App.instance.getApplicationContext().getAssets().open(mappingFilePath)))) {
            Gson gson = new Gson();

            mappingList = gson.fromJson(mappingListReader, FontMappingList.class);

        } catch (Exception e) {
            LogHelper.error("W", "Could not load FontMappingList: " + e.getMessage());
            return true;
        }

        return false;
    }

    /**
     * Lists the font asset folder and builds one FontItem per file, keyed by the file name without
     * its last extension. For example, Roboto-Bold.ttf becomes key Roboto-Bold with asset path
     * font/Roboto-Bold.ttf. Every asset font is tagged English. An exception stops the scan and is
     * logged, and entries already added are kept.
     */
    public final synchronized TreeMap getAssetFonts() {
        if (assetFonts.size() > 0)
            return assetFonts;

        try {
            AssetManager am = App.appResources().getAssets();

            String[] files = am.list("font");
            if (files != null) {
                for (String item : files) {
                    String fontName = item.substring(0, item.lastIndexOf("."));
                    String fontPath = "font" + File.separator + item;

                    Typeface typeface = Typeface.createFromAsset(am, fontPath);
                    FontItem fontItem = new FontItem(fontName, fontPath, typeface);
                    fontItem.languageTags = new ArrayList<>(Arrays.asList("English"));
                    fontItem.categoryTags = new ArrayList<>(Arrays.asList("font_language_enu"));
                    assetFonts.put(fontName, fontItem);
                }
            }
        } catch (Exception e) {
            LogHelper.error("W", e.toString());
        }

        return assetFonts;
    }

    /**
     * Loads downloaded fonts only while the map is empty; reloadFonts forces a rebuild.
     */
    public final synchronized TreeMap getLoadedFonts() {
        if (loadedFonts.size() > 0)
            return loadedFonts;

        loadDownloadedFonts();

        return loadedFonts;
    }

    /**
     * Lookup order is: asset fonts by name, asset fonts by the mapped name, system fonts by name,
     * downloaded fonts by name, then downloaded fonts by mapFontName. The first non-null result
     * wins, and null comes back when every step misses.
     */
    public final FontItem getFont(String name) {
        FontItem item = (FontItem) getAssetFonts().get(name);
        if (item == null) {
            TreeMap assets = getAssetFonts();
            // look up the built-in font that the mapping list pairs with this name
            String assetName = name;
            // Mapping proceeds only if the list is already present or loads now; otherwise
            // assetName stays the original name.
            if ((mappingList != null || !loadMappingList()) && name != null) {
                int cp;
                int i = 0;
                int len = name.length();
                while (i < len) {
                    cp = name.codePointAt(i);
                    if (!Character.isWhitespace(cp)) {
                        for (FontMapping mapping : mappingList.getFontList()) {
                            if (mapping.toString().contains(name)) {
                                assetName = mapping.getFontName();
                                break;
                            }
                        }
                        break;
                    }
                    i += Character.charCount(cp);
                }
            }
            item = (FontItem) assets.get(assetName);
        }
        if (item == null) {
            item = (FontItem) getSystemFonts().get(name);
        }
        if (item == null) {
            item = (FontItem) getLoadedFonts().get(name);
        }

        if (item == null) {
            item = (FontItem) getLoadedFonts().get(mapFontName(name));
        }
        return item;
    }

    /**
     * Walks the three system font directories and reads each file's internal font name with
     * FontNameReader. Files whose name can't be read are skipped, and a file that fails to load is
     * logged and skipped. Entries are keyed by that internal name, so a later directory replaces
     * an earlier font of the same name, compared case-insensitively.
     */
    public final synchronized TreeMap getSystemFonts() {
        if (systemFonts.size() > 0)
            return systemFonts;

        FontNameReader resolver = new FontNameReader();

        for (String dirPath : systemFontDirs) {
            File dir = new File(dirPath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file != null) {
                            String fontName = resolver.readFontName(file.getAbsolutePath());
                            if (fontName != null) {
                                try {
                                    Typeface typeface = Typeface.createFromFile(file);
                                    FontItem fontItem = new FontItem(fontName, file.getAbsolutePath(), typeface);
                                    fontItem.languageTags = new ArrayList<>(Arrays.asList("English"));
                                    systemFonts.put(fontName, fontItem);
                                } catch (Exception e) {
                                    LogHelper.error("W", "Could not load typeface: " + fontName + " " + e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }

        return systemFonts;
    }

    /**
     * Fills loadedFonts from two sets, and only when fontList.json parsed: guid-named folders in
     * the fonts directory, and loose font files used by templates. Each matched file is decrypted
     * and keyed by its catalogue name, so a later file with the same name replaces an earlier one.
     * The variable flag is set from whether usageType is purchase. Failures for a single file are
     * logged and that file is skipped.
     */
    public final synchronized void loadDownloadedFonts() {
        File path = new File(App.getFontsDir());
        File[] files = path.listFiles();

        File fontContents = new File(App.getBaseStorageDir() + File.separator + "fontList.json");

        FontContentList fontContentList = null;
        try (BufferedReader fontListReader = new BufferedReader(new FileReader(fontContents))) {
            Gson gson = new Gson();

            fontContentList = gson.fromJson(fontListReader, FontContentList.class);
        } catch (Exception e) {
            LogHelper.error("W", "Could not load font list:" + e.getMessage());
        }

        if (files != null && fontContentList != null) {
            for (File dir : files) {
                // Each remaining entry is treated as a folder named by a guid; a plain file gives
                // a null listing and is passed over.
                if (dir.getName().equals("decrypted")) continue;

                String decryptFontPath = dir.getName();
                String fontName = "";

                File[] dirfiles = dir.listFiles();
                if (dirfiles != null) {
                    Boolean isVariableFont = false;
                    File fontFile = null;
                    // If several names contain .ttf or .otf, the last one listed is used.
                    for (File item : dirfiles) {
                        if (item.getName().contains(".ttf") || item.getName().contains(".otf")) {
                            fontFile = item;
                        }
                    }

                    if (fontFile != null) {
                        try {
                            for (FontEntryDto dto : fontContentList.contentList) {
                                if (dto.guid.equals(decryptFontPath)) {
                                    fontName = dto.fontName;
                                    isVariableFont = dto.usageType.equals("purchase");
                                    break;
                                }
                            }

                            // A folder whose guid is absent from the catalogue leaves fontName
                            // empty and is not loaded.
                            if (!fontName.isEmpty()) {
                                FontDecryptor.getInstance().decryptDir = App.getFontsDir() + File.separator + "decrypted";
                                File decryptFontFile = FontDecryptor.getInstance().decryptFile(fontFile);
                                Typeface typeface = Typeface.createFromFile(decryptFontFile);
                                FontItem fontItem = new FontItem(fontName, decryptFontFile.getAbsolutePath(), typeface);
                                fontItem.variable = isVariableFont;
                                loadedFonts.put(fontName, fontItem);
                            }
                        } catch (Exception e) {
                            LogHelper.error("W", "Could not load typeface: " + decryptFontPath + " " + e.getMessage());
                        }
                    }
                }
            }
        }

        // Load templates fonts if they are existed
        files = new File(App.getAllTemplatesDir() + File.separator + "RenvaVanUsedFont").listFiles();
        if (files != null && fontContentList != null) {
            for (File file : files) {
                String decryptFontPath = file.getName();

                String fontName = "";
                Boolean isVariableFont = false;

                File fontFile = null;
                if (file.getName().contains(".ttf") || file.getName().contains(".otf")) {
                    fontFile = file;
                }

                if (fontFile != null) {
                    try {
                        String fontMD5 = FileUtils.md5OfFile(file);
                        getMappedFontPath(fontMD5);

                        for (FontEntryDto dto : fontContentList.contentList) {
                            // A template font matches when an entry's guid appears anywhere in its
                            // file name or when its MD5 equals the entry's download MD5; the first
                            // matching entry wins.
                            if (decryptFontPath.contains(dto.guid) || fontMD5.equals(dto.getDownloadMd5())) {
                                fontName = dto.fontName;
                                isVariableFont = dto.usageType.equals("purchase");
                                break;
                            }
                        }

                        if (!fontName.isEmpty()) {
                            FontDecryptor.getInstance().decryptDir = App.getFontsDir() + File.separator + "decrypted";
                            File decryptFontFile = FontDecryptor.getInstance().decryptFile(fontFile);
                            Typeface typeface = Typeface.createFromFile(decryptFontFile);
                            FontItem fontItem = new FontItem(fontName, decryptFontFile.getAbsolutePath(), typeface);
                            fontItem.variable = isVariableFont;
                            loadedFonts.put(fontName, fontItem);
                        }
                    } catch (Exception e) {
                        LogHelper.error("W", "Could not load typeface: " + decryptFontPath + " " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Clears only the downloaded fonts; the asset and system tables stay cached.
     */
    public final synchronized void reloadFonts() {
        loadedFonts.clear();
        loadDownloadedFonts();
    }

    /**
     * The catalogue lookup tries the item's groupId as a guid, then the name. If both miss, the
     * variable flag keeps its existing value, and the item is still stored under fontName.
     */
    public final void registerFont(String fontName, FontItem fontItem) {
        FontEntryDto downloadDto = findDownloadByGuid(fontItem.groupId);

        if (downloadDto == null)
            downloadDto = findDownloadByName(fontName);

        if (downloadDto != null)
            fontItem.variable = downloadDto.usageType.equals("purchase");

        loadedFonts.put(fontName, fontItem);
    }

    public FontManager() {
        mappingList = null;
    }
}
