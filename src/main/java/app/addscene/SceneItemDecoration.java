/*
 * Spaces the items of a horizontal scene list: 20 px on each side and 40 px at the outer ends,
 * plus equal top and bottom insets of a tenth of the referenced view's height.
 */
package app.addscene;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SceneItemDecoration extends RecyclerView.ItemDecoration {
    public final WeakSceneView weakSceneView;

    public SceneItemDecoration(WeakSceneView weakSceneView){
        this.weakSceneView = weakSceneView;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);

        int itemCount = state.getItemCount();
        int space = 20;
        outRect.left = position == 0 ? space * 2 : space;
        // A single item gets 40 on both sides.
        outRect.right = position == --itemCount ?  space * 2 :space;

        int parentLentgh = 0;
        View sceneView = (View) weakSceneView.viewRef.get();
        if(sceneView!=null) {
            parentLentgh = sceneView.getLayoutParams().height;
        }
        int viewLength = 0;
        View child = ((View)weakSceneView.viewRef.get());
        if(child!=null) {
            viewLength = (int) (child.getLayoutParams().height*0.8);
        }
        // Both lengths come from the same view, so each inset is 0.1h; h 200 gives 20, and a
        // collected view gives 0.
        int restLength = (parentLentgh - viewLength) / 2;
        outRect.top = restLength;
        outRect.bottom = restLength;
    }
}
