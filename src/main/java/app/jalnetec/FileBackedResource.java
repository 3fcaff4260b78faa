package app.jalnetec;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

/**
 * Wraps a File as a resource by passing it to the SimpleResource constructor.
 */
public class FileBackedResource extends SimpleResource<File> {
    public FileBackedResource(File file) {
        super(file);
    }
}
