/*
 * Handles a picked audio file. run resolves the result URI to a file path and compares it with the
 * music clip at position 0 of the project's audio track. When the paths differ, it raises the
 * replace counter, builds a ReplaceMusicCommand, runs it and registers it with the undo manager.
 * The command then reaches the scene and activity through this object's providers.
 */
package app.pip;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;

public class MusicPickResultAction extends ActivityResultAction {
    public final ToolListenerSceneProvider sceneProvider;
    public final ToolListenerActivityProvider activityProvider;
    public final Intent intent;

    /**
     * requestCode is accepted but not stored.
     */
    public MusicPickResultAction(int requestCode, @Nullable Intent intent, ToolListenerSceneProvider sceneProvider, ToolListenerActivityProvider activityProvider) {
        this.intent = intent;
        this.sceneProvider = sceneProvider;
        this.activityProvider = activityProvider;
    }

    /**
     * Queries the content resolver for the _data column and falls back to the URI's path when no
     * cursor comes back; an exception is printed and the method returns whatever path had been
     * set, usually null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        Cursor cursor = null;
        try {
            String[] projection = {"_data"};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                path = uri.getPath();
            } else {
                // An empty result or a missing column makes the read throw, and the catch then
                // leaves path null.
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex("_data"));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    @Override
    public void run() {
        Uri uri = this.intent.getData();
        String oldPath = null;
        String newPath = getFilePathFromUri(this.activityProvider.getActivity(), uri);
        // If the URI cannot be resolved, the action ends without any change.
        if (newPath == null) {
            return;
        }
        ProjectItem projectItem = this.sceneProvider.getSceneEditor().projectItem;
        MovieEdit edit = projectItem.getProject();
        int audioIndex = MovieEdit.getAudioIndex(0);
        MovieEffectClip check = edit.getClip(audioIndex, 0);
        // Only a MusicClip counts as the old music; an empty slot or another clip type leaves
        // oldPath null and oldIn 0.
        MusicClip oldClip = ((check == null || !(check.getTimelineClip() instanceof MusicClip))) ? null : (MusicClip) check.getTimelineClip();
        if (oldClip != null) {
            oldPath = oldClip.getFilePath();
        }
        long oldIn = oldClip == null ? 0L : oldClip.getInTimeUs();
        // Picking the file that is already the current music does nothing, not even a counter
        // update.
        if (oldPath == null || !oldPath.equals(newPath)) {
            projectItem.setReplaceMusicCount(projectItem.getReplaceMusicCount() + 1);
            ReplaceMusicCommand command = new ReplaceMusicCommand(this, edit, newPath, oldPath, oldIn);
            // The command runs once here before it is added, so the manager receives it already
            // applied.
            command.doCommand();
            UndoRedoManager.instance.addCommand(command);
        }
    }
}
