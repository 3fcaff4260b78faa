/*
 * Accepts only files whose extension, as FileUtils.getExtension reports it, equals "png"; the
 * parser argument is ignored.
 */
package app.startup;

import app.background.FileUtils;

import com.torletro.videoaddesigner.templatexml.AppTemplateXmlParser;

import java.io.File;
import java.io.FileFilter;

public class PngFileFilter implements FileFilter {
    public PngFileFilter(AppTemplateXmlParser parser) {}

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        return "png".equals(FileUtils.getExtension(file));
    }
}
