/*
 * Enum of pixel layouts numbered like a C enum: a constant with no explicit value takes the
 * previous value plus one, tracked through a shared counter.
 */
package app.imaging.pixel;

public enum PixelFormat {

    Format32bppRGBA(0),

    Format32bppBGRA,

    Format64bppRGBA,

    Format64bppBGRA;

    public final int value;

    PixelFormat()
    {
        // Format32bppRGBA sets the counter to 1, so the next three constants get 1, 2 and 3.
        this.value = PixelFormatCounter.nextValue++;
    }

    PixelFormat(int value)
    {
        this.value = value;
        PixelFormatCounter.nextValue = value + 1;
    }

    PixelFormat(PixelFormat pixelFormat)
    {
        this.value = pixelFormat.value;
        PixelFormatCounter.nextValue = this.value + 1;
    }

    /**
     * Holds the value given to the next constant declared without one.
     */
    public static class PixelFormatCounter {
        public static int nextValue = 0;

        private PixelFormatCounter() {
        }
    }
}
