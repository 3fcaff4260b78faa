package app.media;

/**
 * Gson model of a stock video's "metadata" object. No caller reads its contents, so it declares
 * none.
 */
public class MediaMetadata {
}
