/*
 * Feeds a list of colour swatches from colors, read as Integer values, and marks the item at
 * selectedPosition with two indicator views. A full bind sets the swatch colour, the marks and the
 * click listeners. The payload overload lets callers update just a colour (an Integer payload) or
 * just the selection marks (a Boolean payload) without rebinding the whole item.
 */
package com.torletro.videoaddesigner.setting.brandkit;

import app.adapter.click.TypedClickListener;

import peldetix.resources.ItemClickListener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.binding.CardItemBinding5;
import app.textfont.ColorViewHolder;

public class BrandColorAdapter extends RecyclerView.Adapter {
    /**
     * A raw list whose elements are read back as Integer colours; any other element type fails the
     * cast in onBindViewHolder.
     */
    public ArrayList colors = new ArrayList<>();
    /**
     * -1 selects nothing, since no adapter position equals it.
     */
    public int selectedPosition = -1;
    public BrandKitColorListener colorListener;
    public int colorLimit;
    public boolean selectable;
    /** Set while the last colour was just added by the picker and not yet confirmed. */
    public boolean isNewColor;
    /** The selected colour as it was before the picker changed it, restored on cancel. */
    public int originalColor;


    @Override
    public final int getItemCount() {
        return colors.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // An item counts as selected only when its position equals selectedPosition; with
        // selectedPosition 3, only the fourth swatch shows the marks.
        boolean selected = (this.selectedPosition == position);
        int color = (Integer) this.colors.get(position);

        int topVisibility;
        ColorViewHolder holder = (ColorViewHolder) viewHolder;
        holder.binding.topDivider.setBackgroundColor(color);
        ColorViewHolder holder2 = (ColorViewHolder) viewHolder;

        // The marks become INVISIBLE rather than GONE, so they keep their layout space and
        // toggling selection does not resize the item.
        holder2.binding.cardImage.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        topVisibility = selected ? View.VISIBLE : View.INVISIBLE;
        holder2.binding.bottomDivider.setVisibility(topVisibility);


        holder2.binding.bottomDivider.setOnClickListener(new TypedClickListener(15, this, viewHolder));

        // The item listener is built with the position known at bind time.
        holder2.itemView.setOnClickListener(new ItemClickListener(this, position, 2));

    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CardItemBinding5 binding =
                CardItemBinding5.inflate(LayoutInflater.from(parent.getContext()), parent);

        return new ColorViewHolder(binding);
    }

    /*
     * Binds the view holder, or applies only the payload changes
     * (color or selection state) when payloads are given.
     * */
    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        // An empty payload list means a full rebind through the two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            ColorViewHolder viewHolder1 = (ColorViewHolder) viewHolder;
            // Payloads are applied in order, so when one batch holds both true and false the last
            // one wins; other payload types are ignored.
            for (Object payload : payloads) {
                if (payload instanceof Boolean) {
                    viewHolder1.binding.cardImage.setVisibility(
                            (boolean) payload ? View.VISIBLE : View.INVISIBLE
                    );
                    viewHolder1.binding.bottomDivider.setVisibility(
                            (boolean) payload ? View.VISIBLE : View.INVISIBLE
                    );

                } else if (payload instanceof Integer) {
                    viewHolder1.binding.topDivider.setBackgroundColor(
                            (int) payload
                    );
                }
            }
        }
    }

    public interface ColorOnclickListener {
        void onSelectColor(int color);

        void onDeSelectColor();
    }
}
