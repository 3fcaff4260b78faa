/*
 * View key listener shared by three fragments, selected by kind. Kind 0 handles back for
 * TrimPreviewFragment, kind 1 delegates to NoticeFragment.handleKeyEvent, and any other kind
 * handles back for ItemPreviewFragment. Both back handlers act only on the key-up of the back key
 * and return true to consume it. Other keys return false so the event passes on.
 */
package app.zennotor.preview;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.activity.DeferredUiUpdate;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.notice.NoticeFragment;

import app.preview.ItemPreviewFragment;

public final class KeyBackListener implements View.OnKeyListener {

    public final Fragment target;
    public final int kind;

    public KeyBackListener(int i, Fragment obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0:
                TrimPreviewFragment trimPreviewFragment = (TrimPreviewFragment) target;
                int action0 = event.getAction();
                boolean isBackKeyUp = true;
                // 1 and 4 are KeyEvent.ACTION_UP and KEYCODE_BACK. Reacting only on up keeps one
                // press, which sends both down and up, from running the handler twice.
                if (action0 != 1 || keyCode != 4) {
                    isBackKeyUp = false;
                }
                if (!isBackKeyUp) {
                    return false;
                }
                // Back re-applies the clip at inTimeUs, the start read when the view opened, so a
                // drag is discarded before leaving.
                trimPreviewFragment.insertClip(trimPreviewFragment.inTimeUs);
                trimPreviewFragment.requireActivity().onBackPressed();
                return true;
            case 1:
                return NoticeFragment.handleKeyEvent((NoticeFragment) target, v, keyCode, event);
            default:
                ItemPreviewFragment itemPreviewFragment = (ItemPreviewFragment) target;
                int action1 = event.getAction();
                boolean isPreviewBackKeyUp = true;
                if (action1 != 1 || keyCode != 4) {
                    isPreviewBackKeyUp = false;
                }
                if (!isPreviewBackKeyUp) {
                    return false;
                }
                ProjectItem projectItem = itemPreviewFragment.originProjectItem;
                // The origin project item has to be set beforehand. Without it, this handler
                // throws instead of going back.
                if (projectItem == null) {
                    throw new IllegalStateException("Must call setOriginProjectItem before create PreviewMovieEditFragment");
                }
                ScenePlayer player = ScenePlayer.getInstance();
                // Points the shared player back at the origin project and recompiles it, so the
                // duration read next comes from that project.
                player.setProject(projectItem, -1);
                player.refreshWithReCompile();
                long h = player.getDurationUs();
                // The duration is handed to a DeferredUiUpdate posted on the preview container, so
                // it runs on a later pass of that view's message queue rather than inside this key
                // event.
                itemPreviewFragment.binding.previewContainer.post(new DeferredUiUpdate(itemPreviewFragment, h, 0L, 7));
                itemPreviewFragment.requireActivity().onBackPressed();
                return true;
        }
    }
}
