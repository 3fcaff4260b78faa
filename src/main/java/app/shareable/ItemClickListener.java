/*
 * Click handler shared by two list adapters, with the constructor choosing the branch: the
 * template constructor sets type 0 and the scene constructor sets type 1. In type 0, a true flag
 * hands the adapter's whole selectedItems to onItemsSelected, and a false flag reports this row's
 * position and template to onItemClick. Any other type casts the adapter to SceneAdapter and
 * forwards the clip and position to its editResultHandler. When the flag is also set, it stores
 * false under key_show_salient_card_view in the default shared preferences. An unset callback
 * turns that step into a no-op.
 */
package app.shareable;

import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.activity.VadEditResultHandler;
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter;
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ItemClickListener implements View.OnClickListener {

    public final int type;

    public final Object item;

    public final int position;

    public final boolean flag;

    public final RecyclerView.Adapter adapter;

    public ItemClickListener(boolean flag, ShareableTemplateAdapter shareableTemplateAdapter, int position, ShareableTemplateInfo shareableTemplateInfo) {
        this.type = 0;
        this.flag = flag;
        this.adapter = shareableTemplateAdapter;
        this.position = position;
        this.item = shareableTemplateInfo;
    }

    @Override
    public final void onClick(View view) {
        // The casts of adapter and item below depend on type, so the constructor that was used
        // decides which casts are valid; a mismatch would throw ClassCastException.
        switch (this.type) {
            case 0:
                boolean flag = this.flag;
                ShareableTemplateAdapter shareableTemplateAdapter = (ShareableTemplateAdapter) this.adapter;
                // In type 0 the flag picks between reporting the whole selection and reporting
                // only this row.
                if (flag) {
                    Function1 function1 = shareableTemplateAdapter.onItemsSelected;
                    if (function1 != null) {
                        function1.invoke(shareableTemplateAdapter.selectedItems);
                        return;
                    }
                    return;
                }
                Function2 function2 = shareableTemplateAdapter.onItemClick;
                if (function2 != null) {
                    function2.invoke(Integer.valueOf(this.position), (ShareableTemplateInfo) this.item);
                    return;
                }
                return;
            default:
                VadEditResultHandler vadEditResultHandler = ((SceneAdapter) this.adapter).editResultHandler;
                if (vadEditResultHandler != null) {
                    vadEditResultHandler.onClickTryMagicCut((MovieEffectClip) this.item, this.position);
                }
                if (this.flag) {
                    // This runs after the edit handler has been called, and apply() writes in the
                    // background so the click does not block on storage.
                    PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).edit().putBoolean("key_show_salient_card_view", false).apply();
                    return;
                }
                return;
        }
    }

    public ItemClickListener(SceneAdapter sceneAdapter, MovieEffectClip movieEffectClip, int position, boolean flag) {
        this.type = 1;
        this.adapter = sceneAdapter;
        this.item = movieEffectClip;
        this.position = position;
        this.flag = flag;
    }
}
