package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.templatexml.network.CategoryBaseResponse;
import com.torletro.videoaddesigner.templatexml.network.ContentListBaseResponse;
import com.torletro.videoaddesigner.templatexml.network.FontCategoryList;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;
import com.torletro.videoaddesigner.util.MultiPageRequestWrapper;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.background.VideoTemplate;
import app.feature.RemoteConfigHolder;
import kotlin.Pair;

/**
 * The text templates of the text panel ("mgt" service), split into the static and the animated
 * group by their subType, and within a group by category.
 */
public class TextGroupViewModel extends ViewModel {

    /**
     * The two groups of text templates. The subType values the server gives them are remote
     * config values.
     */
    public enum TextGroup {
        Static(RemoteConfigHolder.getString2("text_group_static_sub_type")),
        Animated(RemoteConfigHolder.getString2("text_group_animated_sub_type"));

        public final String subType;

        TextGroup(String subType) {
            this.subType = subType;
        }
    }

    public final String tag = "TextGroupViewModel";

    /** Category guid to localized name, of the categories that hold templates. */
    public LinkedHashMap<String, String> categoryNameMap;
    /** Category guid to its templates, of both groups; null until loaded. */
    public LinkedHashMap<String, ArrayList<VideoTemplate>> templatesByCategory;

    public final MutableLiveData<Map<String, List<VideoTemplate>>> templatesLiveData = new MutableLiveData<>();
    public final MutableLiveData<Map<String, String>> categoryNamesLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> toastLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> networkErrorLiveData = new MutableLiveData<>();

    // The names the text panel observes them by.
    public final MutableLiveData<Map<String, String>> categoryList = categoryNamesLiveData;
    public final MutableLiveData<Map<String, List<VideoTemplate>>> templateMap = templatesLiveData;
    public final MutableLiveData<Boolean> loadingState = networkErrorLiveData;
    public final MutableLiveData<String> errorState = toastLiveData;

    private final MultiPageRequestWrapper.MultiPageRequestSerializer<CategoryBaseResponse> categorySerializer =
            new MultiPageRequestWrapper.MultiPageRequestSerializer<CategoryBaseResponse>() {
                @Override
                public CategoryBaseResponse deserialize(File file, boolean useCache) {
                    return read(file, FontCategoryList.class);
                }

                @Override
                public File serializeFileDir() {
                    return new File(App.getCmsMgtDir(), "category");
                }
            };

    private final MultiPageRequestWrapper.MultiPageRequestSerializer<ContentListBaseResponse> contentSerializer =
            new MultiPageRequestWrapper.MultiPageRequestSerializer<ContentListBaseResponse>() {
                @Override
                public ContentListBaseResponse deserialize(File file, boolean useCache) {
                    return read(file, FontContentList.class);
                }

                @Override
                public File serializeFileDir() {
                    return new File(App.getCmsMgtDir(), "content");
                }
            };

    /** A response read from its cache file, or null when there is none or it does not parse. */
    static <T> T read(File file, Class<T> type) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** Requests the categories and templates; the group's share of them is posted when they arrive. */
    public void loadGroup(TextGroup group) {
        new MultiPageRequestWrapper(new FontServiceUriProvider(), new TemplateResponseConverter(this),
                (MultiPageRequestWrapper.MultiPageRequestSerializer) categorySerializer,
                (MultiPageRequestWrapper.MultiPageRequestSerializer) contentSerializer,
                new ContentsLoadCallback(this, group)).startRequests();
    }

    /** Shows another group: from the templates already loaded, or by loading them. */
    public void selectGroup(TextGroup group) {
        Pair<Map<String, List<VideoTemplate>>, Map<String, String>> resolved = resolveGroup(group);
        if (resolved == null) {
            loadGroup(group);
            return;
        }
        templatesLiveData.setValue(resolved.getFirst());
        categoryNamesLiveData.setValue(resolved.getSecond());
    }

    /**
     * The group's templates by category and the names of those categories, both in category
     * order; categories without a template of the group are left out. Null before loading.
     */
    public Pair<Map<String, List<VideoTemplate>>, Map<String, String>> resolveGroup(TextGroup group) {
        if (templatesByCategory == null) {
            return null;
        }
        LinkedHashMap<String, List<VideoTemplate>> templates = new LinkedHashMap<>();
        LinkedHashMap<String, String> names = new LinkedHashMap<>();
        for (Map.Entry<String, ArrayList<VideoTemplate>> entry : templatesByCategory.entrySet()) {
            ArrayList<VideoTemplate> items = new ArrayList<>();
            for (VideoTemplate item : entry.getValue()) {
                if (group.subType.equals(item.getSubType())) {
                    items.add(item);
                }
            }
            if (!items.isEmpty()) {
                templates.put(entry.getKey(), items);
                String name = categoryNameMap == null ? null : categoryNameMap.get(entry.getKey());
                names.put(entry.getKey(), name == null ? "" : name);
            }
        }
        return new Pair<>(templates, names);
    }
}
