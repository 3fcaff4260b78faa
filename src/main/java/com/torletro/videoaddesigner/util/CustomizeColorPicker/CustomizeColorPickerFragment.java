/*
 * Bottom-sheet color picker that builds an HSV color from a 0–360 hue slider and a draggable
 * cardView thumb over the colorPalette panel, where the thumb's centre x gives saturation and its
 * inverted centre y gives value. Every change goes through setCurrentColor, which stores the color
 * as the colorPreview tag; getViewColor reads that tag back and passes it to
 * colorListener.customizeColorChanged. While sampling is true, root touches read pixels from the
 * movieView texture bitmap, and on release moveThumbToColor moves the slider and thumb to the
 * sampled pixel before resetSampling ends the mode. The HUE enum constant holds the slider views
 * in fields that onViewCreated sets and onDestroyView clears.
 */
package com.torletro.videoaddesigner.util.CustomizeColorPicker;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.activity.VADEditActivity;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.ui.widget.MovieView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.binding.SeekBarPanelBinding;

import colorpicker.ColorPickerClickListener;
import colorpicker.SelectColorRunnable;

/**
 * Bottom sheet that picks a color from a hue slider, a saturation/value panel with a draggable
 * thumb, or an eyedropper that samples the video frame. The chosen color is kept as the tag of the
 * colorPreview view.
 */
public class CustomizeColorPickerFragment extends BottomSheetDialogFragment {

    /**
     * Receives colors from the picker; customizeColorChanged is called with the live color on each
     * hue drag, thumb drag and sampling move.
     */
    public interface ColorChangeListener {
        void customizeColorChanged(int newColor);

        void dismissWithCustomizeColor(int newColor, boolean apply);
    }

    public SeekBarPanelBinding binding;
    public ColorChangeListener colorListener;
    /**
     * When true, onDismiss clicks rightImage; onDismiss sets it back to true afterwards, so
     * clearing it affects only the next dismissal.
     */
    public boolean cancelOnDismiss = true;
    /**
     * Zero means no initial color, and onViewCreated then starts at pure red (hue 0, full
     * saturation and value); a fully transparent black initial color also equals 0 and gets the
     * same fallback.
     */
    public Integer initialColor = 0;
    /**
     * pickerContainer, previewView and cursorView are the eyedropper overlay; resetSampling
     * detaches the last two from pickerContainer and nulls them.
     */
    public RelativeLayout pickerContainer = null;
    public ImageView previewView = null;
    public ImageView cursorView = null;
    /**
     * Switches the root touch listener from dismiss-on-outside-touch to pixel sampling.
     */
    public boolean sampling = false;
    public APPTemplateParser.AspectRatio aspectRatio = APPTemplateParser.AspectRatio.TAR_1_1;
    public boolean eyedropperVisible = true;
    public final ScenePlayer scenePlayer = ScenePlayer.getInstance();
    /**
     * Bitmap source for sampling; while it is null, sampling touches are ignored.
     */
    public MovieView movieView = null;
    public final ColorSampleTouchListener sampleTouchListener = new ColorSampleTouchListener();
    public final ThumbTouchListener thumbTouchListener = new ThumbTouchListener();

    /**
     * Enum constants exist once per process, so gradientView and seekBar are shared by every
     * fragment instance; the 360 maximum matches HSV hue degrees.
     */
    public enum ColorSliderType {
        HUE(R.id.hueBar, R.id.hueSeekBar, 360);

        public final int viewId;
        public final int seekBarId;
        public final int maxProgress;
        public View gradientView;
        public SeekBar seekBar;

        ColorSliderType(int viewId, int seekBarId, int maxProgress) {
            this.viewId = viewId;
            this.seekBarId = seekBarId;
            this.maxProgress = maxProgress;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SeekBarPanelBinding.inflate(getLayoutInflater(), container);

        if (getDialog() != null) {
            // Clearing FLAG_DIM_BEHIND leaves the activity behind the sheet undimmed.
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return binding.root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // isStateSaved skips the simulated click once the fragment's state has been saved.
        if (cancelOnDismiss && !isStateSaved()) {
            binding.rightImage.callOnClick();
        }

        cancelOnDismiss = true;
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // Fields are cleared only if the stored seek bar still belongs to this fragment's view, so
        // destroying one instance does not strip a seek bar that another instance has since stored
        // in the shared enum.
        for (ColorSliderType type : ColorSliderType.values()) {
            if (view != null && type.seekBar != null && type.seekBar == view.findViewById(type.seekBarId)) {
                type.seekBar.setOnSeekBarChangeListener(null);
                type.seekBar = null;
                type.gradientView = null;
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View parent = (View) view.getParent();
        if (parent.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            // Opens the sheet fully expanded when it sits in a CoordinatorLayout.
            BottomSheetBehavior.from(parent).setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) binding.root.getLayoutParams();
        // Sizes the sheet root to the full display height; the cast expects a FrameLayout parent.
        lp.height = getResources().getDisplayMetrics().heightPixels;

        // In the editor, bodyLayout is sized to the part of the screen below the middle guideline,
        // for example a 2000 px root with guidePercent 0.4 gives 2000 × 0.6 = 1200 px.
        if (getActivity() instanceof VADEditActivity) {
            ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) ((VADEditActivity) getActivity()).binding.middleGuideLine.getLayoutParams();
            int videoContainerHeight = ((VADEditActivity) getActivity()).binding.getRoot().getHeight();
            ViewGroup.LayoutParams layoutParams = binding.bodyLayout.getLayoutParams();
            layoutParams.height = (int) (videoContainerHeight * (1 - constraintLayoutParams.guidePercent));
            binding.bodyLayout.setLayoutParams(layoutParams);
        }

        binding.root.setOnTouchListener(sampleTouchListener);
        binding.progressDivider.setOnTouchListener(thumbTouchListener);

        binding.rightImage.setOnClickListener(new ColorPickerClickListener(this, 0));
        binding.leftImage.setOnClickListener(new ColorPickerClickListener(this, 1));

        // Only ever shows the eyedropper button; when false, its visibility stays as the layout
        // defines it, though its click listener is still set.
        if (eyedropperVisible) {
            binding.centerImage.setVisibility(View.VISIBLE);
        }

        binding.centerImage.setOnClickListener(new ColorPickerClickListener(this, 2));

        // Looks up each slider's views and sets the maximum to 360, matching the 360-step gradient
        // built below.
        for (ColorSliderType type : ColorSliderType.values()) {
            type.gradientView = view.findViewById(type.viewId);
            type.seekBar = view.findViewById(type.seekBarId);
            type.seekBar.setMax(type.maxProgress);
        }

        // One fully saturated color per hue degree for the slider background
        int[] toneColor = new int[360];
        // The step is 1, so entry i gets hue i degrees and the left-to-right gradient lines up
        // with slider progress.
        float colorFaceStep = (float) 360 / 360;
        for (int i = 0; i < 360; i++) {
            toneColor[i] = Color.HSVToColor(new float[]{(float) i * colorFaceStep, 1, 1f});
        }

        GradientDrawable hueBarBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, toneColor);
        ColorSliderType.HUE.gradientView.setBackground(hueBarBg);
        ColorSliderType.HUE.seekBar.setOnSeekBarChangeListener(new HueSeekBarListener());

        int initialTone = initialColor != 0 ? initialColor : Color.HSVToColor(new float[]{0, 1, 1f});
        setCurrentColor(initialTone);

        // This cast relies on setCurrentColor having just set the colorPreview tag.
        int initialChroma = (Integer) binding.colorPreview.getTag();

        // post runs SelectColorRunnable later on the UI thread, after onViewCreated has returned.
        binding.colorPalette.post(new SelectColorRunnable(this, initialChroma));
    }

    /**
     * Outside sampling, a touch above the body area (y less than root height minus body height)
     * dismisses the sheet, and any touch does so outside the editor; returning false leaves the
     * gesture unconsumed.
     */
    private class ColorSampleTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (!sampling) {
                if (getActivity() instanceof VADEditActivity) {
                    ConstraintLayout.LayoutParams constrainLayoutParams = (ConstraintLayout.LayoutParams) ((VADEditActivity) getActivity()).binding.middleGuideLine.getLayoutParams();
                    int videoContainerHeight = ((VADEditActivity) getActivity()).binding.getRoot().getHeight();
                    ViewGroup.LayoutParams layoutParams = binding.bodyLayout.getLayoutParams();
                    layoutParams.height = (int) (videoContainerHeight * (1 - constrainLayoutParams.guidePercent));
                    if (motionEvent.getY() < videoContainerHeight - layoutParams.height) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                return false;
            }

            if (movieView == null) return false;

            // Maps the touch to bitmap pixels: the ratios scale view size to bitmap size, and each
            // padding is half the size difference between the movie view and the preview views,
            // removing the centring offset.
            Bitmap bitmap = movieView.getTextureView().getBitmap();
            ImageView movie = getActivity().findViewById(R.id.movie);
            int bitmapWidth = getActivity().findViewById(R.id.templateView).getWidth();
            int bitmapHeight = getActivity().findViewById(R.id.tvPreview).getHeight();
            float wRatio = (float) bitmap.getWidth() / bitmapWidth;
            float hRatio = (float) bitmap.getHeight() / bitmapHeight;
            int wPadding = Math.abs(movie.getWidth() - bitmapWidth) / 2;
            int hPadding = Math.abs(movie.getHeight() - bitmapHeight) / 2;
            // 200 px is used when no previewView exists, so the sample point is then 2.5 × 200 =
            // 500 px above the touch.
            int previewViewHeight = 200;
            if (previewView != null) {
                previewViewHeight = previewView.getHeight();
            }
            float x = motionEvent.getX();
            // The sampled point sits 2.5 preview heights above the touch
            float previewViewHeightRatio = (float) 2.5;
            float y = motionEvent.getY() - previewViewHeightRatio * previewViewHeight;

            int pointerX;
            int pointerY;

            // Uses one factor for both axes: wRatio for 1:1 and 16:9, hRatio for every other
            // ratio. For example, x = 600, wPadding = 40 and wRatio = 1.5 give pointerX = 840.
            if (aspectRatio == APPTemplateParser.AspectRatio.TAR_1_1 || aspectRatio == APPTemplateParser.AspectRatio.TAR_16_9) {
                pointerX = (int) ((x - wPadding) * wRatio);
                pointerY = (int) ((y - hPadding) * wRatio);
            } else {
                pointerX = (int) ((x - wPadding) * hRatio);
                pointerY = (int) ((y - hPadding) * hRatio);
            }

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (!sampling) {
                        if (motionEvent.getY() < binding.bodyLayout.getTop()) {
                            dismiss();
                        }
                    } else {
                        if (pointerX > 0 && pointerY > 0 && pointerX < bitmap.getWidth() && pointerY < bitmap.getHeight()) {
                            moveThumbToColor(CustomizeColorPickerFragment.this, bitmap.getPixel(pointerX, pointerY));
                        }

                        resetSampling();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Live updates go only to the listener and the preview tint; the colorPreview
                    // tag stays unchanged until release. The cursor follows the shifted point, not
                    // the raw touch.
                    if (sampling && pointerX > 0 && pointerY > 0 && pointerX < bitmap.getWidth() && pointerY < bitmap.getHeight()) {
                        int pixel = bitmap.getPixel(pointerX, pointerY);
                        if (colorListener != null) {
                            colorListener.customizeColorChanged(pixel);
                        }
                        if (previewView != null) {
                            previewView.setColorFilter(pixel);
                        }
                        positionCursor((int) x, (int) y);
                    }
                    break;
            }
            // Consuming the gesture keeps later MOVE and UP events coming to this listener.
            return true;
        }
    }

    /**
     * Recolors the saturation/value panel and the previews when the hue slider is dragged.
     */
    public class HueSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Acts only on user drags, so setProgress from moveThumbToColor does not trigger it. The
         * panel gets the pure hue, and computeThumbColor combines the new hue with the thumb's
         * current position.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isTracking) {
            if (isTracking) {
                int newColor = Color.HSVToColor(new float[]{ColorSliderType.HUE.seekBar.getProgress(), 1, 1});
                binding.colorPalette.setBackgroundColor(newColor);
                setCurrentColor(computeThumbColor(CustomizeColorPickerFragment.this));
                if (colorListener != null) {
                    // Reads the tag that setCurrentColor set just above, so these two calls
                    // must stay in this order.
                    colorListener.customizeColorChanged(getViewColor(binding.colorPreview));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Disables the palette while the hue slider is dragged; onStopTrackingTouch enables it
            // again.
            setPickerEnabled(CustomizeColorPickerFragment.this, false, true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            setPickerEnabled(CustomizeColorPickerFragment.this, true, true);
        }
    }

    /**
     * Any thumb touch first ends sampling. MOVE clamps the touch to [0, w] × [0, h] and subtracts
     * half the card size, so the card centres on the touch: with w = 800, a 40 px card and x =
     * 900, valueX is 780 and the centre lands at 800.
     */
    private class ThumbTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (sampling) {
                resetSampling();
            }

            float valueX, valueY;
            int defaultMargin = 0;
            int w = binding.colorPalette.getWidth();
            int h = binding.colorPalette.getHeight();

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    valueX = event.getX() > w ? w - binding.cardView.getWidth() / 2f : event.getX() < defaultMargin ? defaultMargin - binding.cardView.getWidth() / 2f : event.getX() - binding.cardView.getWidth() / 2f;
                    valueY = event.getY() > h ? h - binding.cardView.getHeight() / 2f : event.getY() < defaultMargin ? defaultMargin - binding.cardView.getHeight() / 2f : event.getY() - binding.cardView.getHeight() / 2f;

                    int marginTop = (int) valueY;
                    int marginRight = w - (int) valueX + binding.cardView.getWidth();
                    int marginLeft = (int) valueX;
                    int marginBottom = h - marginTop + binding.cardView.getHeight();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.cardView.getLayoutParams();
                    layoutParams.leftMargin = marginLeft;
                    layoutParams.rightMargin = marginRight;
                    layoutParams.topMargin = marginTop;
                    layoutParams.bottomMargin = marginBottom;
                    binding.cardView.requestLayout();

                    // Centres the header label over the card and places it 145 px above the card's
                    // top.
                    int labelHalfWidth = binding.headerLayout.getWidth() / 2;
                    int cardHalfWidth = binding.cardView.getWidth() / 2;
                    layoutParams = (RelativeLayout.LayoutParams) binding.headerLayout.getLayoutParams();
                    layoutParams.leftMargin = marginLeft + cardHalfWidth - labelHalfWidth;
                    layoutParams.rightMargin = w - marginLeft + labelHalfWidth;
                    layoutParams.topMargin = marginTop - 145;
                    binding.headerLayout.requestLayout();

                    // Saturation is centre x / w and value is 1 − centre y / h; for example, h =
                    // 400, marginTop = 180 and a 40 px card give a centre at 200 and a value of
                    // 0.5.
                    int thumbColor = Color.HSVToColor(new float[]{ColorSliderType.HUE.seekBar.getProgress(), (marginLeft + binding.cardView.getWidth() / 2f) / w, 1 - (marginTop + binding.cardView.getHeight() / 2f) / h});
                    setCurrentColor(thumbColor);
                    if (colorListener != null) {
                        colorListener.customizeColorChanged(getViewColor(binding.colorPreview));
                    }

                    break;
                // DOWN only disables the hue slider and shows the label; the thumb moves on MOVE
                // events alone. UP reverses both.
                case MotionEvent.ACTION_DOWN:
                    setPickerEnabled(CustomizeColorPickerFragment.this, false, false);
                    binding.headerLayout.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    setPickerEnabled(CustomizeColorPickerFragment.this, true, false);
                    binding.headerLayout.setVisibility(View.INVISIBLE);
                    break;
            }

            return true;
        }
    }

    /**
     * isSample true toggles the colorPalette and false toggles the hue seek bar, so each control
     * disables the other while it is being dragged.
     */
    public static void setPickerEnabled(CustomizeColorPickerFragment fragment, boolean enabled, boolean isSample) {
        if (isSample) {
            View thumb = fragment.binding.colorPalette;
            if (thumb != null) {
                thumb.setEnabled(enabled);
            }
        } else {
            View seekBar = ColorSliderType.HUE.seekBar;
            if (seekBar != null) {
                seekBar.setEnabled(enabled);
            }
        }
    }

    /**
     * initialColor is read only in onViewCreated, so this must be called before the view is
     * created to set the start color.
     */
    public void setInitialColor(@ColorInt int newColor) {
        this.initialColor = newColor;
    }

    /**
     * Reads the card's last laid-out position through getX and getY rather than its margins, so a
     * margin change still waiting for layout is not reflected yet.
     */
    public static int computeThumbColor(CustomizeColorPickerFragment fragment) {
        int width = fragment.binding.colorPalette.getWidth();
        int height = fragment.binding.colorPalette.getHeight();
        float valueX = (fragment.binding.cardView.getX() + fragment.binding.cardView.getWidth() / 2f) / width;
        float valueY = 1 - (fragment.binding.cardView.getY() + fragment.binding.cardView.getHeight() / 2f) / height;

        return Color.HSVToColor(new float[]{ColorSliderType.HUE.seekBar.getProgress(), valueX, valueY});
    }

    @Override
    public void dismiss() {
        // Removes the eyedropper overlay before the sheet closes.
        resetSampling();
        super.dismiss();
    }

    public void resetSampling() {
        sampling = false;
        // Restores the dropper icon. With no pickerContainer it returns early, leaving
        // previewView, cursorView and movieView as they were.
        binding.centerImage.setImageDrawable(App.appResources().getDrawable(R.drawable.ic_icon_dropper));
        if (pickerContainer == null) {
            return;
        }
        if (previewView != null) {
            pickerContainer.removeView(previewView);
            previewView.setImageDrawable(null);
            previewView.setImageBitmap(null);
            previewView = null;
        }
        if (cursorView != null) {
            pickerContainer.removeView(cursorView);
            cursorView.setImageDrawable(null);
            cursorView.setImageBitmap(null);
            cursorView = null;
        }
        movieView = null;
    }

    /**
     * Places the cursor centred horizontally on the pointer with its bottom edge 13 px below it.
     * Pointer (300, 500) with a 60×80 cursor gives left 270 and top 433. previewView and
     * cursorView share the same params object, so both take these margins.
     */
    public void positionCursor(int pointerX, int pointerY) {
        if (previewView == null || cursorView == null) {
            return;
        }

        int pickerMaxWidth = pickerContainer.getWidth() - 1;
        int pickerMaxHeight = pickerContainer.getHeight() - 1;
        int marginLeft;
        int marginTop;
        int marginRight;
        int marginBottom;
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cursorView.getLayoutParams();
        if (mlp != null) {
            marginLeft = pointerX - mlp.width / 2;
            marginTop = pointerY - mlp.height + 13;
            marginRight = pickerMaxWidth - pointerX - mlp.width / 2;
            marginBottom = pickerMaxHeight - pointerY - 13;
            mlp.leftMargin = marginLeft;
            mlp.topMargin = marginTop;
            mlp.rightMargin = marginRight;
            mlp.bottomMargin = marginBottom;
            previewView.setLayoutParams(mlp);
            cursorView.setLayoutParams(mlp);
        }
    }

    /**
     * A null view gives null and an untagged view gives white; the cast expects an Integer tag, as
     * setCurrentColor stores.
     */
    public static Integer getViewColor(View v) {
        if (v == null) {
            return null;
        }
        return v.getTag() == null ? Color.WHITE : (Integer) v.getTag();
    }

    public void setCurrentColor(@ColorInt int newColor) {
        if (binding.colorPreview != null) {
            binding.colorPreview.setBackgroundColor(newColor);
            // The tag holds the color for getViewColor and for the thumb placement in
            // onViewCreated.
            binding.colorPreview.setTag(newColor);
        }

        if (binding.footerDivider != null) {
            // footerDivider mirrors the same color and tag.
            binding.footerDivider.setBackgroundColor(newColor);
            binding.footerDivider.setTag(newColor);
        }
    }

    /**
     * The hue is truncated to whole degrees for the slider, and the programmatic setProgress does
     * not fire HueSeekBarListener. The panel background comes from that truncated hue.
     */
    public static void moveThumbToColor(CustomizeColorPickerFragment fragment, @ColorInt int currentPixelColor) {
        float[] initialTone = new float[3];
        Color.colorToHSV(currentPixelColor, initialTone);
        ColorSliderType.HUE.seekBar.setProgress((int) initialTone[0]);
        int initialChroma = Color.HSVToColor(new float[]{ColorSliderType.HUE.seekBar.getProgress(), 1, 1f});
        fragment.binding.colorPalette.setBackgroundColor(initialChroma);

        // Saturation maps to x and value to the inverted y of the panel
        float[] initialHsv = new float[3];
        Color.colorToHSV(currentPixelColor, initialHsv);
        int width = fragment.binding.colorPalette.getWidth();
        int height = fragment.binding.colorPalette.getHeight();
        // Places the card centre at (s·w, (1 − v)·h): s = 0.25 and v = 0.75 on an 800×400 panel
        // with a 40×40 card give left 180 and top 80.
        int marginTop = (int) ((1 - initialHsv[2]) * height - fragment.binding.cardView.getHeight() / 2f);
        int marginRight = fragment.binding.cardView.getWidth() + (width - (int) (initialHsv[1] * width - fragment.binding.cardView.getWidth() / 2f));
        int marginLeft = (int) (initialHsv[1] * width - fragment.binding.cardView.getWidth() / 2f);
        int marginBottom = fragment.binding.cardView.getHeight() + (height - marginTop);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.binding.cardView.getLayoutParams();
        layoutParams.leftMargin = marginLeft;
        layoutParams.rightMargin = marginRight;
        layoutParams.topMargin = marginTop;
        layoutParams.bottomMargin = marginBottom;
        fragment.binding.cardView.requestLayout();

        // Stores the exact sampled pixel, not a color rebuilt from the truncated hue.
        fragment.setCurrentColor(currentPixelColor);
    }
}
