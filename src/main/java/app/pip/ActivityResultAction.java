/*
 * Base for work built from an activity result; run performs it.
 */
package app.pip;

public abstract class ActivityResultAction {
    public abstract void run();
}
