package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import app.background.LocaleCodes;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Merges the fetched fonts with the saved fonts, groups them by device language and builds the
 * per-category lists.
 */
public final class FontListCallback implements FontViewModel.Callback {
    public final FontViewModel viewModel;

    @Override
    public final void onCompleted(List list) {
        final FontViewModel fontViewModel = this.viewModel;
        // The default "none" entry is put first so that saved entries can match it in the loop
        // below.
        list.add(0, new FontItem(fontViewModel.getContext()));
        ArrayList arrayList = new ArrayList();
        Iterator<FontItem> it = fontViewModel.savedFonts.iterator();
        while (it.hasNext()) {
            FontItem next = it.next();
            for (FontItem fontItem : (List<FontItem>) list) {
                // A match on either display name or id copies the resolved typeface and path onto
                // the saved entry. The fetched duplicate is then dropped, which leaves the saved
                // entry as the copy in use.
                if (fontItem.displayName.equals(next.displayName) || fontItem.fontId.equals(next.fontId)) {
                    next.typeface = fontItem.typeface;
                    next.fontPath = fontItem.fontPath;
                    arrayList.add(fontItem);
                }
            }
        }
        list.removeAll(arrayList);
        fontViewModel.fonts.addAll(list);
        String languageCode = LocaleCodes.getLanguageCode();
        ArrayList localeFonts = new ArrayList();
        ArrayList otherChineseFonts = new ArrayList();
        ArrayList englishFonts = new ArrayList();
        ArrayList otherFonts = new ArrayList();
        FontItem defaultItem = new FontItem(App.instance.getApplicationContext());
        Iterator<FontItem> it2 = fontViewModel.fonts.iterator();
        while (it2.hasNext()) {
            FontItem next2 = it2.next();
            // The default entry is matched by id and skipped here. It is re-added once, at the
            // top, after the lists are rebuilt.
            if (!next2.fontId.equals(defaultItem.fontId)) {
                List<String> list2 = next2.languageTags;
                if (list2 == null || list2.size() == 0) {
                    otherFonts.add(next2);
                } else if ((languageCode.equals("cht") && next2.languageTags.contains("繁體中文")) || ((languageCode.equals("chs") && next2.languageTags.contains("简体中文")) || ((languageCode.equals("kor") && next2.languageTags.contains("한국어")) || ((languageCode.equals("jpn") && next2.languageTags.contains("日本語")) || (languageCode.equals("enu") && next2.languageTags.contains("English")))))) {
                    localeFonts.add(next2);
                } else if ((languageCode.equals("cht") && next2.languageTags.contains("简体中文")) || (languageCode.equals("chs") && next2.languageTags.contains("繁體中文"))) {
                    otherChineseFonts.add(next2);
                } else if (next2.languageTags.contains("English")) {
                    englishFonts.add(next2);
                } else {
                    otherFonts.add(next2);
                }
            }
        }
        // The final order is default, locale fonts, other-Chinese fonts, English fonts, other
        // fonts. Each group is sorted on its own.
        fontViewModel.fonts.clear();
        fontViewModel.fonts.add(defaultItem);
        fontViewModel.sortFonts(localeFonts);
        fontViewModel.fonts.addAll(localeFonts);
        fontViewModel.sortFonts(otherChineseFonts);
        fontViewModel.fonts.addAll(otherChineseFonts);
        fontViewModel.sortFonts(englishFonts);
        fontViewModel.fonts.addAll(englishFonts);
        fontViewModel.sortFonts(otherFonts);
        fontViewModel.fonts.addAll(otherFonts);
        FontContentList fontContentList = fontViewModel.contentList;
        // Categories keep the order they are inserted in: base categories first, then server tags
        // containing "font_style_", then extra categories. A base key is never overwritten by a
        // server tag.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>(fontViewModel.baseCategories);
        if (fontContentList != null) {
            Iterator<FontContentList.FontEntryDto> it3 = fontContentList.contentList.iterator();
            while (it3.hasNext()) {
                for (FontContentList.TemplateContentTag templateContentTag : it3.next().tags) {
                    if (!linkedHashMap.containsKey(templateContentTag.guid) && templateContentTag.guid.contains("font_style_")) {
                        linkedHashMap.put(templateContentTag.guid, templateContentTag.name);
                    }
                }
            }
        }
        linkedHashMap.putAll(fontViewModel.extraCategories);
        fontViewModel.categories = linkedHashMap;
        fontViewModel.categoriesLiveData.postValue(linkedHashMap);
        final LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        for (String str : linkedHashMap.keySet()) {
            linkedHashMap2.put(str, new ArrayList());
        }
        try {
            Iterator<FontItem> it4 = fontViewModel.fonts.iterator();
            while (it4.hasNext()) {
                FontItem next3 = it4.next();
                List<String> list3 = next3.categoryTags;
                if (list3 != null) {
                    for (String str2 : list3) {
                        if (linkedHashMap2.containsKey(str2)) {
                            Objects.requireNonNull((List) linkedHashMap2.get(str2));
                            ((List) linkedHashMap2.get(str2)).add(next3);
                        }
                    }
                }
                // Every font goes into "special_All". If that key is missing, requireNonNull
                // throws, and the catch below stops filling at that point.
                Objects.requireNonNull((List) linkedHashMap2.get("special_All"));
                ((List) linkedHashMap2.get("special_All")).add(next3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The category lists are sorted before they are published and stored.
        FontViewModel.sortCategoryFonts(linkedHashMap2);
        fontViewModel.categoryFontsLiveData.postValue(linkedHashMap2);
        fontViewModel.categoryFonts = linkedHashMap2;
    }

    public FontListCallback(FontViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
