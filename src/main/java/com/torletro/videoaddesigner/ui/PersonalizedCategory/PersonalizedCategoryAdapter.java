/*
 * Shows an ordered map of categories in a RecyclerView. Each key maps to a list whose item 0 is
 * the title and item 1 the thumbnail URL. Selection is kept as row positions that follow the map's
 * insertion order, and getSelectedCategories turns those positions back into key-to-title pairs.
 */
package com.torletro.videoaddesigner.ui.PersonalizedCategory;

import com.bumptech.glide.request.RequestOptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.category.CategoryViewHolder;

import app.quaverio.AdapterClickListener;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.binding.BadgeCardBinding;

public class PersonalizedCategoryAdapter extends RecyclerView.Adapter {

  public interface ItemListener {
    void onItemClicked(boolean hasSelection, int position, String categoryName);
  }

  /**
   * Insertion order is relied on: row position i shows the i-th key.
   */
  public LinkedHashMap categories = new LinkedHashMap<String, ArrayList<String>>();
  public final ArrayList items = new ArrayList();
  /**
   * Holds row positions, boxed as Integer, because contains(i) compares against boxed ints.
   */
  public final ArrayList selectedPositions = new ArrayList();
  public CategoryItemListener listener;

  /**
   * Walks the entries with a counter. For example, with keys A, B, C and selected positions [2],
   * the result is {C: C's title}. Positions at or beyond the map size are never matched.
   */
  public final LinkedHashMap getSelectedCategories() {
    LinkedHashMap selectedCategories = new LinkedHashMap<String,String>();
    int i = 0;
    for (Map.Entry category : ((Set<Map.Entry>)this.categories.entrySet())) {
      if (selectedPositions.contains(i)) {
        selectedCategories.put((String) category.getKey(), ((ArrayList<String>)category.getValue()).get(0));
      }
      i++;
    }
    return selectedCategories;
  }

  // RecyclerView.Adapter overrides
  @Override
  public final int getItemCount() {
    return categories.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
    // The keys are copied to an array on each bind to find the key at this position, so position
    // must be below categories.size().
    String key = categories.keySet().toArray()[position].toString();

    // set title
    String cat = ((ArrayList<String>)categories.get(key)).get(0);
    viewHolder.binding.countryTitle.setText(cat);

    // set thumbnail
    String imageUrl = ((ArrayList<String>)categories.get(key)).get(1);
    // Thumbnail loads time out after 60000 ms, which is 60 seconds.
    RequestOptions options = new RequestOptions().timeout(60000);
    com.bumptech.glide.RequestManager with = Glide.with(viewHolder.itemView);
    with.load(imageUrl).apply(options).into(viewHolder.binding.mImageView);

    // set check mark icon
    boolean selected = selectedPositions.contains(position);
    // INVISIBLE keeps the icon's space, so the row layout does not shift when selection changes.
    viewHolder.binding.checkedIcon.setVisibility(selected? View.VISIBLE : View.INVISIBLE);

    // set touch listener
    viewHolder.itemView.setOnClickListener(new AdapterClickListener(this, position, viewHolder, 6));
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int mode) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    BadgeCardBinding binding = BadgeCardBinding.inflate(layoutInflater, parent);
    return new CategoryViewHolder(binding);
  }

  // end RecyclerView.Adapter overrides
}
