/*
 * Receives the unused-template query result, a map of per-item byte sizes, and sums it into an
 * AtomicLong. It shows the total on the unused-templates preference and installs a dispatch
 * listener that holds the same map. The progress and finish callbacks do nothing.
 */
package app.settings;

import androidx.preference.Preference;

import com.torletro.videoaddesigner.setting.deletedata.asynctask.QueryUnusedDataCallback;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.pip.trim.DispatchListener;
import app.setting.unusedquery.TaskResult;

public class UnusedTemplatesQueryCallback implements QueryUnusedDataCallback {
    public final DeleteDataFragment fragment;

    public UnusedTemplatesQueryCallback(DeleteDataFragment deleteDataFragment) {
        this.fragment = deleteDataFragment;
    }

    @Override
    public final void finish() {
    }

    @Override
    public final void onProgressUpdate(int progress, int total) {
    }

    @Override
    public final void updateFromQuery(Object result) {
        TaskResult taskResult = (TaskResult) result;
        // Null results and values that are not maps are ignored without touching the preference.
        if (taskResult != null && (taskResult.value instanceof Map)) {
            try {
                Map map = (Map) taskResult.value;
                AtomicLong atomicLong = new AtomicLong();
                // Each value is unboxed as a Long, so a null or non-Long value throws and is
                // caught below.
                for (Long size : (Collection<Long>) map.values()) {
                    atomicLong.addAndGet(size);
                }
                Preference findPreference = this.fragment.findPreference("key_unused_templates");
                if (findPreference != null) {
                    // Divides by 1048576, so for example 2097152 bytes shows as "2.0 MB". Zero or
                    // less shows "0 MB".
                    findPreference.setSummary(atomicLong.get() > 0 ? String.format("%.1f MB", Float.valueOf(((float) atomicLong.get()) / 1048576.0f)) : "0 MB");
                    // The listener receives the map itself, not a copy, so a later click works
                    // from the same items counted here.
                    findPreference.setOnPreferenceClickListener(new DispatchListener(2, this, map));
                }
            } catch (Exception e) {
                // a malformed result leaves the summary unchanged
            }
        }
    }
}
