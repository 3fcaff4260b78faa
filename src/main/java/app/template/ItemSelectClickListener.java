/*
 * Marks a FeatureAdapter row as selected when clicked. It passes the row's position and its
 * FeatureData to the owner's action, then stores the position as selectedIndex and redraws the
 * whole list; both mode branches are identical.
 */
package app.template;

import app.quaverio.QuaveRioActionFunction;

import android.view.View;

public final class ItemSelectClickListener implements View.OnClickListener {

    public final int mode;
    public final FeatureAdapter owner;
    public final int position;
    public final FeatureAdapter.FeatureData listener;

    public ItemSelectClickListener(FeatureAdapter owner, int position, FeatureAdapter.FeatureData listener, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        switch (mode){

            case 0: {
                FeatureAdapter owner = this.owner;
                QuaveRioActionFunction action = owner.listener;
                int
                        index = this.position;
                if (action != null) {
                    // This runs before selectedIndex changes, so the action still sees the
                    // previous selection on owner.
                    action.invoke(index, this.listener);
                }

                owner.selectedIndex = index;
                // A full refresh, rather than notifyItemChanged(index), also rebinds the row that
                // was previously selected, so its highlight can be cleared.
                owner.notifyDataSetChanged();
                break;
            }

            default:{
                FeatureAdapter owner = this.owner;
                QuaveRioActionFunction action = owner.listener;
                int
                        index = this.position;
                if (action != null) {
                    action.invoke(index, this.listener);
                }

                owner.selectedIndex = index;
                owner.notifyDataSetChanged();
                break;
            }
        }
    }
}
