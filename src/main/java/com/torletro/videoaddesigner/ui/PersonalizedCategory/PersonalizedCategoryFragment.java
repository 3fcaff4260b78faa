package com.torletro.videoaddesigner.ui.PersonalizedCategory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.torletro.videoaddesigner.databinding.FragmentPersonalizedCategoryBinding;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The "what do you make" picker: a grid of categories (key to display name and thumbnail URL);
 * tapping toggles one, and the names picked so far are kept in selectedCategories. The continue
 * footer shows while something is picked and several may be picked (allowMultiple).
 */
public class PersonalizedCategoryFragment extends Fragment {
    public FragmentPersonalizedCategoryBinding binding;
    public boolean allowMultiple = true;
    public final PersonalizedCategoryAdapter adapter = new PersonalizedCategoryAdapter();
    public final ArrayList<String> selectedCategories = new ArrayList<>();

    /** Shows these categories, in their order; the adapter's items are their keys. */
    public void setCategories(LinkedHashMap<String, ArrayList<String>> categories) {
        adapter.categories = categories;
        adapter.items.clear();
        adapter.items.addAll(categories.keySet());
        adapter.selectedPositions.clear();
        // Keys already picked show as picked.
        int position = 0;
        for (String key : categories.keySet()) {
            if (selectedCategories.contains(key)) adapter.selectedPositions.add(position);
            position++;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPersonalizedCategoryBinding.inflate(inflater, container, false);
        adapter.listener = new CategoryItemListener(this);
        binding.categoryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        binding.categoryRecyclerView.setAdapter(adapter);
        binding.continueLayout.setVisibility(View.GONE);
        return binding.getRoot();
    }
}
