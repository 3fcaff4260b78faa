/*
 * Holds the fixed list of text style options and publishes it through LiveData. Three of the
 * options are tied to integer flags from NewIconSharedPreferenceUtil, where 0 enables an item and
 * any other value disables it. The constructor reads those flags once, then listens to the default
 * shared preferences so that later changes to the same keys update the matching item. The listener
 * is registered in the constructor and removed in onCleared, so the two calls must stay paired.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem.TextStyleType;
import com.torletro.videoaddesigner.util.NewIconSharedPreferenceUtil;

import java.util.Arrays;
import java.util.List;

public class TextStyleViewModel extends ViewModel implements SharedPreferences.OnSharedPreferenceChangeListener {
    // Each item: style type, label string resource, preview drawable resource.
    public final List<TextStyleItem> styleItems = Arrays.asList(
            new TextStyleItem(TextStyleType.NONE, 2131756977, 2131167225),
            new TextStyleItem(TextStyleType.SHADOW, 2131757546, 2131167226),
            new TextStyleItem(TextStyleType.BORDER, 2131757517, 2131167219),
            new TextStyleItem(TextStyleType.BORDER_SHADOW, 2131757518, 2131167220),
            new TextStyleItem(TextStyleType.DOUBLE_BORDER, 2131757521, 2131167222),
            new TextStyleItem(TextStyleType.HOLLOW, 2131757542, 2131167223), new TextStyleItem(TextStyleType.HOLLOW_SHADOW, 2131757543, 2131167224),
            new TextStyleItem(TextStyleType.DOUBLE_SHADOW, 2131757522, 2131167221));
    public final MutableLiveData<List<TextStyleItem>> styleItemsData = new MutableLiveData<>();

    public TextStyleViewModel() {
        // The list is published before the flags are applied; each later setItemEnabledState call
        // publishes the same list instance again.
        styleItemsData.setValue(styleItems);

        setItemEnabledState(2131757521, (Integer) NewIconSharedPreferenceUtil.getValue(NewIconSharedPreferenceUtil.NewIconFeature.DOUBLE_BORDER));
        setItemEnabledState(2131757543, (Integer) NewIconSharedPreferenceUtil.getValue(NewIconSharedPreferenceUtil.NewIconFeature.HOLLOW_SHADOW));
        setItemEnabledState(2131757522, (Integer) NewIconSharedPreferenceUtil.getValue(NewIconSharedPreferenceUtil.NewIconFeature.DOUBLE_SHADOW));

        PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Sets enabled to true only when flag is 0, so flag 1 disables the item. The list is published
     * again even when no label matches. It uses setValue, so it must run on the main thread.
     */
    public final void setItemEnabledState(int stringResId, int flag) {
        for (TextStyleItem item : styleItems) {
            if (item.resId == stringResId) {
                item.enabled = flag == 0;
                break;
            }
        }
        styleItemsData.setValue(styleItems);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (NewIconSharedPreferenceUtil.NewIconFeature.DOUBLE_BORDER.getKey().equalsIgnoreCase(key)) {
            setItemEnabledState(2131757521, sharedPreferences.getInt(key, 0));
        } else if (NewIconSharedPreferenceUtil.NewIconFeature.HOLLOW_SHADOW.getKey().equalsIgnoreCase(key)) {
            setItemEnabledState(2131757543, sharedPreferences.getInt(key, 0));
        } else if (NewIconSharedPreferenceUtil.NewIconFeature.DOUBLE_SHADOW.getKey().equalsIgnoreCase(key)) {
            setItemEnabledState(2131757522, sharedPreferences.getInt(key, 0));
        }
    }
}
