package app.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.zennotor.preview.KeyBackListener;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.databinding.FragmentItemPreviewBinding;
import com.torletro.videoaddesigner.editing.project.ProjectItem;

/**
 * Full-screen preview of one item (a text or title scene) in the shared player. [projectItem] is
 * played; closing (the close button or Back) reloads [originProjectItem] into the player. A tap
 * toggles the overlay, which fades out by itself a few seconds after it shows.
 */
public class ItemPreviewFragment extends Fragment {
    /** How long the overlay stays before it fades out. */
    private static final long HIDE_DELAY_MS = 3000L;

    public FragmentItemPreviewBinding binding;
    /** The item previewed. */
    public ProjectItem projectItem;
    /** The item the player goes back to when the preview closes. */
    public ProjectItem originProjectItem;
    /** True while the overlay is faded out, so a tap shows it again (ClickAction). */
    public boolean visible;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The overlay's pending fade-out. */
    public final Runnable hideAction = new DelayedAction(this, 0);

    public final Animator.AnimatorListener fadeInListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            visible = false;
            handler.postDelayed(hideAction, HIDE_DELAY_MS);
        }
    };

    public final Animator.AnimatorListener fadeOutListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            visible = true;
        }
    };

    public void setOriginProjectItem(ProjectItem item) {
        this.originProjectItem = item;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentItemPreviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ScenePlayer player = ScenePlayer.getInstance();
        player.attachMovieView(binding.previewContainer);
        // Sizes the player to the scene and loads the item once the view is laid out.
        binding.previewView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, player));
        binding.closeButton.setOnClickListener(new ClickAction(this, 0));
        binding.previewView.setOnClickListener(new ClickAction(this, 1));
        view.setOnKeyListener(new KeyBackListener(2, this));
        view.requestFocus();
        handler.post(new DelayedAction(this, 1));
        handler.postDelayed(hideAction, HIDE_DELAY_MS);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
