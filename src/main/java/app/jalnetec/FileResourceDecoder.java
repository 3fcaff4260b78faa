/*
 * Accepts every source in handles, and decode casts it to File and wraps it in a
 * FileBackedResource, so callers must pass a File.
 */
package app.jalnetec;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public class FileResourceDecoder implements ResourceDecoder {
    @Override
    public final boolean handles(Object source, Options options) {
        return true;
    }

    @Override
    public final Resource decode(Object source, int width, int height, Options options) {
        return new FileBackedResource((File) source);
    }
}
