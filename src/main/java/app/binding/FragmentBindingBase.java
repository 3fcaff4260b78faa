/*
 * An abstract data-binding base that holds three views for a subclass such as
 * StickerFragmentBinding: a nested binding for an included layout, a RecyclerView and an
 * ImageView. The subclass constructor passes all three, and they are stored as public final fields
 * after ViewDataBinding's own setup in super.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentBindingBase extends ViewDataBinding {
    public final ShapeCardDataBinding stickerBinding;
    public final RecyclerView itemList;
    public final ImageView previewImage;

    public FragmentBindingBase(Object component, View view, int index,
                               ShapeCardDataBinding stickerBinding,
                               RecyclerView itemList,
                               ImageView previewImage) {
        super(component, view, index);
        this.stickerBinding = stickerBinding;
        this.itemList = itemList;
        this.previewImage = previewImage;
    }

    public static final int EMPTY_ID = 0;
}
