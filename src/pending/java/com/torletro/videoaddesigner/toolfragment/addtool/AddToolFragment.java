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
import com.torletro.videoaddesigner.databinding.ItemViewBasicBinding;
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;
import com.torletro.videoaddesigner.ui.widget.viewholder.BasicItem;
import com.torletro.videoaddesigner.ui.widget.viewholder.BasicItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.zennotor.preview.LiveDataDispatcher;

/**
 * The "add" panel of the editor: the entries of AddToolViewModel (text, image, sticker); a tap is
 * carried out by listener.
 */
public class AddToolFragment extends ViewDestroyingFragment implements ToolSubFragment {

    /**
     * What the add tools report. The panel lists text, image and sticker; the other entries are
     * started from elsewhere (deep links, the global tool bar) on the same listener.
     */
    public interface AddToolListener {
        void onAddTextClicked();

        void onAddImageClicked();

        void onAddStickerClicked();

        default void onAddVideoClicked() {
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
    public AddToolAdapter adapter;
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
        adapter = new AddToolAdapter(this);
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
        } else if (item.titleRes == R.string.add_tool_add_image) {
            listener.onAddImageClicked();
        } else if (item.titleRes == R.string.add_tool_add_sticker) {
            listener.onAddStickerClicked();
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

    /** The add entries, each an icon, a title and the "new" badge. */
    public static class AddToolAdapter extends RecyclerView.Adapter<BasicItemViewHolder> {
        private final AddToolFragment fragment;
        public List<BasicItem> items = new ArrayList<>();

        public AddToolAdapter(AddToolFragment fragment) {
            this.fragment = fragment;
        }

        @NonNull
        @Override
        public BasicItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemViewBasicBinding itemBinding = ItemViewBasicBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            itemBinding.getRoot().setTag(itemBinding);
            return new BasicItemViewHolder(itemBinding);
        }

        @Override
        public void onBindViewHolder(@NonNull BasicItemViewHolder holder, int position) {
            BasicItem item = items.get(position);
            ItemViewBasicBinding itemBinding = (ItemViewBasicBinding) holder.itemView.getTag();
            itemBinding.iconImageView.setImageResource(item.imageRes);
            itemBinding.titleTextView.setText(item.titleRes);
            itemBinding.newBadgeImageView.setVisibility(item.showNewIcon ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> fragment.onItemClicked(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
