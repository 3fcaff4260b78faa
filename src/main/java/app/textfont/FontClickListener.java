package app.textfont;

import android.view.View;

import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment;

/**
 * Clicks of the brand kit font page: 0 (the language icon) opens the language list, 1 (the list's
 * logo) closes it, any other value (the cover) leaves the page without choosing a font.
 */
public class FontClickListener implements View.OnClickListener {
    public final FontSelectionFragment fragment;
    public final int action;

    public FontClickListener(FontSelectionFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                fragment.setLoadingState(true);
                break;
            case 1:
                fragment.setLoadingState(false);
                break;
            default:
                if (fragment.listener != null) {
                    fragment.listener.onCancel();
                }
                break;
        }
    }
}
