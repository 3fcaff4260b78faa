/*
 * Declares the analytics logger calls for lifecycle, app key, connection queue, flush and event
 * recording. It has two shared constants: NO_OP, whose methods do nothing, and PROVIDER, a
 * delegate that always resolves to NO_OP.
 */
package com.torletro.uma.core;

import androidx.annotation.Nullable;

import java.util.Map;

interface UMALogger {
  void onStart();

  void onStop();

  void onTerminate(@Nullable String message);

  void changeAppKey(String appKey);

  void initConnectionQueue(String appKey, String serverHost);

  void flush();

  void recordEvent(String eventKey, Map<String, String> segmentation,
                   int count, double sum);

  NoOpLogger NO_OP = new NoOpLogger();
  /**
   * AsyncLoggerInit uses this as a marker: while LogHolder.currentLogger is PROVIDER, setup does
   * not publish its delegate.
   */
  UMALoggerDelegate PROVIDER = new UMALoggerDelegate() {
    @Override
    public final UMALogger getDelegate() {
      return NO_OP;
    }
  };

  class NoOpLogger implements UMALogger {
    @Override
    public final void onStart() {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onTerminate(String message) {

    }

    @Override
    public final void changeAppKey(String appKey) {

    }

    @Override
    public final void initConnectionQueue(String appKey, String serverHost) {

    }

    @Override
    public final void flush() {

    }

    @Override
    public final void recordEvent(String eventKey, Map segmentation,
                                  int count, double sum) {

    }
  }
}
