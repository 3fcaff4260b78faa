/*
 * Declares no members of its own; it is a final subtype of SourceInfo.
 */
package app.background;

public final class MediaSourceItem extends SourceInfo {
}
