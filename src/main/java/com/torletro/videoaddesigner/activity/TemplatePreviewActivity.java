package com.torletro.videoaddesigner.activity;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemAdapter;
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager;
import com.torletro.videoaddesigner.databinding.ActivityTemplatePreviewBinding;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment;
import com.torletro.videoaddesigner.ui.widget.MovieView;

import java.io.File;
import java.util.List;
import java.util.Random;

import app.event.UmaEventObj;
import app.quaverio.QuaveRioActionFunction;

/**
 * Preview of a template before editing: the scene player plays it, the user picks one of the
 * preview options and an aspect ratio, and continue opens the editor (or hands the project back to
 * the screen that asked for it, in result mode).
 */
public class TemplatePreviewActivity extends LoginCheckActivity {
    public static final Random RANDOM = new Random();

    /** Told by the brand dialog of the preview. */
    public interface PreviewCallback {
    }

    /** Which of the ratio list's entries is chosen; -1 while the template's own ratio stands. */
    public static final class RatioSelection {
        public int index = -1;
    }

    public final String tag = "TemplatePreviewActivity";
    public ActivityTemplatePreviewBinding binding;
    /** Shows the download of the template's preview image. */
    public final DownloadProgressDialogFragment downloadDialog = new DownloadProgressDialogFragment();
    public final RatioFormatItemAdapter ratioFormatAdapter = new RatioFormatItemAdapter();
    public final RatioSelection ratioSelection = new RatioSelection();
    /** Fades the animation view in over the preview; the overlay hides once it stops. */
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /** Handles taps on the preview options. */
    public View.OnClickListener templateClickListener;
    public UmaEventObj umaEvent;

    public APPTemplateParser.AspectRatio templateAspectRatio = APPTemplateParser.AspectRatio.TAR_1_1;
    /** The project's aspect ratio code when the preview opened, to see a change on return. */
    public int originalAspectRatio;
    /** Result mode: the project goes back to the caller instead of into the editor. */
    public boolean returnResult;
    public boolean fromCreateBlank;
    public boolean fromInternalProject;
    public boolean fromReelsAds;
    public boolean isFromCustom;
    public boolean isAspectRatioClicked;
    public boolean isReady;
    public boolean optionChanged;
    public boolean previewUpdating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityTemplatePreviewBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        this.umaEvent = (UmaEventObj) this.getIntent().getParcelableExtra("umaEventObj");
        final APPTemplateParser.AspectRatio aspectRatio =
                (APPTemplateParser.AspectRatio) this.getIntent().getSerializableExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO");
        if (aspectRatio != null) {
            this.templateAspectRatio = aspectRatio;
        } else {
            // Callers that name the ratio as text ("9:16") put it under PREVIEW_ASPECT_RATIO.
            final String ratioText = this.getIntent().getStringExtra("com.torletro.vad.PREVIEW_ASPECT_RATIO");
            for (APPTemplateParser.AspectRatio ratio : APPTemplateParser.AspectRatio.values()) {
                if (APPTemplateParser.AspectRatio.toRatioString(ratio).equals(ratioText)) {
                    this.templateAspectRatio = ratio;
                    break;
                }
            }
        }
        this.returnResult = this.getIntent().getStringExtra("project_item") != null;
        this.fromCreateBlank = this.getIntent().getBooleanExtra("com.torletro.vad.FROM_CREATE_BLANK", false);
        this.fromInternalProject = this.getIntent().getBooleanExtra("com.torletro.vad.FROM_INTERNAL_PROJECT", false);
        this.fromReelsAds = this.getIntent().getBooleanExtra("com.torletro.vad.FROM_REELS_ADS", false);
        if (ScenePlayer.getInstance().getProjectItem() != null) {
            this.originalAspectRatio = ScenePlayer.getInstance().getProjectItem().getAspectRatio();
        }
        final String templatePath = this.getIntent().getStringExtra("com.torletro.vad.TEMPLATE_PATH");
        if (templatePath != null) {
            ScenePlayer.getInstance().setProject(ProjectItem.fromTemplate(templatePath, this.templateAspectRatio));
        } else if (this.returnResult) {
            // Format: the copy of the project the editor handed over (a temp file) is previewed, so
            // a ratio chosen here changes the copy only.
            ScenePlayer.getInstance().setProject(ProjectItem.getADDProjectFromFile(new File(this.getIntent().getStringExtra("project_item"))));
        }
        // The ratios to choose from, in a row of cards; a tap applies one (QuaveRioActionFunction 4).
        this.ratioFormatAdapter.setItems(RatioFormatItemManager.INSTANCE.getRatioFormatItemList());
        this.ratioFormatAdapter.setCallback(new QuaveRioActionFunction(this, 4));
        final RecyclerView ratioList = this.binding.ratioFormatLayout.findViewById(R.id.ratio_format_list);
        ratioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ratioList.setAdapter(this.ratioFormatAdapter);

        this.templateClickListener = new TemplatePreviewClickListener(this, 1);
        this.binding.continueButton.setOnClickListener(new TemplatePreviewClickListener(this, 0));
        this.binding.editButton.setOnClickListener(new TemplatePreviewClickListener(this, 0));
        this.binding.backButton.setOnClickListener(new TemplatePreviewClickListener(this, 2));
        this.binding.previewOptions.firstOption.setOnClickListener(this.templateClickListener);
        this.binding.previewOptions.secondOption.setOnClickListener(this.templateClickListener);
        this.binding.previewOptions.thirdOption.setOnClickListener(this.templateClickListener);
        this.binding.previewOptions.firstOption.setSelected(true);
        this.binding.previewOptions.firstOption.setBackground(getOptionBackground(true));
        this.binding.previewOptions.secondOption.setBackground(getOptionBackground(false));
        this.binding.previewOptions.thirdOption.setBackground(getOptionBackground(false));

        this.animator.addListener(new TemplateAnimatorListener(this));
        this.binding.previewLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new TemplatePreviewLayoutListener(this, Boolean.TRUE, ScenePlayer.getInstance(), null));
        this.isReady = true;
    }

    /** The background of a preview option: tinted when selected, clear otherwise. */
    public static Drawable getOptionBackground(boolean selected) {
        return new ColorDrawable(selected ? Color.argb(64, 255, 255, 255) : Color.TRANSPARENT);
    }

    /** The ratio chosen in the ratio list, or the template's own when none is chosen. */
    public APPTemplateParser.AspectRatio getSelectedAspectRatio() {
        final List<RatioFormatItemManager.RatioFormatData> items = this.ratioFormatAdapter.getItems();
        final int position = this.ratioFormatAdapter.getSelectedPosition();
        if (this.ratioSelection.index >= 0 && items != null && position >= 0 && position < items.size()) {
            return items.get(position).getRatioType();
        }
        return this.templateAspectRatio;
    }

    /** Chooses a ratio from the list: the preview is laid out again in it. */
    public void applyAspectRatio(RatioFormatItemManager.RatioFormatData item) {
        final List<RatioFormatItemManager.RatioFormatData> items = this.ratioFormatAdapter.getItems();
        this.ratioSelection.index = items == null ? -1 : items.indexOf(item);
        if (this.ratioSelection.index >= 0) {
            this.ratioFormatAdapter.setSelectedPosition(this.ratioSelection.index);
            this.ratioFormatAdapter.notifyDataSetChanged();
            // The previewed project takes the ratio (an entry's id is its ratio code), so Continue
            // hands it on in that ratio.
            ScenePlayer.getInstance().getProjectItem().setAspectRatio(Integer.parseInt(item.getId()));
        }
        this.isAspectRatioClicked = false;
        this.updatePlayerLayout();
        this.binding.loadingMask.setVisibility(View.GONE);
        this.binding.loadingProgress.setVisibility(View.GONE);
    }

    /** Sets the player's picture to the chosen ratio: landscape, portrait or square. */
    public void updatePlayerLayout() {
        final APPTemplateParser.AspectRatio ratio = this.getSelectedAspectRatio();
        if (ratio == APPTemplateParser.AspectRatio.TAR_16_9) {
            MovieView.setMode(MovieView.Mode.LANDSCAPE);
        } else if (ratio == APPTemplateParser.AspectRatio.TAR_9_16) {
            MovieView.setMode(MovieView.Mode.PORTRAIT);
        } else {
            MovieView.setMode(MovieView.Mode.SQUARE);
        }
        ScenePlayer.getInstance().getMovieView().updateDisplayAspectRatio();
    }

    /** Plays the preview again from its start with the chosen option; [onDone] runs after. */
    public void updatePreview(Runnable onDone) {
        this.previewUpdating = true;
        this.optionChanged = false;
        ScenePlayer.getInstance().seekUs(0L);
        ScenePlayer.getInstance().play();
        this.previewUpdating = false;
        if (onDone != null) {
            onDone.run();
        }
    }
}
