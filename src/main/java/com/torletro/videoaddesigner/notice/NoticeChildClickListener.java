/*
 * Adapts ExpandableListView child-click events by passing every argument unchanged to a static
 * handler.
 */
package com.torletro.videoaddesigner.notice;

import android.view.View;
import android.widget.ExpandableListView;

// Forwards child clicks of the notice list to NoticeFragment
public final class NoticeChildClickListener implements ExpandableListView.OnChildClickListener {
    @Override
    public final boolean onChildClick(ExpandableListView view,  View itemView,
                                int groupPos, int childPos, long id) {
        // The handler's boolean becomes the listener result; true tells the list the click was
        // consumed.
        return NoticeFragment.handleChildClick(view, itemView, groupPos, childPos, id);
    }
}
