/*
 * Runnable that performs one deferred action on a VADEditActivity, chosen by an integer code. The
 * actions include scrolling the scene list, focusing or selecting scenes, opening editors, showing
 * dialogs, finishing the activity and opening the app's system settings page. Some tasks create
 * others, for example code 9 builds a dialog whose buttons run codes 13 and 14. The static
 * resolveText works alone and fits AI-generated text to a typeface.
 */
package com.torletro.videoaddesigner.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletro.videoaddesigner.ui.widget.DialogManager;

public final class VADEditUiTask implements Runnable
{
    public final VADEditActivity activity;
    /**
     * Selects the case in run. Codes 0 to 16 each have a case, and any other code falls to the
     * default.
     */
    public final int action;

    public VADEditUiTask(final VADEditActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Codes 0, 15 and 16 do the same scroll to sceneIndex, and 2 and 3 the same editor call,
        // so the codes differ only in who posts them.
        switch (this.action)
        {
            default:
            {
                // Any code outside 0 to 16, such as 17 or -1, runs the activity's pending action.
                final PointF point = VADEditActivity.DEFAULT_POINT;
                this.activity.handlePendingAction();
                return;
            }
            case 16:
            {
                final int sceneIndex = this.activity.sceneState.sceneIndex.get();
                // A negative sceneIndex means no scene to show, so no scroll is made.
                if (sceneIndex >= 0) {
                    this.activity.binding.scenes.smoothScrollToPosition(sceneIndex);
                    return;
                }
                return;
            }
            case 15:
            {
                final int sceneIndex = this.activity.sceneState.sceneIndex.get();
                if (sceneIndex >= 0) {
                    this.activity.binding.scenes.smoothScrollToPosition(sceneIndex);
                    return;
                }
                return;
            }
            case 14:
            {
                final VADEditActivity activity = this.activity;
                final PointF point = VADEditActivity.DEFAULT_POINT;
                // Opens the system page with this app's details.
                final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // FLAG_ACTIVITY_NEW_TASK: the system settings screen opens
                // in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The data Uri has the package scheme and this app's package name, which selects
                // the app whose details are shown.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                return;
            }
            case 13:
            {
                this.activity.finish();
                return;
            }
            case 12:
            {
                // Codes 7 and 12 both focus the current sceneIndex.
                this.activity.focusScene(this.activity.sceneState.sceneIndex.get());
                return;
            }
            case 11:
            {
                // Once the panel is shown, the content gets a bottom margin
                // equal to the anchor height so it sits above the panel.
                this.activity.binding.bottomPanel.setVisibility(View.VISIBLE);
                final int height = this.activity.binding.anchorView.getHeight();
                final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)this.activity.binding.contentView.getLayoutParams();
                // Example: an anchor 180 px tall gives the content a 180 px bottom margin.
                layoutParams.bottomMargin = height;
                this.activity.binding.contentView.setLayoutParams(layoutParams);
                return;
            }
            case 10:
            {
                final PointF point = VADEditActivity.DEFAULT_POINT;
                // Pending edits are applied before onBackPressed, so going back does not drop
                // them.
                this.activity.applyPendingEdits();
                this.activity.onBackPressed();
                return;
            }
            case 9:
            {
                final VADEditActivity editActivity = this.activity;
                final PointF point = VADEditActivity.DEFAULT_POINT;
                // Confirm dialog whose two button tasks are built here: code 13 finishes the
                // activity and code 14 opens the app's settings page.
                DialogManager.showConfirmDialog(editActivity, editActivity.getString(2131757038), editActivity.getString(2131757042), editActivity.getString(17039360), new VADEditUiTask(editActivity, 13), editActivity.getString(2131757217), new VADEditUiTask(editActivity, 14));
                return;
            }
            case 8:
            {
                final VADEditActivity editActivity = this.activity;
                final PointF point = VADEditActivity.DEFAULT_POINT;
                DialogManager.showMessageDialog(editActivity, 2131756748, 2131756749, null);
                return;
            }
            case 7:
            {
                this.activity.focusScene(this.activity.sceneState.sceneIndex.get());
                return;
            }
            case 6:
            {
                final VADEditActivity editActivity = this.activity;
                final PointF point = VADEditActivity.DEFAULT_POINT;
                editActivity.updatePreview(false);
                return;
            }
            case 5:
            {
                // Unlike the other scroll codes, this one scrolls to requestedSceneIdx, not
                // sceneIndex; a negative value skips the scroll.
                final int requestedSceneIndex = this.activity.sceneState.requestedSceneIdx.get();
                if (requestedSceneIndex >= 0) {
                    this.activity.binding.scenes.smoothScrollToPosition(requestedSceneIndex);
                    return;
                }
                return;
            }
            case 4:
            {
                final int sceneIndex = this.activity.sceneState.sceneIndex.get();
                // Order: the scene is selected, playback seeks to its start (offset 0), its
                // duration text is shown, then its view is refreshed.
                this.activity.selectSceneManually(sceneIndex);
                this.activity.seekToScene(sceneIndex, 0);
                this.activity.setSceneDurationTextVisibility(View.VISIBLE);
                this.activity.refreshSceneView(sceneIndex);
                return;
            }
            case 3:
            {
                this.activity.showItemEditor(this.activity.sceneState.editor, false, true);
                return;
            }
            case 2:
            {
                this.activity.showItemEditor(this.activity.sceneState.editor, false, true);
                return;
            }
            case 1:
            {
                // Index -1 is passed with the current editor and false.
                this.activity.itemInSceneSelected(this.activity.sceneState.editor, -1, false);
                return;
            }
            case 0:
            {
                final int sceneIndex = this.activity.sceneState.sceneIndex.get();
                if (sceneIndex >= 0) {
                    this.activity.binding.scenes.smoothScrollToPosition(sceneIndex);
                    return;
                }
                return;
            }
        }
    }

    /**
     * The text an AI text result puts into a clip: an empty result keeps the clip's old text, and
     * with a typeface the characters it cannot draw are dropped, so the text fits the font in use.
     */
    public static String resolveText(final String text, final String oldText, final Typeface typeface) {
        // Null and empty results both return oldText, which may itself be null.
        if (text == null || text.isEmpty()) {
            return oldText;
        }
        // Without a typeface there is nothing to check glyphs against, so the text is returned
        // unchanged.
        if (typeface == null) {
            return text;
        }
        final Paint paint = new Paint();
        paint.setTypeface(typeface);
        final StringBuilder builder = new StringBuilder(text.length());
        // The loop steps by code point, so a surrogate pair such as an emoji is tested and kept or
        // dropped as one character.
        for (int i = 0; i < text.length(); ) {
            final int codePoint = text.codePointAt(i);
            final String character = new String(Character.toChars(codePoint));
            // Whitespace is always kept, even if the font has no glyph for it. Example: "ab c"
            // with a font lacking 'b' gives "a c".
            if (Character.isWhitespace(codePoint) || paint.hasGlyph(character)) {
                builder.append(character);
            }
            i += Character.charCount(codePoint);
        }
        // The result can be empty when the font draws none of the characters; the old text is not
        // used then.
        return builder.toString();
    }
}
