/*
 * Keeps one manager per project name in a static cache and, for each manager, a map from scene
 * index to thumbnail file path. Files live in a project folder under the base storage directory's
 * "projectThumbnails" folder and get random UUID names. Replacing a path deletes the superseded
 * file. Removing or inserting a scene shifts every later key by one, so the map keeps following
 * the order of the scenes.
 */
package app.thumbnail;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ScenePlayer.ThumbnailManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

public class ProjectThumbnailManager implements ThumbnailManager {
    public static final String THUMBNAIL_FOLDER = "projectThumbnails";
    public static String thumbnailRoot = null;
    public static final HashMap<String, ProjectThumbnailManager> managers = new HashMap<>();
    public final String projectName;
    public final HashMap<Integer, String> thumbnailPaths = new HashMap<>();

    /**
     * @return Thumbnail directory for scenes in project.
     */
    public static String getThumbnailRoot() {
        // Computed once and cached; a later change to the base storage directory is not picked up.
        if (thumbnailRoot == null) {
            thumbnailRoot = App.getBaseStorageDir() + File.separator + THUMBNAIL_FOLDER;
        }
        return thumbnailRoot;
    }

    /**
     * Removes all files in the directory.
     *
     * @param dir            the folder.
     * @param removeDirIfNed set to true to remove the folder itself.
     */
    public static void deleteContents(File dir, boolean removeDirIfNed) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                String[] files = dir.list();
                // If listing fails, the method returns without deleting anything, even when
                // removeDirIfNed is true.
                if (files == null) {
                    return;
                }
                for (String file : files) {
                    // Only direct entries are deleted; File.delete fails on a non-empty
                    // subdirectory, so nested folders stay.
                    new File(dir, file).delete();
                }
            }
            if (removeDirIfNed) {
                // File.delete only removes an empty directory, so this fails if any entry
                // survived.
                dir.delete();
            }
        }
    }

    /**
     * Returns the cached instance for a name, creating and caching one on first use, so all
     * callers share the same index map.
     */
    public static ProjectThumbnailManager forProject(String projectName) {
        ProjectThumbnailManager manager = managers.get(projectName);
        if (manager == null) {
            manager = new ProjectThumbnailManager(projectName);
            managers.put(projectName, manager);
        }
        return manager;
    }

    private ProjectThumbnailManager(String projectName) {
        this.projectName = projectName;
    }

    public final String getThumbnailPath(int sceneIndex) {
        // Returns null when no thumbnail is recorded for the index.
        return thumbnailPaths.get(sceneIndex);
    }

    public final String getProjectDir() {
        return getThumbnailRoot() + File.separator + projectName;
    }

    public final void ensureDirectory() {
        String path = getProjectDir();
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    @Override
    public String generateThumbnailPath() {
        // A fresh random name on each call, so earlier files are never overwritten; the folder
        // itself is created only by ensureDirectory.
        String fileName = UUID.randomUUID().toString();
        return getProjectDir() + File.separator + fileName + ".jpg";
    }

    @Override
    public void replaceThumbnailAtSceneIndex(int sceneIndex, String thumbnailPath) {
        String oldPath = thumbnailPaths.get(sceneIndex);
        // The new path is stored first; the old file is deleted only when the path differs, so
        // registering the same path again keeps the file.
        thumbnailPaths.put(sceneIndex, thumbnailPath);
        if (oldPath != null) {
            if (!oldPath.equals(thumbnailPath)) {
                // path changed, remove old file.
                File file = new File(oldPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    public final void removeThumbnail(int sceneIndex, boolean deleteFile) {
        String path = thumbnailPaths.remove(sceneIndex);
        if (path != null && deleteFile) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        // Remove then move elements
        ArrayList<Integer> sorted = new ArrayList<>(thumbnailPaths.keySet());
        Collections.sort(sorted);
        for (int key : sorted) {
            if (key > sceneIndex) {
                String value = thumbnailPaths.get(key);
                thumbnailPaths.remove(key);
                thumbnailPaths.put(key - 1, value);
            }
        }
    }

    public final void insertThumbnail(int sceneIndex, String insertionPath) {
        // Move than insert elements
        ArrayList<Integer> sorted = new ArrayList<>(thumbnailPaths.keySet());
        // Descending order so shifting up never overwrites a value that has not moved yet. For
        // example, keys 0,1,2 with an insert at 1: 2 moves to 3, 1 moves to 2, then the loop stops
        // at 0.
        Collections.sort(sorted, Collections.reverseOrder());
        for (int key : sorted) {
            if (key >= sceneIndex) {
                String value = thumbnailPaths.get(key);
                thumbnailPaths.remove(key);
                thumbnailPaths.put(key + 1, value);
            } else {
                // Keys are descending, so every remaining key is below the insertion point and
                // stays put.
                break;
            }
        }
        thumbnailPaths.put(sceneIndex, insertionPath);
    }

}
