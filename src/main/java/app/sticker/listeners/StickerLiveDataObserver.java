/*
 * One LiveData observer class serves several sticker-screen streams, choosing how to read each
 * value by the mode fixed at construction. Modes 0 and 1 fill the group and category adapters from
 * maps, mode 2 offers a retry dialog, mode 3 shows a message, and other modes install the category
 * pages. Mode 1 registers the page observer itself, after storing the category map the page step
 * reads.
 */
package app.sticker.listeners;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog;

import app.background.ActivityWindowHelper;
import util.ActivityProgressRunnable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class StickerLiveDataObserver implements Observer {

    /**
     * Selects the branch in onChanged; each branch casts the value, so the mode must match the
     * LiveData observed or a ClassCastException follows.
     */
    public final int mode;
    public final StickerFragment fragment;

    public StickerLiveDataObserver(StickerFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        switch (this.mode) {
            case 0:
                LinkedHashMap groupMap = (LinkedHashMap) o;
                if (groupMap != null && !groupMap.isEmpty()) {
                    if (this.fragment.hideAnimatedGroup) {
                        // The G_ANIMATED entry is removed before the map reaches the adapter, so
                        // it is neither shown nor counted in the size check below.
                        groupMap.remove("G_ANIMATED");
                    }

                    this.fragment.groupAdapter.groups = groupMap;
                    this.fragment.groupAdapter.notifyDataSetChanged();
                    this.fragment.groupAdapter.selectedPosition = !this.fragment.isStaticGroup() ? 1 : 0;
                    int visibility;
                    // With fewer than two groups, e.g. one, stickerRecyclerview is hidden; two or
                    // more show it.
                    if (groupMap.size() < 2) visibility = View.GONE;
                    else visibility = View.VISIBLE;
                    this.fragment.binding.stickerRecyclerview.setVisibility(visibility);
                }
                break;
            case 1:
                LinkedHashMap myMap = (LinkedHashMap) o;
                if (myMap != null && !myMap.isEmpty()) {
                    fragment.categoryAdapter.categories = myMap;
                    fragment.categoryAdapter.notifyDataSetChanged();
                    // Each non-empty category emission adds another observer on categoryPages for
                    // the view lifecycle.
                    fragment.viewModel.categoryPages.observe(fragment.getViewLifecycleOwner(), new StickerLiveDataObserver(fragment, 4));
                }
                break;
            case 2:
                Boolean isInternetConnected = (Boolean) o;
                // Only a true value opens the dialog; false leaves the screen unchanged.
                if (isInternetConnected) {
                    ClipMessageDialog dialog = ClipMessageDialog.newInstance(R.string.loading_error_retry_title, R.string.loading_error_retry_msg);
                    dialog.dimBias = 0.8F;
                    dialog.setActionListener(new DialogRefreshClickListener(fragment, dialog));
                    dialog.cancelListener = new DialogBackClickListener(fragment, dialog);
                    dialog.show(fragment.requireActivity().getSupportFragmentManager(), ClipMessageDialog.class.getSimpleName());
                }
                break;
            case 3:
                String message = (String) o;
                FragmentActivity activity = fragment.getActivity();
                ActivityWindowHelper.Companion.showMessage(activity, message);
                break;
            default:
                List pages = (List) o;
                StickerFragment.StickerCategoryListAdapter adapter = fragment.new StickerCategoryListAdapter(this.fragment);
                adapter.items = pages;
                this.fragment.binding.pager.setAdapter(adapter);
                int position;
                // With no stored selection the page defaults to the index of id special_New, else
                // phdm_sticker_new, else 1; e.g. keys [all, hot, phdm_sticker_new] give 2.
                if (fragment.selectedCategory.isEmpty()) {
                    ArrayList<String> categoryNames = new ArrayList<>(fragment.categoryAdapter.categories.keySet());
                    position = categoryNames.indexOf("special_New");
                    if (position == -1) {
                        position = categoryNames.indexOf("phdm_sticker_new");
                    }
                    if (position <= -1 || position >= categoryNames.size()) {
                        position = 1;
                    }
                } else {
                    // A stored selection is matched against the map's values, the category names,
                    // not its ids; an unmatched name falls back to position 1.
                    ArrayList<String> keys = new ArrayList<>(this.fragment.categoryAdapter.categories.values());
                    position = keys.indexOf(fragment.selectedCategory);
                    if (position <= -1 || position >= keys.size()) {
                        position = 1;
                    }
                }
                // Applying the position is deferred 150 ms through the fragment's handler, after
                // the new pager adapter has been set.
                this.fragment.handler.postDelayed(new ActivityProgressRunnable(fragment, position, 9), 150L);
                break;
        }

    }
}
