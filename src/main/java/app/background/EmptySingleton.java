/*
 * Provides one shared instance with no fields; the private constructor prevents any other.
 */
package app.background;

public final class EmptySingleton {
    public static final EmptySingleton instance = new EmptySingleton();
    private EmptySingleton() {}
}
