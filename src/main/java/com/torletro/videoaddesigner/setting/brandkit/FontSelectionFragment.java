/*
 * Builds a font-picking page from a shared binding and three fragment-scoped view models.
 * onCreateView inflates the binding. onViewCreated then wires the category tabs, language filter
 * list and pager, observes the view models' LiveData and starts loading fonts. Touch, click,
 * page-change and LiveData handling go to helper objects that receive this fragment and a numeric
 * code. A font picked in the list is stored in fontSelector and passed to listener.
 * setLoadingState and updateLanguageIcon switch the views between the fetching and browsing
 * layouts.
 */
package com.torletro.videoaddesigner.setting.brandkit;

import app.telrenor.SingleTargetDispatchTask;

import app.binding.MainPageBinding;

import app.decor.EdgeSpacingDecoration;

import app.quaverio.TouchDispatcher;

import app.zennotor.preview.LiveDataDispatcher;

import app.textfont.FontAdapterObserver;
import app.textfont.FontCategoryListener;
import app.textfont.FontClickListener;
import app.textfont.FontLanguageListener;
import app.textfont.FontPageChangeListener;
import app.textfont.FontStateObserver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.activity.FontSelectionCallback;
import com.torletro.videoaddesigner.toolfragment.textool.FontAdapterManager;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontLanguageAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableCategoryAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontFavoriteViewModel;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontLanguageItem;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontLanguageViewModel;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontViewModel;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;

public class FontSelectionFragment extends ViewDestroyingFragment {
    /**
     * Set in onCreateView. Every method here that touches views dereferences it, so they must run
     * after the view is created.
     */
    public MainPageBinding binding;
    /**
     * Assigned in onViewCreated from a ViewModelProvider scoped to this fragment;
     * updateLanguageIcon also writes the chosen language into it.
     */
    public FontViewModel viewModel;
    public FontFavoriteViewModel fontListViewModel;
    /**
     * Never assigned in this class, yet fontItemListener calls it on every selection, so it must
     * be set from outside before a font is picked.
     */
    public FontSelectionCallback listener;
    /**
     * Like listener, set from outside; fontItemListener stores the chosen font id in it.
     */
    public FontAdapterManager fontSelector;
    @NonNull
    public final FontClickListener onImageClickListener = new FontClickListener(this, 0);
    @NonNull
    public final FontClickListener onSelectClickListener = new FontClickListener(this, 1);
    public int currentTab = 0;
    @NonNull
    public final TouchDispatcher onTouchListener = new TouchDispatcher(this, 6);
    /**
     * Starts at -1, and nothing in this class changes it.
     */
    public int selectedIndex = -1;
    /** The font name the brand kit opened the page with (its title's font); FontViewModel.setSelectedFont marks it. */
    public String selectedFont;
    public String filterText = "";
    /** The container's height, read at the first drag of the sheet (-1 until then). */
    public int maxHeight = -1;
    /** The finger's distance below the top of the drag handle when the drag began. */
    public int touchOffset;

    @NonNull
    public final FontAdapter.FontItemListener fontItemListener = new FontAdapter.FontItemListener() {
        @Override
        public void onFontSelected(FontItem fontItem, int index) {
            fontSelector.setSelectedFontName(fontItem.fontId);
            listener.onSelectFont(fontItem);
        }

        @Override
        public void onApplyAll(FontItem fontItem, int index) {

        }
    };

    @NonNull
    public final View.OnClickListener showFontTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switches the pager to its second page, index 1.
            binding.pager.setCurrentItem(1);
        }
    };

    public interface FontSelectionListener {
        void onSelectFont(FontItem selectedFont);

        void onCancel();
    }

    /**
     * Stores the language in the view model before changing the icon. It then picks the arrowImage
     * drawable for the five listed languages, and any other value falls back to the down-arrow
     * drawable. Drawables are resolved through the application context from App.instance.
     */
    public void updateLanguageIcon(FontLanguageItem.FontLanguage fontLanguage) {
        viewModel.setLanguage(fontLanguage);
        switch (fontLanguage) {
            case ENU:
                binding.arrowImage.setImageDrawable(ContextCompat.getDrawable(App.instance.getApplicationContext(), R.drawable.ic_lang_en));
                break;
            case KOR:
                binding.arrowImage.setImageDrawable(ContextCompat.getDrawable(App.instance.getApplicationContext(), R.drawable.ic_lang_kr));
                break;
            case JPN:
                binding.arrowImage.setImageDrawable(ContextCompat.getDrawable(App.instance.getApplicationContext(), R.drawable.ic_lang_jp));
                break;
            case CHS:
                binding.arrowImage.setImageDrawable(ContextCompat.getDrawable(App.instance.getApplicationContext(), R.drawable.ic_lang_cns));
                break;
            case CHT:
                binding.arrowImage.setImageDrawable(ContextCompat.getDrawable(App.instance.getApplicationContext(), R.drawable.ic_lang_cnt));
                break;
            default:
                binding.arrowImage.setImageDrawable(ContextCompat.getDrawable(App.instance.getApplicationContext(), R.drawable.ic_down_arrow));
        }
    }

    /**
     * The two view groups are always opposite: the feed list, logo and title show while loading,
     * and the card, arrow, cover and toolbar show otherwise. The title is set to the fetching
     * string on every call, including loading=false, where it is hidden.
     */
    public void setLoadingState(boolean loading) {
        binding.feedList.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.logoImage.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.titleText.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.titleText.setText(R.string.f_a_font_fetching);
        binding.card.setVisibility(loading ? View.GONE : View.VISIBLE);
        binding.arrowImage.setVisibility(loading ? View.GONE : View.VISIBLE);
        binding.coverImage.setVisibility(loading ? View.GONE : View.VISIBLE);
        binding.toolbar.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = MainPageBinding.inflate(getLayoutInflater(), viewGroup, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextDraggableCategoryAdapter tabAdapter = new TextDraggableCategoryAdapter();
        FontLanguageAdapter fontLanguageAdapter = new FontLanguageAdapter();
        // ViewModelProvider(this) ties all three view models to the fragment, so they outlive view
        // recreation. That is why the LiveData null checks below may find lists that already
        // exist.
        viewModel = new ViewModelProvider(this).get(FontViewModel.class);
        fontListViewModel = new ViewModelProvider(this).get(FontFavoriteViewModel.class);
        FontLanguageViewModel fontLanguageViewModel = new ViewModelProvider(this).get(FontLanguageViewModel.class);

        tabAdapter.listener = new FontCategoryListener(this);
        fontLanguageAdapter.setListener(new FontLanguageListener(this));
        binding.tabList.addItemDecoration(new EdgeSpacingDecoration());
        binding.tabList.setAdapter(tabAdapter);
        binding.pager.registerOnPageChangeCallback(new FontPageChangeListener(this));
        binding.feedList.setAdapter(fontLanguageAdapter);

        // Both lists are created lazily before being observed
        if (viewModel.categoryFontsLiveData == null) {
            viewModel.categoryFontsLiveData = new MutableLiveData();
        }
        // Observers use the view lifecycle owner, so they detach when the view is destroyed. The
        // same tabAdapter receives both the category fonts (code 0) and the category list (code
        // 1).
        viewModel.categoryFontsLiveData.observe(this.getViewLifecycleOwner(), new FontAdapterObserver(this, tabAdapter, 0));
        if (viewModel.categoriesLiveData == null) {
            viewModel.categoriesLiveData = new MutableLiveData();
        }
        viewModel.categoriesLiveData.observe(this.getViewLifecycleOwner(), new FontAdapterObserver(this, tabAdapter, 1));

        // The selected category, error message and server error each get their own
        // FontStateObserver, distinguished by codes 2, 3 and 4.
        viewModel.getSelectedCategory().observe(this.getViewLifecycleOwner(), new FontStateObserver(this, 2));
        viewModel.errorMessageLiveData.observe(this.getViewLifecycleOwner(), new FontStateObserver(this, 3));
        viewModel.serverErrorLiveData.observe(this.getViewLifecycleOwner(), new FontStateObserver(this, 4));

        // Fonts are requested only after every font observer is registered. The language filters
        // are observed afterwards and feed fontLanguageAdapter directly.
        viewModel.loadFonts();
        fontLanguageViewModel.languageFiltersLiveData.observe(this.getViewLifecycleOwner(), new LiveDataDispatcher(fontLanguageAdapter, 3));

        // Initial state before any loading change: the title is shown and the card is INVISIBLE,
        // so it still takes up layout space, unlike GONE in setLoadingState.
        binding.titleText.setVisibility(View.VISIBLE);
        binding.card.setVisibility(View.INVISIBLE);
        binding.coverImage.setOnClickListener(new FontClickListener(this, 2));
        binding.header.setOnTouchListener(onTouchListener);
        binding.arrowImage.setOnClickListener(onImageClickListener);
        binding.logoImage.setOnClickListener(onSelectClickListener);
        // Posting to the root view queues the task on the main thread, so it runs after
        // onViewCreated has returned.
        binding.getRoot().post(new SingleTargetDispatchTask(this, 17));

        super.onViewCreated(view, savedInstanceState);
    }
}
