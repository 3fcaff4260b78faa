/*
 * Runs the Unsplash photo search tab: a search field, a three-column grid backed by
 * UnsplashPhotoAdapter, a loading bar, and an alert text for offline or empty results. The query
 * is kept in an activity-scoped SearchTextViewModel. updateRecyclerView resets the adapter and
 * observes the LiveData that UnsplashPhotoViewModel returns for that query, passing each result
 * list to the adapter. Scrolling to the last item asks the view model for the next page. The view
 * is built once and reused on later onCreateView calls.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.FragmentUnsplashPhotoBinding;
import com.torletro.videoaddesigner.ui.ClipSelection.viewmodel.SearchTextViewModel;
import com.torletro.videoaddesigner.ui.ClipSelection.viewmodel.UnsplashPhotoViewModel;
import com.torletro.videoaddesigner.util.UnsplashInfo;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;
import java.util.Objects;

public class UnsplashPhotoFragment extends ClipFragment {

    private FragmentUnsplashPhotoBinding binding;

    /**
     * Cached so that a later onCreateView reuses the same view, adapter and listeners instead of
     * inflating again.
     */
    private View rootView;
    private SearchTextViewModel searchTextViewModel;
    private UnsplashPhotoViewModel unsplashPhotoViewModel;
    private UnsplashPhotoAdapter unsplashPhotoAdapter;

    /**
     * When offline, it shows the alert and makes no request. Otherwise it restores scrolling of
     * the search area, shows the loading bar and clears the adapter's selection and list before
     * observing the query results.
     */
    private void updateRecyclerView() {
        if (!App.hasInternetConnection()) {
            showAlertView(R.string.network_not_available);
            return;
        }

        binding.searchArea.setLayoutParams(getEnableScrollScrollParams((AppBarLayout.LayoutParams) binding.searchArea.getLayoutParams()));
        binding.stockRecycleView.setVisibility(View.VISIBLE);
        binding.loadingBar.setVisibility(View.VISIBLE);
        binding.alertText.setVisibility(View.GONE);
        unsplashPhotoAdapter.setSelectedPosition(-1);
        binding.stockRecycleView.setAdapter(unsplashPhotoAdapter);
        LiveData<List<UnsplashInfo>> liveData = unsplashPhotoViewModel.getUnsplashPhoto(searchTextViewModel.getSearchText());
        liveData.observe(getViewLifecycleOwner(), (unsplashInfos) -> {
            // The adapter's list was emptied just above, so the first result inserts from 0 and
            // later pages append.
            unsplashPhotoAdapter.setStockFiles(unsplashInfos);
            checkIfNoMatch(unsplashInfos);
        });
    }

    private void addListener() {
        // Runs a search for either the hardware enter key (IME_NULL) or the keyboard's search
        // action.
        binding.searchText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // A key event runs the search only on key-down, so one key press does not search twice.
            if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)) {
                searchTextViewModel.setSearchText(binding.searchText.getText().toString());
                updateRecyclerView();
                // Hides the keyboard and clears focus after the search is submitted.
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
                    binding.searchText.clearFocus();
                }
                handled = true;
            }
            return handled;
        });

        binding.searchText.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible and clickable only while the field has text.
                binding.searchCancel.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                binding.searchCancel.setClickable(editable.length() > 0);

            }

        });

        // Empties the field and the shared query, then reloads the results for an empty query.
        binding.searchCancel.setOnClickListener(v -> {
            binding.searchText.setText("");
            binding.searchCancel.setVisibility(View.GONE);
            binding.searchCancel.setClickable(false);
            searchTextViewModel.setSearchText("");
            updateRecyclerView();
        });

        // Touching the grid hides the keyboard; returning false lets scrolling and taps continue
        // as normal.
        binding.stockRecycleView.setOnTouchListener((v, event) -> {
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
                binding.searchText.clearFocus();
            }
            return false;
        });
    }

    /**
     * The loading bar is hidden on every result, but the no-match alert appears only for an empty
     * list.
     */
    private void checkIfNoMatch(List<UnsplashInfo> stockFiles) {
        binding.loadingBar.setVisibility(View.INVISIBLE);
        if (stockFiles.size() == 0) {
            showAlertView(R.string.stock_search_no_match);
        }
    }

    /**
     * Turns off scrolling for the search area and expands the app bar so the search field stays in
     * view above the alert, and hides the grid.
     */
    private void showAlertView(int stringRescource) {
        binding.searchArea.setLayoutParams(getDisableScrollScrollParams((AppBarLayout.LayoutParams) binding.searchArea.getLayoutParams()));
        binding.searchSwitchView.setExpanded(true);
        binding.stockRecycleView.setVisibility(View.GONE);
        binding.alertText.setText(stringRescource);
        binding.alertText.setVisibility(View.VISIBLE);
        binding.loadingBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void premiumStatusChanged() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, the view models, the adapter and the listeners are set up only on the first
        // call.
        if (rootView == null) {
            binding = FragmentUnsplashPhotoBinding.inflate(inflater, container, false);
            rootView = binding.getRoot();
            searchTextViewModel = new ViewModelProvider(requireActivity()).get(SearchTextViewModel.class);
            searchTextViewModel = new ViewModelProvider(requireActivity()).get(SearchTextViewModel.class);
            unsplashPhotoViewModel = new ViewModelProvider(requireActivity()).get(UnsplashPhotoViewModel.class);
            // The host activity must implement ClipAdapterCallback; the cast throws otherwise.
            unsplashPhotoAdapter = new UnsplashPhotoAdapter(getActivity(), (ClipAdapterCallback) getActivity());

            GridLayoutManager mLayoutManager = new GridLayoutManager(requireActivity(), 3);

            binding.stockRecycleView.setHasFixedSize(true);
            binding.stockRecycleView.setLayoutManager(mLayoutManager);
            binding.stockRecycleView.setAdapter(unsplashPhotoAdapter);
            addListener();
        }

        // Runs on every onCreateView, including when the cached view is reused, so the current
        // query is loaded again.
        updateRecyclerView();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.searchText.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the shared query changed while this tab was paused, the field is updated and the app
        // bar is expanded to show it.
        if (!binding.searchText.getText().toString().equals(searchTextViewModel.getSearchText())) {
            binding.searchText.setText(searchTextViewModel.getSearchText());
            binding.searchSwitchView.setExpanded(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Existing listeners are cleared first because a reused RecyclerView would otherwise
        // collect one more scroll listener each time the view is created.
        binding.stockRecycleView.clearOnScrollListeners();
        binding.stockRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = ((GridLayoutManager) Objects.requireNonNull(binding.stockRecycleView.getLayoutManager()))
                        .findLastVisibleItemPosition();
                // Paging is requested only once the last item is visible; its index is passed to
                // the view model.
                if (lastVisibleItemPosition == unsplashPhotoAdapter.getItemCount() - 1) {
                    unsplashPhotoViewModel.searchMorePageIfEnd(lastVisibleItemPosition);
                }
            }
        });

    }

}
