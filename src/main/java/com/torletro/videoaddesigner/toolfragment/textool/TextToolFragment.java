package com.torletro.videoaddesigner.toolfragment.textool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextToolAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontColorViewModel;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextToolViewModel;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

import java.util.SortedMap;

import app.pip.ClipOrder;
import editpanels.FragmentHelper;

/**
 * The text tool of the editor: a strip of tools (edit, font, colour, border, shadow, size,
 * alignment, layer order, spacing, effect, animation) and the panel each of them opens. The font
 * panel comes from {@link FontPanelFragment}; every change is handed to {@link #textToolListener},
 * which applies it to the clip in {@link #timelineUnit}.
 */
public class TextToolFragment extends FontPanelFragment implements DummyToolSubFragment.OnBackPressedListener, ToolSubFragment {

    /**
     * Public constant with the value 0.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Public constant with the value 0.
     */
    public static final int INIT_MARKER = 0;

    /**
     * Index of the tool selected when the fragment opens; 0 is the first tool of the strip.
     */
    public static int defaultToolIndex = 0;

    /**
     * The text effects that can be applied to a text clip.
     */
    public enum TextStyle {
        NONE,
        SHADOW,
        BORDER,
        BORDER_SHADOW,
        DOUBLE_BORDER,
        HOLLOW,
        HOLLOW_SHADOW,
        DOUBLE_SHADOW
    }

    /**
     * Which colour a colour panel edits.
     */
    public enum StyleType {
        FONT,
        BORDER,
        SECOND_BORDER,
        SHADOW,
        SECOND_SHADOW
    }

    /**
     * Receives every change the text tool makes to its clip.
     */
    public interface TextToolListener {
        void onDestroy();

        void onSizeChanged(TextClip clip, float size, float prevSize, float newScale, boolean changed);

        void onDuplicated(MovieEffectClip clip);

        void onDeleted(MovieEffectClip clip);

        void onColorChanged(TextClip clip, int color);

        void onLayerClicked();

        void onShadowEnabledChanged(MovieEffectClip clip, boolean enabled);

        void onBorderEnabledChanged(MovieEffectClip clip, boolean enabled);

        void onSecondBorderEnabledChanged(MovieEffectClip clip, boolean enabled);

        void onSecondShadowEnabledChanged(MovieEffectClip clip, boolean enabled);

        void onAllFontChanged(FontItem font);

        void onAnimationClicked(MovieEffectClip clip);

        void onSelectingBackdropColor(TextClip clip, TextStyleItem2 item, float opacity);

        void onSelectingColor(TextClip clip, int color);

        void onFontChanged(TextClip clip, FontItem font);

        void onAlignmentChanged(TextClip clip, int alignment);

        void onTextUpdate(TextClip clip, String text);

        void onTextChanged(TextClip clip, String text, String originalText);

        void onTextChanged(TextClip clip, String originalText, String text, boolean refresh);

        void onLineSpacingChanged(MovieEffectClip clip, float lineSpacingStart, float lineSpacingEnd, SortedMap keyframes, boolean changed);

        void onTextSpacingChanged(MovieEffectClip clip, float charSpacingStart, float charSpacingEnd, SortedMap keyframes, boolean changed);

        void onBorderColorChanged(MovieEffectClip clip, int borderColor);

        void onShadowColorChanged(MovieEffectClip clip, int shadowColor);

        void onSecondShadowColorChanged(MovieEffectClip clip, int shadowColor);

        void onOrderChanged(MovieEffectClip clip, ClipOrder order);

        void onShadowDistanceChanged(MovieEffectClip clip, float shadowDistance, float originalDistance, boolean changed);

        void onShadowDirectionChanged(MovieEffectClip clip, int shadowDirection, int originalDirection, boolean changed);

        void onBorderWidthChanged(MovieEffectClip clip, float borderWidth, float originalWidth, boolean changed);

        void onSecondBorderWidthChanged(MovieEffectClip clip, float borderWidth, float originalWidth, boolean changed);

        void onSecondBorderColorChanged(MovieEffectClip clip, int borderColor);

        void onEffectChanged(MovieEffectClip clip, TextStyle textStyle, int shadowColor, int borderColor, int secondBorderColor, int secondShadowColor);

        void onFaceOpacityChanged(MovieEffectClip clip, float opacity);

        void onBackdropColorChange(TextClip clip, TextStyleItem2 item, float opacity);
    }

    public TextToolListener textToolListener;

    /** The clip the tool edits; null until one is bound. */
    public MovieEffectClip timelineUnit;

    /** Name of the font of the bound clip, selected in the font panel when it opens. */
    public String currentFont = "";

    public TextToolAdapter toolAdapter;

    public final TextToolAdapter.TextToolItemListener toolItemListener = new TextToolSelectionListener(this, 0);

    /** The tool panel that is shown, or null when every panel is hidden. */
    public View currentSubView;

    public FontColorAdapter fontColorAdapter;

    /** The colour swatches of the colour panels and the user's recent custom colours. */
    public FontColorViewModel colorViewModel;

    /** The backdrop colour list; its recent colours come first. */
    public final FontColorAdapter backdropColorAdapter = new FontColorAdapter();
    public final FontColorAdapter recentColorAdapter = backdropColorAdapter;

    /** Whether the custom colour picker is open over the tool. */
    public boolean colorPickerShown;

    public void setColorPickerShown(boolean shown) {
        colorPickerShown = shown;
    }

    private final FontSelectListener fontSelectListener = new FontSelectListener(this);

    @NonNull
    @Override
    public FontAdapter.FontItemListener getFontItemListener() {
        return fontSelectListener;
    }

    @Nullable
    @Override
    public MovieEffectClip getClipHolder() {
        return timelineUnit;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        colorViewModel = new ViewModelProvider(this).get(FontColorViewModel.class);
        toolAdapter = new TextToolAdapter();
        toolAdapter.setItemListener(toolItemListener);
        binding.secondaryList.setAdapter(toolAdapter);
        new ViewModelProvider(this).get(TextToolViewModel.class).mainItemsData.observe(getViewLifecycleOwner(), new TextToolObserver(this, 4));
        fontColorAdapter = new FontColorAdapter();
        binding.sectionThree.list.setAdapter(fontColorAdapter);
        colorViewModel.fontColorItems.observe(getViewLifecycleOwner(), new TextToolObserver(fontColorAdapter, 3));
        binding.sectionOne.list.setAdapter(backdropColorAdapter);
        colorViewModel.recentColors.observe(getViewLifecycleOwner(), new TextToolObserver(backdropColorAdapter, 3));
        if (pendingFocus) {
            openPendingAIZenvino();
        }
    }

    /** Set by the "aiZenvino" deep link once a text clip is selected: the AI text page opens as soon as the tool is shown. */
    private boolean pendingFocus;

    public boolean getPendingFocus() {
        return pendingFocus;
    }

    public void setPendingFocus(boolean pendingFocus) {
        this.pendingFocus = pendingFocus;
        if (pendingFocus && getView() != null) {
            openPendingAIZenvino();
        }
    }

    private void openPendingAIZenvino() {
        pendingFocus = false;
        new AIZenvinoLauncher(this).onAnimationEnd(null);
    }

    /**
     * Binds the clip the tool edits and the listener that applies the changes.
     */
    public void bindTimelineUnit(MovieEffectClip clip, TextToolListener listener) {
        timelineUnit = clip;
        textToolListener = listener;
        if (clip != null && clip.getTimelineClip() instanceof TextClip) {
            currentFont = ((TextClip) clip.getTimelineClip()).getFontName();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (currentSubView != null) {
            animatePanel(currentSubView, false, null);
            currentSubView = null;
            toolAdapter.setSelectedPosition(-1);
            FragmentHelper.selectedToolId = -1;
            return true;
        }
        return false;
    }

    @Override
    public void onDummyToolSubFragmentBackPressed() {
        // The placeholder sub-fragment pops with back; the panel it stood for closes with it.
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (textToolListener != null) {
            textToolListener.onDestroy();
        }
        textToolListener = null;
        timelineUnit = null;
    }

    /**
     * Selects a font of the font panel; with no name the font of the bound clip is selected.
     */
    public void selectFont(String fontName, @Nullable String category) {
        String name = fontName != null ? fontName : getFontName();
        if (category != null) {
            viewPagerAdapter.selectFont(category, name);
        } else {
            selectFont(name);
        }
    }

    /**
     * Sends the chosen colour of a colour panel to the listener.
     */
    public void applyStyleColor(StyleType type, TextStyleItem2 item) {
        if (textToolListener == null || timelineUnit == null) return;
        switch (type) {
            case BORDER:
                textToolListener.onBorderColorChanged(timelineUnit, item.color);
                break;
            case SECOND_BORDER:
                textToolListener.onSecondBorderColorChanged(timelineUnit, item.color);
                break;
            case SHADOW:
                textToolListener.onShadowColorChanged(timelineUnit, item.color);
                break;
            case SECOND_SHADOW:
                textToolListener.onSecondShadowColorChanged(timelineUnit, item.color);
                break;
            default:
                if (timelineUnit.getTimelineClip() instanceof TextClip) {
                    textToolListener.onColorChanged((TextClip) timelineUnit.getTimelineClip(), item.color);
                }
                break;
        }
    }

    /**
     * Marks the alignment of the bound clip and listens to the three alignment buttons.
     */
    public void setupAlignmentPanel() {
        TextToolClickListener listener = new TextToolClickListener(this, 2);
        binding.header.firstImage.setOnClickListener(listener);
        binding.header.secondImage.setOnClickListener(listener);
        binding.header.thirdImage.setOnClickListener(listener);
    }

    /**
     * The four layer-order buttons: bring to front, send to back, one forward, one backward.
     */
    public void setupActionBarPanel() {
        binding.actionBar.positiveButton.setOnClickListener(new TextToolClickListener(this, 0));
        binding.actionBar.negativeButton.setOnClickListener(new TextToolClickListener(this, 1));
        binding.actionBar.neutralButton.setOnClickListener(new TextToolClickListener(this, 3));
        binding.actionBar.closeButton.setOnClickListener(new TextToolClickListener(this, 4));
    }

    /**
     * Listens to the colour list of the panel that edits the given colour.
     */
    public void setupStylePanel(StyleType type) {
        int listenerType;
        switch (type) {
            case BORDER:
                listenerType = 1;
                break;
            case SECOND_BORDER:
                listenerType = 2;
                break;
            case SHADOW:
                listenerType = 3;
                break;
            case SECOND_SHADOW:
                listenerType = 4;
                break;
            default:
                listenerType = 0;
                break;
        }
        if (fontColorAdapter != null) {
            fontColorAdapter.setFontColorItemListener(listenerType == 0 ? new FontColorSelectListener(this) : new TextToolSelectionListener(this, listenerType));
        }
    }

    /** Shows the font panel's content. */
    public void setupFontPanel() {
        setContentVisible(false);
    }

    /**
     * The size panel: its slider shows the bound clip's font size in percent of the frame and
     * hands its moves to the listener.
     */
    public void setupDetailPanel() {
        setSubPanelVisible(true);
        if (timelineUnit == null || !(timelineUnit.getTimelineClip() instanceof TextClip)) return;
        binding.detailPanel.seekBar.setProgress(Math.round(((TextClip) timelineUnit.getTimelineClip()).getFontSize() * 100));
        binding.detailPanel.seekBar.setOnSeekBarChangeListener(new SizeSeekListener(this));
    }

    /**
     * The size slider: each move resizes the text (onSizeChanged not yet changed), the release
     * records it as one step, measured from the size and shadow distance the touch began with.
     */
    public static class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {
        public final TextToolFragment fragment;
        private float startSize;
        private float startShadowDistance;

        public SizeSeekListener(TextToolFragment fragment) {
            this.fragment = fragment;
        }

        private void sizeChanged(SeekBar seekBar, boolean changed) {
            if (fragment.textToolListener != null && fragment.timelineUnit != null && fragment.timelineUnit.getTimelineClip() instanceof TextClip) {
                fragment.textToolListener.onSizeChanged((TextClip) fragment.timelineUnit.getTimelineClip(),
                        Math.max(1, seekBar.getProgress()) / 100f, startSize, startShadowDistance, changed);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (fragment.timelineUnit != null && fragment.timelineUnit.getTimelineClip() instanceof TextClip) {
                startSize = ((TextClip) fragment.timelineUnit.getTimelineClip()).getFontSize();
                startShadowDistance = ((TextClip) fragment.timelineUnit.getTimelineClip()).getShadowDistance();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                sizeChanged(seekBar, false);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            sizeChanged(seekBar, true);
        }
    }

    /** The backdrop panel: a swatch of its colour list becomes the text's backdrop. */
    public void setupSectionOnePanel() {
        setSubPanelVisible(true);
        backdropColorAdapter.setFontColorItemListener(new TextToolSelectionListener(this, 5));
    }

    public void setupFilterPanel() {
        setSubPanelVisible(true);
    }

    /** The spacing panel: its sliders show and set the text's letter and line spacing, in percent of the text size. */
    public void setupBottomPanel() {
        setSubPanelVisible(true);
        if (timelineUnit == null || !(timelineUnit.getTimelineClip() instanceof TextClip)) return;
        TextClip clip = (TextClip) timelineUnit.getTimelineClip();
        binding.bottomPanel.seekBar.setProgress(Math.round(clip.getFontTextSpace() * 100));
        binding.bottomPanel.seekBarSecond.setProgress(Math.round(clip.getFontLineSpace() * 100));
        binding.bottomPanel.seekBar.setOnSeekBarChangeListener(new SpacingSeekListener(this, false));
        binding.bottomPanel.seekBarSecond.setOnSeekBarChangeListener(new SpacingSeekListener(this, true));
    }

    /**
     * A spacing slider (line spacing or letter spacing): each move respaces the text (not yet
     * changed), the release records it as one step from the spacing the touch began with.
     */
    public static class SpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
        public final TextToolFragment fragment;
        public final boolean line;
        private float start;

        public SpacingSeekListener(TextToolFragment fragment, boolean line) {
            this.fragment = fragment;
            this.line = line;
        }

        private void spacingChanged(SeekBar seekBar, boolean changed) {
            if (fragment.textToolListener == null || fragment.timelineUnit == null || !(fragment.timelineUnit.getTimelineClip() instanceof TextClip)) return;
            SortedMap keyframes = ((TextClip) fragment.timelineUnit.getTimelineClip()).getTransformMap();
            if (line) {
                fragment.textToolListener.onLineSpacingChanged(fragment.timelineUnit, seekBar.getProgress() / 100f, start, keyframes, changed);
            } else {
                fragment.textToolListener.onTextSpacingChanged(fragment.timelineUnit, seekBar.getProgress() / 100f, start, keyframes, changed);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (fragment.timelineUnit != null && fragment.timelineUnit.getTimelineClip() instanceof TextClip) {
                TextClip clip = (TextClip) fragment.timelineUnit.getTimelineClip();
                start = line ? clip.getFontLineSpace() : clip.getFontTextSpace();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                spacingChanged(seekBar, false);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            spacingChanged(seekBar, true);
        }
    }

    /** Brings a panel's content fully into view. */
    public void initPanelContent(View content) {
        if (content != null) {
            content.setAlpha(1f);
            content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Once the open panel is hidden, opens the text editor on the bound clip's text. Its end may be
     * called with a null animator when no panel was open.
     */
    public static class EditTextAnimatorListener extends AnimatorListenerAdapter {
        public final TextToolFragment fragment;

        public EditTextAnimatorListener(TextToolFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.currentSubView = null;
            MovieEffectClip clip = fragment.timelineUnit;
            FragmentActivity activity = fragment.getActivity();
            if (clip == null || activity == null || !(clip.getTimelineClip() instanceof TextClip)) return;
            TextClip textClip = (TextClip) clip.getTimelineClip();
            EditTextFragment editTextFragment = new EditTextFragment();
            Bundle args = new Bundle();
            args.putString("text", textClip.getText());
            editTextFragment.setArguments(args);
            editTextFragment.setListener(new TextEditListener(this, textClip, textClip.getText()));
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.compose, editTextFragment, null)
                    .addToBackStack("EditTextFragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Once the open panel is hidden, opens the AI text effect page on the bound clip's text and
     * hands it a {@link TextToolAIZenvinoListener}, which writes the applied text into the clip.
     */
    public static class AIZenvinoLauncher extends AnimatorListenerAdapter {
        public final TextToolFragment fragment;

        public AIZenvinoLauncher(TextToolFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.currentSubView = null;
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) return;
            MovieEffectClip clip = fragment.timelineUnit;
            String text = clip != null && clip.getTimelineClip() instanceof TextClip ? ((TextClip) clip.getTimelineClip()).getText() : "";
            AIZenvinoFragment.show(activity, text, new TextToolAIZenvinoListener(this, activity));
        }
    }

    /**
     * Closes the open panel before the clip is duplicated.
     */
    public static class DuplicateAnimatorListener extends AnimatorListenerAdapter {
        public final TextToolFragment fragment;

        public DuplicateAnimatorListener(TextToolFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.currentSubView = null;
        }
    }

    /**
     * Opens the next panel once the previous one is hidden.
     */
    public static class SwitchPanelAnimatorListener extends AnimatorListenerAdapter {
        public final TextToolFragment fragment;
        public final View nextView;

        public SwitchPanelAnimatorListener(TextToolFragment fragment, View nextView) {
            this.fragment = fragment;
            this.nextView = nextView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.animatePanel(nextView, true, null);
            fragment.currentSubView = nextView;
        }
    }

    /**
     * The font panel's listener: a font for the bound clip, or for every text of the project.
     */
    public static class FontSelectListener implements FontAdapter.FontItemListener {
        public final TextToolFragment fragment;

        public FontSelectListener(TextToolFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFontSelected(FontItem fontItem, int index) {
            MovieEffectClip clip = fragment.timelineUnit;
            if (fragment.textToolListener != null && clip != null && clip.getTimelineClip() instanceof TextClip) {
                fragment.currentFont = fontItem.fontId;
                fragment.textToolListener.onFontChanged((TextClip) clip.getTimelineClip(), fontItem);
            }
        }

        @Override
        public void onApplyAll(FontItem fontItem, int index) {
            if (fragment.textToolListener != null) {
                fragment.textToolListener.onAllFontChanged(fontItem);
            }
        }
    }

    /**
     * The fragment whose colour panel a colour picker was opened from (BackdropColorListener's
     * owner).
     */
    public static class FontColorOwner {
        public final TextToolFragment fragment;

        public FontColorOwner(TextToolFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * The font colour panel's listener.
     */
    public static class FontColorSelectListener implements FontColorAdapter.FontColorItemListener {
        public final TextToolFragment fragment;

        public FontColorSelectListener(TextToolFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFontColorSelected(TextStyleItem2 item, int position) {
            fragment.applyStyleColor(StyleType.FONT, item);
        }
    }

    /** The editor showing the tool; its player is refreshed while a picked colour is previewed. */
    public ToolListenerSceneProvider playerProvider;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ToolListenerSceneProvider) {
            playerProvider = (ToolListenerSceneProvider) context;
        }
    }
}
