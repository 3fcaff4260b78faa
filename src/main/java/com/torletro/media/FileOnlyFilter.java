/*
 * Accepts only entries that are regular files, so directories drop out of listings.
 */
package com.torletro.media;

import java.io.File;
import java.io.FileFilter;

public class FileOnlyFilter implements FileFilter {
    public FileOnlyFilter(CLMediaPlayerWrapper wrapper) {
    }

    @Override
    public final boolean accept(File pathname) {
        return pathname.isFile();
    }
}
