/*
 * Declares a final SourceInfo subtype that adds no fields or methods.
 */
package app.background;

public final class FontStyleItem extends SourceInfo {
}
