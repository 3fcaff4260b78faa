package com.torletro.videoaddesigner.toolfragment.addtool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.FragmentAddToolBinding;
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;
import com.torletro.videoaddesigner.ui.widget.viewholder.BasicItem;
import com.torletro.videoaddesigner.toolfragment.zennotor.adapter.ZennoTorAdapter;


import app.zennotor.preview.LiveDataDispatcher;

/**
 * The "add" panel of the editor: the entries of AddToolViewModel (text, text styles, image, video,
 * sticker, AI image, AI sticker); a tap is carried out by listener.
 */
public class AddToolFragment extends ViewDestroyingFragment implements ToolSubFragment {

    /**
     * What the add tools report. The panel lists text, text styles, image, video, sticker, AI image and AI sticker;
     * the other entries are started from elsewhere (deep links, the global tool bar).
     */
    public interface AddToolListener {
        void onAddTextClicked();

        void onAddImageClicked();

        void onAddStickerClicked();

        default void onAddVideoClicked() {
        }

        default void onAddTextStyleClicked() {
        }

        default void onAddColorBoardClicked() {
        }

        default void onAddAIImageClicked() {
        }

        default void onAddZaltaVikClicked() {
        }
    }

    public FragmentAddToolBinding binding;
    public AddToolListener listener;
    public ZennoTorAdapter adapter;
    /** Set when a deep link opened the panel and has already started one of its tools. */
    public boolean autoStart;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAddToolBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ZennoTorAdapter(this::onItemClicked);
        binding.addToolRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        binding.addToolRecyclerView.setAdapter(adapter);
        AddToolViewModel viewModel = new ViewModelProvider(this).get(AddToolViewModel.class);
        viewModel.getToolItems().observe(getViewLifecycleOwner(), new LiveDataDispatcher(this, 9));
        binding.backButton.setOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
    }

    /** Calls the listener method of the tapped entry, told apart by its title. */
    public void onItemClicked(BasicItem item) {
        if (listener == null) {
            return;
        }
        if (item.titleRes == R.string.add_tool_add_text) {
            listener.onAddTextClicked();
        } else if (item.titleRes == R.string.add_tool_add_text_style) {
            listener.onAddTextStyleClicked();
        } else if (item.titleRes == R.string.add_tool_add_image) {
            listener.onAddImageClicked();
        } else if (item.titleRes == R.string.add_tool_add_video) {
            listener.onAddVideoClicked();
        } else if (item.titleRes == R.string.add_tool_add_sticker) {
            listener.onAddStickerClicked();
        } else if (item.titleRes == R.string.add_tool_add_ai_image) {
            listener.onAddAIImageClicked();
        } else if (item.titleRes == R.string.add_tool_add_ai_sticker) {
            listener.onAddZaltaVikClicked();
        }
    }

    @Override
    public void releaseResources() {
        binding = null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
