package com.torletro.videoaddesigner.editing.project;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * What the project list shows of a saved project without opening it: name, length, ratio, when it
 * was changed, whether it is a still or premium template, and which scene thumbnails are current.
 * Saved beside project.json as manifest.json.
 */
public class ProjectManifest {
    private static final Gson GSON = new Gson();

    private String displayName;
    private long duration;
    private int aspectRatio;
    private long modifiedTime;
    private boolean stillTemplate;
    private boolean premium;
    private Map<Integer, String> thumbnailMapping = new HashMap<>();

    /** The manifest saved in [file], or null when it cannot be read. */
    public static ProjectManifest getProjectManifestFromFile(File file) {
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return GSON.fromJson(json, ProjectManifest.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String toManifestString() {
        return GSON.toJson(this);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public boolean isStillTemplate() {
        return stillTemplate;
    }

    public void setStillTemplate(boolean stillTemplate) {
        this.stillTemplate = stillTemplate;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public Map<Integer, String> getThumbnailMapping() {
        return thumbnailMapping;
    }

    public void setThumbnailMapping(Map<Integer, String> thumbnailMapping) {
        this.thumbnailMapping = thumbnailMapping;
    }
}
