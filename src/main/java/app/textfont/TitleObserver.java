package app.textfont;

import androidx.lifecycle.Observer;

import com.torletro.videoaddesigner.setting.brandkit.BrandKitFragment;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;

/**
 * Shows a title font on the brand kit screen: type 0 is the main title, any other the sub title.
 */
public class TitleObserver implements Observer<Object> {
    public final BrandKitFragment fragment;
    public final int type;

    public TitleObserver(BrandKitFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void onChanged(Object value) {
        fragment.updateTitle((FontItem) value,
                type == 0 ? BrandKitFragment.TitleType.MAIN_TITLE : BrandKitFragment.TitleType.SUB_TITLE);
    }
}
