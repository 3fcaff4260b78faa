/*
 * Turns a freshly loaded font list into the view model's ordered font list and its per-category
 * lists. Loaded entries that match a saved font lend that font their typeface and path and are
 * dropped. The rest are appended to the view model's fonts, and the whole list is then rebuilt:
 * the none entry first, then four sorted language groups. Category names come from the base set,
 * then font_style_ tags in the cached catalogue, then the extra set. Each category gets the fonts
 * tagged with it, and both maps are stored on the view model and posted to observers.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import app.background.LocaleCodes;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public final class FontListCallback implements FontViewModel.Callback {
    public final FontViewModel viewModel;

    @Override
    public final void onCompleted(List list) {
        final FontViewModel fontViewModel = this.viewModel;
        // The none entry added here is filtered out below by its id and replaced by a fresh one.
        list.add(0, new FontItem(fontViewModel.getContext()));
        ArrayList arrayList = new ArrayList();
        Iterator<FontItem> it = fontViewModel.savedFonts.iterator();
        while (it.hasNext()) {
            FontItem next = it.next();
            for (FontItem fontItem : (List<FontItem>) list) {
                // A loaded font counts as a duplicate when either its display name or its id
                // matches, and one saved font can claim several loaded entries.
                if (fontItem.displayName.equals(next.displayName) || fontItem.fontId.equals(next.fontId)) {
                    next.typeface = fontItem.typeface;
                    next.fontPath = fontItem.fontPath;
                    arrayList.add(fontItem);
                }
            }
        }
        // removeAll relies on equals, which FontItem does not override, so exactly the matched
        // instances are removed.
        list.removeAll(arrayList);
        fontViewModel.fonts.addAll(list);
        String languageCode = LocaleCodes.getLanguageCode();
        ArrayList localeFonts = new ArrayList();
        ArrayList otherChineseFonts = new ArrayList();
        ArrayList englishFonts = new ArrayList();
        ArrayList otherFonts = new ArrayList();
        FontItem defaultItem = new FontItem(App.instance.getApplicationContext());
        Iterator<FontItem> fontIterator = fontViewModel.fonts.iterator();
        while (fontIterator.hasNext()) {
            FontItem font = fontIterator.next();
            // Any font whose id equals the none string is skipped here, so that entry appears only
            // once, at the top.
            if (!font.fontId.equals(defaultItem.fontId)) {
                List<String> languageTags = font.languageTags;
                // Fonts with no language tags go straight to the last group.
                if (languageTags == null || languageTags.size() == 0) {
                    otherFonts.add(font);
                } else if ((languageCode.equals("cht") && font.languageTags.contains("繁體中文")) || ((languageCode.equals("chs") && font.languageTags.contains("简体中文")) || ((languageCode.equals("kor") && font.languageTags.contains("한국어")) || ((languageCode.equals("jpn") && font.languageTags.contains("日本語")) || (languageCode.equals("enu") && font.languageTags.contains("English")))))) {
                    localeFonts.add(font);
                } else if ((languageCode.equals("cht") && font.languageTags.contains("简体中文")) || (languageCode.equals("chs") && font.languageTags.contains("繁體中文"))) {
                    otherChineseFonts.add(font);
                } else if (font.languageTags.contains("English")) {
                    englishFonts.add(font);
                } else {
                    otherFonts.add(font);
                }
            }
        }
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
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>(fontViewModel.baseCategories);
        if (fontContentList != null) {
            Iterator<FontContentList.FontEntryDto> entryIterator = fontContentList.contentList.iterator();
            while (entryIterator.hasNext()) {
                for (FontContentList.TemplateContentTag templateContentTag : entryIterator.next().tags) {
                    // Only font_style_ tags become categories. The first occurrence of each is
                    // kept, in catalogue order, after the base categories. The extra categories
                    // are then merged over them.
                    if (!linkedHashMap.containsKey(templateContentTag.guid) && templateContentTag.guid.contains("font_style_")) {
                        linkedHashMap.put(templateContentTag.guid, templateContentTag.name);
                    }
                }
            }
        }
        linkedHashMap.putAll(fontViewModel.extraCategories);
        fontViewModel.categories = linkedHashMap;
        fontViewModel.categoriesLiveData.postValue(linkedHashMap);
        // Each category id starts with an empty list, so fonts can be added without creating lists
        // later.
        final LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        for (String categoryId : linkedHashMap.keySet()) {
            linkedHashMap2.put(categoryId, new ArrayList());
        }
        try {
            Iterator<FontItem> categoryFontIterator = fontViewModel.fonts.iterator();
            while (categoryFontIterator.hasNext()) {
                FontItem font = categoryFontIterator.next();
                List<String> categoryTags = font.categoryTags;
                if (categoryTags != null) {
                    for (String categoryTag : categoryTags) {
                        if (linkedHashMap2.containsKey(categoryTag)) {
                            // Tags that name no known category are ignored.
                            Objects.requireNonNull((List) linkedHashMap2.get(categoryTag));
                            ((List) linkedHashMap2.get(categoryTag)).add(font);
                        }
                    }
                }
                // Every font also goes into special_All. If that key is absent, the null check
                // throws, the catch ends the loop, and the remaining fonts are not grouped.
                Objects.requireNonNull((List) linkedHashMap2.get("special_All"));
                ((List) linkedHashMap2.get("special_All")).add(font);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FontViewModel.sortCategoryFonts(linkedHashMap2);
        fontViewModel.categoryFontsLiveData.postValue(linkedHashMap2);
        fontViewModel.categoryFonts = linkedHashMap2;
    }

    public FontListCallback(FontViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
