/*
 * SourceInfo subtype carrying a mutable label string, which is null until it is assigned.
 */
package app.background;

public final class LabelState extends SourceInfo {

    public String label;

    public LabelState() {
    }

}
