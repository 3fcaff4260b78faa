package app.background;

/**
 * The base of the media producers (ProducerBase); its subclasses use none of its members.
 */
public class MediaItemBase {
}
