/*
 * Scene provider for the template preview that exposes only the SceneEditor it was built with.
 * Every other getter returns null, and the stop and thumbnail calls do nothing.
 */
package com.torletro.videoaddesigner.activity;

import android.util.Size;

import com.torletro.videoaddesigner.ScenePlayer.HighlightItemController;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;

import app.pip.SceneEditor;
import app.thumbnail.ScenePositionState;

public class TemplateSceneProvider implements ToolListenerSceneProvider {
   public final SceneEditor sceneEditor;

   public TemplateSceneProvider(TemplatePreviewActivity activity, SceneEditor sceneEditor) {
      this.sceneEditor = sceneEditor;
   }

   @Override
   public final ScenePositionState getCurrentSceneInfo() {
      // This getter and four others always return null, so code that uses this provider has to
      // handle null from each of them.
      return null;
   }

   @Override
   public final HighlightItemController getHighlightItemController() {
      return null;
   }

   @Override
   public final SceneEditor getSceneEditor() {
      // The only getter that returns a value, and it is the same SceneEditor on every call.
      return this.sceneEditor;
   }

   @Override
   public final ScenePlayer getScenePlayer() {
      return null;
   }

   @Override
   public final Size getSceneViewItemSize() {
      return null;
   }

   @Override
   public final SceneLayoutInfoProvider getSceneViewLayoutInfoProvider() {
      return null;
   }

   @Override
   public final void stopScenePlaying() {
   }

   @Override
   public final void updateCurrentThumbnail() {
   }
}
