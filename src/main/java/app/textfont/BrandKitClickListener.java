package app.textfont;

import android.view.View;

import com.torletro.videoaddesigner.setting.brandkit.BrandKitFragment;

/**
 * Clicks of the brand kit screen: 0 adds a colour, 1 and 2 open the font list for the main or sub
 * title, 3 and 4 clear the main or sub title font.
 */
public class BrandKitClickListener implements View.OnClickListener {
    public final BrandKitFragment fragment;
    public final int index;

    public BrandKitClickListener(BrandKitFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                if (fragment.activity != null) {
                    fragment.activity.onShowPicker(true, 0);
                }
                break;
            case 1:
            case 2:
                fragment.titleType = index == 1
                        ? BrandKitFragment.TitleType.MAIN_TITLE : BrandKitFragment.TitleType.SUB_TITLE;
                if (fragment.activity != null) {
                    fragment.activity.onShowFontSelection();
                }
                break;
            case 3:
                fragment.viewModel.mainTitle.setValue(null);
                break;
            default:
                fragment.viewModel.subTitle.setValue(null);
                break;
        }
    }
}
