/*
 * Watches the colour adapter and, after a full change, an insertion or a removal, recounts its
 * colours to set one view's visibility in the fragment's binding.
 */
package app.textfont;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.setting.brandkit.BrandColorAdapter;
import com.torletro.videoaddesigner.setting.brandkit.BrandKitFragment;

/**
 * Shows the add-colour button only while the palette has room: it holds at most 5 colours.
 */
public class BrandColorDataObserver extends RecyclerView.AdapterDataObserver {
    public final BrandKitFragment fragment;
    public final BrandColorAdapter adapter;

    public BrandColorDataObserver(BrandKitFragment fragment, BrandColorAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    private void update() {
        // The limit is inclusive: 4 colours leave the view visible, while 5 or more hide it with
        // GONE so it takes no layout space.
        fragment.binding.dividerView.setVisibility(adapter.colors.size() >= 5 ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onChanged() {
        update();
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        update();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        update();
    }
}
