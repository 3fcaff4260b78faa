/*
 * Holds one shared false BooleanState, which FontLoadCallback assigns when the font load fails.
 */
package app.text;

public abstract class FontLoadStates {
    public static final BooleanState notLoaded = new BooleanState(false);
}
