/*
 * Holds a fixed list of three preset entries, each with an icon resource id and a label resource
 * id and each marked disabled. It also holds a live-data state that starts as an empty mutable
 * list.
 */
package app.presets;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import java.util.ArrayList;
import java.util.List;

import app.preview.ListItemModel;
import kotlin.collections.CollectionsKt;

public final class PresetViewModel extends ViewModel {
    public final List<ListItemModel> presets;
    public final MutableLiveData presetState;

    public PresetViewModel() {
        ListItemModel[] presetItems = new ListItemModel[3];
        ListItemModel item1 = new ListItemModel();
        item1.iconRes = 2131166385;
        item1.label = 2131756301;
        item1.enabled = false;
        presetItems[0] = item1;

        ListItemModel item2 = new ListItemModel();
        item2.iconRes = 2131166389;
        item2.label = 2131756303;
        item2.enabled = false;
        presetItems[1] = item2;

        ListItemModel item3 = new ListItemModel();
        item3.iconRes = 2131166381;
        item3.label = 2131756302;
        item3.enabled = false;
        presetItems[2] = item3;

        // listOf wraps the array in a read-only list of exactly these three items, in this order.
        this.presets = CollectionsKt.listOf(presetItems);
        // The state starts as an empty list rather than null, so the first value observers read is
        // empty.
        this.presetState = new MutableLiveData(new ArrayList());
    }
}
