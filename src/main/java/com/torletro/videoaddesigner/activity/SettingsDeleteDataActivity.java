package com.torletro.videoaddesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torletro.videoaddesigner.databinding.ActivitySettingsDeleteDataBinding;
import com.torletro.videoaddesigner.setting.deletedata.adapter.DeleteDataAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.DeleteDataFragment;
import app.zennotor.preview.LiveDataDispatcher;
import mediadata.MediaItemInfo;

/**
 * The downloaded videos, photos or music of one kind, to pick and delete. The list comes from the
 * file map (path to size) DeleteDataFragment saved before opening this screen; leaving it hands
 * the size still kept back to the settings page.
 */
public class SettingsDeleteDataActivity extends LoginCheckActivity {
    /** Extra: the kind of media listed, 0 video, 1 photo, 2 music. */
    public static final String i = "com.torletro.vad.DELETE_DATA_TYPE";
    /** Extra: the file the media's path-to-size map was saved in. */
    public static final String j = "com.torletro.vad.DELETE_DATA_MAP_PATH";

    public ActivitySettingsDeleteDataBinding binding;
    public final DeleteDataAdapter adapter = new DeleteDataAdapter();
    /** Each listed file's size, by path. */
    public final Map<String, Long> fileMap = new HashMap<>();
    /** The listed paths, once the map is read. */
    public final MutableLiveData<List<String>> paths = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivitySettingsDeleteDataBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.binding.recyclerView.setAdapter(this.adapter);
        this.binding.backButton.setOnClickListener(view -> this.onBackPressed());
        // ActivityDispatchRunnable kind 16 deletes the picked files and closes the screen once the
        // list is empty.
        this.binding.deleteButton.setOnClickListener(view -> new ActivityDispatchRunnable(this, 16).run());
        this.binding.selectAllSwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> this.selectAll(checked));
        this.paths.observe(this, new LiveDataDispatcher(this, 6));
        final String mapPath = this.getIntent().getStringExtra(j);
        new Thread(() -> this.paths.postValue(this.readFileMap(mapPath))).start();
    }

    /** Reads the saved map (file to size) into fileMap and gives its paths; an unreadable map lists nothing. */
    @SuppressWarnings("unchecked")
    public List<String> readFileMap(String mapPath) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(mapPath))) {
            Map<File, Long> map = (Map<File, Long>) in.readObject();
            synchronized (this.fileMap) {
                for (Map.Entry<File, Long> entry : map.entrySet()) {
                    this.fileMap.put(entry.getKey().getPath(), entry.getValue());
                }
            }
            return new ArrayList<>(this.fileMap.keySet());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Lists [items] (paths of the map) on [activity]'s screen. */
    public static void setItems(SettingsDeleteDataActivity activity, List<String> items) {
        if (activity == null || items == null) {
            return;
        }
        for (String path : items) {
            if (path == null) {
                continue;
            }
            MediaItemInfo item = new MediaItemInfo();
            item.path = path;
            Long size;
            synchronized (activity.fileMap) {
                size = activity.fileMap.get(path);
            }
            item.size = size != null ? size : 0L;
            item.mimeType = URLConnection.guessContentTypeFromName(path);
            activity.adapter.sortedList.add(item);
        }
        activity.binding.toolsView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Picks every listed file, or none. */
    public void selectAll(boolean checked) {
        this.adapter.selectedPositions.clear();
        if (checked) {
            for (int position = 0; position < this.adapter.getItemCount(); position++) {
                this.adapter.selectedPositions.add(position);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra(DeleteDataFragment.totalSizeExtraKey, this.adapter.getTotalSize());
        this.setResult(RESULT_OK, result);
        super.onBackPressed();
    }
}
