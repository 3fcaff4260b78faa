package app.data;

import app.background.SourceInfo;

/**
 * A QuaveRio video handed to the editor as a clip: a SourceInfo that also carries the path of the
 * image the video was made from.
 */
public class ClipSourceInfo extends SourceInfo {
    public String sourcePath;
}
