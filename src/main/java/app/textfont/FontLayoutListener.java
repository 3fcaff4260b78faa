package app.textfont;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment;

/**
 * One-shot layout listener that sizes the font panel from the activity root and then waits for the
 * blur view to lay out.
 */
public class FontLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FontSelectionFragment fragment;

    /**
     * Constructor for FontLayoutListener.
     *
     * @param fragment The instance of FontSelectionFragment which will be adjusted based on the layout.
     */
    public FontLayoutListener(FontSelectionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This method is invoked when the global layout of the view tree changes.
     * It adjusts the height and position of the layout_font_select view based on the height of the activity's root layout,
     * and sets the background of the blur section.
     */
    @Override
    public void onGlobalLayout() {
        // Remove the listener once the layout is complete
        fragment.binding.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Get the activity's root view
        View firstView = fragment.requireActivity()
                .findViewById(R.id.ll_root);

        // Set the height and top margin of the layout based on the root view height
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fragment.binding.fontSelectLayout.getLayoutParams();
        // Height is 97% of the root height, for example a 2000 px root gives 1940 px; a root not
        // yet measured gives 0.
        layoutParams.height = (int) (firstView.getHeight() * 0.97f);
        // The top margin is reset so the panel starts at the top of its frame.
        layoutParams.topMargin = 0;
        fragment.binding.fontSelectLayout.setLayoutParams(layoutParams);

        // Listen for changes to set the background of the blur section
        fragment.binding.blurBackground.getViewTreeObserver()
                .addOnGlobalLayoutListener(new BackgroundLayoutListener(FontLayoutListener.this));
    }
}
