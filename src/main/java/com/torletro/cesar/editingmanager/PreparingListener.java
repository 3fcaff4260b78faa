package com.torletro.cesar.editingmanager;

/**
 * Told the progress, in percent, of preparing a production (pre-processing its video segments).
 */
public interface PreparingListener {
    void onPreparing(int percent);
}
