/*
 * Drives the brand-kit screen. onCreateView inflates ListScreenBinding3, and onViewCreated wires a
 * BrandColorAdapter to the colours LiveData of an activity-scoped BrandKitViewModel and seeds the
 * main and sub title LiveData of BrandTitleViewModel from default shared preferences.
 * setSelectedColor and updateTitle both use binding, so they work only after the view exists. Five
 * views share BrandKitClickListener instances that are told apart by an index.
 */
package com.torletro.videoaddesigner.setting.brandkit;

import app.zennotor.preview.LiveDataDispatcher;

import app.textfont.BrandKitViewModel;
import app.textfont.BrandTitleViewModel;
import app.textfont.TitleObserver;
import app.textfont.BrandKitClickListener;
import app.textfont.BrandColorDataObserver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.activity.BrandKitColorPickerListener;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;

import org.jetbrains.annotations.NotNull;

import app.binding.ListScreenBinding3;

import app.background.FontManager;

public class BrandKitFragment extends ViewDestroyingFragment {
    public ListScreenBinding3 binding;
    public BrandKitColorPickerListener activity = null;
    public BrandTitleViewModel viewModel;
    public TitleType titleType;


    @Override
    public final void releaseResources() {
    }

    /**
     * Replaces the colour at the adapter's selectedPosition and notifies with the colour as
     * payload, so the adapter's partial bind repaints only that swatch. A selection must exist:
     * with selectedPosition at -1, ArrayList.set throws IndexOutOfBoundsException.
     */
    public final void setSelectedColor(int color) {
        BrandColorAdapter adapter = (BrandColorAdapter) binding.itemList.getAdapter();
        // Null until onViewCreated has attached the adapter.
        if (adapter != null) {
            int position = adapter.selectedPosition;
            adapter.colors.set(position, color);
            adapter.notifyItemChanged(position, color);
        }


    }

    /**
     * Shows the chosen font's display name in its typeface, keeps its fontId in the view's tag and
     * makes the side view visible. A null fontItem instead gets a placeholder string resource in a
     * default FontItem's typeface, a cleared tag and a hidden side view. MAIN_TITLE uses emptyText
     * and separatorView; SUB_TITLE uses captionText and overlayView.
     */
    public final void updateTitle(@Nullable FontItem fontItem, @NonNull TitleType titleType) {
        if (fontItem == null) {
            fontItem = new FontItem(App.instance.getApplicationContext());
            if (titleType == TitleType.MAIN_TITLE) {
                binding.emptyText.setText(this.getResources().getString(2131755743));
                binding.emptyText.setTypeface(fontItem.typeface);
                // A null tag marks that no font is chosen, unlike the fontId stored in the other
                // branch.
                binding.emptyText.setTag(null);
                binding.separatorView.setVisibility(View.INVISIBLE);

            } else if (titleType == TitleType.SUB_TITLE) {
                binding.captionText.setText(this.getResources().getString(2131755745));
                binding.captionText.setTypeface(fontItem.typeface);
                binding.captionText.setTag(null);
                binding.overlayView.setVisibility(View.INVISIBLE);

            }
        } else {
            if (titleType == TitleType.MAIN_TITLE) {
                binding.emptyText.setText(fontItem.displayName);
                binding.emptyText.setTypeface(fontItem.typeface);
                binding.emptyText.setTag(fontItem.fontId);
                binding.separatorView.setVisibility(View.VISIBLE);

            } else if (titleType == TitleType.SUB_TITLE) {
                binding.captionText.setText(fontItem.displayName);
                binding.captionText.setTypeface(fontItem.typeface);
                binding.captionText.setTag(fontItem.fontId);
                binding.overlayView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        binding =  ListScreenBinding3.inflate(this.getLayoutInflater(), viewGroup);
        return binding.getRoot();
    }

    @Override
    public final void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        // A new adapter is made for each view, so a recreated view starts empty until the LiveData
        // delivers its latest colours.
        BrandColorAdapter adapter = new BrandColorAdapter();
        adapter.colorListener = new BrandKitColorListener(this);
        binding.itemList.setAdapter(adapter);
        binding.itemList.setLayoutManager(new LinearLayoutManager(
                this.requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        );
        adapter.registerAdapterDataObserver(
                new BrandColorDataObserver(this, adapter));

        // Fetched with requireActivity(), so every fragment of the same activity shares this
        // instance; the colours observer is bound to the view lifecycle and stops when the view is
        // destroyed.
        ViewModel clientViewModel = new ViewModelProvider(this.requireActivity()).get(BrandKitViewModel.class);

        ((BrandKitViewModel) clientViewModel).getColors().observe(
                this.getViewLifecycleOwner(), new LiveDataDispatcher(adapter, 2));

        MutableLiveData mainTitleLiveData =
                (viewModel = new ViewModelProvider(requireActivity()).get(BrandTitleViewModel.class))
                        .mainTitle;
        if (mainTitleLiveData != null) {
            // The stored font is looked up through FontManager and set before the observer is
            // attached, so the TitleObserver added next receives it as soon as it becomes active.
            String mainTitle = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).getString("brand_kit_main_title", "");
            mainTitleLiveData.setValue(mainTitle != null ? FontManager.FontManagerHolder.instance.getFont(mainTitle): null);
        }

        mainTitleLiveData.observe(this.getViewLifecycleOwner(), new TitleObserver(this, 0));
        MutableLiveData subTitle = this.viewModel.subTitle;
        if (subTitle != null) {
            // Same seeding as the main title, under its own preference key.
            String subTitle1 = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).getString("brand_kit_sub_title", "");
            subTitle.setValue(subTitle1 != null ? FontManager.FontManagerHolder.instance.getFont(subTitle1) : null);
        }

        subTitle.observe(this.getViewLifecycleOwner(), new TitleObserver(this, 1));
        // The five click targets share one listener class, distinguished by indices 0 to 4.
        binding.dividerView.setOnClickListener(new BrandKitClickListener(this, 0));
        binding.headerLayout.setOnClickListener(new BrandKitClickListener(this, 1));
        binding.contentLayout.setOnClickListener(new BrandKitClickListener(this, 2));
        binding.separatorView.setOnClickListener(new BrandKitClickListener(this, 3));
        binding.overlayView.setOnClickListener(new BrandKitClickListener(this, 4));
        super.onViewCreated(view, bundle);

    }

    /**
     * Callbacks for showing and dismissing the colour picker and for opening font selection.
     */
    public interface ColorPickerListener {
        void onShowPicker(boolean fromOutSide, int color);
        void onDismissPicker();
        void onShowFontSelection();
    }

    /**
     * Picks which text view and side view updateTitle changes.
     */
    public enum TitleType {
        MAIN_TITLE,
        SUB_TITLE
    }

}
