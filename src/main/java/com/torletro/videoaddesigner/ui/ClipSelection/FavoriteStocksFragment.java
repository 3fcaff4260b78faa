package com.torletro.videoaddesigner.ui.ClipSelection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.torletro.videoaddesigner.databinding.FragmentFavoriteStocksBinding;

import java.util.ArrayList;

import app.zenrofen.FavoriteMediaViewModel;

/**
 * The clip picker's favourite stock photos and videos: a photo tab and a video tab over
 * FavoriteMediaViewModel's favourites, each in its own FavoriteClipAdapter grid, and an empty message whose
 * button opens the stock source. Favourites unticked in a grid are dropped when the view goes.
 */
public class FavoriteStocksFragment extends ClipFragmentBase {

    /** The host opens its stock source. */
    public interface GotoStockListener {
        void gotoStock();
    }

    public FragmentFavoriteStocksBinding binding;
    public FavoriteClipAdapter photoAdapter;
    public FavoriteClipAdapter videoAdapter;
    public boolean isPhotoTab = true;
    public GotoStockListener callback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof GotoStockListener) {
            callback = (GotoStockListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentFavoriteStocksBinding.inflate(inflater, container, false);
        ClipAdapterCallback adapterCallback = (ClipAdapterCallback) requireActivity();
        photoAdapter = new FavoriteClipAdapter(requireActivity(), adapterCallback, false);
        videoAdapter = new FavoriteClipAdapter(requireActivity(), adapterCallback, true);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        binding.gotoStockButton.setOnClickListener(new FavoriteTabClickListener(this, 0));
        binding.segmentTabs.videoButton.setOnClickListener(new FavoriteTabClickListener(this, 1));
        binding.segmentTabs.photoButton.setOnClickListener(new FavoriteTabClickListener(this, 2));
        switchTab(isPhotoTab);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FavoriteMediaViewModel viewModel = new ViewModelProvider(requireActivity()).get(FavoriteMediaViewModel.class);
        // The favourites are read from the stored lists once per view model.
        if (viewModel.photoLiveData == null) {
            viewModel.photoLiveData = new MutableLiveData<>();
            viewModel.loadItemsInBatches(true, viewModel.getFavoritePhotos(), viewModel.photoItems);
        }
        if (viewModel.videoLiveData == null) {
            viewModel.videoLiveData = new MutableLiveData<>();
            viewModel.loadItemsInBatches(false, viewModel.getFavoriteVideos(), viewModel.videoItems);
        }
        viewModel.photoLiveData.observe(getViewLifecycleOwner(), new FavoriteListObserver(this, 0));
        viewModel.videoLiveData.observe(getViewLifecycleOwner(), new FavoriteListObserver(this, 1));
    }

    /** Shows the photo grid (true) or the video grid (false) and selects its tab. */
    public void switchTab(boolean photo) {
        isPhotoTab = photo;
        binding.segmentTabs.photoButton.setSelected(photo);
        binding.segmentTabs.videoButton.setSelected(!photo);
        FavoriteClipAdapter adapter = photo ? photoAdapter : videoAdapter;
        binding.recyclerView.setAdapter(adapter);
        onFavoritesChanged(adapter.items);
    }

    /** The shown tab's favourites changed: the empty message shows when it has none. */
    public void onFavoritesChanged(ArrayList list) {
        binding.emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshDownloadedAlbum() {
        photoAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void releaseResources() {
        photoAdapter.discardPendingFiles();
        videoAdapter.discardPendingFiles();
    }
}
