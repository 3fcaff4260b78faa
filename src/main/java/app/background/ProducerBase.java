/*
 * Empty subclass of MediaItemBase that adds no fields or behavior of its own.
 */
package app.background;

public class ProducerBase extends MediaItemBase {

}
