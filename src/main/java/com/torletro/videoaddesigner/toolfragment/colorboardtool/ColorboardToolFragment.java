package com.torletro.videoaddesigner.toolfragment.colorboardtool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.databinding.ColorboardToolDurationBinding;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

import java.io.IOException;

import app.log.LogHelper;
import app.startup.DispatchCallable;

/**
 * The color board tool: edits the current scene when it is a color board (a main clip filled
 * with one color). Opening it gives the board a color pattern when it has none (DispatchCallable
 * id 4, which also reads the selected clip); its bar sets the board's length in whole seconds, up to a scene's
 * 60 seconds. The color, delete and length changes go to the listener, which makes them undoable.
 */
public class ColorboardToolFragment extends Fragment {
    /** A scene's longest length, in microseconds. */
    public static final long MAX_SCENE_DURATION_US = 60000000L;

    public interface ColorboardToolListener {
        void onColorClicked(int color);

        void onDeleteClicked();

        void onDurationChanged(long duration);
    }

    private static final String TAG = "ColorboardToolFragment";

    public ToolListenerSceneProvider sceneProvider;
    public ColorboardToolListener colorListener;
    /** The current scene's main clip, as updateSelectedClip last read it. */
    public MovieEffectClip selectedClip;
    public ColorboardToolDurationBinding binding;

    public static ColorboardToolFragment newInstance(ToolListenerSceneProvider sceneProvider, ColorboardToolListener listener) {
        ColorboardToolFragment fragment = new ColorboardToolFragment();
        fragment.sceneProvider = sceneProvider;
        fragment.colorListener = listener;
        return fragment;
    }

    /** Reads the clip of the scene being edited again. */
    public void updateSelectedClip() {
        selectedClip = sceneProvider == null ? null : sceneProvider.getCurrentSceneInfo().editor;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ColorboardToolDurationBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            new DispatchCallable(this, 4).call();
        } catch (IOException e) {
            LogHelper.errorWithThrowable(TAG, "Cannot give the color board its color", e);
        }
        SeekBar seekBar = binding.timeSeekBar;
        // Progress 0 is one second.
        seekBar.setMax((int) (MAX_SCENE_DURATION_US / 1000000L) - 1);
        if (selectedClip != null) {
            seekBar.setProgress(Math.max(0, Math.round(selectedClip.getDurationUs() / 1000000f) - 1));
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (colorListener != null) {
                    colorListener.onDurationChanged((bar.getProgress() + 1) * 1000000L);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
