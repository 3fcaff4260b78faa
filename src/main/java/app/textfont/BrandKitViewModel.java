/*
 * Exposes the saved brand kit colours as LiveData for the screen to observe.
 */
package app.textfont;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.settings.SettingsPrefs;

import java.util.ArrayList;

/**
 * Brand kit colours, read once from the saved "brand_kit_colors" preference.
 */
public class BrandKitViewModel extends ViewModel {
    private MutableLiveData<ArrayList> colors;

    public LiveData<ArrayList> getColors() {
        // Built on the first call only; later calls return the same LiveData without reading the
        // preference again.
        if (colors == null) {
            colors = new MutableLiveData<>(SettingsPrefs.getBrandKitColors());
        }
        return colors;
    }
}
