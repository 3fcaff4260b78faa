package app.stock.model;

/**
 * Gson model of a stock video's "thumb_jpgs" object. No caller reads its contents, so it declares
 * none.
 */
public class ThumbnailList {
}
