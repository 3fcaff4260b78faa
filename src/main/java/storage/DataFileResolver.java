package storage;

import com.torletro.shutterstock.data.STVIAData;
import com.torletro.videoaddesigner.App;

import java.io.File;
import util.SharedHelpers;

public class DataFileResolver {
    /**
     * Type 0 always stores as .mp4. Type 2 stores as the title plus .wav in a per-id subfolder.
     * Any other type keeps the preview URL's extension. Extra-library items get a "_v1" suffix,
     * except for type 2.
     */
    public static File getFile(STVIAData data) {
        String shutterDir = new File(App.getShutterstockDir(data.getType())).getAbsolutePath();
        String dir, fileName;
        if (data.getType() == 0) {
            dir = shutterDir;
            if (data.isFromExtraLibrary()) {
                fileName = data.getId() + "_v1.mp4";
            } else {
                fileName = data.getId() + ".mp4";
            }
        } else {
            String ext;
            String previewUrl = data.previewUrl();
            // The extension is taken from the last dot of the final path segment (query and
            // fragment ignored) only when that dot isn't the first character. For "a/b.jpg"
            // this gives ".jpg"; with no dot it is left empty.
            String path = previewUrl.split("[?#]", 2)[0];
            int idx = path.lastIndexOf('.');
            if (idx > 0 && idx > path.lastIndexOf('/'))
                ext = path.substring(idx);
            else
                ext = "";
            if (data.getType() == 2) {
                dir = SharedHelpers.newBuilder(shutterDir)
                        .append(File.separator)
                        .append(data.getId())
                        .toString();
                fileName = data.getTitle() + ".wav";
            } else {
                dir = shutterDir;
                if (data.isFromExtraLibrary()) {
                    fileName = data.getId() + "_v1" + ext;
                } else {
                    fileName = data.getId() + ext;
                }
            }
        }
        return new File(dir, fileName);
    }
}
