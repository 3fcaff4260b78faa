/*
 * Builds one page of the sticker panel: it picks the stickers for the page's category out of the
 * shared StickerViewModel items and shows them in a four-column grid. The category comes from
 * newInstance, either as the field or, after recreation, from the arguments read in onViewCreated.
 * Both view models are scoped to the activity, so each page shares sticker data and favourites
 * with the rest of the panel, and the favourites are loaded on first use. On the favourites page
 * the adapter gets every sticker and builds its shown list through refresh; other pages get the
 * filtered list directly.
 */
package com.torletro.videoaddesigner.toolfragment.stickertool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.torletro.videoaddesigner.databinding.FragmentStickerSingleCategoryBinding;
import java.util.ArrayList;
import java.util.Collection;
import app.background.VideoTemplate;
import app.sticker.listeners.ToolStateObserver;
import app.sticker2.FavoriteStickerViewModel;
import app.sticker2.StickerAdapter;
import app.sticker2.StickerViewModel;

/**
 * One sticker category's page: the stickers tagged with {@link #category} in a grid, or, for the
 * favourites category, the favourite stickers with an empty view when there are none. The
 * favourites observer (ToolStateObserver kind 0) keeps the page in step when a favourite changes.
 */
public class StickerSingleCategoryFragment extends Fragment {
    /**
     * Category key of the favourites page; on that page every sticker passes the filter in
     * onViewCreated.
     */
    public static final String FAVORITE_CATEGORY = "special_Favorite";
    private static final int SPAN_COUNT = 4;
    /**
     * Bundle key that carries the category across fragment recreation, when the field set by
     * newInstance starts out null again.
     */
    private static final String ARG_CATEGORY = "category";

    public FragmentStickerSingleCategoryBinding binding;
    /** The guid of the category this page shows. */
    public String category;
    /** The category guids in the order of the category tabs; null until the categories load. */
    public Collection<String> categoryKeys;
    /** The category tabs of the sticker panel this page sits in. */
    public CategoryTabs categoryView;
    /**
     * Created once per fragment, so it outlives a destroyed view and is attached again in
     * onViewCreated.
     */
    public final StickerAdapter adapter = new StickerAdapter();

    /** Clicks a category tab by its position in the sticker panel's category list. */
    public static class CategoryTabs {
        public final RecyclerView list;

        public CategoryTabs(RecyclerView list) {
            this.list = list;
        }

        public boolean callOnClick(int position) {
            // Only a tab that is bound on screen has a holder; an off-screen or out-of-range
            // position returns false without clicking.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null && holder.itemView.callOnClick();
        }
    }

    /**
     * Stores the category both in the field for immediate use and in the arguments, which survive
     * recreation.
     */
    public static StickerSingleCategoryFragment newInstance(String category) {
        StickerSingleCategoryFragment fragment = new StickerSingleCategoryFragment();
        fragment.category = category;
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentStickerSingleCategoryBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A category already set by newInstance is kept; after recreation the field is null and
        // the arguments restore it.
        if (category == null && getArguments() != null) {
            category = getArguments().getString(ARG_CATEGORY);
        }
        // The tabs are reachable only when the parent is a StickerFragment; otherwise categoryView
        // stays null.
        if (getParentFragment() instanceof StickerFragment) {
            categoryView = new CategoryTabs(((StickerFragment) getParentFragment()).binding.stickerCategoryRecyclerview);
        }
        // Scoped to the activity, so each page and the panel share one instance and its loaded
        // data.
        StickerViewModel stickerViewModel = new ViewModelProvider(requireActivity()).get(StickerViewModel.class);
        FavoriteStickerViewModel favoriteViewModel = new ViewModelProvider(requireActivity()).get(FavoriteStickerViewModel.class);
        if (stickerViewModel.categoryMap != null) {
            categoryKeys = stickerViewModel.categoryMap.keySet();
        }
        ArrayList<VideoTemplate> stickers = new ArrayList<>();
        // If the items are not loaded yet, the page starts empty.
        if (stickerViewModel.items != null) {
            for (Object item : stickerViewModel.items) {
                VideoTemplate sticker = (VideoTemplate) item;
                // For example, a sticker whose tags contain this page's category is kept; on the
                // favourites page every sticker is kept, even one with null tags.
                if (FAVORITE_CATEGORY.equals(category) || (sticker.getTags() != null && sticker.getTags().contains(category))) {
                    stickers.add(sticker);
                }
            }
        }
        // Loaded once and stored in the shared view model, so later pages reuse the same list.
        if (favoriteViewModel.stickers == null) {
            favoriteViewModel.stickers = FavoriteStickerViewModel.loadFavoriteStickers();
        }
        adapter.setStickerList(favoriteViewModel.stickers);
        // This is the filtered set; on the favourites page it holds every sticker, and refresh
        // picks the shown ones from it.
        adapter.setAllStickers(stickers);
        binding.stickerRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        binding.stickerRecyclerView.setAdapter(adapter);
        if (FAVORITE_CATEGORY.equals(category)) {
            adapter.refresh();
            // The empty check reads the adapter's items after refresh, so it reflects the
            // refreshed favourites.
            binding.emptyView.setVisibility(adapter.getItems().isEmpty() ? View.VISIBLE : View.INVISIBLE);
        } else {
            // Other pages show the filtered list as it is, and notifyDataSetChanged redraws the
            // whole grid.
            adapter.setItems(stickers);
            adapter.notifyDataSetChanged();
        }
        // Observed with the view's lifecycle, so updates stop once the view is destroyed and
        // binding is null.
        favoriteViewModel.favoriteStickers.observe(getViewLifecycleOwner(), new ToolStateObserver(this, 0, favoriteViewModel, adapter));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view is not held; binding stays null until the next
        // onCreateView.
        binding = null;
    }
}
