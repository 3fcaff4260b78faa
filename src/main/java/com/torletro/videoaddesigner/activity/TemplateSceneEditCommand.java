/*
 * Undo/redo command that swaps the logo image in a scene editor: doing it applies redoValue and
 * undoing it applies undoValue. Both values are fixed at construction, so repeated do and undo
 * alternate between the same two images.
 */
package com.torletro.videoaddesigner.activity;

import app.pip.SceneEditor;

import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class TemplateSceneEditCommand implements UndoRedoCommand {
   public final String redoValue;
   public final SceneEditor sceneEditor;
   public final String undoValue;

   public TemplateSceneEditCommand(TemplatePreviewActivity activity, SceneEditor sceneEditor, String redoValue, String undoValue) {
      this.sceneEditor = sceneEditor;
      this.redoValue = redoValue;
      this.undoValue = undoValue;
   }

   @Override
   public final void doCommand() {
      this.sceneEditor.replaceLogoImage(this.redoValue);
   }

   @Override
   public final void undoCommand() {
      this.sceneEditor.replaceLogoImage(this.undoValue);
   }
}
