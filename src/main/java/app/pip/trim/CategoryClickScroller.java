/*
 * Handles a tap on an animation category by scrolling two lists. The category list moves to the
 * tapped position through the layout manager given to the constructor. The fragment's animation
 * list moves to the first animation of that category. The search walks the fragment adapter's
 * items in order and compares each item's category resource with the clicked id.
 */
package app.pip.trim;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torletro.videoaddesigner.toolfragment.peldetix.PiPAnimationToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPAnimationCategoryAdapter;

import java.util.Iterator;

import app.settings.viewmodel.PipAnimationCatalog;
import app.ui.scroll.SmoothScroller;
import app.ui.scroll.SpeedSmoothScroller;

public final class CategoryClickScroller implements PiPAnimationCategoryAdapter.ItemClickListener {
    public final PiPAnimationToolSubFragment fragment;
    public final LinearLayoutManager layoutManager;

    public CategoryClickScroller(PiPAnimationToolSubFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onCategoryClicked(int id, int position) {
        SmoothScroller categoryScroller = new SmoothScroller(this.fragment.getContext());
        categoryScroller.setSpeed((float) 150);
        categoryScroller.setTargetPosition(position);
        this.layoutManager.startSmoothScroll(categoryScroller);
        Iterator iterator = this.fragment.getAdapter().getItems().iterator();

        int i = 0;
        int target = -1;

        // Find the first animation belonging to the clicked category
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }

            PipAnimationCatalog.PiPAnimationData data = (PipAnimationCatalog.PiPAnimationData) iterator.next();
            // Example: with item categories A, A, B, C and B clicked, i counts 0 and 1, then
            // target becomes 2 and the loop stops, so the first match wins over later ones.
            if (data.getCategoryData().getCategoryRes() == id) {
                target = i;
                break;
            }

            ++i;
        }

        SpeedSmoothScroller animationScroller = new SpeedSmoothScroller(this.fragment.getContext());
        animationScroller.setSpeedPerPixel(10.0F);
        animationScroller.setTargetPosition(target);
        this.fragment.getLayoutManager().startSmoothScroll(animationScroller);
    }
}
