/*
 * Builds five fixed tool lists of icon and label pairs and exposes filtered versions of them
 * through two LiveData fields. mainItemsData holds the main list after it passes
 * FontFilterPredicate, and filteredItemsData holds whichever list was last given to applyFilter;
 * the constructor starts it with the compact list. Three entries of the main list have their
 * showPrimary set from integer flags in the default shared preferences. A flag of 0, or no stored
 * value, gives true. Those flags are read once at startup and again whenever a watched key
 * changes. The preference listener is registered in the constructor and removed in onCleared.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.util.NewIconSharedPreferenceUtil;

import app.preview.ListItemModel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TextToolViewModel extends ViewModel implements SharedPreferences.OnSharedPreferenceChangeListener {

    public boolean filterFlag;

    /**
     * createItem runs separately for each list, so an entry that appears in several lists is a
     * distinct object in each. A showPrimary change made through setItemEnabled therefore reaches
     * only the objects that came from this list.
     */
    public final List<ListItemModel> mainItems = Arrays.asList(
            new ListItemModel[]{
                    createItem(2131167164, 2131757523),
                    createItem(2131167126, 2131757514),
                    createItem(2131167185, 2131757547),
                    createItem(2131167169, 2131757534),
                    createItem(2131167154, 2131757519),
                    createItem(2131167176, 2131757546),
                    createItem(2131167150, 2131757517),
                    createItem(2131167168, 2131757524),
                    createItem(2131167146, 2131757516),
                    createItem(2131167130, 2131757515),
                    createItem(2131167192, 2131757548),
                    createItem(2131167142, 2131757058),
                    createItem(2131166967, 2131757069),
                    createItem(2131166984, 2131757074),
                    createItem(2131166955, 2131757064),
                    createItem(2131167160, 2131757520),
            }
    );

    public final List<ListItemModel> compactItems = Arrays.asList(
            new ListItemModel[]{
                    createItem(2131167164, 2131757523),
                    createItem(2131167126, 2131757514),
                    createItem(2131167185, 2131757547),
                    createItem(2131167169, 2131757534),
                    createItem(2131167154, 2131757519),
                    createItem(2131167180, 2131757540),
                    createItem(2131166967, 2131757069),
                    createItem(2131166984, 2131757074),
                    createItem(2131166955, 2131757064),
                    createItem(2131167160, 2131757520),
            }
    );

    public final List<ListItemModel> tertiaryItems = Arrays.asList(
            new ListItemModel[]{
                    createItem(2131167164, 2131757523),
                    createItem(2131167126, 2131757514),
                    createItem(2131167185, 2131757547),
                    createItem(2131167169, 2131757534),
                    createItem(2131167154, 2131757519),
                    createItem(2131166967, 2131757069),
                    createItem(2131166984, 2131757074),
                    createItem(2131166955, 2131757064),
                    createItem(2131167160, 2131757520),
            }
    );

    public final List<ListItemModel> minimalItems = Arrays.asList(
            new ListItemModel[]{
                    createItem(2131167180, 2131757540),
                    createItem(2131166967, 2131757069),
                    createItem(2131166984, 2131757074),
                    createItem(2131166955, 2131757064),
                    createItem(2131167160, 2131757520),
            }
    );

    /**
     * The compact, tertiary, minimal and extended lists are not published by the constructor
     * except compactItems. A caller passes one of them to applyFilter to switch what
     * filteredItemsData shows.
     */
    public final List<ListItemModel> extendedItems = Arrays.asList(
            new ListItemModel[]{
                    createItem(2131167164, 2131757523),
                    createItem(2131167126, 2131757514),
                    createItem(2131167185, 2131757547),
                    createItem(2131167169, 2131757534),
                    createItem(2131167154, 2131757519),
                    createItem(2131167168, 2131757524),
                    createItem(2131167130, 2131757515),
                    createItem(2131167192, 2131757548),
                    createItem(2131167142, 2131757058),
                    createItem(2131166967, 2131757069),
                    createItem(2131166984, 2131757074),
                    createItem(2131166955, 2131757064),
                    createItem(2131167160, 2131757520)
            }
    );

    /**
     * Holds mainItems after filtering; setItemEnabled reads and updates this value.
     */
    public final MutableLiveData<List<ListItemModel>> mainItemsData;
    /**
     * Holds the last list passed to applyFilter, after the same filtering.
     */
    public final MutableLiveData<List<ListItemModel>> filteredItemsData;


    public TextToolViewModel(){
        mainItemsData = new MutableLiveData<>();
        filteredItemsData = new MutableLiveData<>();

        // This has to run before syncItemsFromPreferences, because setItemEnabled does nothing
        // while mainItemsData is still null.
        postFilteredMainItems(mainItems);

        PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        syncItemsFromPreferences();
        applyFilter(compactItems);
    }

    // Builds a tool entry from its icon drawable and label string resources.
    private static ListItemModel createItem(int iconRes, int label) {
        ListItemModel item = new ListItemModel();
        item.iconRes = iconRes;
        item.label = label;
        return item;
    }

    /**
     * Keeps only the items that FontFilterPredicate, built with this view model and 2, accepts.
     * The result is a new list holding the same item objects, set with setValue on the main
     * thread.
     */
    public final void applyFilter(List<ListItemModel> baseItems) {
        List<ListItemModel> filteredList = baseItems.stream()
                .filter(new FontFilterPredicate(this, 2))
                .collect(Collectors.toList());
        filteredItemsData.setValue(filteredList);
    }
    /**
     * Changes the first item in the published main list whose label equals stringId, then filters
     * and publishes that list again. The filter runs on the current value rather than on
     * mainItems, so only items already present are considered. If nothing has been published yet,
     * the call is skipped.
     */
    public final void setItemEnabled(int stringId, boolean showPrimary){
        List<ListItemModel> items = mainItemsData.getValue();
        if (items != null) {
            for (ListItemModel item : items) {
                if (item.label == stringId) {
                    item.showPrimary = showPrimary;
                    break;
                }
            }
            postFilteredMainItems(items);
        }
    }
    /**
     * Uses the same filter as applyFilter but writes to mainItemsData.
     */
    public final void postFilteredMainItems(List<ListItemModel> baseItems){
        List<ListItemModel> filteredList = baseItems.stream()
                .filter(new FontFilterPredicate(this, 2))
                .collect(Collectors.toList());
        mainItemsData.setValue(filteredList);
    }

    /**
     * Each of the three calls publishes mainItemsData again, so observers may get three updates in
     * a row. Reading 0 or a missing key sets showPrimary to true; for example, a stored 1 for the
     * text effect key sets it to false.
     */
    public final void syncItemsFromPreferences(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());
        setItemEnabled(2131757524, prefs.getInt(NewIconSharedPreferenceUtil.NewIconFeature.TEXT_EFFECT.getKey(), 0) == 0);
        setItemEnabled(2131757514, prefs.getInt(NewIconSharedPreferenceUtil.IconBadgeType.AI_ZENVINO.getKey(), 0) == 0);
        setItemEnabled(2131757058, prefs.getInt(NewIconSharedPreferenceUtil.AnimationKey.TEXT_IN_OUT_ANIMATION.getKey(), 0) == 0);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Applies the same key-to-label mapping as syncItemsFromPreferences, comparing keys
        // case-insensitively. A null key matches none of the branches.
        if (NewIconSharedPreferenceUtil.NewIconFeature.TEXT_EFFECT.getKey().equalsIgnoreCase(key)) {
            boolean isEnabled = sharedPreferences.getInt(key, 0) == 0;
            setItemEnabled(2131757524, isEnabled);
        } else if (NewIconSharedPreferenceUtil.IconBadgeType.AI_ZENVINO.getKey().equalsIgnoreCase(key)) {
            boolean isEnabled = sharedPreferences.getInt(key, 0) == 0;
            setItemEnabled(2131757514, isEnabled);
        } else if (NewIconSharedPreferenceUtil.AnimationKey.TEXT_IN_OUT_ANIMATION.getKey().equalsIgnoreCase(key)) {
            boolean isEnabled = sharedPreferences.getInt(key, 0) == 0;
            setItemEnabled(2131757058, isEnabled);
        }
    }
}
