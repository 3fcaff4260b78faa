/*
 * Click listener shared by the add-scene panel's buttons, each instance bound to one action value:
 * confirm, cancel, or finishing deletion.
 */
package app.addscene;

import android.view.View;

public final class SceneButtonListener implements View.OnClickListener {
    public final int value;
    public final AddSceneFragment owner;

    public SceneButtonListener(AddSceneFragment owner, int value) {
        this.value = value;
        this.owner = owner;
    }

    // The index given at construction picks the fragment action this button runs.
    @Override
    public final void onClick(View v) {
        switch (value) {
            case 0:
                owner.addSceneConfirmed();
                break;
            case 1:
                owner.addSceneCanceled();
                break;
            case 2:
                owner.finishDeletion(true);
                break;
            // Any value other than 0, 1 or 2, including negatives, ends up here and calls
            // finishDeletion with false.
            default:
                owner.finishDeletion(false);
                break;
        }
    }
}
