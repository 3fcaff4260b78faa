/*
 * Handles clicks on the template preview screen: action 0 continues, action 1 selects a preview
 * option, and anything else acts as back. Continue stops the shared ScenePlayerController and
 * builds one intent that takes one of three routes. With brand kit checked and no returnResult, it
 * saves the project and opens VADEditActivity with the project path. With returnResult, it returns
 * a duplicated project as the activity result. Otherwise it opens VADEditActivity with the
 * template extras copied from the incoming intent.
 */
package com.torletro.videoaddesigner.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayerController;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.log.AppLogEvent;
import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.log.LogKey;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.util.ProjectManager;

import app.analytics2.AnalyticsTracker;
import app.background.SourceInfo;
import app.background.VideoTemplate;
import com.torletro.videoaddesigner.databinding.PreviewOptionsBinding;
import app.pip.SceneEditor;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public final class TemplatePreviewClickListener implements View.OnClickListener {
    public final int action;
    public final TemplatePreviewActivity activity;

    public TemplatePreviewClickListener(TemplatePreviewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TemplatePreviewActivity a = activity;
        switch (action) {
            case 0: {
                // continue: open the editor or hand the project back to the caller
                a.binding.continueButton.setEnabled(false);
                // The listeners are detached before stop(), so this finishing activity gets no
                // playback or progress callbacks from stopping.
                ScenePlayerController.getInstance().removePlaybackListener(a);
                ScenePlayerController.getInstance().removeProgressListener(a);
                ScenePlayerController.getInstance().stop();
                Intent DemoResults_intent = new Intent();
                // umaEvent is updated and attached as "umaEventObj" only when it and its
                // entryEvent exist. The same intent is then used by every route.
                if (a.umaEvent != null && a.umaEvent.entryEvent != null) {
                    a.umaEvent = AnalyticsTracker.updateEvent("preview", a.umaEvent, "continue");
                    DemoResults_intent.putExtra("umaEventObj", a.umaEvent);
                }

                if (a.binding.applyBrandKitCheck.isChecked()) {
                    boolean isPremiumTemplate = a.getIntent().getBooleanExtra("com.torletro.vad.IS_PREMIUM_TEMPLATE", false);
                    long[] categoryList = a.getIntent().getLongArrayExtra("com.torletro.vad.INTENT_TEMPLATE_CATEGORY");
                    long parentId = a.getIntent().getLongExtra("com.torletro.vad.TEMPLATE_PARENT_ID", 0);
                    String smbType = a.getIntent().getStringExtra("smbType");
                    boolean fromCL = a.getIntent().getBooleanExtra("com.torletro.vad.FROM_CL", false);
                    String contentID = a.getIntent().getStringExtra("com.torletro.vad.INTENT_TEMPLATE_ID");

                    // Changes the controller's shared projectItem in place. With returnResult set,
                    // this modified item is also the one duplicated below.
                    ProjectItem projectItem = ScenePlayerController.getInstance().projectItem;
                    projectItem.setPremium(isPremiumTemplate);
                    projectItem.setApplyBrandKit(true);
                    projectItem.setCategories(categoryList);
                    projectItem.setParentId(String.valueOf(parentId));
                    projectItem.setSmbType(smbType);
                    projectItem.setFromCl(fromCL);
                    projectItem.setContentID(contentID);

                    SceneEditor sceneEditor = new SceneEditor(projectItem, null);
                    // Marks every scene index from 0 to getSceneCount()-1 as modified and the
                    // project as dirty, then saves through this editor.
                    for (int index = 0; index < sceneEditor.getSceneCount(); index++)
                        sceneEditor.setSceneModified(index);
                    sceneEditor.projectItem.setProjectDirty(true);
                    ProjectManager.instance.saveProjectFile(sceneEditor, a);

                    // The path is the project directory plus the separator plus "project.json".
                    // For example, a project directory "/x/p1" gives "/x/p1/project.json".
                    String projectPath = ProjectManager.instance.getProjectFilePath(projectItem.getProjectName());
                    projectPath = new StringBuilder(projectPath)
                            .append(File.separator)
                            .append("project.json")
                            .toString();

                    // go to editor page with apply brand kit
                    DemoResults_intent.putExtra("com.torletro.vad.PROJECT_PATH", projectPath);
                    DemoResults_intent.putExtra("com.torletro.vad.IS_APPLY_BRAND", true);
                    // The cast yields null when the incoming intent has no server template.
                    DemoResults_intent.putExtra("com.torletro.vad.SERVER_TEMPLATE", (VideoTemplate)a.getIntent().getParcelableExtra("com.torletro.vad.SERVER_TEMPLATE"));
                    DemoResults_intent.setClass(a, VADEditActivity.class);
                    HashMap<LogKey, String> keyMap = new HashMap<>();
                    keyMap.put(LogKey.IsApplyBrandKit, Boolean.toString(true));
                    LogAgentUtils.logEvent(AppLogEvent.EnableApplyBrandKit, keyMap);
                    // Without returnResult, the editor is started and the activity finishes here.
                    // With returnResult, control falls through, so the brand-kit extras also go
                    // into the result intent.
                    if (!a.returnResult) {
                        a.startActivity(DemoResults_intent);
                        a.finish();
                        return;
                    }
                } else {
                    // EnableApplyBrandKit is logged on both routes, with the checkbox state as the
                    // value.
                    HashMap<LogKey, String> keyMap = new HashMap<>();
                    keyMap.put(LogKey.IsApplyBrandKit, Boolean.toString(false));
                    LogAgentUtils.logEvent(AppLogEvent.EnableApplyBrandKit, keyMap);
                }

                if (a.returnResult) {
                    // A fresh random UUID becomes the duplicate's id, and the duplicate's JSON is
                    // returned as "project_item".
                    String projectItemId = UUID.randomUUID().toString();
                    String projectItemJson = ProjectManager.duplicateProject(projectItemId, ScenePlayerController.getInstance().projectItem, a);
                    DemoResults_intent.putExtra("project_item", projectItemJson);
                    // RESULT_OK only when the current aspect ratio differs from
                    // originalAspectRatio and ratioSelection.index is 0 or more; in that case the
                    // incoming "project_item" is returned too. For example, a change from one
                    // ratio to another with index 1 gives OK. An unchanged ratio, or index -1,
                    // gives RESULT_CANCELED with the same extras.
                    if (a.originalAspectRatio != ScenePlayerController.getInstance().projectItem.getAspectRatio() && a.ratioSelection.index >= 0) {
                        DemoResults_intent.putExtra("original_project_item", a.getIntent().getStringExtra("project_item"));
                        a.setResult(Activity.RESULT_OK, DemoResults_intent);
                    } else {
                        a.setResult(Activity.RESULT_CANCELED, DemoResults_intent);
                    }
                } else {
                    DemoResults_intent.setClass(a, VADEditActivity.class);

                    DemoResults_intent.putExtra("com.torletro.vad.TEMPLATE_PATH", a.getIntent().getStringExtra("com.torletro.vad.TEMPLATE_PATH"));
                    // An event-invitation template keeps its own aspect ratio. Every other
                    // template uses the selected ratio.
                    final APPTemplateParser.AspectRatio tarFromServer = a.getSelectedAspectRatio();
                    final APPTemplateParser.AspectRatio src = a.templateAspectRatio;
                    if (src == APPTemplateParser.AspectRatio.TAR_Event_Invitation) {
                        DemoResults_intent.putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", src);
                    } else {
                        DemoResults_intent.putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", tarFromServer);
                    }
                    DemoResults_intent.putExtra("com.torletro.vad.FROM_HOME", a.getIntent().getStringExtra("com.torletro.vad.FROM_HOME"));
                    SourceInfo sourceInfo = (SourceInfo) a.getIntent().getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO");
                    if (sourceInfo != null) {
                        DemoResults_intent.putExtra("com.torletro.vad.CLIP_SOURCE_INFO", sourceInfo);
                    }
                    String projectName = a.getIntent().getStringExtra("project_display_name");
                    if (projectName != null) {
                        DemoResults_intent.putExtra("project_display_name", projectName);
                    }
                    boolean isPremiumTemplate = a.getIntent().getBooleanExtra("com.torletro.vad.IS_PREMIUM_TEMPLATE", false);
                    long[] categoryList = a.getIntent().getLongArrayExtra("com.torletro.vad.INTENT_TEMPLATE_CATEGORY");
                    long parentId = a.getIntent().getLongExtra("com.torletro.vad.TEMPLATE_PARENT_ID", 0);
                    String smbType = a.getIntent().getStringExtra("smbType");
                    boolean fromCL = a.getIntent().getBooleanExtra("com.torletro.vad.FROM_CL", false);
                    String productImageFeatureType = a.getIntent().getStringExtra("product_image_feature_type");
                    DemoResults_intent.putExtra("com.torletro.vad.IS_PREMIUM_TEMPLATE", isPremiumTemplate);
                    // REQUIRE_PERMISSION is always false on this route.
                    DemoResults_intent.putExtra("com.torletro.vad.REQUIRE_PERMISSION", false);
                    DemoResults_intent.putExtra("com.torletro.vad.INTENT_TEMPLATE_CATEGORY", categoryList);
                    DemoResults_intent.putExtra("com.torletro.vad.TEMPLATE_PARENT_ID", parentId);
                    DemoResults_intent.putExtra("smbType", smbType);
                    DemoResults_intent.putExtra("com.torletro.vad.FROM_CL", fromCL);
                    DemoResults_intent.putExtra("com.torletro.vad.FROM_CREATE_BLANK", a.fromCreateBlank);
                    DemoResults_intent.putExtra("com.torletro.vad.FROM_INTERNAL_PROJECT", a.fromInternalProject);
                    DemoResults_intent.putExtra("com.torletro.vad.FROM_REELS_ADS", a.fromReelsAds);
                    // The feature type is forwarded only when it is non-null and non-empty.
                    if (productImageFeatureType != null && !productImageFeatureType.isEmpty()) {
                        DemoResults_intent.putExtra("product_image_feature_type", productImageFeatureType);
                    }
                    String templateID = a.getIntent().getStringExtra("com.torletro.vad.INTENT_TEMPLATE_ID");
                    DemoResults_intent.putExtra("com.torletro.vad.INTENT_TEMPLATE_ID", templateID);
                    String categoryGuid = a.getIntent().getStringExtra("com.torletro.vad.INTENT_TEMPLATE_CATEGORY_GUID");
                    HashMap<LogKey, String> keyMap = new HashMap();
                    keyMap.put(LogKey.TemplateId, templateID);
                    keyMap.put(LogKey.CategoryId, categoryGuid);
                    // The logged ratio is always the selected one, even when an event-invitation
                    // template sent its own ratio.
                    keyMap.put(LogKey.AspectRatio, APPTemplateParser.AspectRatio.toRatioString(tarFromServer));
                    LogAgentUtils.logEvent(AppLogEvent.DemoStartEdit, keyMap);

                    a.startActivity(DemoResults_intent);
                }
                // Reached after setResult or startActivity, so both routes close the preview.
                a.finish();
                return;
            }
            case 1: {
                // one of the three preview options was clicked
                PreviewOptionsBinding options = a.binding.previewOptions;
                View firstOption = options.firstOption;
                // The clicked view is matched by identity against each of the three option views.
                boolean firstClicked = view == firstOption;
                boolean secondClicked = view == options.secondOption;
                boolean thirdClicked = view == options.thirdOption;
                // only counts as a change when the clicked option was not selected yet
                boolean changed = !firstOption.isSelected() && firstClicked
                        || !a.binding.previewOptions.secondOption.isSelected() && secondClicked
                        || !a.binding.previewOptions.thirdOption.isSelected() && thirdClicked;
                // Only the clicked option ends up selected with the selected background. A click
                // on a view that is none of the three deselects all of them, and changed stays
                // false.
                a.binding.previewOptions.firstOption.setSelected(firstClicked);
                a.binding.previewOptions.firstOption.setBackground(TemplatePreviewActivity.getOptionBackground(firstClicked));
                a.binding.previewOptions.secondOption.setSelected(secondClicked);
                a.binding.previewOptions.secondOption.setBackground(TemplatePreviewActivity.getOptionBackground(secondClicked));
                a.binding.previewOptions.thirdOption.setSelected(thirdClicked);
                a.binding.previewOptions.thirdOption.setBackground(TemplatePreviewActivity.getOptionBackground(thirdClicked));
                // The preview is re-rendered only on a real change. While an update is already
                // running, only optionChanged is set and updatePreview is not called here.
                if (changed) {
                    a.optionChanged = true;
                    if (!a.previewUpdating) {
                        a.updatePreview(null);
                    }
                }
                return;
            }
            default: {
                // Any action code other than 0 or 1 behaves like the back button.
                a.onBackPressed();
                return;
            }
        }
    }
}
