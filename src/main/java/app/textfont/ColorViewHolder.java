/*
 * Wraps one inflated swatch: RecyclerView gets the binding's root as its item view, and the
 * binding stays public for filling.
 */
package app.textfont;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.CardItemBinding5;

/**
 * Holder of one brand kit colour swatch.
 */
public class ColorViewHolder extends RecyclerView.ViewHolder {
    public final CardItemBinding5 binding;

    public ColorViewHolder(CardItemBinding5 binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
