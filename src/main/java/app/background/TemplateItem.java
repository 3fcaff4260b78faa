/*
 * Declares no members of its own; it is a subtype of BaseInfo.
 */
package app.background;

public class TemplateItem extends BaseInfo {
}
