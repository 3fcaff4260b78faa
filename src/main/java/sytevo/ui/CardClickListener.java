/*
 * Handles a click on one slot of a card group backed by the items list. A slot whose position
 * equals count acts as an overflow entry and hands the whole list to the adapter's onItemClick
 * when there are more than four items; otherwise the position is treated as an index into the list
 * and passed to the adapter's listener. Each callback is read from the adapter at click time and
 * skipped when null.
 */
package sytevo.ui;

import android.view.View;

import app.sytevo.SyteVoHelper;

import sytevo.data.SyteVoType;
import sytevo.data.ResultItem;

import com.torletro.videoaddesigner.activity.ProjectSelectionCallback;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class CardClickListener implements View.OnClickListener {

    public final int position;

    public final int count;

    public final List items;

    public final GroupedItemAdapter callbacks;

    public final SyteVoType owner;

    public CardClickListener(int position, int count, List items, MaterialCardView[] materialCardViews, GroupedItemAdapter callbacks, SyteVoType owner) {
        this.position = position;
        this.count = count;
        this.items = items;
        this.callbacks = callbacks;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // With four or fewer items the overflow slot falls through to the index check below.
        if (position == count && items.size() > 4) {
            Function2 onItemClick = callbacks.getOnItemClick();
            if (onItemClick != null)
                onItemClick.invoke(owner, items);
            return;
        }
        // Other indexes open an item only if it exists and SyteVoHelper reports it as not
        // finished. Clicks on finished items do nothing.
        if (position < items.size()) {
            ResultItem resultItem = (ResultItem)items.get(position);
            if (!SyteVoHelper.INSTANCE.isFinished(resultItem)) {
                ProjectSelectionCallback listener = callbacks.getListener();
                if (listener != null)
                    listener.invoke(owner, position, items);
            }
        }
    }
}
