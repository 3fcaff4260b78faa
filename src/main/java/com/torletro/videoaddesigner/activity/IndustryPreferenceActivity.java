package com.torletro.videoaddesigner.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.databinding.ActivityIndustryPreferenceBinding;

import java.util.ArrayList;
import java.util.List;

import app.settings.SettingsPrefs;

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
        this.industryPreferences = new IndustryPreferences();
        this.binding.backButton.setOnClickListener(new IndustryPreferenceClickListener(this, 0));
        this.binding.applyButton.setOnClickListener(new IndustryPreferenceClickListener(this, 1));
    }

    /** The picked industries (category keys), saved as the personalized categories. */
    public static final class IndustryPreferences {
        public final SelectedIndustries selectedIndustries = new SelectedIndustries(SettingsPrefs.getPersonalizedCategories());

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
