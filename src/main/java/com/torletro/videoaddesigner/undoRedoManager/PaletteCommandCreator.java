/*
 * Builds the undo steps of a palette change and connects them to the editor they act on.
 * addPaletteCommands hands each PaletteStep its scene provider before placing it in a
 * NestedUndoRedoCommand group, because a step has no editor until then. The steps store indices
 * and colours, not clips. On each do or undo a step asks the provider for the SceneEditor,
 * rebuilds the scene item, looks the clip up again and writes either the new or the old values. A
 * step whose clip is not of the expected kind changes nothing, and the clip-based steps mark their
 * scene modified only after writing to it.
 */
package com.torletro.videoaddesigner.undoRedoManager;

import android.graphics.Color;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;

import java.util.List;

import app.pip.SceneEditor;

/**
 * The undoable steps of applying a colour palette to a project (built by
 * SceneEditor.buildPaletteCommands): the palette itself, then the colour of each colour board,
 * title, motion graphic and PiP colour board that came from the template. Each step finds its clip
 * by scene, track and index through the scene provider it is given in addPaletteCommands.
 */
public class PaletteCommandCreator {

    /** Gives every palette command the scene provider it works on and adds it to the group. */
    public static void addPaletteCommands(NestedUndoRedoCommand group, ToolListenerSceneProvider sceneProvider, List<? extends UndoRedoCommand> commands) {
        // Commands are added to the group in list order. A command that is not a PaletteStep is
        // added unchanged and gets no provider.
        for (UndoRedoCommand command : commands) {
            if (command instanceof PaletteStep) {
                ((PaletteStep) command).sceneProvider = sceneProvider;
            }
            group.addSubCommand(command);
        }
    }

    /** A palette command that works on the project of its scene provider. */
    public abstract static class PaletteStep implements UndoRedoCommand {
        /**
         * Must be set, as addPaletteCommands does, before doCommand or undoCommand runs. While it
         * is null, sceneEditor() throws NullPointerException for every step, PaletteCommand
         * included. The field is not final so that it can be filled in after construction.
         */
        public ToolListenerSceneProvider sceneProvider;

        /**
         * The editor is asked for on every call rather than kept, so a step acts on whatever
         * editor the provider returns when do or undo runs.
         */
        protected final SceneEditor sceneEditor() {
            return sceneProvider.getSceneEditor();
        }

        /**
         * The clip is found afresh on each call, so the three indices must still point to the same
         * clip when undo or redo runs as when the step was made. After an insertion or removal in
         * that track, the step reaches whatever clip now sits at that index.
         */
        protected final MovieClip2 subClip(int sceneIndex, int subItemIndex, int clipIndex) {
            return sceneEditor().buildSceneItem(sceneIndex, false, false).getSubItems(subItemIndex).get(clipIndex).getTimelineClip();
        }
    }

    /** Swaps the project's palette. */
    public static class PaletteCommand extends PaletteStep {
        /**
         * Both lists are held as given and are passed to setPaletteColors without copying.
         */
        public final List<Integer> oldPalette;
        public final List<Integer> newPalette;

        public PaletteCommand(List<Integer> oldPalette, List<Integer> newPalette) {
            this.oldPalette = oldPalette;
            this.newPalette = newPalette;
        }

        @Override
        public void doCommand() {
            // Only the palette itself changes here; unlike the clip steps, no scene is marked
            // modified.
            sceneEditor().projectItem.setPaletteColors(newPalette);
        }

        @Override
        public void undoCommand() {
            sceneEditor().projectItem.setPaletteColors(oldPalette);
        }
    }

    /** Recolours the colour board that is the main clip of a scene. */
    public static class ClipColorPaletteCommand extends PaletteStep {
        public final int sceneIndex;
        public final int oldColor;
        public final int newColor;

        public ClipColorPaletteCommand(int sceneIndex, int oldColor, int newColor) {
            this.sceneIndex = sceneIndex;
            this.oldColor = oldColor;
            this.newColor = newColor;
        }

        private void apply(int color) {
            MovieClip2 clip = sceneEditor().buildSceneItem(sceneIndex, false, false).getMainItem().getTimelineClip();
            // Only a video clip that is a colour pattern is recoloured. For any other main clip,
            // both doCommand and undoCommand do nothing and the scene is not marked modified.
            if (clip instanceof VideoClip && ((VideoClip) clip).isColorPattern()) {
                ((VideoClip) clip).getColorPattern().setBackgroundColor(color);
                sceneEditor().setSceneModified(sceneIndex);
            }
        }

        @Override
        public void doCommand() {
            apply(newColor);
        }

        @Override
        public void undoCommand() {
            apply(oldColor);
        }
    }

    /** Recolours a title: its text and, where enabled, its backdrop, borders and shadows. */
    public static class TitleColorCommand extends PaletteStep {
        public final int sceneIndex;
        public final int subItemIndex;
        public final int clipIndex;

        /**
         * The colour and enabled fields are not set by the constructor and start at 0 or false, so
         * they must be filled in before the command runs. A title colour left unset would be
         * applied as 0.
         */
        public int oldTitleColor;
        public int newTitleColor;

        /**
         * Each enabled flag is read by both doCommand and undoCommand, so undo restores exactly
         * the properties that doCommand changed. When a flag is false, that property is left alone
         * both ways.
         */
        public boolean backdropEnabled;
        public int oldBackdropColor1;
        public int oldBackdropColor2;
        public int newBackdropColor;
        public int oldBackdropWidth;
        public int oldBackdropHeight;
        public float oldBackdropOpacity;
        public float newBackdropOpacity;

        public boolean borderEnabled;
        public int oldBorderColor;
        public int newBorderColor;
        public boolean secondBorderEnabled;
        public int oldSecondBorderColor;
        public int newSecondBorderColor;

        public boolean shadowEnabled;
        public int oldShadowColor;
        public int newShadowColor;
        public boolean secondShadowEnabled;
        public int oldSecondShadowColor;
        public int newSecondShadowColor;

        public TitleColorCommand(int sceneIndex, int subItemIndex, int clipIndex) {
            this.sceneIndex = sceneIndex;
            this.subItemIndex = subItemIndex;
            this.clipIndex = clipIndex;
        }

        @Override
        public void doCommand() {
            MovieClip2 clip = subClip(sceneIndex, subItemIndex, clipIndex);
            // If the clip is no longer a TextClip, the step returns before any change, and the
            // scene is not marked modified.
            if (!(clip instanceof TextClip)) return;
            TextClip textClip = (TextClip) clip;
            textClip.setFaceColor(newTitleColor);
            if (backdropEnabled) {
                // The new palette gives the backdrop one colour.
                textClip.setBackdropFirstColor(newBackdropColor);
                textClip.setBackdropSecondColor(newBackdropColor);
                textClip.setBackdropOpacity(newBackdropOpacity);
            }
            if (borderEnabled) textClip.setBorderColor(newBorderColor);
            if (secondBorderEnabled) textClip.setSecondBorderColor(newSecondBorderColor);
            if (shadowEnabled) textClip.setShadowColor(newShadowColor);
            if (secondShadowEnabled) textClip.setSecondShadowColor(newSecondShadowColor);
            sceneEditor().setSceneModified(sceneIndex);
        }

        @Override
        public void undoCommand() {
            MovieClip2 clip = subClip(sceneIndex, subItemIndex, clipIndex);
            if (!(clip instanceof TextClip)) return;
            TextClip textClip = (TextClip) clip;
            textClip.setFaceColor(oldTitleColor);
            if (backdropEnabled) {
                // Undo restores the two backdrop colours separately, which is why there are two
                // old colours but one new one. For example, old colours A and B with new colour C
                // become C and C, then return to A and B.
                textClip.setBackdropFirstColor(oldBackdropColor1);
                textClip.setBackdropSecondColor(oldBackdropColor2);
                textClip.setBackdropOpacity(oldBackdropOpacity);
            }
            if (borderEnabled) textClip.setBorderColor(oldBorderColor);
            if (secondBorderEnabled) textClip.setSecondBorderColor(oldSecondBorderColor);
            if (shadowEnabled) textClip.setShadowColor(oldShadowColor);
            if (secondShadowEnabled) textClip.setSecondShadowColor(oldSecondShadowColor);
            sceneEditor().setSceneModified(sceneIndex);
        }
    }

    /** Recolours the texts and shapes of a motion graphic. */
    public static class MotionGraphicsClipColorCommand extends PaletteStep {
        public final int sceneIndex;
        public final int subItemIndex;
        public final int clipIndex;

        /**
         * Old values are arrays and new values are lists. doCommand converts the lists through
         * toArray on every run, while undoCommand passes the arrays as they are.
         */
        public int[] oldTextColors;
        public int[] oldShapeColors;
        public int[] oldTextBackdropAlphas;
        public List<Integer> newTextColors;
        public List<Integer> newShapeColors;

        public MotionGraphicsClipColorCommand(int sceneIndex, int subItemIndex, int clipIndex) {
            this.sceneIndex = sceneIndex;
            this.subItemIndex = subItemIndex;
            this.clipIndex = clipIndex;
        }

        private void apply(int[] textColors, int[] shapeColors) {
            MovieClip2 clip = subClip(sceneIndex, subItemIndex, clipIndex);
            if (!(clip instanceof MotionGraphicsClip)) return;
            MotionGraphicsClip graphicsClip = (MotionGraphicsClip) clip;
            // Text colours are set by index from 0. Only the red, green and blue channels are
            // passed, so the alpha byte is dropped: for example, 0x80FF0000 is sent as 255, 0, 0.
            for (int i = 0; i < textColors.length; i++) {
                int c = textColors[i];
                graphicsClip.setFontColor(i, Color.red(c), Color.green(c), Color.blue(c));
            }
            // The count of shape colours is passed before any shape colour is set by index.
            graphicsClip.ensureShapeColors(shapeColors.length);
            for (int i = 0; i < shapeColors.length; i++) {
                int c = shapeColors[i];
                graphicsClip.setShapeColor(i, Color.red(c), Color.green(c), Color.blue(c), true);
            }
            sceneEditor().setSceneModified(sceneIndex);
        }

        /**
         * Unboxes each element; a null list or a null element throws NullPointerException.
         */
        private static int[] toArray(List<Integer> colors) {
            int[] array = new int[colors.size()];
            for (int i = 0; i < array.length; i++) array[i] = colors.get(i);
            return array;
        }

        @Override
        public void doCommand() {
            apply(toArray(newTextColors), toArray(newShapeColors));
        }

        @Override
        public void undoCommand() {
            // A null old array throws NullPointerException when its length is read. If only the
            // shape array is null, the text colours have already been restored by then and the
            // scene is not marked modified.
            apply(oldTextColors, oldShapeColors);
        }
    }

    /** Recolours a PiP colour board. */
    public static class PipColorCommand extends PaletteStep {
        public final int sceneIndex;
        public final int subItemIndex;
        public final int clipIndex;

        /**
         * Not set by the constructor; both colours start at 0 until they are filled in.
         */
        public int oldColor;
        public int newColor;

        public PipColorCommand(int sceneIndex, int subItemIndex, int clipIndex) {
            this.sceneIndex = sceneIndex;
            this.subItemIndex = subItemIndex;
            this.clipIndex = clipIndex;
        }

        private void apply(int color) {
            MovieClip2 clip = subClip(sceneIndex, subItemIndex, clipIndex);
            // Follows the same rule as the main-clip step: only a PiP clip that is a colour
            // pattern is changed, and otherwise the scene is not marked modified.
            if (clip instanceof TimelinePiPClip && ((TimelinePiPClip) clip).isColorPattern()) {
                ((TimelinePiPClip) clip).getColorPattern().setBackgroundColor(color);
                sceneEditor().setSceneModified(sceneIndex);
            }
        }

        @Override
        public void doCommand() {
            apply(newColor);
        }

        @Override
        public void undoCommand() {
            apply(oldColor);
        }
    }
}
