/*
 * Declares a renderer's design-time setup (output profile, initialize, file load and save, unload)
 * and rendering at a time code.
 */
package com.torletro.cesar.media.motionGraphics;

interface ICLGraphics {
    // Design-time
    ResultCode setOutputProfile(OutputProfile outputProfile);
    ResultCode initialize();
    ResultCode load(String fileName);
    ResultCode save(String fileName);
    ResultCode unload();

    // Run-time
    ResultCode render(float timeCode);
}
