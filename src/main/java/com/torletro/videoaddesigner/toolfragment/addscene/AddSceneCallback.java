package com.torletro.videoaddesigner.toolfragment.addscene;

import com.torletro.videoaddesigner.editing.project.SceneItem;

/**
 * Steps of adding a scene: the add mode opens, a scene template is picked, then the addition is
 * confirmed or canceled; deleting a scene reports its result.
 */
public interface AddSceneCallback {

    void addModeEntered();

    void addSceneSelected(int selectedPosition, SceneItem sceneItem);

    void addSceneConfirmed();

    void addSceneCanceled();

    void addSceneDeleteResult(boolean isSuccess);
}
