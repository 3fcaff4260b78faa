package com.torletro.videoaddesigner.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.ActivityIndustryPreferenceBinding;
import com.torletro.videoaddesigner.shareable.ShareableCategoryViewModel;
import com.torletro.videoaddesigner.ui.PersonalizedCategory.PersonalizedCategoryFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import app.settings.SettingsPrefs;
import app.shareable.ShareableCategoryMetaData;

/**
 * The industries screen: which template categories the user works in, so the home page can put
 * them first. Back leaves without saving; apply saves and goes home ("For You") when at least one
 * industry is picked.
 */
public class IndustryPreferenceActivity extends LoginCheckActivity {
    public static final int REQUEST_CODE = 1003;

    public ActivityIndustryPreferenceBinding binding;
    public IndustryPreferences industryPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityIndustryPreferenceBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        PersonalizedCategoryFragment picker = new PersonalizedCategoryFragment();
        picker.selectedCategories.addAll(SettingsPrefs.getPersonalizedCategories());
        this.industryPreferences = new IndustryPreferences(picker.selectedCategories);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.setting_fragment_container_view, picker).commitNow();
        // The picker lists the community categories tagged IndustryPreferences.
        ShareableCategoryViewModel categoryViewModel = new ViewModelProvider(this).get(ShareableCategoryViewModel.class);
        categoryViewModel.getCategoryListLiveData().observe(this, list -> {
            LinkedHashMap<String, ArrayList<String>> industries = new LinkedHashMap<>();
            for (ShareableCategoryMetaData category : list) {
                if (category.getMetadata() != null && category.getMetadata().getUsefor() != null && category.getMetadata().getUsefor().contains("IndustryPreferences")) {
                    industries.put(category.getMetadata().getGuid(), new ArrayList<>(Arrays.asList(category.getName(), category.getMetadata().getThumbnail())));
                }
            }
            picker.setCategories(industries);
        });
        categoryViewModel.refresh();
        this.binding.backButton.setOnClickListener(new IndustryPreferenceClickListener(this, 0));
        this.binding.applyButton.setOnClickListener(new IndustryPreferenceClickListener(this, 1));
    }

    /** The picked industries (category keys), saved as the personalized categories. */
    public static final class IndustryPreferences {
        public final SelectedIndustries selectedIndustries;

        /** [picked] is the picker's own list of picked keys. */
        public IndustryPreferences(ArrayList<String> picked) {
            this.selectedIndustries = new SelectedIndustries(picked);
        }

        /** Writes the picked keys comma-joined; personalization is on while any is picked. */
        public void save() {
            List<String> items = selectedIndustries.getItems();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).edit();
            editor.putString("personalized_categories", TextUtils.join(",", items));
            editor.putBoolean("is_category_personalized", !items.isEmpty());
            editor.apply();
        }
    }

    /** The picked category keys, in the order picked. */
    public static final class SelectedIndustries {
        private final ArrayList<String> items;

        public SelectedIndustries(ArrayList<String> items) {
            this.items = items;
        }

        public List<String> getItems() {
            return items;
        }
    }
}
