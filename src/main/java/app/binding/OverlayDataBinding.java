/*
 * Base data binding that keeps three ImageViews as final public fields; subclasses pass them, with
 * the root and their observable-field count, through this constructor to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class OverlayDataBinding extends ViewDataBinding {
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final ImageView thirdImage;

    public OverlayDataBinding(Object component, View root, int localFieldCount, ImageView firstImage, ImageView secondImage, ImageView thirdImage) {
        super(component, root, localFieldCount);
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
    }
}
