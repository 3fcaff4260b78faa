package app.background;

/**
 * A row of the stock media search lists (Pixabay, Getty, templates); each kind carries its
 * service's own info in its subclass.
 */
public abstract class BaseInfo {
}
