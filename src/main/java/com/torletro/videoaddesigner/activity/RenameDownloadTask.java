/*
 * Download listener that moves a finished download to the thumbnail path built from a file name
 * and a source type. The file given at construction is deleted on cancel, on error and after a
 * successful rename. The activity passed to the constructor is not stored.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.shutterstock.util.DownloadUriTask;

import app.background.SourceInfo;
import app.background.FileUtils;
import storage.ThumbnailPaths;

import java.io.File;

public class RenameDownloadTask extends DownloadUriTask.DownloadListener
{
    public final String fileName;
    public final SourceInfo.SourceType target;
    public final File file;
    
    public RenameDownloadTask(final ClipSelectionActivity clipSelectionActivity, final String fileName, final SourceInfo.SourceType target, final File file) {
        this.fileName = fileName;
        this.target = target;
        this.file = file;
    }
    
    @Override
    public final void cancel() {
        FileUtils.delete(this.file);
    }
    
    @Override
    public final void complete(final File file) {
        final String thumbDir = ThumbnailPaths.shutterStockThumbDir;
        // On success the thumbnail lands at getThumbnailPath(fileName, target) and the
        // construction file is deleted. If renameTo returns false, both files are left where they
        // are.
        if (file.renameTo(new File(ThumbnailPaths.getThumbnailPath(this.fileName, this.target)))) {
            FileUtils.delete(this.file);
        }
    }
    
    @Override
    public final void error(final Exception ex) {
        // On a failed download the construction file is deleted, the same as on cancel.
        FileUtils.delete(this.file);
    }
}
