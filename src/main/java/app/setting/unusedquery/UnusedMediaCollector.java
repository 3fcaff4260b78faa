/*
 * Decides which downloaded media files are unused, for QueryUnusedMediaTask. onSuccess starts from
 * every file in the video, photo and music source directories, removes paths quoted in any
 * project's project.json, then removes favorites. It stores the sizes of what remains in
 * task.results under video/, image/ and audio/. Its finally block and onFailure both release the
 * task's semaphore so the blocked doInBackground can continue.
 */
package app.setting.unusedquery;

import app.zenrofen.FavoriteMediaViewModel;
import app.fetch2.FavoriteMusicViewModel;
import app.fetch2.LocalMusicViewModel;
import app.files.ResultCallback;

import com.torletro.videoaddesigner.util.ProjectManager;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class UnusedMediaCollector extends ResultCallback {

    public final QueryUnusedMediaTask task;

    public UnusedMediaCollector(final QueryUnusedMediaTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(Object eventList) {
        try {
            // If the projects directory cannot be listed, the method returns early; the finally
            // block still releases the lock, and with error unset the task reports the empty
            // results map.
            File[] projects = ProjectManager.getProjectsDir().listFiles();
            if (projects == null) {
                return;
            }

            // Despite their names, these sets begin as all candidate files and end as the unused
            // ones once referenced and favorite paths are removed.
            final HashSet<String> usedVideoFiles = QueryUnusedMediaTask.collectFiles(task, QueryUnusedMediaTask.FileType.FILE_VIDEO.value);
            final HashSet<String> usedPhotoFiles = QueryUnusedMediaTask.collectFiles(task, QueryUnusedMediaTask.FileType.FILE_PHOTO.value);
            final HashSet<String> usedMusicFiles = QueryUnusedMediaTask.collectFiles(task, QueryUnusedMediaTask.FileType.FILE_MUSIC.value);
            for (File project : projects) {
                //project.json
                File jsonFile = new File(project, "project.json");
                if (!jsonFile.exists()) {
                    continue;
                }

                // Files referenced by this project are in use
                final String jsonContent = QueryUnusedMediaTask.readText(task, jsonFile);
                QueryUnusedMediaTask.removeReferenced(task, usedVideoFiles, jsonContent, QueryUnusedMediaTask.FileType.FILE_VIDEO.value);
                QueryUnusedMediaTask.removeReferenced(task, usedPhotoFiles, jsonContent, QueryUnusedMediaTask.FileType.FILE_PHOTO.value);
                QueryUnusedMediaTask.removeReferenced(task, usedMusicFiles, jsonContent, QueryUnusedMediaTask.FileType.FILE_MUSIC.value);
            }

            // Remove favorite photos.
            for (File file : FavoriteMediaViewModel.loadFileList("favorite_photo_")) {
                usedPhotoFiles.remove(file.getAbsolutePath());
            }

            // Remove favorite videos.
            for (File file : FavoriteMediaViewModel.loadFileList("favorite_video_")) {
                usedVideoFiles.remove(file.getAbsolutePath());
            }

            // Remove favorite music.
            final List<LocalMusicViewModel.AudioTrack2> favorites = FavoriteMusicViewModel.loadFavoriteMusic();
            final HashSet<String> favoriteFiles = new HashSet<>();
            for (LocalMusicViewModel.AudioTrack2 track : favorites) {
                for (String file : usedMusicFiles) {
                    // The track id is the name of the file's parent directory: for
                    // .../music/42/song.mp3 the two lastIndexOf calls bracket 42.
                    final String id = file.substring(file.lastIndexOf(File.separator, file.lastIndexOf(File.separator)-1)+1, file.lastIndexOf(File.separator));
                    if (id.equals(track.audioAsset.getId())) {
                        favoriteFiles.add(file);
                    }
                }
            }
            // Matches are collected first and removed after the loop, since removing from
            // usedMusicFiles while iterating over it would throw ConcurrentModificationException.
            usedMusicFiles.removeAll(favoriteFiles);

            // Store the sizes of the remaining files per MIME type prefix
            task.results.put("video/", QueryUnusedMediaTask.measureFileSizes(task, usedVideoFiles));
            task.results.put("image/", QueryUnusedMediaTask.measureFileSizes(task, usedPhotoFiles));
            task.results.put("audio/", QueryUnusedMediaTask.measureFileSizes(task, usedMusicFiles));
        } catch (Exception e) {
            task.error = e;
        } finally {
            task.lock.release();
        }
    }

    @Override
    public final void onFailure(Object unit) {
        task.error = unit instanceof Exception ? (Exception) unit : new Exception(String.valueOf(unit));
        task.lock.release();
    }

}
