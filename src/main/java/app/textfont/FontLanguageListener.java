package app.textfont;

import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontLanguageAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontLanguageItem;

/**
 * Language taps of the brand-kit font picker: the chosen language filters the fonts and sets the
 * language icon.
 */
public class FontLanguageListener implements FontLanguageAdapter.FontLanguageItemListener {
    public final FontSelectionFragment fragment;

    public FontLanguageListener(FontSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFontLanguageSelected(FontLanguageItem.FontLanguage fontLanguage, int position) {
        fragment.updateLanguageIcon(fontLanguage);
    }
}
