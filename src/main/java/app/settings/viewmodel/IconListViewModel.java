/*
 * Builds seven fixed menu lists of icon and label resource pairs and publishes one of them through
 * a LiveData that a screen can observe. The constructor fills every list, points the LiveData at
 * the main list and registers for default shared preference changes; onCleared removes that
 * registration. setEnabled and setVisible flip the secondary or primary flag on the first entry of
 * the current list whose label matches, then set the list again. refreshStates drives both flags
 * from the billing state and stored counters, while the preference callback keeps only the PIP
 * in/out entry current.
 */
package app.settings.viewmodel;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;

import app.billing.GoogleBillingWrapper;
import app.preview.ListItemModel;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.util.NewIconSharedPreferenceUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own preference listener, so the registration lasts from construction until
 * onCleared.
 */
public class IconListViewModel extends ViewModel implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Each list is a fixed-size view over its own array: entries may be changed in place, but add
     * or remove throws UnsupportedOperationException. No list shares entry objects with another,
     * so flags set on one list never show on another.
     */
    public final List<ListItemModel> mainItems;
    public final List<ListItemModel> shortItems;
    public final List<ListItemModel> compactItems;
    public final List<ListItemModel> allItems;
    public final List<ListItemModel> fullItems;
    public final List<ListItemModel> reducedItems;
    public final List<ListItemModel> extendedItems;
    /**
     * Starts at mainItems; the setters read and change whatever list it holds at the moment they
     * run.
     */
    final public MutableLiveData<List<ListItemModel>> items;

    /**
     * Builds every list eagerly, although the constructor publishes only mainItems.
     */
    public IconListViewModel() {
        // Eight entries; the later arrays reuse these icon and label pairs in their own orders and
        // subsets.
        ListItemModel[] main = new ListItemModel[8];
        main[0] = new ListItemModel();
        main[0].iconRes = R.drawable.ic_music;
        main[0].label = R.string.label_music;
        main[1] = new ListItemModel();
        main[1].iconRes = R.drawable.ic_theme;
        main[1].label = R.string.label_theme;
        main[2] = new ListItemModel();
        main[2].iconRes = R.drawable.ic_recorded_audio;
        main[2].label = R.string.label_recorded_audio;
        main[3] = new ListItemModel();
        main[3].iconRes = R.drawable.ic_clip;
        main[3].label = R.string.label_clip;
        main[4] = new ListItemModel();
        main[4].iconRes = R.drawable.ic_text;
        main[4].label = R.string.text_editor_item_text;
        main[5] = new ListItemModel();
        main[5].iconRes = R.drawable.ic_pip;
        main[5].label = R.string.pip;
        main[6] = new ListItemModel();
        main[6].iconRes = R.drawable.ic_effect;
        main[6].label = R.string.effect;
        main[7] = new ListItemModel();
        main[7].iconRes = R.drawable.ic_ovelay;
        main[7].label = R.string.overlay;
        mainItems = Arrays.asList(main);

        ListItemModel[] shortList = new ListItemModel[4];
        shortList[0] = new ListItemModel();
        shortList[0].iconRes = R.drawable.ic_music;
        shortList[0].label = R.string.label_music;
        shortList[1] = new ListItemModel();
        shortList[1].iconRes = R.drawable.ic_text;
        shortList[1].label = R.string.text_editor_item_text;
        shortList[2] = new ListItemModel();
        shortList[2].iconRes = R.drawable.ic_pip;
        shortList[2].label = R.string.pip;
        shortList[3] = new ListItemModel();
        shortList[3].iconRes = R.drawable.ic_ovelay;
        shortList[3].label = R.string.overlay;
        shortItems = Arrays.asList(shortList);

        ListItemModel[] compact = new ListItemModel[6];
        compact[0] = new ListItemModel();
        compact[0].iconRes = R.drawable.ic_recorded_audio;
        compact[0].label = R.string.label_recorded_audio;
        compact[1] = new ListItemModel();
        compact[1].iconRes = R.drawable.ic_clip;
        compact[1].label = R.string.label_clip;
        compact[2] = new ListItemModel();
        compact[2].iconRes = R.drawable.ic_text;
        compact[2].label = R.string.text_editor_item_text;
        compact[3] = new ListItemModel();
        compact[3].iconRes = R.drawable.ic_pip;
        compact[3].label = R.string.pip;
        compact[4] = new ListItemModel();
        compact[4].iconRes = R.drawable.ic_effect;
        compact[4].label = R.string.effect;
        compact[5] = new ListItemModel();
        compact[5].iconRes = R.drawable.ic_ovelay;
        compact[5].label = R.string.overlay;
        compactItems = Arrays.asList(compact);

        // Some entries use raw integer values in place of generated R constants; the setters match
        // labels by plain int equality, so any raw label here must equal the value passed in
        // refreshStates and the preference callback.
        ListItemModel[] all = new ListItemModel[18];
        all[0] = new ListItemModel();
        all[0].iconRes = 2131166992;
        all[0].label = R.string.label_music;
        all[1] = new ListItemModel();
        all[1].iconRes = R.drawable.ic_background_white;
        all[1].label = R.string.background;
        all[2] = new ListItemModel();
        all[2].iconRes = 2131166963;
        all[2].label = R.string.label_im_to_video;
        all[3] = new ListItemModel();
        all[3].iconRes = 2131166988;
        all[3].label = R.string.text_editor_header_title;
        all[4] = new ListItemModel();
        all[4].iconRes = 2131166939;
        all[4].label = 2131757057;
        all[5] = new ListItemModel();
        all[5].iconRes = 2131166971;
        all[5].label = 2131757062;
        all[6] = new ListItemModel();
        all[6].iconRes = R.drawable.ic_theme;
        all[6].label = R.string.label_theme;
        all[7] = new ListItemModel();
        all[7].iconRes = R.drawable.ic_ic_advance_editor;
        all[7].label = R.string.ime;
        all[8] = new ListItemModel();
        all[8].iconRes = R.drawable.ic_animation;
        all[8].label = R.string.label_animation;
        // Only the animation entries set textSizeRes; all others keep ListItemModel's default.
        all[8].textSizeRes = R.dimen.x14;
        all[9] = new ListItemModel();
        all[9].iconRes = R.drawable.ic_clip;
        all[9].label = R.string.label_clip;
        all[10] = new ListItemModel();
        all[10].iconRes = 2131166996;
        all[10].label = 2131757077;
        all[11] = new ListItemModel();
        all[11].iconRes = 2131166947;
        all[11].label = 2131757060;
        all[12] = new ListItemModel();
        all[12].iconRes = 2131166943;
        all[12].label = 2131757058;
        all[13] = new ListItemModel();
        all[13].iconRes = R.drawable.ic_recorded_audio;
        all[13].label = R.string.label_recorded_audio;
        all[14] = new ListItemModel();
        all[14].iconRes = R.drawable.ic_text;
        all[14].label = R.string.text_editor_item_text;
        all[15] = new ListItemModel();
        all[15].iconRes = R.drawable.ic_pip;
        all[15].label = R.string.pip;
        all[16] = new ListItemModel();
        all[16].iconRes = R.drawable.ic_effect;
        all[16].label = R.string.effect;
        all[17] = new ListItemModel();
        all[17].iconRes = R.drawable.ic_ovelay;
        all[17].label = R.string.overlay;
        allItems = Arrays.asList(all);

        ListItemModel[] full = new ListItemModel[6];
        full[0] = new ListItemModel();
        full[0].iconRes = R.drawable.ic_music;
        full[0].label = R.string.label_music;
        full[1] = new ListItemModel();
        full[1].iconRes = R.drawable.ic_text;
        full[1].label = R.string.text_editor_item_text;
        full[2] = new ListItemModel();
        full[2].iconRes = R.drawable.ic_pip;
        full[2].label = R.string.pip;
        full[3] = new ListItemModel();
        full[3].iconRes = R.drawable.ic_clip;
        full[3].label = R.string.label_clip;
        full[4] = new ListItemModel();
        full[4].iconRes = R.drawable.ic_effect;
        full[4].label = R.string.effect;
        full[5] = new ListItemModel();
        full[5].iconRes = R.drawable.ic_ovelay;
        full[5].label = R.string.overlay;
        fullItems = Arrays.asList(full);

        // Eleven entries; from index 3 on they repeat the tail of allItems from index 10, but the
        // background entry uses different icon and label resources than allItems.
        ListItemModel[] reduced = new ListItemModel[11];
        reduced[0] = new ListItemModel();
        reduced[0].iconRes = 2131166992;
        reduced[0].label = R.string.label_music;
        reduced[1] = new ListItemModel();
        reduced[1].iconRes = R.drawable.ic_background;
        reduced[1].label = R.string.label_background;
        reduced[2] = new ListItemModel();
        reduced[2].iconRes = R.drawable.ic_animation;
        reduced[2].label = R.string.label_animation;
        reduced[2].textSizeRes = R.dimen.x14;
        reduced[3] = new ListItemModel();
        reduced[3].iconRes = 2131166996;
        reduced[3].label = 2131757077;
        reduced[4] = new ListItemModel();
        reduced[4].iconRes = 2131166947;
        reduced[4].label = 2131757060;
        reduced[5] = new ListItemModel();
        reduced[5].iconRes = 2131166943;
        reduced[5].label = 2131757058;
        reduced[6] = new ListItemModel();
        reduced[6].iconRes = R.drawable.ic_recorded_audio;
        reduced[6].label = R.string.label_recorded_audio;
        reduced[7] = new ListItemModel();
        reduced[7].iconRes = R.drawable.ic_text;
        reduced[7].label = R.string.text_editor_item_text;
        reduced[8] = new ListItemModel();
        reduced[8].iconRes = R.drawable.ic_pip;
        reduced[8].label = R.string.pip;
        reduced[9] = new ListItemModel();
        reduced[9].iconRes = R.drawable.ic_effect;
        reduced[9].label = R.string.effect;
        reduced[10] = new ListItemModel();
        reduced[10].iconRes = R.drawable.ic_ovelay;
        reduced[10].label = R.string.overlay;
        reducedItems = Arrays.asList(reduced);

        // Fifteen entries; indexes 7 to 14 repeat the entries at indexes 10 to 17 of allItems.
        ListItemModel[] extended = new ListItemModel[15];
        extended[0] = new ListItemModel();
        extended[0].iconRes = 2131166992;
        extended[0].label = R.string.label_music;
        extended[1] = new ListItemModel();
        extended[1].iconRes = R.drawable.ic_bg_music;
        extended[1].label = R.string.label_bg_music;
        extended[2] = new ListItemModel();
        extended[2].iconRes = R.drawable.ic_ic_advance_editor;
        extended[2].label = R.string.ime;
        extended[3] = new ListItemModel();
        extended[3].iconRes = R.drawable.ic_animation;
        extended[3].label = R.string.label_animation;
        extended[3].textSizeRes = R.dimen.x14;
        extended[4] = new ListItemModel();
        extended[4].iconRes = R.drawable.ic_logo_design;
        extended[4].label = R.string.label_advance_logo_design;
        extended[5] = new ListItemModel();
        extended[5].iconRes = 2131167048;
        extended[5].label = 2131757066;
        extended[6] = new ListItemModel();
        extended[6].iconRes = R.drawable.ic_clip;
        extended[6].label = R.string.label_clip;
        extended[7] = new ListItemModel();
        extended[7].iconRes = 2131166996;
        extended[7].label = 2131757077;
        extended[8] = new ListItemModel();
        extended[8].iconRes = 2131166947;
        extended[8].label = 2131757060;
        extended[9] = new ListItemModel();
        extended[9].iconRes = 2131166943;
        extended[9].label = 2131757058;
        extended[10] = new ListItemModel();
        extended[10].iconRes = R.drawable.ic_recorded_audio;
        extended[10].label = R.string.label_recorded_audio;
        extended[11] = new ListItemModel();
        extended[11].iconRes = R.drawable.ic_text;
        extended[11].label = R.string.text_editor_item_text;
        extended[12] = new ListItemModel();
        extended[12].iconRes = R.drawable.ic_pip;
        extended[12].label = R.string.pip;
        extended[13] = new ListItemModel();
        extended[13].iconRes = R.drawable.ic_effect;
        extended[13].label = R.string.effect;
        extended[14] = new ListItemModel();
        extended[14].iconRes = R.drawable.ic_ovelay;
        extended[14].label = R.string.overlay;
        extendedItems = Arrays.asList(extended);

        // LiveData.setValue asserts the main thread, so this ViewModel must be constructed on it.
        items = new MutableLiveData<>();
        items.setValue(mainItems);
        // Relies on App.instance already being set when the ViewModel is created.
        PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext())
                .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Marks the first entry of the current list whose label equals labelRs. If no entry matches,
     * nothing changes but the list is still set again; for example, mainItems holds no
     * text_editor_header_title entry, so the first setEnabled call in refreshStates only re-posts
     * the list. A null value skips everything.
     */
    public final void setEnabled(int labelRs, boolean enabled) {
        List<ListItemModel> itemList = items.getValue();
        if (itemList != null) {
            for (ListItemModel item : itemList) {
                if (item.label == labelRs) {
                    item.showSecondary = enabled;
                    // Stops at the first hit, so a label listed twice in one list would change
                    // only its first entry.
                    break;
                }
            }
            // The same list instance is set again; LiveData still dispatches it to active
            // observers, which is how the flag change reaches them.
            items.setValue(itemList);
        }
    }

    /**
     * Same search as setEnabled, but writes showPrimary; callers pass the label resource, not the
     * icon.
     */
    public final void setVisible(int labelRes, boolean visible) {
        List<ListItemModel> itemList = items.getValue();
        if (itemList != null) {
            for (ListItemModel item : itemList) {
                if (item.label == labelRes) {
                    item.showPrimary = visible;
                    break;
                }
            }
            items.setValue(itemList);
        }
    }

    // Secondary flags follow the subscription state, primary flags the stored new-icon counters.
    public final void refreshStates() {
        // The same default preferences the constructor listens on, so these reads see the values
        // the callback reacts to.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());

        // True when isSubscribing2 reports false; both entries fed below then get showSecondary
        // set to true.
        boolean isSubscriptionPlan = !GoogleBillingWrapper.Companion.getInstance(App.instance).isSubscribing2();
        // A missing key reads as 0 and counts as true; a stored 1 makes the flag false and clears
        // the primary flag on the label_im_to_video entry. getInt throws ClassCastException if the
        // key holds a non-int value.
        boolean isSingleImaveToVideo = sp.getInt(NewIconSharedPreferenceUtil.NewIconPreferenceKey.IMAGE_TO_VIDEO.getKey(), 0) == 0;
        boolean animationPipInOutEnable = sp.getInt(NewIconSharedPreferenceUtil.AnimationKey.PIP_IN_OUT_ANIMATION.getKey(), 0) == 0;

        // Both calls search whatever list items holds now, so entries absent from it are left
        // alone.
        setEnabled(R.string.text_editor_header_title, isSubscriptionPlan);
        setEnabled(2131757057, isSubscriptionPlan);

        // Only this call covers the IMAGE_TO_VIDEO counter; the preference callback ignores that
        // key, so a change to it shows only after refreshStates runs again.
        setVisible(R.string.label_im_to_video, isSingleImaveToVideo);
        // This raw label value must match the one in onSharedPreferenceChanged so both paths
        // update the same entry.
        setVisible(2131757058, animationPipInOutEnable);
    }

    @Override
    public final void onCleared() {
        super.onCleared();

        // Removes the same instance the constructor registered, ending callbacks once the owner is
        // gone.
        PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key comparison ignores case; a null key never matches, because equalsIgnoreCase
        // returns false for null.
        if (NewIconSharedPreferenceUtil.AnimationKey.PIP_IN_OUT_ANIMATION.getKey().equalsIgnoreCase(key)) {
            // Applies the same rule as refreshStates: a stored 0 makes the primary flag true, and
            // any other value makes it false.
            setVisible(2131757058, sharedPreferences.getInt(key, 0) == 0);
        }
    }
}
