/*
 * SourceInfo subtype that links to another SourceInfo, which is null until it is set.
 */
package app.background;

public final class ParentState extends SourceInfo {

    public SourceInfo parentState;

    public ParentState() {
    }

}
