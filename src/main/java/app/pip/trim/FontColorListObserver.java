/*
 * Feeds each list emitted to this lifecycle Observer into a FontColorAdapter through setColors;
 * the mode given to the constructor selects the branch taken in onChanged.
 */
package app.pip.trim;

import androidx.lifecycle.Observer;

import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter;

import java.util.List;

public final class FontColorListObserver implements Observer {
    public final int mode;
    public final FontColorAdapter adapter;

    public FontColorListObserver(final FontColorAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final void onChanged(Object o) {
        FontColorAdapter adapter = this.adapter;
        // The observed value must be a List, or this cast throws; the raw list is passed on as is.
        List list = (List) o;
        switch (this.mode) {
            case 0: {
                adapter.setColors(list);
                break;
            }

            default: {
                adapter.setColors(list);
                break;
            }
        }
    }
}
