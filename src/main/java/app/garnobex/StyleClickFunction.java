package app.garnobex;

import catalog.PremiumCatalog.CatalogItem;

import com.torletro.videoaddesigner.toolfragment.styletool.StyleClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A function class that invokes the style click handler.
 * This class bundles the style parameters and a listener to handle style clicks.
 */
public final class StyleClickFunction implements  Function0 {
    /**
     * Wraps a single onStyleClicked call as a Kotlin Function0 so it can be passed where a
     * no-argument lambda is expected.
     */
    public final StyleClickListener listener;
    public final CatalogItem first;
    public final CatalogItem second;
    public final int x;
    public final int y;

    /**
     * Constructs a new StyleClickFunction with the given parameters.
     *
     * @param listener The listener responsible for handling the style click event.
     * @param first The first style passed to the listener.
     * @param second The second style passed to the listener.
     * @param x The first index passed to the listener.
     * @param y The second index passed to the listener.
     */
    public StyleClickFunction(StyleClickListener listener, CatalogItem first, CatalogItem second,
                              int x, int y) {
        this.listener = listener;
        this.first = first;
        this.second = second;
        this.x = x;
        this.y = y;
    }

    // This gets called when the style click is triggered
    @Override
    public Object invoke() {
        // Trigger the onStyleClicked method from StyleClickListener
        listener.onStyleClicked(first, second, x, y);
        // Returns Unit because Kotlin callers expect a Function0 to give a value.
        return Unit.INSTANCE;
    }
}
