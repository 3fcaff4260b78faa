/*
 * Shows stock music tracks filtered by one genre and one mood, with a drop-down list for choosing
 * each. onViewCreated loads the genre names, then the mood names, and then runs
 * categorySelectCallback. That callback clears the track list, lays out the two category labels
 * and observes a new stock audio request whose results fill MusicListAdapter. Track and preview
 * taps are passed on to the hosting activity when it implements MusicSelectionListener. The
 * binding and adapters are built once and kept in rootView, so onDestroyView stops playback and
 * closes the drop-down before that same view can be returned again.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.stock.StockItem;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.FragmentMusicStockBinding;
import com.torletro.videoaddesigner.ui.ClipSelection.SourceGridAdapter.SectionTitleViewHolder;
import com.torletro.videoaddesigner.ui.MusicSelection.viewmodel.MusicFavoritesViewModel;
import com.torletro.videoaddesigner.ui.MusicSelection.viewmodel.MusicViewModel.AudioData;
import com.torletro.videoaddesigner.ui.MusicSelection.viewmodel.StockMusicViewModel;

import java.util.ArrayList;
import java.util.Objects;

/**
 * MusicListAdapter reports track and preview taps back through onItemClicked and onPreviewClicked.
 */
public class MusicStockCategoryFragment extends Fragment
        implements MusicListAdapter.MusicClickListener {

    /**
     * Set on the first onCreateView and kept afterwards, so it still points at the cached rootView
     * after onDestroyView.
     */
    private FragmentMusicStockBinding binding;
    private View rootView;
    private StockMusicViewModel musicViewModel;
    private MusicFavoritesViewModel favoritesViewModel;

    private MusicListAdapter musicListAdapter;
    private MusicCategoryAdapter genresAdapter, moodsAdapter;
    private MusicSelectionListener playerListener;

    /**
     * Read once when the fragment is constructed and compared with the summed label widths to
     * decide whether the mood label wraps below the genre label.
     */
    private final int screenWidth = App.appResources().getDisplayMetrics().widthPixels;
    /**
     * selectedAudio is handed to the adapter again on every category change so the choice survives
     * a list reload. When defaultAudio is non-null, the section title row moves from position 0 to
     * position 2.
     */
    private AudioData selectedAudio, defaultAudio;
    private ArrayList<String> genresName, moodsName;
    /**
     * Holds only the latest stock request, so its observers can be dropped before the next one is
     * made.
     */
    private LiveData<ArrayList<StockItem>> stockAudioData;

    /**
     * Runs whenever a genre or mood is picked, and once from onViewCreated with false after both
     * name lists arrive. It reads genresName and moodsName, so it returns early until both
     * observers have filled them.
     */
    MusicCategoryAdapter.CategorySelectCallback categorySelectCallback =
            newCategory -> {
                // Passing true closes the drop-down, because animateRecyclerView(true) slides the
                // list up and hides it.
                if (newCategory) animateRecyclerView(true);
                if (genresName == null || moodsName == null) return;
                // Stops any preview of the current list before its rows are replaced.
                musicListAdapter.pauseCurrentPlaying(false);
                musicListAdapter.setSelectedAudio(selectedAudio);
                // Empties the list first, so old results never show under the new labels while the
                // request is pending.
                musicListAdapter.setStockFiles(new ArrayList<>());
                // Without a network, no request is made and the list stays empty. The loading bar
                // is also not shown.
                if (!App.hasInternetConnection()) {
                    binding.alertText.setText(R.string.network_not_available);
                    binding.alertText.setVisibility(View.VISIBLE);
                    return;
                } else {
                    binding.alertText.setVisibility(View.INVISIBLE);
                    binding.loadingBar.setVisibility(View.VISIBLE);
                }
                int genresPosition = genresAdapter.getSelectedPosition();
                int moodsPosition = moodsAdapter.getSelectedPosition();
                binding.genresText.setText(genresName.get(genresPosition));
                binding.moodsText.setText(moodsName.get(moodsPosition));
                // Posting waits until the new label texts have been laid out, so the widths
                // measured below reflect them.
                binding.moodsText.post(
                        () -> {
                            int widthGenres = binding.selectGenresArea.getWidth();
                            int widthMoods = binding.selectMoodsArea.getWidth();
                            ConstraintSet set = new ConstraintSet();
                            set.clone(binding.categoryView);
                            // For example, with a 1080 px screen, a 600 px genre area and a 550 px
                            // mood area sum to 1150. That is more than 1080, so the mood area
                            // moves under the genre area at the left edge. With 400 and 500 px, it
                            // sits to the right of the genre area on the same top line.
                            if (widthGenres + widthMoods > screenWidth) {
                                set.connect(
                                        R.id.select_moods_area,
                                        ConstraintSet.START,
                                        R.id.category_view,
                                        ConstraintSet.START);
                                set.connect(
                                        R.id.select_moods_area,
                                        ConstraintSet.TOP,
                                        R.id.select_genres_area,
                                        ConstraintSet.BOTTOM);
                            } else {
                                set.connect(
                                        R.id.select_moods_area,
                                        ConstraintSet.START,
                                        R.id.select_genres_area,
                                        ConstraintSet.END);
                                set.connect(
                                        R.id.select_moods_area,
                                        ConstraintSet.TOP,
                                        R.id.category_view,
                                        ConstraintSet.TOP);
                            }
                            set.applyTo(binding.categoryView);
                            // A second post lets the new constraints take effect before
                            // categoryView's height is read.
                            binding.categoryView.post(
                                    () -> {
                                        // Uses the same position rule as albumIndex in the scroll
                                        // listener: 2 when a default audio is present, otherwise
                                        // 0.
                                        int categoryIndex = defaultAudio == null ? 0 : 2;
                                        SectionTitleViewHolder categoryHolder =
                                                (SectionTitleViewHolder)
                                                        binding.sourceRecycleView
                                                                .findViewHolderForLayoutPosition(
                                                                        categoryIndex);
                                        // The holder is null while that row is not laid out, and
                                        // then its height is left unchanged. Otherwise the title
                                        // row is made as tall as the category bar that overlays
                                        // it.
                                        if (categoryHolder != null) {
                                            categoryHolder
                                                    .binding
                                                    .titleText
                                                    .getLayoutParams()
                                                    .height = binding.categoryView.getHeight();
                                            categoryHolder.binding.titleText.requestLayout();
                                        }
                                    });
                        });
                // The view model turns the displayed names into the strings its request uses.
                String genresStr = musicViewModel.getGenreString(genresName.get(genresPosition));
                String moodsStr = musicViewModel.getMoodString(moodsName.get(moodsPosition));
                // Each call observes the new request on the view lifecycle and drops the observer
                // of the earlier one, so its results no longer replace the list.
                if (stockAudioData != null) stockAudioData.removeObservers(getViewLifecycleOwner());
                LiveData<ArrayList<StockItem>> stockFileData =
                        musicViewModel.getStockAudio(genresStr, moodsStr);
                stockAudioData = stockFileData;
                stockFileData.observe(
                        getViewLifecycleOwner(),
                        stockFiles -> {
                            musicListAdapter.setStockFiles(stockFiles);
                            binding.loadingBar.setVisibility(View.INVISIBLE);
                            // Shows the no-match alert only for an empty result. The loading bar
                            // is hidden in both cases.
                            if (stockFiles.size() == 0) {
                                binding.alertText.setText(R.string.shutterstock_music_no_match);
                                binding.alertText.setVisibility(View.VISIBLE);
                            }
                        });
            };

    /**
     * The genre and mood areas share one categoryRecyclerView. Each tap swaps in its own adapter
     * and scrolls to that adapter's current choice.
     */
    private void addListener() {
        binding.selectGenresArea.setOnClickListener(
                v -> {
                    binding.categoryRecyclerView.setAdapter(genresAdapter);
                    binding.categoryRecyclerView.smoothScrollToPosition(
                            genresAdapter.getSelectedPosition());
                    // The area's selected state records whether its drop-down is open. A tap on an
                    // open area closes the list, and a tap on a closed one opens it and unselects
                    // the other area.
                    boolean clickedVisible = binding.selectGenresArea.isSelected();
                    binding.selectGenresArea.setSelected(!clickedVisible);
                    binding.selectMoodsArea.setSelected(false);
                    animateRecyclerView(clickedVisible);
                });

        binding.selectMoodsArea.setOnClickListener(
                v -> {
                    binding.categoryRecyclerView.setAdapter(moodsAdapter);
                    binding.categoryRecyclerView.smoothScrollToPosition(
                            moodsAdapter.getSelectedPosition());
                    boolean clickedVisible = binding.selectMoodsArea.isSelected();
                    binding.selectMoodsArea.setSelected(!clickedVisible);
                    binding.selectGenresArea.setSelected(false);
                    animateRecyclerView(clickedVisible);
                });

        // Not clickable at first. animateRecyclerView makes it clickable only while the list is
        // open, so a tap outside the list closes it.
        binding.deselectListView.setOnClickListener(v -> animateRecyclerView(true));
        binding.deselectListView.setClickable(false);
    }

    /**
     * The first audio is kept on a field, not in the arguments bundle, which is left empty.
     */
    public static MusicStockCategoryFragment newInstance(AudioData firstAudio) {
        MusicStockCategoryFragment fragment = new MusicStockCategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.defaultAudio = firstAudio;
        return fragment;
    }

    /**
     * true slides the list up and makes it INVISIBLE when the animation ends. false makes it
     * VISIBLE when the animation starts and slides it down.
     */
    public void animateRecyclerView(boolean visible) {
        // Closing a list that is already hidden does nothing, so no slide-up animation plays for
        // it.
        if (visible && binding.categoryRecyclerView.getVisibility() == View.INVISIBLE) return;

        binding.deselectListView.setClickable(!visible);

        if (visible) {
            // Closing the list also unselects both areas, so their next tap opens it again.
            binding.selectGenresArea.setSelected(false);
            binding.selectMoodsArea.setSelected(false);
        }

        int animRes = visible ? R.anim.album_slide_up : R.anim.album_slide_down;
        Animation slideAnimation = AnimationUtils.loadAnimation(requireContext(), animRes);
        slideAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible at the start of the animation so the slide-down can be
                        // seen. When closing, the list stays visible until the slide-up ends.
                        if (!visible) binding.categoryRecyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (visible)
                            binding.categoryRecyclerView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
        binding.categoryRecyclerView.startAnimation(slideAnimation);
    }

    /**
     * Forwards the play state from outside to the adapter, which updates the matching row.
     */
    public void notifyDataSetChanged(AudioData audio, boolean isPlaying) {
        musicListAdapter.setPlayingPosition(audio, isPlaying);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Taken again on every view creation because onDestroyView sets it to null. It stays null
        // when the activity does not implement the interface.
        if (getActivity() instanceof MusicSelectionListener) {
            playerListener = (MusicSelectionListener) getActivity();
        }
        // Everything in this block runs only for the first view. Later calls return the cached
        // rootView with its adapters and listeners already attached.
        if (rootView == null) {
            binding = FragmentMusicStockBinding.inflate(inflater);
            rootView = binding.getRoot();

            // Scoped to the activity, so the loaded lists and requests are shared with other
            // fragments of the same activity and outlive this view.
            musicViewModel = new ViewModelProvider(requireActivity()).get(StockMusicViewModel.class);
            favoritesViewModel = new ViewModelProvider(requireActivity()).get(MusicFavoritesViewModel.class);

            musicListAdapter = new MusicListAdapter(getActivity(), this, defaultAudio);
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(),
                    RecyclerView.VERTICAL, false);

            binding.sourceRecycleView.setLayoutManager(layoutManager);
            binding.sourceRecycleView.setHasFixedSize(true);
            binding.sourceRecycleView.setAdapter(musicListAdapter);
            // Both category adapters report selections to the same callback. Neither is attached
            // until a category area is tapped.
            genresAdapter = new MusicCategoryAdapter(categorySelectCallback, null);
            moodsAdapter = new MusicCategoryAdapter(categorySelectCallback, null);
            LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(
                    requireActivity(), RecyclerView.VERTICAL, false);

            binding.categoryRecyclerView.setHasFixedSize(true);
            binding.categoryRecyclerView.setLayoutManager(categoryLayoutManager);

            musicListAdapter.setSelectedAudio(selectedAudio);
            musicListAdapter.setStockFiles(new ArrayList<>());

            binding.sourceRecycleView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        // Position of the section title row, which is 2 when a default audio row
                        // is shown above it.
                        int albumIndex = defaultAudio != null ? 2 : 0;
                        // Read once when the listener is built. The layout manager was already set
                        // above, so this is non-null.
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)
                                binding.sourceRecycleView.getLayoutManager();

                        @Override
                        public void onScrolled(
                                @NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            int firstCompletelyVisible =
                                    linearLayoutManager.findFirstVisibleItemPosition();
                            float yAxis = 0;
                            // While a row before the title is visible, the guideline follows the
                            // title's top. Once the title reaches the top or scrolls past it, the
                            // guideline stays at 0. With albumIndex 0, this branch only runs when
                            // the first visible position is -1 (no visible item), so the guideline
                            // is usually 0.
                            if (firstCompletelyVisible < albumIndex) {
                                SectionTitleViewHolder holder =
                                        (SectionTitleViewHolder)
                                                recyclerView.findViewHolderForAdapterPosition(
                                                        albumIndex);
                                if (holder != null) yAxis = holder.itemView.getY();
                            }
                            ConstraintSet set = new ConstraintSet();
                            set.clone(binding.getRoot());
                            set.setGuidelineBegin(binding.albumTopGuideLine.getId(), (int) yAxis);
                            set.applyTo(binding.getRoot());
                            int lastVisible =
                                    ((LinearLayoutManager)
                                                    Objects.requireNonNull(
                                                            binding.sourceRecycleView
                                                                    .getLayoutManager()))
                                            .findLastVisibleItemPosition();
                            // Reaching the last adapter row asks the view model for the next page.
                            // This is checked on every scroll event while the last row stays
                            // visible.
                            if (lastVisible == musicListAdapter.getItemCount() - 1) {
                                musicViewModel.searchMorePageIfEnd(lastVisible);
                            }
                        }
                    });
            addListener();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops playback in the activity and releases the reference. onCreateView takes the
        // reference again for the next view.
        if (playerListener != null) {
            playerListener.onStopMusic();
            playerListener = null;
        }
        // The cached view outlives this call, so the drop-down is reset to closed here. Otherwise
        // it would come back open with no matching area selected.
        musicListAdapter.pauseCurrentPlaying(true);
        if (binding.categoryRecyclerView.getVisibility() == View.VISIBLE) {
            binding.categoryRecyclerView.setVisibility(View.INVISIBLE);
            binding.deselectListView.setClickable(false);
            binding.selectGenresArea.setSelected(false);
            binding.selectMoodsArea.setSelected(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClicked(int position) {
        // Ignores taps that arrive when the list has no adapter attached.
        if (binding.sourceRecycleView.getAdapter() == null) return;
        musicListAdapter.setSelected(position);
        // Kept so that categorySelectCallback can restore the selection after the list reloads.
        this.selectedAudio = musicListAdapter.getSelectedData();
        if (playerListener != null)
            playerListener.onSelectedItemUpdate(musicListAdapter.getSelectedData(), false);
    }

    @Override
    public void onPreviewClicked(Uri uri, StockItem streamItem) {
        // A local URI takes priority over a stream item. When both are null, playback is stopped.
        // Each case except the missing listener ends with a null selection update.
        if (playerListener == null) {
            return;
        } else if (uri != null) {
            playerListener.onItemPlay(uri);
        } else if (streamItem != null) {
            playerListener.onItemStreamPlay(streamItem);
        } else {
            playerListener.onStopMusic();
        }
        playerListener.onSelectedItemUpdate(null, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The category bar stays hidden until a network check passes. With no network, nothing is
        // loaded, and the favorites observer below is not registered.
        binding.categoryView.setVisibility(View.INVISIBLE);

        if (!App.hasInternetConnection()) {
            binding.alertText.setText(R.string.network_not_available);
            binding.alertText.setVisibility(View.VISIBLE);
            return;
        } else {
            binding.alertText.setVisibility(View.INVISIBLE);
            binding.categoryView.setVisibility(View.VISIBLE);
            LiveData<ArrayList<String>> genresData = musicViewModel.getStockGenre();
            genresData.observe(
                    getViewLifecycleOwner(),
                    genresNames -> {
                        genresAdapter.setCategoryName(genresNames);
                        this.genresName = genresNames;
                        // Moods are requested only after genres arrive, so both name lists are set
                        // by the time the callback runs below.
                        LiveData<ArrayList<String>> moodsData = musicViewModel.getStockMood();
                        moodsData.observe(
                                getViewLifecycleOwner(),
                                moodsNames -> {
                                    moodsAdapter.setCategoryName(moodsNames);
                                    this.moodsName = moodsNames;
                                    // false leaves the drop-down as it is, and the call loads the
                                    // tracks for the adapters' current positions.
                                    categorySelectCallback.selectedCategory(false);
                                    if (genresNames.size() > 5 || moodsNames.size() > 5) {
                                        // Limit the category list height to about five and a half rows
                                        binding.categoryRecyclerView
                                                .getViewTreeObserver()
                                                .addOnGlobalLayoutListener(
                                                        () -> {
                                                            // For example, with 100 px cells and an 8 px top
                                                            // margin, the list height becomes 550 + 40 = 590 px.
                                                            // The listener stays registered and recomputes the
                                                            // height on every layout pass once the first cell
                                                            // exists.
                                                            ViewHolder firstCell =
                                                                    binding.categoryRecyclerView
                                                                            .findViewHolderForAdapterPosition(
                                                                                    0);
                                                            if (firstCell != null) {
                                                                MarginLayoutParams params =
                                                                        (MarginLayoutParams)
                                                                                firstCell
                                                                                        .itemView
                                                                                        .getLayoutParams();
                                                                binding.categoryRecyclerView
                                                                        .getLayoutParams()
                                                                        .height =
                                                                        (int)
                                                                                        (firstCell
                                                                                                        .itemView
                                                                                                        .getHeight()
                                                                                                * 5.5F)
                                                                                + params.topMargin
                                                                                * 5;
                                                                binding.categoryRecyclerView
                                                                        .requestLayout();
                                                            }
                                                        });
                                    }
                                });
                    });
        }

        // Any change in the favorite IDs redraws every row so their favorite marks follow it.
        favoritesViewModel.getFavoriteMusicIdData().observe(getViewLifecycleOwner(),
                (data) -> musicListAdapter.notifyDataSetChanged()
        );
    }

    /**
     * Stores the audio without touching the adapter. The next category change hands it to the
     * adapter.
     */
    public void setSelectedAudio(AudioData selectedAudio) {
        this.selectedAudio = selectedAudio;
    }
}
