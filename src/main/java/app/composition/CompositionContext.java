package app.composition;

/**
 * The context VideoIterator passes to VideoComposer.compose with each segment; the iterator holds
 * none yet (null), and the composer needs nothing from it.
 */
public class CompositionContext {
}
