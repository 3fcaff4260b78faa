/*
 * Splits an insertion-ordered map of group to label into two parallel lists, so position i shows
 * labels[i] and selects groups[i]. The map is copied into these lists once in the constructor, so
 * later changes to it do not reach the adapter. The first tab starts selected without any
 * callback. Afterwards the selection moves only on taps, which redraw just the old and new tabs.
 */
package com.torletro.videoaddesigner.toolfragment.textool.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextGroupViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The tabs of the text panel's groups (static, animated), in the order of the label map. A tap
 * selects the tab and hands its group to the listener.
 */
public class TextGroupAdapter extends RecyclerView.Adapter<TextGroupAdapter.GroupViewHolder> {

    public interface ItemListener {
        void onGroupSelected(TextGroupViewModel.TextGroup group);
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public GroupViewHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }

    private final List<TextGroupViewModel.TextGroup> groups;
    private final List<String> labels;
    public ItemListener listener;
    /**
     * Starts at 0, so the first group shows as selected before any tap, but the listener is never
     * told about it.
     */
    public int selectedPosition = 0;

    public TextGroupAdapter(LinkedHashMap<TextGroupViewModel.TextGroup, String> typeLabels) {
        groups = new ArrayList<>(typeLabels.keySet());
        labels = new ArrayList<>(typeLabels.values());
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        label.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GroupViewHolder holder = new GroupViewHolder(label);
        label.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // A tap on the tab already selected returns early, so the listener hears only of real
            // changes. For example, tapping tab 1 twice fires onGroupSelected once.
            if (position == RecyclerView.NO_POSITION || position == selectedPosition) {
                return;
            }
            int previous = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previous);
            notifyItemChanged(position);
            if (listener != null) {
                listener.onGroupSelected(groups.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        holder.label.setText(labels.get(position));
        // The selected state is set on every bind, so a reused label never keeps the highlight of
        // the tab it showed before.
        holder.label.setSelected(position == selectedPosition);
    }
}
