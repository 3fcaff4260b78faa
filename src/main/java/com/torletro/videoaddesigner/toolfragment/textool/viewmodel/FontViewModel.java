package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import android.app.Application;
import android.content.Context;
import android.icu.text.Collator;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;
import com.torletro.videoaddesigner.toolfragment.textool.FontQueryAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.background.FontManager;
import app.settings.SettingsPrefs;

/**
 * The fonts of the text tool and of the brand-kit font picker, grouped by category: the fonts on
 * the device and the server's font list (cached in fontList.json, refreshed from the server on
 * each load). FontListCallback builds the categories and the per-category lists, which are
 * published through categoriesLiveData and categoryFontsLiveData; a language filter narrows the
 * published lists.
 */
public class FontViewModel extends AndroidViewModel {

    /**
     * Receives the fonts of one load.
     */
    public interface Callback {
        void onCompleted(List list);
    }

    public final File contentCacheFile = new File(App.getBaseStorageDir() + File.separator + "fontList.json");
    public FontContentList contentList;

    /**
     * The fonts of the previous load; a font of the new load that matches one keeps the old entry.
     */
    public final ArrayList<FontItem> savedFonts = new ArrayList<>();
    public final ArrayList<FontItem> fonts = new ArrayList<>();

    /**
     * Categories shown before the server's font style tags, and after them.
     */
    public final LinkedHashMap<String, String> baseCategories = new LinkedHashMap<>();
    public final LinkedHashMap<String, String> extraCategories = new LinkedHashMap<>();

    public LinkedHashMap<String, String> categories;
    public LinkedHashMap<String, List<FontItem>> categoryFonts;
    public MutableLiveData<LinkedHashMap<String, String>> categoriesLiveData = new MutableLiveData<>();
    public MutableLiveData<LinkedHashMap<String, List<FontItem>>> categoryFontsLiveData = new MutableLiveData<>();

    public final MutableLiveData<Boolean> serverErrorLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> errorMessageLiveData = new MutableLiveData<>();

    private final MutableLiveData<String> selectedCategory = new MutableLiveData<>("special_All");
    private FontLanguageItem.FontLanguage language = FontLanguageItem.FontLanguage.ALL;
    public String selectedFont;

    public FontViewModel(@NonNull Application application) {
        super(application);
        baseCategories.put("special_Favorite", application.getString(R.string.clip_selection_favorite));
        baseCategories.put("special_All", application.getString(R.string.all_category));
    }

    public final Context getContext() {
        return getApplication();
    }

    /**
     * Shows the cached font list at once, then asks the server for a newer one; FontDownloadCallback
     * applies the answer.
     */
    public final void loadFonts() {
        if (contentList == null && contentCacheFile.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(contentCacheFile))) {
                contentList = new Gson().fromJson(reader, FontContentList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        applyContentList(contentList);
        FontQueryAsyncTask task = new FontQueryAsyncTask(new FontDownloadCallback(this));
        task.requestType = "contents";
        task.etag = contentList != null ? contentList.eTag : null;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rebuilds the font lists from the fonts on the device and the server's entries that are not
     * on the device yet; a null list gives the device fonts only.
     */
    public final void applyContentList(FontContentList list) {
        FontManager fontManager = FontManager.FontManagerHolder.instance;
        LinkedHashMap<String, FontItem> deviceFonts = new LinkedHashMap<>();
        for (Object font : fontManager.getAssetFonts().values()) {
            deviceFonts.put(((FontItem) font).fontId, (FontItem) font);
        }
        for (Object font : fontManager.getLoadedFonts().values()) {
            deviceFonts.put(((FontItem) font).fontId, (FontItem) font);
        }
        ArrayList<FontItem> loaded = new ArrayList<>(deviceFonts.values());
        if (list != null && list.contentList != null) {
            for (FontContentList.FontEntryDto dto : list.contentList) {
                ArrayList<String> languageTags = new ArrayList<>();
                ArrayList<String> categoryTags = new ArrayList<>();
                if (dto.tags != null) {
                    for (FontContentList.TemplateContentTag tag : dto.tags) {
                        languageTags.add(tag.name);
                        categoryTags.add(tag.guid);
                    }
                }
                FontItem installed = deviceFonts.get(dto.fontName);
                if (installed != null) {
                    // A font on the device takes the server's tags so it is listed in its categories.
                    installed.groupId = dto.guid;
                    installed.languageTags = languageTags;
                    installed.categoryTags = categoryTags;
                } else {
                    loaded.add(new FontItem(dto.guid, dto.name, dto.fontName, null, dto.downloadUrl,
                            dto.downloadFileSize, languageTags, categoryTags, false));
                }
            }
        }
        savedFonts.clear();
        savedFonts.addAll(fonts);
        new FontListCallback(this).onCompleted(loaded);
        publishCategoryFonts();
    }

    /**
     * Puts the brand kit's fonts (its main and sub title fonts, those that resolve) into the
     * "special_brand_fonts" list of the given category map.
     */
    public static void populateFonts(LinkedHashMap<String, List<FontItem>> map) {
        List<FontItem> brandFonts = new ArrayList<>();
        for (FontItem font : new FontItem[]{SettingsPrefs.getBrandKitMainTitle(), SettingsPrefs.getBrandKitSubTitle()}) {
            if (font != null && !brandFonts.contains(font)) {
                brandFonts.add(font);
            }
        }
        map.put("special_brand_fonts", brandFonts);
    }

    public final void sortFonts(List<FontItem> list) {
        list.sort(new FontNameComparator(this, Collator.getInstance()));
    }

    public static void sortCategoryFonts(LinkedHashMap<String, List<FontItem>> map) {
        Collator collator = Collator.getInstance();
        for (List<FontItem> list : map.values()) {
            list.sort(new FontNameComparator(null, collator));
        }
    }

    public final LiveData<String> getSelectedCategory() {
        return selectedCategory;
    }

    public final void selectCategory(String category) {
        selectedCategory.setValue(category);
    }

    public final void setSelectedFont(String fontName) {
        this.selectedFont = fontName;
    }

    /**
     * Whether the category lists a font with this name.
     */
    public final boolean hasFont(String category, String fontName) {
        if (categoryFonts == null || categoryFonts.get(category) == null) {
            return false;
        }
        for (FontItem item : categoryFonts.get(category)) {
            if (item.fontId.equals(fontName) || item.displayName.equals(fontName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Narrows the published lists to fonts of this language; ALL shows every font.
     */
    public final void setLanguage(FontLanguageItem.FontLanguage language) {
        this.language = language;
        publishCategoryFonts();
    }

    private void publishCategoryFonts() {
        if (categoryFonts == null) {
            return;
        }
        String tag = languageTag(language);
        if (tag == null) {
            categoryFontsLiveData.setValue(categoryFonts);
            return;
        }
        LinkedHashMap<String, List<FontItem>> filtered = new LinkedHashMap<>();
        for (Map.Entry<String, List<FontItem>> entry : categoryFonts.entrySet()) {
            ArrayList<FontItem> items = new ArrayList<>();
            for (FontItem item : entry.getValue()) {
                if (item.languageTags != null && item.languageTags.contains(tag)) {
                    items.add(item);
                }
            }
            filtered.put(entry.getKey(), items);
        }
        categoryFontsLiveData.setValue(filtered);
    }

    /**
     * The server's tag name of a language, as FontListCallback matches it; null for ALL.
     */
    private static String languageTag(FontLanguageItem.FontLanguage language) {
        switch (language) {
            case ENU:
                return "English";
            case CHT:
                return "繁體中文";
            case CHS:
                return "简体中文";
            case KOR:
                return "한국어";
            case JPN:
                return "日本語";
            default:
                return null;
        }
    }

    /**
     * Lets go of the error message the page has shown (FontDismissClickListener), so a rebuilt
     * page does not show it again; the observers skip a null value.
     */
    public final void release() {
        errorMessageLiveData.setValue(null);
    }
}
