/*
 * Provides one shared stateless instance; the private constructor prevents any other.
 */
package app.background;

public final class PlaceholderSingleton {
    public static final PlaceholderSingleton instance = new PlaceholderSingleton();
    private PlaceholderSingleton() { }
}
