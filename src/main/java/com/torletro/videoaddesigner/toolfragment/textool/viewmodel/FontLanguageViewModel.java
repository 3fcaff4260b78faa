/*
 * Offers a fixed set of font language filters, with All first, to observers through LiveData. The
 * list is published once in the constructor and never changed.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torletro.videoaddesigner.R;

import java.util.Arrays;
import java.util.List;

public class FontLanguageViewModel extends ViewModel {
    public final MutableLiveData<List<FontLanguageItem>> languageFiltersLiveData;
    /**
     * This is the display order, which puts Japanese before Korean, unlike the enum. Arrays.asList
     * gives a fixed-size list, so adding or removing entries throws.
     */
    public final List<FontLanguageItem> languageFilters = Arrays.asList(
            new FontLanguageItem(FontLanguageItem.FontLanguage.ALL, R.string.All),
            new FontLanguageItem(FontLanguageItem.FontLanguage.ENU, R.string.Font_Language_English_US),
            new FontLanguageItem(FontLanguageItem.FontLanguage.CHT, R.string.Font_Language_Chinese_Traditional),
            new FontLanguageItem(FontLanguageItem.FontLanguage.CHS, R.string.Font_Language_Chinese_Simplified),
            new FontLanguageItem(FontLanguageItem.FontLanguage.JPN, R.string.Font_Language_Japanese),
            new FontLanguageItem(FontLanguageItem.FontLanguage.KOR, R.string.Font_Language_Korean)
    );

    public FontLanguageViewModel() {
        MutableLiveData<List<FontLanguageItem>> liveData = new MutableLiveData<List<FontLanguageItem>>();
        this.languageFiltersLiveData = liveData;
        // setValue must run on the main thread, so this view model has to be created there.
        liveData.setValue(this.languageFilters);
    }
}
