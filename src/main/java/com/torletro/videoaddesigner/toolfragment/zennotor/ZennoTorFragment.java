/*
 * Builds the music tool strip and its volume panel from a view binding, and relays taps and volume
 * drags to controller. onViewCreated sets up a horizontal list fed with the fixed entry list
 * through LiveData, hides the volume panel and attaches one VolumeBarListener per bar. Taps come
 * back through onItemClicked, which either calls controller or opens the panel. The panel is
 * closed by onBackPressed, which the back button also tries first. While controller is null, taps
 * and drags report nothing.
 */
package com.torletro.videoaddesigner.toolfragment.zennotor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.FragmentZennoTorBinding;
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.zennotor.adapter.ZennoTorAdapter;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;
import com.torletro.videoaddesigner.ui.widget.viewholder.BasicItem;

import java.util.Arrays;
import java.util.List;

import app.zennotor.preview.HideViewAnimationListener;
import app.zennotor.preview.LiveDataDispatcher;
import app.zennotor.preview.RestartAnimationOnLayout;

/**
 * The editor's music panel: replace, trim, volume and remove for the project's music track. The
 * volume entry opens a panel with the video and music volume bars (0 to 100). What a tap does is
 * carried out by controller (ZennoTorController).
 */
public class ZennoTorFragment extends ViewDestroyingFragment implements ToolSubFragment {

    /** What the music panel reports. */
    public interface ZennoTorListener {
        void onRemoveClicked();

        void onReplaceClicked();

        void onTrimClicked();

        /** Volumes run 0 to 1; commit is true when the drag ends (one undoable change). */
        void onVolumeChanged(int trackIndex, float newValue, float oldValue, boolean commit);

        /** True when the volume panel opens, false when it closes. */
        void onVolumeClicked(boolean request);

        /** Sets the bars to the project's current volumes. */
        void onVolumeInit(SeekBar videoBar, SeekBar musicBar);
    }

    /**
     * The entries in display order. onItemClicked tells them apart only by titleRes, so each title
     * resource must stay unique and match a branch there. This one static list is shared by every
     * instance of the fragment.
     */
    private static final List<BasicItem> ITEMS = Arrays.asList(
            new BasicItem().setImageRes(R.drawable.ic_music).setTitleRes(R.string.music_tool_replace),
            new BasicItem().setImageRes(R.drawable.ic_clip).setTitleRes(R.string.music_tool_trim),
            new BasicItem().setImageRes(R.drawable.ic_recorded_audio).setTitleRes(R.string.music_tool_volume),
            new BasicItem().setImageRes(R.drawable.music_tool_remove).setTitleRes(R.string.music_tool_remove)
    );

    public FragmentZennoTorBinding binding;
    /**
     * Not assigned in this class. Each use checks it for null except showVolumeView, which is
     * reached only after onItemClicked's check.
     */
    public ZennoTorListener controller;
    public ZennoTorAdapter adapter;
    /**
     * Starts out holding ITEMS, so the observer added in onViewCreated receives the entries once
     * it is active, with no setValue call.
     */
    private final MutableLiveData<List<BasicItem>> toolItems = new MutableLiveData<>(ITEMS);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentZennoTorBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ZennoTorAdapter(this::onItemClicked);
        binding.zennoTorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        binding.zennoTorRecyclerView.setAdapter(adapter);
        // The observer is bound to the view's lifecycle, so it is dropped with the view and a new
        // one is added with the next view.
        toolItems.observe(getViewLifecycleOwner(), new LiveDataDispatcher(adapter, 0));
        // The panel starts hidden on each new view, so onBackPressed returns false until the
        // volume entry is tapped.
        binding.zennoTorVolumeView.setVisibility(View.GONE);
        // The two listeners differ only in track index, and index 0 also decides which label a
        // listener writes.
        binding.videoVolSeekBar.setOnSeekBarChangeListener(new VolumeBarListener(0));
        binding.musicVolSeekBar.setOnSeekBarChangeListener(new VolumeBarListener(MovieEdit.getAudioIndex(0)));
        binding.backButton.setOnClickListener(v -> {
            // When the panel is open, the button only closes it. Otherwise the press goes on to
            // the activity's back dispatcher, as a system back would.
            if (!onBackPressed()) {
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    /** Calls the controller method of the tapped entry, told apart by its title. */
    public void onItemClicked(BasicItem item) {
        // Without a controller a tap does nothing at all, including the volume entry, whose panel
        // needs controller to fill its bars.
        if (controller == null) {
            return;
        }
        if (item.titleRes == R.string.music_tool_replace) {
            controller.onReplaceClicked();
        } else if (item.titleRes == R.string.music_tool_trim) {
            controller.onTrimClicked();
        } else if (item.titleRes == R.string.music_tool_volume) {
            showVolumeView();
        } else if (item.titleRes == R.string.music_tool_remove) {
            controller.onRemoveClicked();
        }
    }

    private void showVolumeView() {
        View volumeView = binding.zennoTorVolumeView;
        controller.onVolumeClicked(true);
        // The bars are set before the labels are read. The labels are also written here because
        // SeekBar does not call its listener when setProgress leaves the value unchanged. A
        // programmatic change (fromUser false) updates only the label, never the controller.
        controller.onVolumeInit(binding.videoVolSeekBar, binding.musicVolSeekBar);
        binding.videoVolText.setText(String.valueOf(binding.videoVolSeekBar.getProgress()));
        binding.musicVolText.setText(String.valueOf(binding.musicVolSeekBar.getProgress()));
        volumeView.setVisibility(View.VISIBLE);
        Animation enter = AnimationUtils.loadAnimation(requireContext(), R.anim.tool_panel_enter);
        // The enter animation is not started here. It is handed, with the panel and this fragment,
        // to a global layout listener after the panel has been made visible.
        volumeView.getViewTreeObserver().addOnGlobalLayoutListener(new RestartAnimationOnLayout(this, volumeView, enter));
    }

    /** Closes the volume panel when it is open; otherwise the back press is not consumed. */
    @Override
    public boolean onBackPressed() {
        // After releaseResources the binding is null, so a late back press is not consumed.
        if (binding == null || binding.zennoTorVolumeView.getVisibility() != View.VISIBLE) {
            return false;
        }
        View volumeView = binding.zennoTorVolumeView;
        Animation exit = AnimationUtils.loadAnimation(requireContext(), R.anim.tool_panel_exit);
        exit.setAnimationListener(new HideViewAnimationListener(this, volumeView, null));
        volumeView.startAnimation(exit);
        if (controller != null) {
            // The controller is told the panel is closing as soon as the exit animation starts,
            // not when it ends.
            controller.onVolumeClicked(false);
        }
        return true;
    }

    @Override
    public void releaseResources() {
        // Only the binding is dropped; the adapter and controller stay referenced by the fragment.
        binding = null;
    }

    /** Reports a volume bar's drag: every step as a preview, the end as one change. */
    private final class VolumeBarListener implements SeekBar.OnSeekBarChangeListener {
        private final int trackIndex;
        /**
         * Progress when the current drag began; every report of that drag carries it as oldValue.
         */
        private int startProgress;

        VolumeBarListener(int trackIndex) {
            this.trackIndex = trackIndex;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (binding != null) {
                (trackIndex == 0 ? binding.videoVolText : binding.musicVolText).setText(String.valueOf(progress));
            }
            // Example: a drag from 40 to 75 reports (trackIndex, 0.75, 0.40, false) at each step,
            // then (trackIndex, 0.75, 0.40, true) on release.
            if (fromUser && controller != null) {
                controller.onVolumeChanged(trackIndex, progress / 100f, startProgress / 100f, false);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            startProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The closing report is sent even when the bar ends where it started, in which case
            // newValue equals oldValue.
            if (controller != null) {
                controller.onVolumeChanged(trackIndex, seekBar.getProgress() / 100f, startProgress / 100f, true);
            }
        }
    }
}
