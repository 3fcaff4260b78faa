/*
 * Supplies the add-tool menu: a fixed list of seven tool entries published through LiveData, where
 * only the sticker entry's new badge can change. The constructor publishes the list, applies the
 * stored sticker badge state and then registers for changes on the default shared preferences,
 * which onCleared unregisters. Each change to the sticker key updates the badge in place and
 * republishes the same list object.
 */
package com.torletro.videoaddesigner.toolfragment.addtool;

import android.content.SharedPreferences;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.viewholder.BasicItem;
import com.torletro.videoaddesigner.util.NewIconSharedPreferenceUtil;

import java.util.Arrays;
import java.util.List;

public class AddToolViewModel extends ViewModel implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Fixed-size list from Arrays.asList, so entries are changed in place but never added or
     * removed. Some entries share an image: the two text entries, the image and AI image entries,
     * and the two sticker entries.
     */
    final private List<BasicItem> items = Arrays.asList(
            new BasicItem().setImageRes(R.drawable.add_tool_add_text).
                    setTitleRes(R.string.add_tool_add_text),
            new BasicItem().setImageRes(R.drawable.add_tool_add_text).
                    setTitleRes(R.string.add_tool_add_text_style),
            new BasicItem().setImageRes(R.drawable.add_tool_add_image).
                    setTitleRes(R.string.add_tool_add_image),
            new BasicItem().setImageRes(R.drawable.ic_video).
                    setTitleRes(R.string.add_tool_add_video),
            new BasicItem().setImageRes(R.drawable.add_tool_add_sticker).
                    setTitleRes(R.string.add_tool_add_sticker),
            new BasicItem().setImageRes(R.drawable.add_tool_add_image).
                    setTitleRes(R.string.add_tool_add_ai_image),
            new BasicItem().setImageRes(R.drawable.add_tool_add_sticker).
                    setTitleRes(R.string.add_tool_add_ai_sticker)
    );

    private final MutableLiveData<List<BasicItem>> toolItems = new MutableLiveData<>();

    public AddToolViewModel() {
        toolItems.setValue(items);
        // The badge shows by default, because View.VISIBLE is the fallback when no value is
        // stored.
        setNewIconVisibility(R.string.add_tool_add_sticker,
                (Integer) NewIconSharedPreferenceUtil.INSTANCE.getValue(
                        NewIconSharedPreferenceUtil.V240.ADD_STICKER, View.VISIBLE));
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).
                registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Marks only the first item whose titleRes matches, and any value other than View.VISIBLE
     * hides the badge. It republishes even if no item matched, and setValue must run on the main
     * thread.
     */
    private void setNewIconVisibility(int titleRes, int newIconVisibility) {
        for (BasicItem item : items) {
            if (item.titleRes == titleRes) {
                item.setShowNewIcon(newIconVisibility == View.VISIBLE);
                break;
            }
        }
        toolItems.setValue(items);
    }

    public LiveData<List<BasicItem>> getToolItems() {
        return toolItems;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).
                unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // equalsIgnoreCase returns false for a null key, so a null key is ignored.
        if (NewIconSharedPreferenceUtil.V240.ADD_STICKER.getKey().equalsIgnoreCase(key)) {
            setNewIconVisibility(R.string.add_tool_add_sticker, sharedPreferences.getInt(key, View.VISIBLE));
        }
    }
}
