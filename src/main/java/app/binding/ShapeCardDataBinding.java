/*
 * Declares typed view references for a shape card layout used with the data binding runtime. A
 * concrete subclass supplies the views through the constructor. That constructor passes the
 * binding component, root and local field count to ViewDataBinding and keeps the card's images,
 * pager, lists and layouts in final fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class ShapeCardDataBinding extends androidx.databinding.ViewDataBinding {

    public static final int DEFAULT_VALUE;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final View overlay;

    @NonNull
    public final ShapeableImageView shapeImage;

    @NonNull
    public final ConstraintLayout cardContentLayout;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final View dividerView;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final RecyclerView secondListView;

    @NonNull
    public final View footerView;

    @NonNull
    public final ConstraintLayout bottomLayout;

    static {
        // DEFAULT_VALUE is assigned in a static block, so it is not a compile-time constant and is
        // read at run time rather than inlined into callers.
        DEFAULT_VALUE = 0;
    }

    /**
     * Views bind by position. The bottomLayout field is filled from the last argument,
     * bottomLayout2, not from the fourth argument that shares its name, so callers must pass the
     * intended view last.
     */
    public ShapeCardDataBinding(
        Object bindingComponent,
        View root,
        int localFieldCount,
        ConstraintLayout bottomLayout,
        ImageView coverImage,
        View overlay,
        ShapeableImageView shapeImage,
        CardView cardView,
        ConstraintLayout cardContentLayout,
        ViewPager2 pager,
        View dividerView,
        RecyclerView listView,
        RecyclerView secondListView,
        RecyclerView recyclerView4,
        View footerView,
        ConstraintLayout bottomLayout2)
    {
        super(bindingComponent, root, localFieldCount);
        this.coverImage = coverImage;
        this.overlay = overlay;
        this.shapeImage = shapeImage;
        this.cardContentLayout = cardContentLayout;
        this.pager = pager;
        this.dividerView = dividerView;
        this.listView = listView;
        this.secondListView = secondListView;
        this.footerView = footerView;
        this.bottomLayout = bottomLayout2;
    }
}
