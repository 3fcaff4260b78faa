package app.textfont;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;

/**
 * Fonts chosen for the brand kit's main and sub titles; null means no font chosen.
 */
public class BrandTitleViewModel extends ViewModel {
    public final MutableLiveData<FontItem> mainTitle = new MutableLiveData<>();
    public final MutableLiveData<FontItem> subTitle = new MutableLiveData<>();
}
