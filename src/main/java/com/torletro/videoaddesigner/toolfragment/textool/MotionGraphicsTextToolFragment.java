package com.torletro.videoaddesigner.toolfragment.textool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextToolAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextEditorBaseViewModel;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

import app.background.VideoTemplate;
import app.pip.ClipOrder;
import editpanels.FragmentHelper;

/**
 * The tool of a motion graphics title: its texts (edit, font, colour, size), its shapes' colours,
 * animation and layer order. The font panel comes from {@link FontPanelFragment}; every change is
 * handed to {@link #listener}, which applies it to the clip in {@link #clip}. {@link #textIndex}
 * picks the text layer being edited.
 */
public class MotionGraphicsTextToolFragment extends FontPanelFragment implements MotionGraphicsToolFragment,
        DummyToolSubFragment.OnBackPressedListener, ToolSubFragment {

    /**
     * Public constant with the value 0.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Public constant with the value 0.
     */
    public static final int INIT_MARKER = 0;

    /**
     * Receives every change the tool makes to its motion graphics clip.
     */
    public interface MotionGraphicsTextToolListener {
        void onAllFontsChanged(FontItem fontItem);

        void onShapeColorChanged(MotionGraphicsClip clip, int shapeIndex, int color);

        void onTextChanged(MotionGraphicsClip clip, int textIndex, String originalText, String newText, boolean aiZenvinoOnRedo);

        void onFontChanged(MotionGraphicsClip clip, int textIndex, FontItem newFontItem);

        void onTextUpdate(MotionGraphicsClip clip, int textIndex, String text);

        void onLayerClicked();

        void onSizeChanged(MotionGraphicsClip clip, int textIndex, float zoomScale, MotionGraphicsClip.Coordinates coordinates, boolean needRefreshScene);

        void onDuplicated(MovieEffectClip clip);

        void onSelectingColor(MotionGraphicsClip clip, int colorIndex, int newColor, boolean fontOrShape);

        void onTextColorChanged(MotionGraphicsClip clip, int textIndex, int newFontColor);

        void onOrderChanged(MovieEffectClip clip, ClipOrder order);

        void onDeleted(MovieEffectClip clip);

        void onDestroy();
    }

    public MotionGraphicsTextToolListener listener;

    /** The clip the tool edits; null until one is bound. */
    public MovieEffectClip clip;

    public ClipExtraInfo clipInfo;

    public ToolListenerSceneProvider sceneProvider;

    /** Index of the text layer being edited. */
    public int textIndex;

    /** Index of the shape whose colour the shape colour panel edits. */
    public int shapeIndex;

    /** The size bar's range. */
    public float minValue = 0.1f;
    public float maxValue = 4.0f;

    public TextToolAdapter toolAdapter;

    public final TextToolAdapter.TextToolItemListener toolItemListener = new ToolItemClickListener(this, 0);

    /** The tool panel that is shown, or null when every panel is hidden. */
    public View openedPanel;

    /** The category the font list shows. */
    public String fontSource = "special_All";

    public FontColorAdapter fontColorAdapter;

    /** The colour list with the custom colour the picker set; created with the view. */
    public TextEditorBaseViewModel colorViewModel;

    private final FontSelectListener fontSelectListener = new FontSelectListener(this);

    @NonNull
    @Override
    public FontAdapter.FontItemListener getFontItemListener() {
        return fontSelectListener;
    }

    @Nullable
    @Override
    public MovieEffectClip getClipHolder() {
        return clip;
    }

    @Nullable
    @Override
    public MotionGraphicsTextToolListener getToolListener() {
        return listener;
    }

    @Override
    public void setMotionGraphicsTextToolListener(@NonNull MotionGraphicsTextToolListener listener) {
        // The previous listener gets onDestroy before it is replaced.
        if (this.listener != null) {
            this.listener.onDestroy();
        }
        this.listener = listener;
    }

    @Override
    public void onBindTimelineUnit(@NonNull MovieEffectClip timelineUnit, @NonNull ClipExtraInfo clipExtraInfo, int occurrance, @NonNull ToolListenerSceneProvider sceneProvider) {
        this.clip = timelineUnit;
        this.clipInfo = clipExtraInfo;
        this.sceneProvider = sceneProvider;
        this.textIndex = 0;
        setFontIndex(0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        colorViewModel = new ViewModelProvider(this).get(TextEditorBaseViewModel.class);
        toolAdapter = new TextToolAdapter();
        toolAdapter.setItemListener(toolItemListener);
        binding.secondaryList.setAdapter(toolAdapter);
    }

    @Override
    public boolean onBackPressed() {
        if (openedPanel != null) {
            animatePanel(openedPanel, false, null);
            openedPanel = null;
            toolAdapter.setSelectedPosition(-1);
            FragmentHelper.selectedToolId = -1;
            return true;
        }
        return false;
    }

    @Override
    public void onDummyToolSubFragmentBackPressed() {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onDestroy();
        }
        listener = null;
        clip = null;
        clipInfo = null;
        sceneProvider = null;
    }

    /** Shows the font panel's content. */
    public void setupFontPanel() {
        setContentVisible(false);
    }

    /** Listens to the colour list for the edited text layer. */
    public void setupColorPanel() {
        if (fontColorAdapter != null) {
            fontColorAdapter.setFontColorItemListener((item, position) -> {
                if (listener != null && clip != null && clip.getTimelineClip() instanceof MotionGraphicsClip) {
                    listener.onTextColorChanged((MotionGraphicsClip) clip.getTimelineClip(), textIndex, item.color);
                }
            });
        }
    }

    public void setupSizePanel() {
        setSubPanelVisible(true);
    }

    public void setupAnimationPanel() {
        setSubPanelVisible(true);
    }

    /** Makes the shape at this position the one the colour list edits. */
    public void selectShapeColor(int position) {
        shapeIndex = position;
    }

    /** Makes the recoloured shape the one the colour list edits. */
    public void updateShapeColor(MotionGraphicsClip graphicsClip, int index, int color) {
        shapeIndex = index;
    }

    /**
     * Shows the fonts of this category and marks the edited layer's font.
     */
    public void refreshFontList(String category, @Nullable String fontName) {
        fontSource = category;
        String name = fontName != null ? fontName : getFontName();
        if (!viewPagerAdapter.selectFont(category, name)) {
            selectFont(name);
        }
    }

    /**
     * Once the open panel is hidden, opens the text editor on the edited layer's text. Its end may
     * be called with a null animator when no panel was open.
     */
    public static class EditAnimatorListener extends AnimatorListenerAdapter {
        public final MotionGraphicsTextToolFragment fragment;

        public EditAnimatorListener(MotionGraphicsTextToolFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.openedPanel = null;
            MovieEffectClip clip = fragment.clip;
            FragmentActivity activity = fragment.getActivity();
            if (clip == null || activity == null || !(clip.getTimelineClip() instanceof MotionGraphicsClip)) return;
            MotionGraphicsClip graphicsClip = (MotionGraphicsClip) clip.getTimelineClip();
            String text = graphicsClip.getTexts()[fragment.textIndex];
            EditTextFragment editTextFragment = new EditTextFragment();
            Bundle args = new Bundle();
            args.putString("text", text);
            editTextFragment.setArguments(args);
            editTextFragment.setListener(new MotionTextEditListener(this, graphicsClip, text));
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.compose, editTextFragment, null)
                    .addToBackStack("EditTextFragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Once the open panel is hidden, opens the AI text effect page on the edited layer's text and
     * hands it a {@link MotionGraphicsAIZenvinoListener}, which writes the applied text into it.
     */
    public static class AIZenvinoLauncher extends AnimatorListenerAdapter {
        public final MotionGraphicsTextToolFragment fragment;

        public AIZenvinoLauncher(MotionGraphicsTextToolFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.openedPanel = null;
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) return;
            MovieEffectClip clip = fragment.clip;
            String text = clip != null && clip.getTimelineClip() instanceof MotionGraphicsClip
                    ? ((MotionGraphicsClip) clip.getTimelineClip()).getTexts()[fragment.textIndex] : "";
            AIZenvinoFragment.show(activity, text, new MotionGraphicsAIZenvinoListener(this, activity));
        }
    }

    /**
     * Closes the open panel before the clip is duplicated.
     */
    public static class DuplicateAnimatorListener extends AnimatorListenerAdapter {
        public final MotionGraphicsTextToolFragment fragment;

        public DuplicateAnimatorListener(MotionGraphicsTextToolFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.openedPanel = null;
        }
    }

    /**
     * Opens the colour panel for the shapes once the previous panel is hidden.
     */
    public static class ShapeColorAnimatorListener extends AnimatorListenerAdapter {
        public final MotionGraphicsTextToolFragment fragment;
        public final View colorPanel;

        public ShapeColorAnimatorListener(MotionGraphicsTextToolFragment fragment, View colorPanel) {
            this.fragment = fragment;
            this.colorPanel = colorPanel;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.animatePanel(colorPanel, true, null);
            fragment.openedPanel = colorPanel;
        }
    }

    /**
     * Opens the next panel once the previous one is hidden.
     */
    public static class PanelSwitchAnimatorListener extends AnimatorListenerAdapter {
        public final MotionGraphicsTextToolFragment fragment;
        public final View nextView;

        public PanelSwitchAnimatorListener(MotionGraphicsTextToolFragment fragment, View nextView) {
            this.fragment = fragment;
            this.nextView = nextView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.animatePanel(nextView, true, null);
            fragment.openedPanel = nextView;
        }
    }

    /**
     * The font panel's listener: a font for the edited text layer, or for every text of the
     * project.
     */
    public static class FontSelectListener implements FontAdapter.FontItemListener {
        public final MotionGraphicsTextToolFragment fragment;

        public FontSelectListener(MotionGraphicsTextToolFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFontSelected(FontItem fontItem, int index) {
            MovieEffectClip clip = fragment.clip;
            if (fragment.listener != null && clip != null && clip.getTimelineClip() instanceof MotionGraphicsClip) {
                fragment.listener.onFontChanged((MotionGraphicsClip) clip.getTimelineClip(), fragment.textIndex, fontItem);
            }
        }

        @Override
        public void onApplyAll(FontItem fontItem, int index) {
            if (fragment.listener != null) {
                fragment.listener.onAllFontsChanged(fontItem);
            }
        }
    }
}
