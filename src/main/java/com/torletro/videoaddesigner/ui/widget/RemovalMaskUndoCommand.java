/*
 * Undo/redo command for the removal mask image view that swaps the view's source bitmap between
 * two image files on disk. doCommand loads the new path and undoCommand loads the old one. Each
 * decoded bitmap is also passed to the bird view delegate so that its removal preview matches, and
 * then the view is redrawn. The two paths are kept for the life of the command, so the files must
 * still exist whenever it runs.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public final class RemovalMaskUndoCommand implements UndoRedoCommand {
    public final RemovalMaskDrawingSubsamplingScaleImageView view;
    public final String oldPath;
    public final String newPath;

    public RemovalMaskUndoCommand(RemovalMaskDrawingSubsamplingScaleImageView removalMaskDrawingSubsamplingScaleImageView, String oldPath, String newPath) {
        this.view = removalMaskDrawingSubsamplingScaleImageView;
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    @Override // com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand
    public final void doCommand() {
        int removalType;
        removalType = RemovalMaskDrawingSubsamplingScaleImageView.REMOVAL_TYPE;
        RemovalMaskDrawingSubsamplingScaleImageView view = this.view;
        view.getClass();
        // decodeFile returns null when the file is missing or cannot be decoded, and in that case
        // the view keeps its current bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(this.newPath);
        if (bitmap != null) {
            view.setSourceBitmap(bitmap);
            MaskDrawingSubsamplingScaleImageView.BirdViewDelegate birdViewDelegate = view.getBirdViewDelegate();
            if (birdViewDelegate != null) {
                birdViewDelegate.updateRemovalImageView(bitmap);
            }
        }
        // Invalidates even when decoding failed, so a redraw is requested either way.
        view.invalidate();
    }

    @Override // com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand
    public final void undoCommand() {
        int removalType;
        removalType = RemovalMaskDrawingSubsamplingScaleImageView.REMOVAL_TYPE;
        RemovalMaskDrawingSubsamplingScaleImageView view = this.view;
        view.getClass();
        Bitmap bitmap = BitmapFactory.decodeFile(this.oldPath);
        if (bitmap != null) {
            view.setSourceBitmap(bitmap);
            MaskDrawingSubsamplingScaleImageView.BirdViewDelegate birdViewDelegate = view.getBirdViewDelegate();
            if (birdViewDelegate != null) {
                birdViewDelegate.updateRemovalImageView(bitmap);
            }
        }
        view.invalidate();
    }
}
