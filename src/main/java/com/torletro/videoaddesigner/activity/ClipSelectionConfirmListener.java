/*
 * Connects the multi-select bottom sheet to the clip selection activity. Confirming returns the
 * chosen items to the calling screen as a list extra and closes the activity with RESULT_OK.
 * Removing an item passes it on to the activity's onMultiSelectToggle.
 */
package com.torletro.videoaddesigner.activity;

import android.app.Activity;
import android.content.Intent;

import app.background.SourceInfo;

import com.torletro.videoaddesigner.ui.ClipSelection.MultiSelectBottomFragment;

import java.util.ArrayList;
import java.util.List;

public class ClipSelectionConfirmListener implements MultiSelectBottomFragment.ConfirmListener {

    public final ClipSelectionActivity activity;

    public ClipSelectionConfirmListener(ClipSelectionActivity clipSelectionActivity) {
        activity = clipSelectionActivity;
    }

    @Override
    public final void onConfirm(List list) {
        Intent intent = new Intent();
        // The list is copied into an ArrayList, which is Serializable and can therefore be stored
        // in the intent.
        intent.putExtra("com.torletro.vad.CLIP_SOURCE_INFO_LIST", new ArrayList(list));
        Activity activity = this.activity;
        // The caller reads the list under the same extra key.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public final void onRemoveItem(SourceInfo easyEditSourceInfo) {
        activity.onMultiSelectToggle(easyEditSourceInfo);
    }
}
