/*
 * Loads sticker categories and items, first from cached JSON in app storage and then from a
 * network query, and publishes them as LiveData. loadData parses each cached file with Gson,
 * applies it through applyCategories or applyContents, then starts the matching download, whose
 * callback applies the fresh result the same way. categoryMap and items are the shared state that
 * each apply replaces, and categoryPages is rebuilt from both on every categories or contents
 * emission. refresh picks the static files and adds the ai_sticker category and the locally stored
 * AI stickers.
 */
package app.sticker2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import adapter.ZaltaVikItem;
import app.background.CrashReporter;
import app.background.VideoTemplate;
import app.feature.RemoteConfigHolder;
import app.sticker.listeners.StickerQueryAsyncTask;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.templatexml.network.FontCategoryList;
import com.torletro.videoaddesigner.templatexml.network.FontContentList;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StickerViewModel extends AndroidViewModel {

    /**
     * Regular cache files, read by loadData when refresh is false.
     */
    public final File contentFile  = new File(App.getBaseStorageDir() + File.separator + "stickerList-v2.json");
    public final File categoryFile = new File(App.getBaseStorageDir() + File.separator + "stickerCategoryList.json");

    // used instead of the files above when loading the static lists
    public final File staticContentFile = new File(App.getBaseStorageDir() + File.separator + "staticstickerList-v2.json");
    public final File staticCategoryFile = new File(App.getBaseStorageDir() + File.separator + "staticstickerCategoryList.json");

    /**
     * loading, noNetwork and errorMessage are set only by TemplateContentCallback.
     */
    public final MutableLiveData categories = new MutableLiveData();
    public final MutableLiveData contents = new MutableLiveData();
    public final MutableLiveData loading = new MutableLiveData();
    public final MutableLiveData noNetwork = new MutableLiveData();
    public final MutableLiveData errorMessage = new MutableLiveData();

    /**
     * The sticker tool's pages (StickerFragment's pager): for each category of categoryMap, in its
     * order, the items tagged with it; rebuilt whenever the categories or the contents change.
     */
    public final MediatorLiveData categoryPages = new MediatorLiveData();

    /**
     * True once a cached content file has been applied. TemplateContentCallback then skips its
     * noNetwork and errorMessage report when a download fails.
     */
    public boolean loaded = false;

    /**
     * eTags from the cached files, sent with each query; each is cleared when its cached file
     * fails.
     */
    public String categoryVersion;
    public String contentVersion;

    /**
     * Read once at construction. When true, refresh adds the AI entry item and the ai_sticker
     * category even when no AI stickers are stored.
     */
    public final boolean zaltaVikEnabled;

    /**
     * Maps guid to display name in insertion order, which fixes page order; null until the first
     * applyCategories.
     */
    public LinkedHashMap categoryMap;
    public ArrayList items;

    public StickerViewModel(@NonNull Application application) {
        super(application);
        RemoteConfigHolder.Companion.getInstance();
        zaltaVikEnabled = RemoteConfigHolder.getBoolean2("zaltavik_gen_enable");
        // Emitted values are ignored and the builder reads the current fields, so it publishes
        // only once both apply methods have run.
        categoryPages.addSource(categories, value -> buildCategoryPages());
        categoryPages.addSource(contents, value -> buildCategoryPages());
    }

    /** Publishes categoryPages once both the categories and the contents are known. */
    private void buildCategoryPages() {
        if (this.categoryMap == null || this.items == null) {
            return;
        }
        ArrayList pages = new ArrayList();
        // Every category yields a page, even an empty one, so page index matches category order,
        // and an item tagged with several guids appears on each. Example: categories c1, c2 with
        // items A[c1] and B[c1,c2] give [[A,B],[B]].
        for (Object category : this.categoryMap.keySet()) {
            ArrayList page = new ArrayList();
            for (Object item : this.items) {
                List tags = ((VideoTemplate) item).getTags();
                if (tags != null && tags.contains(category)) {
                    page.add(item);
                }
            }
            pages.add(page);
        }
        categoryPages.setValue(pages);
    }

    /**
     * All items share one tags list holding ai_sticker, and with includeAi an entry item with an
     * empty unique id comes first. If listFiles returns null, as for a missing folder, only that
     * entry item can be returned.
     */
    public static ArrayList buildAiStickers(boolean includeAi) {
        ArrayList stickers = new ArrayList();

        ArrayList tags = new ArrayList();
        tags.add("ai_sticker");

        if (includeAi) {
            VideoTemplate aiFeature = new ZaltaVikItem(true);
            aiFeature.setTemplateUniqueId("");
            aiFeature.setTags(tags);
            stickers.add(aiFeature);
        }

        File stickersDir = new File(new File(App.getBaseStorageDir()), "aistickers");
        File[] files = stickersDir.listFiles();

        List<File> items;
        if (files != null) {
            // Descending path order: a.png and b.png give b.png first, with id ai_sticker_b.png.
            Arrays.sort(files, Collections.reverseOrder());
            items = Arrays.asList(files);
        } else {
            items = new ArrayList();
        }

        for (File file : items) {
            VideoTemplate item = new ZaltaVikItem(false);
            String templateUniqueId = "ai_sticker_" + file.getName();
            item.setTags(tags);
            item.setFolder(file.getParentFile().getAbsolutePath());
            item.setFilename(file.getName());
            item.setTemplateUniqueId(templateUniqueId);
            item.setThumbnailPath(file.getAbsolutePath());
            item.setPurchase("free");
            stickers.add(item);
        }

        return stickers;
    }

    /**
     * Does not publish. A repeated guid keeps its first position but takes the last name. With
     * refresh, ai_sticker is inserted right after the first category whose order is 1, when the
     * flag is on or AI stickers are stored, and the folder is listed again for each such category.
     */
    public final void applyCategories(FontCategoryList list, boolean refresh) {
        this.categoryMap = new LinkedHashMap();
        for (FontCategoryList.TemplateCategoryItem it : list.categoryList) {
            this.categoryMap.put(it.getGuid(), it.getName());
            if (refresh && it.getOrder() == 1 && (zaltaVikEnabled || StickerViewModel.buildAiStickers(false).size() > 0)) {
                this.categoryMap.put("ai_sticker", getApplication().getString(R.string.ai_sticker_category));
            }
        }
    }

    /**
     * Does not publish. Each DTO becomes a VideoTemplate whose tags are the tag names, so
     * contentList and each dto.tags must be non-null. With refresh, AI stickers are appended after
     * all downloaded items.
     */
    public final void applyContents(FontContentList list, boolean refresh) {
        this.items = new ArrayList();
        for (FontContentList.FontEntryDto dto : list.contentList) {
            VideoTemplate item = new VideoTemplate();
            item.setName(dto.name);
            item.setDownloadFileSize(dto.downloadFileSize);
            item.setDownloadUrl(dto.downloadUrl);
            item.setTemplateId(dto.templateId);
            item.setTemplateUniqueId(dto.templateUniqueId);
            item.setThumbnailPath(dto.thumbnailPath);
            item.setFilename(dto.filename);
            item.setPurchase(dto.purchase);
            item.setThumbnailVideoPath(dto.thumbnailVideoPath);

            ArrayList tags = new ArrayList();
            for (FontContentList.TemplateContentTag tag : dto.tags) {
                tags.add(tag.name);
            }

            item.setTags(tags);
            this.items.add(item);
        }

        if (refresh) {
            this.items.addAll(StickerViewModel.buildAiStickers(zaltaVikEnabled));
        }
    }

    /**
     * Each call gets its own single-thread executor, and shutdown still lets the queued task
     * finish before freeing the thread. isStatic mirrors refresh, and etag sends the cached
     * version.
     */
    public final void downloadCategories(boolean refresh) {
        StickerQueryAsyncTask task = new StickerQueryAsyncTask(new TemplateCategoryCallback(this, refresh));
        task.isStatic = refresh;
        task.etag = this.categoryVersion;
        task.queryType = "categories";
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.executeOnExecutor(executor, new Void[0]);
        executor.shutdown();
    }

    /**
     * Same pattern for contents, answered through TemplateContentCallback.
     */
    public final void downloadContents(boolean refresh) {
        StickerQueryAsyncTask task = new StickerQueryAsyncTask(new TemplateContentCallback(this, refresh));
        task.isStatic = refresh;
        task.etag = this.contentVersion;
        task.queryType = "contents";
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.executeOnExecutor(executor, new Void[0]);
        executor.shutdown();
    }

    /**
     * Cached JSON is applied and published right away and a download then runs alongside; a
     * missing, empty or unreadable file only starts the download. refresh picks the static files.
     */
    public final void loadData(boolean refresh) {
        // Must run on the main thread, because it calls LiveData.setValue.
        BufferedReader reader;
        Gson gson;


        final File categoryFileToLoad = refresh ? this.staticCategoryFile : this.categoryFile;
        final File contentFileToLoad = refresh ? this.staticContentFile : this.contentFile;

        if (categoryFileToLoad.exists()) {
            try {
                reader = new BufferedReader(new FileReader(categoryFileToLoad));
                gson = new Gson();

                FontCategoryList list;
                try {
                    list = gson.fromJson(reader, FontCategoryList.class);
                } finally {
                    // Closing in finally releases the file even when Gson throws, and that
                    // exception then reaches the catch below.
                    reader.close();
                }

                // The eTag is stored before applying, so the download below sends it.
                if (list != null && list.categoryList != null) {
                    this.categoryVersion = list.eTag;
                    this.applyCategories(list, refresh);

                    this.categories.setValue(this.categoryMap);
                }
            } catch (Exception error) {
                // Any read, parse or apply failure is reported and the eTag cleared, so the query
                // is not sent the version of a file that went unused.
                CrashReporter.recordException(error);
                this.categoryVersion = null;
            }
        }
        this.downloadCategories(refresh);

        if (contentFileToLoad.exists()) {
            try {
                reader = new BufferedReader(new FileReader(contentFileToLoad));
                gson = new Gson();

                FontContentList list;
                try {
                    list = gson.fromJson(reader, FontContentList.class);
                } finally {
                    reader.close();
                }

                // Only the list is checked here. A null contentList fails inside applyContents and
                // lands in the catch.
                if (list != null) {
                    this.contentVersion = list.eTag;
                    this.applyContents(list, refresh);
                    this.contents.setValue(this.items);
                    this.loaded = true;
                }
            } catch (Exception error) {
                CrashReporter.recordException(error);
                this.contentVersion = null;
            }
        }
        this.downloadContents(refresh);
    }
}
