package app.jalnetec;

import app.resource.ValueResource;

import java.io.File;

/**
 * Wraps a File as a resource by passing it to the ValueResource constructor.
 */
public class FileBackedResource extends ValueResource {
    public FileBackedResource(File file) {
        super(file);
    }
}
