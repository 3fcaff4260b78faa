/*
 * Declares a final SourceInfo subtype that adds no members.
 */
package app.background;

public final class FontCategoryItem extends SourceInfo {
}
