/*
 * Manages the project folders on storage. The singleton's constructor resolves "<base>/projects",
 * ensures that folder exists and submits an init task on a single-thread executor, and awaitInit
 * blocks until that task ends. scanProjects fills projectList from subfolders that hold
 * project.json, reading each folder's manifest and template info. The save methods serialise the
 * project to project.json, copy the first thumbnail to cover.jpg and write manifest.json, all
 * through writeFileAtomically (a temporary file renamed over the target). The dirty flag is
 * cleared only when every write succeeds. Each project folder can hold a project_cloud_info.json
 * file; every change to it notifies the registered CloudInfoListeners.
 */
package com.torletro.videoaddesigner.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SizeF;

import util.SharedHelpers;
import androidx.fragment.app.FragmentActivity;
import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.editing.project.ProjectItemTemplateInfo;
import com.torletro.videoaddesigner.editing.project.ProjectManifest;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.background.ActivityWindowHelper;
import app.background.ItemList;
import app.background.ProjectInitTask;
import app.background.ProjectListCallbackTask;
import app.background.VideoTemplate;
import util.PathUtils;
import app.effect.FeatureFlags;
import app.background.FileUtils;
import app.files.ResultCallback;
import app.files.StringUtil;
import app.log.LogHelper;
import app.mylibrary.MyLibraryProjectCloudInfo;
import app.pip.SceneEditor;
import app.thumbnail.ProjectThumbnailManager;

public class ProjectManager {
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a notify loop runs, because
     * each loop walks a snapshot of the list.
     */
    public static final CopyOnWriteArrayList<CloudInfoListener> cloudInfoListeners = new CopyOnWriteArrayList<>();

    // runs the project init task and the project list callbacks
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Created eagerly when the class initialises, after the executor field, so the init task is
     * the first task the executor receives.
     */
    public static final ProjectManager instance = new ProjectManager();

    /**
     * Stays null until scanProjects succeeds. removeProject locks on this object, and
     * generateUniqueName treats null as an empty list.
     */
    public ItemList projectList;

    public Future initFuture = null;

    // <base storage dir>/projects
    public final File projectDir;
    /**
     * The absolute path is cached here and used to build every project path in getProjectFilePath.
     */
    public final String projectDirPath;

    private ProjectManager() {
        projectDir = getProjectsDir();
        projectDirPath = projectDir.getAbsolutePath();
        ensureProjectDir();
        if (initFuture == null) {
            // dispatch init task if not ran before
            ProjectInitTask initTask = new ProjectInitTask(this);
            // The executor has a single thread, so tasks submitted later (for example by
            // submitAsync) run only after this init task has finished.
            initFuture = executor.submit(initTask);
        }
    }

    // removes files of the given folder that no clip of the project uses
    public static class CleanupTask extends AsyncTask<SceneEditor, Void, Void> {
        /**
         * A subfolder name inside the project folder. The folder that is cleaned is
         * "<projects>/<name>.proj/<folderName>".
         */
        public final String folderName;

        public CleanupTask(String folderName) {
            this.folderName = folderName;
        }

        @Override
        public final Void doInBackground(SceneEditor... sceneEditors) {
            // Only the first argument is used, so execute must be given at least one SceneEditor.
            SceneEditor sceneEditor = sceneEditors[0];
            String projectPath = instance.getProjectPath(sceneEditor.projectItem);
            String clipFilesPath = projectPath + File.separator + folderName;
            File clipFolder = new File(clipFilesPath);
            if (clipFolder.exists()) {
                // list() returns null when the path is not a directory or cannot be read; in that
                // case nothing is deleted.
                String[] clipFiles = clipFolder.list();
                if (clipFiles != null) {
                    // Bare file names are collected, not paths, so a folder entry is kept whenever
                    // any clip refers to a file with the same name in any directory.
                    List<String> usingFiles = new ArrayList<>();
                    for (int i = 0; i < sceneEditor.getSceneCount(); i++) {
                        SceneItem sceneItem = sceneEditor.buildSceneItem(i, false, false);
                        if (sceneItem != null) {
                            MovieEffectClip mainClip = sceneItem.getMainItem();
                            // For a main clip that passes isEffectClip, both the current file and
                            // the source file from the clip's extra info count as in use.
                            if (ClipTypeChecker.isEffectClip(mainClip.getTimelineClip())) {
                                VideoClip videoClip = (VideoClip) mainClip.getTimelineClip();
                                String clipFilePath = videoClip.getFilePath();
                                if (clipFilePath != null) {
                                    File file = new File(clipFilePath);
                                    usingFiles.add(file.getName());
                                }
                                ExtraProjectInfo.ClipExtraInfo clipInfo = sceneEditor.getClipExtraInfo(mainClip, i);
                                if (clipInfo != null) {
                                    String originalFilePath = clipInfo.getSourceFilePath();
                                    if (originalFilePath != null) {
                                        File file = new File(originalFilePath);
                                        usingFiles.add(file.getName());
                                    }
                                }
                            }
                            // Sub items from every PiP channel are gathered first and then checked
                            // together.
                            Set<Integer> pipChannels = sceneItem.getSubItemIndexSet();
                            List<MovieEffectClip> pipClips = new ArrayList<>();
                            for (Integer ch : pipChannels) {
                                ArrayList<MovieEffectClip> subItems = sceneItem.getSubItems(ch);
                                if (subItems != null) {
                                    pipClips.addAll(subItems);
                                }
                            }
                            for (MovieEffectClip pipClip : pipClips) {
                                // Null entries and sub items whose timeline clip is not a
                                // TimelinePiPClip do not add any names.
                                if (pipClip != null && pipClip.getTimelineClip() instanceof TimelinePiPClip) {
                                    TimelinePiPClip pip = (TimelinePiPClip) pipClip.getTimelineClip();
                                    String clipFilePath = pip.getFilePath();
                                    if (clipFilePath != null) {
                                        File file = new File(clipFilePath);
                                        usingFiles.add(file.getName());
                                    }
                                    ExtraProjectInfo.ClipExtraInfo clipInfo = sceneEditor.getClipExtraInfo(pipClip, i);
                                    if (clipInfo != null) {
                                        String originalFilePath = clipInfo.getSourceFilePath();
                                        if (originalFilePath != null) {
                                            File file = new File(originalFilePath);
                                            usingFiles.add(file.getName());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Each listed entry that no clip named is deleted. The result of delete is
                    // ignored, and File.delete fails on a subfolder that is not empty.
                    for (String file : clipFiles) {
                        if (!usingFiles.contains(file)) {
                            // not used clip file, remove it
                            String filePath = PathUtils.join(SharedHelpers.newBuilder(clipFilesPath), File.separator, file);
                            File toDelete = new File(filePath);
                            toDelete.delete();
                        }
                    }
                }
            }
            return null;
        }
    }

    // static access

    // runs the project list callback task on the project executor
    public static void submitAsync(ResultCallback callback) {
        // The task queues behind the constructor's init task on the single-thread executor, so the
        // callback sees a finished init.
        ProjectListCallbackTask task = new ProjectListCallbackTask(callback);
        executor.submit(task);
    }

    /**
     * Listeners are notified even when no cloud info file existed.
     */
    public static void deleteCloudInfo(String filePath) {
        File file = new File(filePath, "project_cloud_info.json");
        if (file.exists()) {
            file.delete();
        }
        for (CloudInfoListener listener : cloudInfoListeners) {
            listener.onCloudInfoUpdated(filePath);
        }
    }

    /**
     * Does nothing, and notifies no one, when the folder has no cloud info file. Otherwise it
     * rewrites the file with the stored uuid and the fixed flags false and true.
     */
    public static void updateCloudInfo(String filePath) {
        File file = new File(filePath, "project_cloud_info.json");
        if (!file.exists()) {
            return;
        }
        // If the file cannot be read, readCloudInfo returns a default-constructed object, so the
        // uuid written comes from that object.
        MyLibraryProjectCloudInfo cloudInfo = readCloudInfo(filePath);
        String uuid = cloudInfo.getUuid();
        MyLibraryProjectCloudInfo newCloudInfo = new MyLibraryProjectCloudInfo(uuid, false, true);
        File projectDir = new File(filePath);
        writeFileAtomically("project_cloud_info.json", new Gson().toJson(newCloudInfo), projectDir);
        for (CloudInfoListener listener : cloudInfoListeners) {
            listener.onCloudInfoUpdated(filePath);
        }
    }

    /**
     * Creates the project folder if needed, writes info with the first flag true and the given
     * login state, then notifies every listener.
     */
    public static void writeCloudInfo(String filePath, String uuid, boolean hasLoggedIn) {
        File projectDir = new File(filePath);
        if (!projectDir.exists()) {
            projectDir.mkdirs();
        }
        MyLibraryProjectCloudInfo projectCloudInfo = new MyLibraryProjectCloudInfo(uuid, true, hasLoggedIn);
        writeFileAtomically("project_cloud_info.json", new Gson().toJson(projectCloudInfo), projectDir);
        for (CloudInfoListener listener : cloudInfoListeners) {
            listener.onCloudInfoUpdated(filePath);
        }
    }

    /**
     * Never returns null. A missing file, JSON that parses to null, or an IOException all give a
     * default-constructed info. A Gson parse exception is not caught here and reaches the caller.
     */
    public static MyLibraryProjectCloudInfo readCloudInfo(String filePath) {
        MyLibraryProjectCloudInfo projectCloudInfo = new MyLibraryProjectCloudInfo();
        File file = new File(filePath, "project_cloud_info.json");
        if (!file.exists()) {
            return projectCloudInfo;
        }

        try {
            // trim drops the line break that writeFileAtomically's println adds at the end of the
            // file.
            String json = new String(Files.readAllBytes(file.toPath()), "UTF-8").trim();
            projectCloudInfo = new Gson().fromJson(json, MyLibraryProjectCloudInfo.class);
            // Gson returns null for empty input, for example a file that held only whitespace.
            if (projectCloudInfo == null) {
                projectCloudInfo = new MyLibraryProjectCloudInfo();
            }
        } catch (IOException e) {
            LogHelper.errorWithThrowable("ProjectManager", "readCloudInfo failed", e);
        }
        return projectCloudInfo;
    }

    public static File getProjectsDir() {
        StringBuilder builder = SharedHelpers.newBuilder(App.getBaseStorageDir());
        // The path is rebuilt from App.getBaseStorageDir() on every call and is not cached.
        String projectsDirPath = PathUtils.join(builder, File.separator, "projects");
        return new File(projectsDirPath);
    }

    public static String generateProjectId() {
        Date now = new Date();
        String id = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(now);
        String uuid = UUID.randomUUID().toString();
        // The id is a random UUID, then "--", then the local date as eight digits in yyyyMMdd
        // order.
        return uuid + "--" + id;
    }

    public static ProjectManifest createManifest(SceneEditor sceneEditor, ProjectThumbnailManager thumbnailManager) {
        ProjectItem projectItem = sceneEditor.projectItem;
        ProjectManifest manifest = new ProjectManifest();
        // The duration is the project's largest clip end time.
        long duration = projectItem.getProject().getMaxEndTime();
        manifest.setDuration(duration);
        manifest.setDisplayName(projectItem.getDisplayName());
        manifest.setAspectRatio(projectItem.getAspectRatio());
        long now = System.currentTimeMillis();
        manifest.setModifiedTime(now);
        manifest.setStillTemplate(sceneEditor.isSimpleProject());
        manifest.setPremium(projectItem.isPremium());
        // The map is copied so that removing dirty scenes leaves thumbnailManager.thumbnailPaths
        // unchanged.
        Map<Integer, String> currentThumbnails = new HashMap<>(thumbnailManager.thumbnailPaths);
        Set<Integer> dirtyScenes = new HashSet<>(sceneEditor.dirtyScenes);
        for (Integer dirtyScene : dirtyScenes) {
            // Thumbnails of scenes that changed since they were drawn are left out of the
            // manifest. For example, paths {0,1,2} with dirty scene {1} give the mapping {0,2}.
            currentThumbnails.remove(dirtyScene);
        }
        manifest.setThumbnailMapping(currentThumbnails);
        return manifest;
    }

    /**
     * Returns <base>/syteVo/<versionFolder>/<projectName>.proj. Callers create this path as a
     * folder despite the extension.
     */
    public static String getSyteVoProjectPath(ProjectItem projectItem, String versionFolder) {
        String projectName = projectItem.getProjectName();
        StringBuilder builder = new StringBuilder().append(App.getBaseStorageDir());
        String path = SharedHelpers.appendAllToString(builder, File.separator, "syteVo", File.separator, versionFolder);
        return PathUtils.join(path, File.separator, projectName, ".proj");
    }

    public static String exportTempProject(String exportTempProjectName, ProjectItem projectItem, Activity activity) {
        File projectsDir = new File(SharedHelpers.appendAllToString(SharedHelpers.newBuilder(App.getBaseStorageDir()), File.separator, "projects", File.separator, "temp"));
        if (!projectsDir.exists()) {
            projectsDir.mkdirs();
        }
        File tempForder = new File(projectsDir, exportTempProjectName);
        if (tempForder.exists()) {
            // An existing entry with the same name is removed before the new JSON is written.
            tempForder.delete();
        }
        String jsonForSave = "";
        try {
            // If serialisation fails, a message is shown and the JSON stays "".
            // writeFileAtomically then throws IllegalArgumentException out of this method.
            jsonForSave = projectItem.toADDProjectString();
        } catch (Exception e) {
            ActivityWindowHelper.showMessageRes(activity, R.string.syteVo_project_failedToSave);
        }
        writeFileAtomically(exportTempProjectName, jsonForSave, projectsDir);
        return tempForder.getPath();
    }

    /**
     * The project as JSON under a new name, for a caller that gets a copy; the live project item
     * keeps its own name. A project that fails to serialise shows the save error and gives "".
     */
    public static String duplicateProject(String newProjectName, ProjectItem projectItem, Activity activity) {
        String originalName = projectItem.getProjectName();
        projectItem.setProjectName(newProjectName);
        try {
            return projectItem.toADDProjectString();
        } catch (Exception e) {
            ActivityWindowHelper.showMessageRes(activity, R.string.syteVo_project_failedToSave);
            return "";
        } finally {
            // finally runs after the return value has been computed, so the JSON carries the new
            // name while the item gets its old name back, on success and on failure alike.
            projectItem.setProjectName(originalName);
        }
    }

    /** Removes a project given by its folder's path (and its thumbnails); no path, nothing to remove. */
    public static void deleteProjectFiles(String projectFolderPath) {
        if (projectFolderPath != null) {
            String projectName = new File(projectFolderPath).getName();
            // A folder path such as ".../abc.proj" gives "abc"; a name without that suffix is used
            // as it is.
            if (projectName.endsWith(".proj")) {
                projectName = projectName.substring(0, projectName.length() - ".proj".length());
            }
            // deleteProject rebuilds the path under projectDirPath, so only the folder name
            // matters. A path outside the projects folder still deletes the project of the same
            // name inside it.
            instance.deleteProject(projectName);
        }
    }

    /**
     * Writes to "<name>.tmp" and then renames it over "<name>". An empty json throws before
     * anything is touched; every later failure is logged and gives false.
     */
    public static boolean writeFileAtomically(String fileName, String json, File projectDir) {
        // Each run of whitespace, quotes, backslashes, slashes or the characters ?*:<>|%^ becomes
        // one underscore. For example, "my file?.json" becomes "my_file_.json".
        String safeName = fileName.replaceAll("[\\s'\"\\\\?*\\/:\"<>|%^]+", "_");
        String wipName = PathUtils.join(safeName, ".tmp");
        File projectFile = new File(projectDir, safeName);
        File wipFile = new File(projectDir, wipName);// temp

        // Some validations to stop early
        if (TextUtils.isEmpty(json)) {
            throw new IllegalArgumentException(PathUtils.join("Cannot write to file because empty json: ", json));
        }

        // Save to the temporary file first for integrity
        boolean isDirCreated;
        if (!projectDir.exists()) {
            // If mkdirs fails, opening the PrintWriter below throws, and the catch turns that into
            // false.
            isDirCreated = projectDir.mkdirs();
            if (isDirCreated)
                LogHelper.info("ProjectManager", "Make directory: " + projectDir.getAbsolutePath());
        }
        try (PrintWriter writer = new PrintWriter(wipFile, "UTF-8")) {
            // println adds a line separator, so a written file always ends with a line break.
            writer.println(json);
            // PrintWriter never throws IOException on write; it swallows the error. After
            // flushing, a failed write therefore shows up only as the empty-length check below.
            writer.flush();
            LogHelper.info("ProjectManager", "Saved to: " + wipFile.getAbsolutePath());

            // The JSON is not empty and a separator follows it, so a successful write is at least
            // two bytes; zero means nothing reached the file.
            long outSize = wipFile.length();
            if (outSize == 0) {
                long diskAvaiable = FeatureFlags.getAvailableBytes(wipFile.getAbsolutePath());
                throw new IllegalStateException(
                        "Written file is empty, disk available " + StringUtil.formatBytes(diskAvaiable) +
                        " at " + wipFile.getAbsolutePath());
            }

            // rename, overwriting the existing file
            boolean renamed = wipFile.renameTo(projectFile);
            if (!renamed) {
                throw new IllegalStateException("Cannot rename to project file: " + projectFile.getAbsolutePath());
            } else {
                LogHelper.info("ProjectManager", " Renamed to: " + projectFile.getAbsolutePath());
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("ProjectManager", "writeFileAtomically failed", e);
            return false;
        }
        return true;
    }

    public static ProjectManifest readManifest(String folderName) {
        // folderName must be a full folder path, because manifest.json is read directly inside it.
        File manifestFile = new File(PathUtils.join(SharedHelpers.newBuilder(folderName), File.separator, "manifest.json"));
        return ProjectManifest.getProjectManifestFromFile(manifestFile);
    }

    /**
     * if a pip clip path contains oldMediaDir, moves it into newMediaDir keeping the file name
     */
    public static void relocateClipPaths(SceneEditor sceneEditor, String oldMediaDir, String newMediaDir) {
        // Nothing changes unless oldMediaDir exists on disk. Only PiP sub items are checked; main
        // clips are not.
        if (SharedHelpers.fileExists(oldMediaDir)) {
            for (int i = 0; i < sceneEditor.getSceneCount(); i += 1) {
                SceneItem sceneItem = sceneEditor.buildSceneItem(i, false, false);
                if (sceneItem != null) {
                    for (Integer pipChannelId : sceneItem.getSubItemIndexSet()) {
                        ArrayList<MovieEffectClip> subItems = sceneItem.getSubItems(pipChannelId);
                        if (subItems != null) {
                            for (MovieEffectClip effectClip : subItems) {
                                if (effectClip.getTimelineClip() instanceof TimelinePiPClip) {
                                    TimelinePiPClip pipClip = (TimelinePiPClip) effectClip.getTimelineClip();
                                    String filePath = pipClip.getFilePath();
                                    // The match is by substring. With oldMediaDir "/a/media", the
                                    // path "/a/media2/x.mp4" also matches and becomes
                                    // "<newMediaDir>/x.mp4".
                                    if (filePath != null && filePath.contains(oldMediaDir)) {
                                        File file = new File(filePath);
                                        String fileName = file.getName();
                                        String updatedPath = SharedHelpers.newBuilder(newMediaDir).append(File.separator).append(fileName).toString();
                                        // modify the file path
                                        pipClip.setFilePath(updatedPath);
                                        // The project is marked dirty so that the next saveProject
                                        // or saveProjectFile writes the new paths and does not
                                        // return early.
                                        sceneEditor.projectItem.setProjectDirty(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static APPTemplateParser.AspectRatio toTemplateAspect(int index) {
        // Index 5, and any index other than 0 to 4 or 6, maps to TAR_CUSTOM. The indices line up
        // with getAspectRatioValue.
        APPTemplateParser.AspectRatio mappedRatio = APPTemplateParser.AspectRatio.TAR_CUSTOM;
        switch (index) {
            case 0:
                mappedRatio = APPTemplateParser.AspectRatio.TAR_16_9;
                break;
            case 1:
                mappedRatio = APPTemplateParser.AspectRatio.TAR_4_3;
                break;
            case 2:
                mappedRatio = APPTemplateParser.AspectRatio.TAR_9_16;
                break;
            case 3:
                mappedRatio = APPTemplateParser.AspectRatio.TAR_3_4;
                break;
            case 4:
                mappedRatio = APPTemplateParser.AspectRatio.TAR_1_1;
                break;
            case 6:
                mappedRatio = APPTemplateParser.AspectRatio.TAR_4_5;
                break;
        }
        return mappedRatio;
    }

    public static float getAspectRatioValue(int ratioIndex) {
        // The result is width divided by height. For example, index 2 gives 9/16 = 0.5625 and
        // index 1 gives about 1.333.
        switch (ratioIndex) {
            case 0:
                return 16.0f/9;
            case 1:
                return 4.0f/3;
            case 2:
                return 9.0f/16;
            case 3:
                return 3.0f/4;
            case 4:
                return 1.0f;
            case 6:
                return 4.0f/5;
            default:
                // Index 5 and any unlisted index take their size from RatioFormatItemManager.
                SizeF ratioSize = RatioFormatItemManager.INSTANCE.getRatioFormatSize(ratioIndex);
                return ratioSize.getWidth() / ratioSize.getHeight();
        }
    }

    // instance access

    /**
     * Waits for the init task submitted by the constructor to complete.
     */
    public final void awaitInit() {
        // Blocks the calling thread. A failed init is swallowed here and logged only when debug
        // logging is on, so callers cannot assume projectList was filled.
        try {
            if (initFuture != null) {
                initFuture.get();
            }
        } catch (InterruptedException e) {
            // restore interrupt status
            Thread.currentThread().interrupt();
            if (LogHelper.debugEnabled) {
                Log.d("ProjectManager", "Thread was interrupted", e);
                LogHelper.getLogger("ProjectManager").debug("Thread was interrupted", e);
            }
        } catch (ExecutionException e) {
            if (LogHelper.debugEnabled) {
                Log.d("ProjectManager", "init fail | error:", e);
                LogHelper.getLogger("ProjectManager").debug("init fail | error:", e);
            }
        }
    }

    public final void deleteProject(String projectName) {
        String projectFilePath = getProjectFilePath(projectName);
        File projectFile = new File(projectFilePath);
        // The target is the whole "<projects>/<name>.proj" entry; the project's thumbnails are
        // cleared next.
        FileUtils.delete(projectFile);

        ProjectThumbnailManager thumbMgr = ProjectThumbnailManager.forProject(projectName);
        String thumbnailDir = thumbMgr.getProjectDir();
        ProjectThumbnailManager.deleteContents(new File(thumbnailDir), true);
    }


    public final void removeProject(VideoTemplate projectItem) {
        synchronized (projectList) {
            // Only the list change is locked. The files are deleted afterwards, outside the lock.
            int idx = projectList.indexOf(projectItem);
            if (idx >= 0) {
                projectList.items.remove(idx);
            }
        }
        File file = new File(projectItem.getFolder());
        String fileName = file.getName();
        int end = fileName.lastIndexOf(".");
        // The name is cut at the last dot, so "abc.proj" gives "abc". A folder name without a dot
        // gives -1 here, and substring then throws StringIndexOutOfBoundsException.
        String projectName = fileName.substring(0, end);
        instance.deleteProject(projectName);
    }

    public final String getProjectPath(ProjectItem projectItem) {
        return getProjectFilePath(projectItem.getProjectName());
    }

    /**
     * @param projectName project name without the ".proj" extension
     */
    public final String getProjectFilePath(String projectName) {
        // For example, "abc" gives "<projectDirPath>/abc.proj". Callers use this both as a file
        // path and as a folder path.
        return PathUtils.join(new StringBuilder().append(projectDirPath), File.separator, projectName, ".proj");
    }

    /**
     * Returns false when external storage is not mounted, when the folder cannot be created or is
     * not a directory, or when a SecurityException occurs; returns true only after
     * FileUtils.ensureDirectory.
     */
    public final boolean ensureProjectDir() {
        File projectsDir = projectDir;
        try {
            String status = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(status)) {
                return false;
            }

            // Create directories of projectsDir
            if (!projectsDir.exists() && !projectsDir.mkdirs()) {
                return false;
            }

            // Validate projectDir
            if (!projectsDir.isDirectory() || !projectsDir.exists()) {
                return false;
            }

            // Prepare directory
            FileUtils.ensureDirectory(projectsDir);
            return true;
        } catch (SecurityException e) {
            LogHelper.errorWithThrowable("ProjectManager", "Cannot ensure project directory", e);
        }

        // If something wrong
        return false;
    }

    /**
     * if the name duplicates with current list, use another name instead
     */
    public final String generateUniqueName() {
        Date nowTime = new Date();
        String verbosePattern = App.instance.getApplicationContext().getResources()
                .getString(R.string.syteVo_project_nameRule);
        // The name pattern from resources is filled with the current Date.
        String nameFromPattern = String.format(verbosePattern, nowTime);
        Set<String> names;
        if (projectList == null) {
            names = new HashSet<>();
        } else {
            names = new HashSet<>();
            for (VideoTemplate template : projectList.items) {
                // Only names that start with the pattern can collide, so only those are collected.
                // The comparison is exact and case-sensitive.
                if (template.getName().startsWith(nameFromPattern)) {
                    names.add(template.getName());
                }
            }
        }

        int collisionSeq = 1;
        boolean noDuplicate = names.isEmpty();
        String newName = nameFromPattern;
        // Suffixes are tried in order until one is free. With names {"X", "X (1)"}, the loop tries
        // "X (1)" and then "X (2)", and returns "X (2)".
        while (!noDuplicate && names.contains(newName)) {
            newName = nameFromPattern + " (" + collisionSeq + ")";
            collisionSeq++;
        }
        return newName;
    }

    /**
     * Saves into the syteVo folder for workPlaceFolder. It does nothing unless the project is
     * dirty. project.json is written first, then the cover image and manifest.
     */
    public static void saveProject(SceneEditor sceneEditor, FragmentActivity activity, String workPlaceFolder) {
        ProjectItem projectItem = sceneEditor.projectItem;
        boolean dirty = projectItem.isProjectDirty();
        if (!dirty) {
            return;
        }
        String projectPath = getSyteVoProjectPath(projectItem, workPlaceFolder);
        File projectDir = new File(projectPath);
        if (!projectDir.exists()) {
            projectDir.mkdirs();
        }
        String json = "";
        try {
            // If serialisation fails, the JSON stays "", and the writeFileAtomically call below
            // throws IllegalArgumentException. The cover, the manifest and the dirty-flag steps
            // are then skipped.
            json = projectItem.toADDProjectString();
        } catch (Exception e) {
            ActivityWindowHelper.showMessageRes(activity, R.string.syteVo_project_failedToSave);
        }
        boolean saved = writeFileAtomically("project.json", json, projectDir);

        ProjectItem projectItem2 = sceneEditor.projectItem;
        String projectPath2 = getSyteVoProjectPath(projectItem2, workPlaceFolder);
        File projectDir2 = new File(projectPath2);
        boolean dirty2 = projectItem2.isProjectDirty();
        boolean exists = projectDir2.exists();
        // This block repeats saveManifest's steps, but for the syteVo path rather than the
        // projects folder.
        if (dirty2 || exists) {
            ProjectThumbnailManager thumbMgr = ProjectThumbnailManager.forProject(projectItem2.getProjectName());
            if (!projectDir2.exists()) {
                projectDir2.mkdirs();
            }

            String coverImagePath = PathUtils.join(SharedHelpers.newBuilder(projectPath2), File.separator, "cover.jpg");
            String thumbnailPath = thumbMgr.getThumbnailPath(0);
            if (thumbnailPath != null) {
                // The first scene's thumbnail becomes cover.jpg, which scanProjects later uses as
                // the list thumbnail.
                FileUtils.copyFileIfExists(thumbnailPath, coverImagePath);
            }

            ProjectManifest manifest = createManifest(sceneEditor, thumbMgr);
            String manifestJson = manifest.toManifestString();
            // &= always evaluates the right side, so the manifest is written even when
            // project.json failed; either failure leaves saved false.
            saved &= writeFileAtomically("manifest.json", manifestJson, projectDir2);
        }

        // Cleared only when the writes succeeded, so a failed save is tried again by the next one.
        if (saved) {
            projectItem.setProjectDirty(false);
        }
        // Runs whether or not the writes succeeded. It changes only folders that already hold a
        // cloud info file.
        updateCloudInfo(projectPath);
    }

    public final void saveProjectFile(SceneEditor sceneEditor, Activity activity) {
        ProjectItem projectItem = sceneEditor.projectItem;
        boolean dirty = projectItem.isProjectDirty();
        if (!dirty) {
            return;
        }
        String projectPath = getProjectFilePath(projectItem.getProjectName());
        File projectDir = new File(projectPath);
        if (!projectDir.exists()) {
            projectDir.mkdirs();
        }
        String json = "";
        try {
            json = projectItem.toADDProjectString();
        } catch (Exception e) {
            ActivityWindowHelper.showMessageRes(activity, R.string.syteVo_project_failedToSave);
        }

        // The target is the "<projects>/<name>.proj" folder that scanProjects later lists.
        boolean saved = writeFileAtomically("project.json", json, projectDir);
        // saveManifest is called even if project.json failed, because &= evaluates both sides.
        saved &= saveManifest(sceneEditor);
        // Cleared only when the writes succeeded, so a failed save is tried again by the next one.
        if (saved) {
            projectItem.setProjectDirty(false);
        }
        updateCloudInfo(projectPath);
    }

    /**
     * Skips only when the project is clean and its folder does not exist. Otherwise it creates the
     * folder and writes the cover and manifest; false when the manifest could not be written.
     */
    public final boolean saveManifest(SceneEditor sceneEditor) {
        ProjectItem projectItem = sceneEditor.projectItem;
        String projectPath = getProjectPath(projectItem);
        File projectDir = new File(projectPath);
        boolean dirty = projectItem.isProjectDirty();
        boolean exists = projectDir.exists();
        if (!dirty && !exists) {
            // A clean project with no folder counts as saved, so saveProjectFile does not fail on
            // it.
            return true;
        }
        ProjectThumbnailManager thumbMgr = ProjectThumbnailManager.forProject(projectItem.getProjectName());
        if (!projectDir.exists()) {
            projectDir.mkdirs();
        }

        String coverImagePath = PathUtils.join(SharedHelpers.newBuilder(projectPath), File.separator, "cover.jpg");
        String thumbnailPath = thumbMgr.getThumbnailPath(0);
        if (thumbnailPath != null) {
            FileUtils.copyFileIfExists(thumbnailPath, coverImagePath);
        }

        ProjectManifest manifest = createManifest(sceneEditor, thumbMgr);
        String manifestJson = manifest.toManifestString();
        // The cover copy's outcome is not part of the result; only the manifest write decides it.
        return writeFileAtomically("manifest.json", manifestJson, projectDir);
    }

    public static void scanProjects(ProjectManager that) {
        // If the folder is not ready, projectList stays null, so a later call can scan again.
        boolean dirReady = that.ensureProjectDir();

        // only executed for once
        if (dirReady && that.projectList == null) {
            that.projectList = new ItemList();
            File[] files = that.projectDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only subfolders that hold project.json become entries, whatever their names
                    // end with. Regular files and hidden folders are skipped.
                    if (file.isFile()) {
                        continue;
                    }
                    if (file.isHidden()) continue;
                    String filePath = file.getAbsolutePath();
                    String projectFilePath = PathUtils.join(SharedHelpers.newBuilder(filePath), File.separator, "project.json");
                    file = new File(projectFilePath);
                    boolean projectFileExists = file.exists();
                    if (!projectFileExists) {
                        continue;
                    }

                    try {
                        // An exception from reading any one folder only skips that folder; the
                        // scan continues with the rest.
                        ProjectManifest manifest = readManifest(filePath);

                        // init the VideoTemplate
                        VideoTemplate projectItem = new VideoTemplate();
                        projectItem.setFolder(filePath);
                        projectItem.setFilename("project.json");
                        projectItem.setName(manifest.getDisplayName());
                        projectItem.setDurationUs(manifest.getDuration());
                        projectItem.setAspectRatio(manifest.getAspectRatio());
                        projectItem.setModifiedTime(manifest.getModifiedTime());
                        projectItem.setStillTemplate(manifest.isStillTemplate());
                        projectItem.setPremium(manifest.isPremium());
                        // add thumbnail path
                        String coverPath = filePath + File.separator + "cover.jpg";
                        // The thumbnail points to cover.jpg whether or not that file exists.
                        projectItem.setThumbnailPath(coverPath);

                        // parse the template info from the project.json
                        ProjectItemTemplateInfo itemTemplateInfo = ProjectItemTemplateInfo.getProjectItemTemplateInfo(file);

                        // set templateName
                        projectItem.setTemplateName(itemTemplateInfo.getTemplateName());

                        // set templateId
                        projectItem.setTemplateId(itemTemplateInfo.getTemplateId());

                        // set parentId
                        projectItem.setParentId(itemTemplateInfo.getParentId());

                        // set template version of the project
                        projectItem.setTemplateVersion(itemTemplateInfo.getTemplateVersion());

                        // set templateCategory
                        projectItem.relatedItems = itemTemplateInfo.getTemplateCategories();

                        that.projectList.addOrUpdate(projectItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // ignore this folder
                    }
                }
            }
        }

    }

    public interface CloudInfoListener {
        /**
         * path is the project folder path that was passed to the cloud info method which fired the
         * notification.
         */
        void onCloudInfoUpdated(String path);
    }

    /**
     * @param projectName project name without the ".proj" extension
     * @return the project's folder under the projects folder (the one saveProjectFile writes),
     * e.g. "<projects>/abc.proj".
     */
    public final String getProjectFolder(String projectName) {
        // Gives the same value as getProjectFilePath.
        return getProjectFilePath(projectName);
    }
}
