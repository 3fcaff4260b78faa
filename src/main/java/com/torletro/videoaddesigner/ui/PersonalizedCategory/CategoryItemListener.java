/*
 * Keeps the fragment's selectedCategories list in step with the adapter after each click, and
 * toggles the continue footer.
 */
package com.torletro.videoaddesigner.ui.PersonalizedCategory;

import android.view.View;

public class CategoryItemListener implements PersonalizedCategoryAdapter.ItemListener {
  public final PersonalizedCategoryFragment fragment;

  public CategoryItemListener(PersonalizedCategoryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClicked(boolean hasSelection, int position, String categoryName) {
    PersonalizedCategoryFragment fragment = this.fragment;
    // The continue footer shows only when something is selected and multiple selection is allowed.
    fragment.binding.continueLayout.setVisibility(hasSelection && fragment.allowMultiple ? View.VISIBLE : View.GONE);
    PersonalizedCategoryAdapter adapter = fragment.adapter;
    // The adapter's selection decides membership, not hasSelection. A selected name is added only
    // if absent, and an unselected one is removed if present, so repeated clicks never duplicate
    // an entry.
    if (adapter.getSelectedCategories().containsKey(categoryName)) {
      if (!fragment.selectedCategories.contains(categoryName)) {
        fragment.selectedCategories.add(categoryName);
      }
    } else if (fragment.selectedCategories.contains(categoryName)) {
      fragment.selectedCategories.remove(categoryName);
    }
  }
}
