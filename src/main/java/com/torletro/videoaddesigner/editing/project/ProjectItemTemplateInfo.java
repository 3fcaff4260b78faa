package com.torletro.videoaddesigner.editing.project;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The template a saved project came from, read from the fields ProjectItem writes beside the
 * timeline in project.json, without building the timeline.
 */
public class ProjectItemTemplateInfo {
    private static final Gson GSON = new Gson();

    private String templateName;
    private String templateId;
    private String parentId;
    private String templateVersion;
    private long[] categories;

    /** The template info of the project saved in [file]; a read or parse failure throws. */
    public static ProjectItemTemplateInfo getProjectItemTemplateInfo(File file) throws Exception {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return GSON.fromJson(json, ProjectItemTemplateInfo.class);
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    /** The template's category ids. */
    public List<Long> getTemplateCategories() {
        List<Long> list = new ArrayList<>();
        if (categories != null) {
            for (long category : categories) {
                list.add(category);
            }
        }
        return list;
    }
}
