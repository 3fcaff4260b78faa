/*
 * Removes an index from the owning adapter's pendingPositions when run; both mode branches do the
 * same thing.
 */
package app.template;

import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.PositionedLoadTask;

public final class RemoveIndexRunnable implements Runnable {

    public final int mode;
    public final PositionedLoadTask adapter;
    public final int index;

    public RemoveIndexRunnable(PositionedLoadTask adapter, int index, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (mode){

            case 0:{
                // Boxing makes this call remove the value equal to index. On a List, a bare int
                // would remove by position instead.
                this.adapter.owner.pendingPositions.remove(Integer.valueOf(this.index));
                break;
            }

            default:{
                adapter.owner.pendingPositions.remove(Integer.valueOf(index));
                break;
            }


        }
    }
}
