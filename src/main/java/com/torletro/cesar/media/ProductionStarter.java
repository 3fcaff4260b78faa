/*
 * Runnable that clears the stop and cancel flags on an image sequence player, then decodes with
 * the given mode flags.
 */
package com.torletro.cesar.media;

import java.io.IOException;

public class ProductionStarter implements Runnable {
    public ProductionStarter(ImageSequencePlayer player, int flags) {
        this.target = player;
        this.mode = flags;
    }

    @Override
    public final void run() {

        ImageSequencePlayer player = this.target;
        player.stopped = false;
        player.decodeOptions.mCancel = false;

        try {
            ImageSequencePlayer.decodeImage(this.target, this.mode);
        } catch (IOException io) {
            // run cannot throw checked exceptions, so an IOException ends the thread as an
            // unchecked exception.
            throw new RuntimeException(io);
        }
    }

    public final int mode;
    public final ImageSequencePlayer target;
}
