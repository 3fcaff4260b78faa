/*
 * Turns edits from the motion-graphics text tool (font, text, text colour, shape colour, size and
 * deletion) into undoable commands on a timeline clip. Each handler reads the clip's current value
 * and builds an UndoRedoCommand whose do and undo both apply a value through a private change
 * method, mark the scene modified and save the project. The handler runs that command once and
 * registers it with UndoRedoManager. The change methods all end in compile, which refreshes the
 * ScenePlayer and marks the scene dirty. Text and size edits also join a handshake with a player
 * error notifier, registered in the constructor and removed in onDestroy, so that a title
 * rendering error rolls the edit back.
 */
package com.torletro.videoaddesigner.toolfragment.toollistenerimp;

import android.graphics.Color;
import android.util.Size;
import android.view.ViewParent;

import com.torletro.cesar.renderengine.ErrorHandler;
import com.torletro.cheetah.movie.TimelineMotionGraphicsClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.toolfragment.textool.MotionGraphicsTextToolFragment;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import app.background.FontManager;
import com.torletro.videoaddesigner.util.ProjectManager;

public class MotionGraphicsTextToolListenerImp implements MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener {
    private ToolListenerActivityProvider activityProvider;
    private ToolListenerSceneProvider    sceneProvider;
    /**
     * hasCESARError and commandCreated form a handshake between the text and size handlers and the
     * player's onError callback, and whichever side runs second performs the undo. hasCESARError
     * records that a title rendering error was seen for the current edit. commandCreated records
     * that checkErrorAfterDoCommand has run for it, so the command is already registered.
     */
    private boolean hasCESARError    = false;
    private boolean commandCreated   = false;
    /**
     * True from the first live size update of a drag until the drag's final event, so the flags
     * are reset once per drag rather than on every move.
     */
    private boolean onStartDrag      = false;
    public MotionGraphicsTextToolListenerImp(ToolListenerActivityProvider activityProvider, ToolListenerSceneProvider sceneProvider) {
        this.activityProvider = activityProvider;
        this.sceneProvider = sceneProvider;
        // playerStatusNotifier is set by a field initializer, so it is already non-null here even
        // though it is declared further down; Java runs field initializers before the constructor
        // body.
        ScenePlayer.getInstance().addThumbnailCreateStatusNotifier(playerStatusNotifier);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in the constructor, so this instance stops receiving player
        // errors once the tool is destroyed.
        ScenePlayer.getInstance().removeThumbnailCreateStatusNotifier(playerStatusNotifier);
    }

    private void addTitle(MovieEffectClip timelineUnit, ExtraProjectInfo.ClipExtraInfo originalClipExtraInfo, int sceneIndex, int insertIndex) {
        // Rebases the clip from movie time to time within the scene before it is reinserted: with
        // the scene starting at 5,000,000 us and the clip spanning 6,000,000–8,000,000 us, it is
        // stored as 1,000,000–3,000,000 us.
        long sceneOrigin = sceneProvider.getSceneEditor().projectItem.getSceneStartPosition(sceneIndex, false);
        timelineUnit.setBeginUs(timelineUnit.getBeginUs() - sceneOrigin);
        timelineUnit.setEndUs(timelineUnit.getEndUs() - sceneOrigin);
        // A result of -1 or below means nothing was added, and then the player is not recompiled.
        int addIndex = sceneProvider.getSceneEditor().addSubItem(sceneIndex, timelineUnit, originalClipExtraInfo, insertIndex, true);
        if (addIndex > -1) {
            compile((TimelineMotionGraphicsClip)timelineUnit.getTimelineClip(), sceneIndex, true);
        }
    }

    private int deleteTitle(MovieEffectClip deleteTitle, int sceneIndex) {
        // The removal index is returned so undo can reinsert the clip at the same place; -1 means
        // nothing was removed and no recompile happens.
        int deleteIndex = sceneProvider.getSceneEditor().removeSubItem(deleteTitle, sceneIndex);
        if (deleteIndex > -1) {
            compile((TimelineMotionGraphicsClip)deleteTitle.getTimelineClip(), sceneIndex, true);
        }
        return deleteIndex;
    }

    private void changeSize(TimelineMotionGraphicsClip timelineMotionClip, float newSize, int sceneIndex, boolean isDragFinished) {
        Size viewItemSize = sceneProvider.getSceneViewItemSize();
        // Reads the current placement in the pixel size of the scene view and writes it back with
        // only the third value replaced by newSize, keeping centre, height and rotation. Live drag
        // moves pass isDragFinished false, so the thumbnail is rebuilt only at the end.
        TimelineMotionGraphicsClip.Coordinate coordinate = timelineMotionClip.getCoordinate(viewItemSize.getWidth(), viewItemSize.getHeight());
        timelineMotionClip.setCoordinate(coordinate.centerX, coordinate.centerY, newSize, coordinate.height, coordinate.rotateAngle);
        compile(timelineMotionClip, sceneIndex, false, isDragFinished);
    }

    private void changeFont(TimelineMotionGraphicsClip timelineMotionClip, int textLayerIndex, FontItem fontEntry, int sceneIndex) {
        // The stored name comes from fontId, and onFontChanged later resolves that same stored
        // name through FontManager for undo. A font change recompiles, like a text change.
        timelineMotionClip.setFontNameAt(textLayerIndex, fontEntry.fontId);
        timelineMotionClip.setFontPathAt(textLayerIndex, fontEntry.fontPath);
        timelineMotionClip.setTypefaceAt(textLayerIndex, fontEntry.typeface);
        compile(timelineMotionClip, sceneIndex, true);
    }

    private void changeTextColor(TimelineMotionGraphicsClip timelineMotionClip, int textLayerIndex, int color, int sceneIndex) {
        // Alpha is dropped and only RGB reaches the clip: 0xFF3366CC gives 51, 102, 204. A colour
        // change only refreshes the player and does not recompile.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        timelineMotionClip.setFontColorAt(textLayerIndex, red, green, blue);
        compile(timelineMotionClip, sceneIndex, false);
    }

    private void changeText(TimelineMotionGraphicsClip timelineMotionClip, int textLayerIndex, String text, int sceneIndex) {
        timelineMotionClip.setTextAt(textLayerIndex, text);
        compile(timelineMotionClip, sceneIndex, true);
    }

    private void changeShapeColor(TimelineMotionGraphicsClip timelineMotionClip, int shapeLayerIndex, int color, int sceneIndex) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // The one colour goes to each enabled part of the shape layer. With neither fill nor
        // stroke enabled nothing changes, but the player still refreshes.
        if (timelineMotionClip.isFillEnabled(shapeLayerIndex)) {
            timelineMotionClip.setShapeFillColorAt(shapeLayerIndex, red, green, blue);
        }
        if (timelineMotionClip.isStrokeEnabled(shapeLayerIndex)) {
            timelineMotionClip.setShapeStrokeColorAt(shapeLayerIndex, red, green, blue);
        }
        compile(timelineMotionClip, sceneIndex, false);
    }

    /**
     * Default for one-shot edits: the edit counts as finished, so the thumbnail is refreshed.
     */
    private void compile(TimelineMotionGraphicsClip timelineMotionClip, int sceneIndex, boolean isTextChanged) {
        compile(timelineMotionClip, sceneIndex, isTextChanged, true);
    }

    private void compile(TimelineMotionGraphicsClip timelineMotionClip, int sceneIndex, boolean isTextChanged, boolean isDragFinished) {
        // Text, font, add and remove pass true and get refreshWithReCompile; colour and size pass
        // false and get the lighter refreshMovie.
        if (isTextChanged) {
            sceneProvider.getScenePlayer().refreshWithReCompile();
        } else {
            sceneProvider.getScenePlayer().refreshMovie();
        }
        sceneProvider.getSceneEditor().markSceneDirty(sceneIndex, true);
        if (isDragFinished) {
            sceneProvider.updateCurrentThumbnail();
        }
    }

    @Override
    public void onFontChanged(TimelineMotionGraphicsClip motionGraphicsClip, int textLayerIndex, FontItem fontEntry) {
        // sceneIndex is captured now, so later undo and redo target the scene that was current at
        // the edit even if another scene is showing by then. The previous font is looked up by its
        // stored name before the change, which gives undo a full FontItem with path and typeface.
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        String originalFontName = motionGraphicsClip.getFontNames()[textLayerIndex];
        FontItem originalFont = FontManager.FontManagerHolder.instance.getFont(originalFontName);
        UndoRedoManager undoRedoManager = UndoRedoManager.instance;
        UndoRedoCommand undoRedoCommand = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                changeFont(motionGraphicsClip, textLayerIndex, fontEntry, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void undoCommand() {
                changeFont(motionGraphicsClip, textLayerIndex, originalFont, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }
        };
        // The command is applied and saved immediately, then registered for undo.
        undoRedoCommand.doCommand();
        undoRedoManager.addCommand(undoRedoCommand);
    }

    @Override
    public void onTextColorChanged(TimelineMotionGraphicsClip motionGraphicsClip, int textLayerIndex, int color) {
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        // The stored colour for this layer is kept for undo, and it goes back through
        // changeTextColor, so its alpha is dropped again.
        int originalColor = motionGraphicsClip.getFontColors()[textLayerIndex];
        UndoRedoManager undoRedoManager = UndoRedoManager.instance;
        UndoRedoCommand undoRedoCommand = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                changeTextColor(motionGraphicsClip, textLayerIndex, color, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void undoCommand() {
                changeTextColor(motionGraphicsClip, textLayerIndex, originalColor, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }
        };
        undoRedoCommand.doCommand();
        undoRedoManager.addCommand(undoRedoCommand);
    }

    @Override
    public void onShapeColorChanged(TimelineMotionGraphicsClip motionGraphicsClip, int shapeLayerIndex, int color) {
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        int originalColor;
        // Undo keeps one colour: fill when fill is enabled, otherwise stroke. Undo writes that
        // colour to each enabled part, so a layer with both fill and stroke enabled gets the fill
        // colour on both.
        if (motionGraphicsClip.isFillEnabled(shapeLayerIndex)) {
            originalColor = motionGraphicsClip.getShapeFillColors()[shapeLayerIndex];
        } else {
            originalColor = motionGraphicsClip.getShapeStrokeColors()[shapeLayerIndex];
        }
        // Copy for the anonymous command to capture, since originalColor is assigned in two
        // branches and is not effectively final.
        final int finalOriginalColor = originalColor;
        UndoRedoManager undoRedoManager = UndoRedoManager.instance;
        UndoRedoCommand undoRedoCommand = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                changeShapeColor(motionGraphicsClip, shapeLayerIndex, color, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void undoCommand() {
                changeShapeColor(motionGraphicsClip, shapeLayerIndex, finalOriginalColor, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }
        };
        undoRedoCommand.doCommand();
        undoRedoManager.addCommand(undoRedoCommand);
    }

    @Override
    public void onTextChanged(TimelineMotionGraphicsClip motionGraphicsClip, int textLayerIndex, String text) {
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        // The old text at the same layer index is kept for undo.
        String originalText = motionGraphicsClip.getTexts()[textLayerIndex];
        UndoRedoManager undoRedoManager = UndoRedoManager.instance;
        UndoRedoCommand undoRedoCommand = new UndoRedoCommand() {
            private void saveProject() {
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }
            @Override
            public void doCommand() {
                changeText(motionGraphicsClip, textLayerIndex, text, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                saveProject();
            }

            @Override
            public void undoCommand() {
                changeText(motionGraphicsClip, textLayerIndex, originalText, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                saveProject();
            }
        };
        // Starts a fresh error handshake for this edit. An error raised before the command is
        // registered only sets hasCESARError, and checkErrorAfterDoCommand then undoes. An error
        // arriving later finds commandCreated true and is undone from the notifier.
        hasCESARError = false;
        commandCreated = false;
        undoRedoCommand.doCommand();
        undoRedoManager.addCommand(undoRedoCommand);
        checkErrorAfterDoCommand();
    }

    @Override
    public void onSizeChanged(TimelineMotionGraphicsClip motionGraphicsClip, int viewClipSize, float newSize, float originalSize, boolean isDragFinished) {
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        // While dragging, the size is applied live without a command, so intermediate sizes never
        // enter the undo history. Only the final event records one step from originalSize to
        // newSize.
        if (!isDragFinished) {
            // Reset once at drag start so that an error reported during the drag survives until
            // the final event.
            if (!onStartDrag) {
                hasCESARError = false;
                commandCreated = false;
            }
            onStartDrag = true;
            changeSize(motionGraphicsClip, newSize, sceneIndex, false);
        } else {
            UndoRedoManager undoRedoManager = UndoRedoManager.instance;
            UndoRedoCommand undoRedoCommand = new UndoRedoCommand() {
                @Override
                public void doCommand() {
                    changeSize(motionGraphicsClip, newSize, sceneIndex, true);
                    sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                    ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());

                }

                @Override
                public void undoCommand() {
                    changeSize(motionGraphicsClip, originalSize, sceneIndex, true);
                    sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                    ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
                }
            };
            // A final event with no preceding moves resets the flags here. After a drag they are
            // kept, so an earlier error still triggers the undo.
            if (!onStartDrag) {
                hasCESARError = false;
                commandCreated = false;
            }
            onStartDrag = false;
            undoRedoCommand.doCommand();
            undoRedoManager.addCommand(undoRedoCommand);
            checkErrorAfterDoCommand();
        }
    }

    @Override
    public void onDeleted(MovieEffectClip timelineUnit) {
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        ExtraProjectInfo.ClipExtraInfo deletedClipExtraInfo =
                sceneProvider.getSceneEditor().getClipExtraInfo(timelineUnit, sceneIndex);
        // One-element array so the command's undo can read the index its doCommand wrote; a
        // captured local could not be reassigned.
        int[] deletedPiPIndex = new int[1];
        UndoRedoManager undoRedoManager = UndoRedoManager.instance;
        UndoRedoCommand undoRedoCommand = new UndoRedoCommand() {
            @Override
            public void doCommand() {
                // Each redo overwrites the stored index with the position from this removal.
                deletedPiPIndex[0] = deleteTitle(timelineUnit, sceneIndex);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }
            @Override
            public void undoCommand() {
                addTitle(timelineUnit, deletedClipExtraInfo, sceneIndex, deletedPiPIndex[0]);
                sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }
        };
        undoRedoCommand.doCommand();
        undoRedoManager.addCommand(undoRedoCommand);
        // Closes the tool screen by simulating Back once the deletion is recorded.
        activityProvider.getActivity().onBackPressed();
    }

    /**
     * Undo the last command if a title rendering error was reported while it ran.
     */
    private void checkErrorAfterDoCommand() {
        // commandCreated is set before the check so that an error handled later in the notifier
        // knows the command is registered. Exceptions from the undo are swallowed so a failed
        // rollback does not break the edit handler.
        try {
            commandCreated = true;
            if (hasCESARError) {
                UndoRedoManager.instance.undoCommandWithError(true);
            }
        } catch (Exception e) {
            // ignore exception
        }
    }

    private PlayerStatusNotifier playerStatusNotifier = new PlayerStatusNotifier() {
        @Override
        public void pauseFinished() { }

        @Override
        public void seekFinished(long currentMovieTime) { }

        @Override
        public void onPrepared() { }

        @Override
        public void snapshotFinished() { }

        @Override
        public void surfaceTextureAvailable(ViewParent creator) { }

        @Override
        public void surfaceTextureDestroyed() { }

        @Override
        public void onPreparing(int nPrepared) { }

        @Override
        public void onError(int errorCode) {
            // Only title rendering errors roll back edits, and other codes are ignored.
            if (errorCode != ErrorHandler.MediaErrorType.MEDIA_ERROR_TITLE_RENDERING.code) return;
            // Posting to the main thread means the flag reads and writes and the undo all happen
            // on that one thread.
            App.runOnMainThread(() -> {
                try {
                    // A second error for the same edit is ignored, so an edit is undone at most
                    // once from here. If the command is not registered yet, only the flag is set
                    // and checkErrorAfterDoCommand performs the undo.
                    if (hasCESARError) return;
                    hasCESARError = true;
                    if (commandCreated)
                        UndoRedoManager.instance.undoCommandWithError(true);
                } catch (Exception e) {
                    // ignore exception
                }
            });
        }
    };
}
