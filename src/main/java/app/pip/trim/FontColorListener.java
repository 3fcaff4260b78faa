/*
 * Serves two unrelated callbacks through four untyped fields whose meaning depends on which
 * callback fires. As a fetch listener it appends a fetched asset result to a MusicViewModel and
 * records the entry key as the next cursor. As a font color item listener it applies a tapped
 * color to a PiP clip's shadow or border, or opens a color picker. Each instance must be built
 * with the field types its callback casts to, otherwise the cast throws ClassCastException.
 */
package app.pip.trim;

import android.graphics.Color;

import androidx.lifecycle.ViewModelProvider;

import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.shutterstock.fetcher.OnFetchListener;
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.ShadowBorderColorListener;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextEditorBaseViewModel;
import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment;

import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment.PiPShadowBorderToolListener;
import app.fetch2.MusicViewModel;
import app.settings.viewmodel.TransitionListViewModel;
import app.stock.AssetData;
import app.music.AssetResult;

public final class FontColorListener implements FontColorAdapter.FontColorItemListener, OnFetchListener {
    /**
     * owner is cast to MusicViewModel in onFetch and to PiPShadowBorderToolSubFragment in
     * onFontColorSelected; clip, viewModel and adapter are Strings in onFetch and a
     * TimelinePiPClip, TextEditorBaseViewModel and FontColorAdapter in the other.
     */
    public final Object owner;
    public final Object clip;
    public final Object viewModel;
    public final Object adapter;

    public FontColorListener(final Object owner,
                             final Object clip,
                             final Object viewModel,
                             final Object adapter) {
        this.owner = owner;
        this.clip = clip;
        this.viewModel = viewModel;
        this.adapter = adapter;
    }

    @Override
    public void onFetch(Object o) {
        AssetResult asset = (AssetResult) o;
        MusicViewModel fetchViewModel = (MusicViewModel) owner;
        // appendTracks is called with the result whether or not it is null; only the cursor update
        // below depends on it.
        fetchViewModel.appendTracks(asset, (String) clip, (String) viewModel, (String) adapter);

        // The cursor is set only when result, data, entry and key are all non-null; otherwise the
        // previous cursor stays.
        if (asset != null) {
            final AssetData data = asset.getData();
            if (data != null) {
                final AssetData.Entry entry = asset.getData().getEntry();
                if (entry != null) {
                    final String entryKey = entry.getKey();
                    if (entryKey != null) {
                        fetchViewModel.setAfterCursor(entryKey);
                    }
                }
            }
        }
    }

    @Override
    public void onFontColorSelected(TextStyleItem2 item, int index) {
        final PiPShadowBorderToolSubFragment f = (PiPShadowBorderToolSubFragment) owner;
        final TimelinePiPClip pipClip = (TimelinePiPClip) clip;
        final PiPShadowBorderToolSubFragment.Mode mode = f.mode;
        // With no clip, enabled stays false and the current color stays 0.
        boolean enabled = false;
        int currentColor = 0;
        final PiPShadowBorderToolSubFragment.Mode shadowMode = PiPShadowBorderToolSubFragment.Mode.Shadow;
        if (mode == shadowMode) {
            enabled = pipClip != null && pipClip.isShadowEnabled();
            if (pipClip != null) {
                currentColor = pipClip.getShadowColor();
            }
        } else {
            enabled = pipClip != null && pipClip.isBorderEnabled();
            if (pipClip != null) {
                currentColor = pipClip.getBorderColor();
            }
        }

        final TransitionListViewModel transitionSettingViewModel = (new ViewModelProvider(f)).get(TransitionListViewModel.class);
        // A tap on the item with this icon resource opens the custom color picker; any other item
        // applies its color directly.
        if (item.iconResId == 2131167122) {
            final CustomizeColorPickerFragment pickerFrag = new CustomizeColorPickerFragment();
            // The picker's listener is built with the clip's own color and enabled state, before
            // the preview below may replace currentColor.
            pickerFrag.colorListener = new ShadowBorderColorListener(
                    f,
                    (TextEditorBaseViewModel) viewModel,
                    (FontColorAdapter) adapter,
                    transitionSettingViewModel,
                    currentColor,
                    enabled
            );
            if (!enabled) {
                final PiPShadowBorderToolListener listener = f.listener;
                if (listener != null) {
                    // Preview a default color while the picker is open; the picker starts from it
                    if (f.mode == shadowMode) {
                        currentColor = Color.argb(153, 0, 0, 0);
                        listener.onShadowColorSelecting(f.timelineUnit, currentColor, true);
                    } else {
                        currentColor = Color.argb(255, 255, 255, 255);
                        listener.onBorderColorSelecting(f.timelineUnit, currentColor, true);
                    }
                }
            }
            pickerFrag.setInitialColor(currentColor);
            pickerFrag.show(f.requireActivity().getSupportFragmentManager(), CustomizeColorPickerFragment.class.getSimpleName());
            f.setColorPickerShown(true);
        } else {
            // Example: currentColor 0x99000000 and item.color 0xFFFF0000 with type 1 give newColor
            // 0x99FF0000, keeping the clip's alpha and taking only the item's RGB; with type 0 or
            // below, newColor stays equal to currentColor.
            int newColor = currentColor;
            final int alpha = Color.alpha(currentColor);
            final int red = Color.red(item.color);
            final int green = Color.green(item.color);
            final int blue = Color.blue(item.color);
            boolean viewDividerEnabled = false;
            if (item.type > 0) {
                viewDividerEnabled = true;
                newColor = Color.argb(alpha, red, green, blue);
            }

            final PiPShadowBorderToolListener colorListener = f.listener;
            // Both the old and new colors go to the callback, along with the enabled state and the
            // divider flag.
            if (colorListener != null) {
                if (f.mode == shadowMode) {
                    colorListener.onShadowColorChanged(f.timelineUnit, currentColor, newColor, enabled, viewDividerEnabled);
                } else {
                    colorListener.onBorderColorChanged(f.timelineUnit, currentColor, newColor, enabled, viewDividerEnabled);
                }
            }
            if (transitionSettingViewModel != null) {
                transitionSettingViewModel.setDividerEnabled(viewDividerEnabled);
            }
        }
    }
}
