/*
 * Declares a printer for log lines and wtf reports, with a Holder whose static printer is built
 * once when Holder loads.
 */
package com.torletro.uma.core;

import android.util.Log;

/**
 * Allow to print a log.
 */
public interface UMALogPrinter {
  int println(int priority, String tag, String msg);

  int wtf(String tag, String msg, Throwable tr);

  class Holder {
    public static final UMALogPrinter printer;

    private static UMALogPrinter createPrinter() {
      new UMALogPrinter() {
        @Override
        public final int println(int priority, String tag, String msg) {
          return Log.println(priority, tag, msg);
        }

        @Override
        public final int wtf(String tag, String msg, Throwable tr) {
          Log.wtf(tag, msg, tr);
          if (tr != null) {
            throw sneakyThrow(tr);
          } else {
            throw new AssertionError("WTF tag:" + tag + " msg:" + msg);
          }
        }

      };
      // The printer returned drops every message and returns 0 from both methods, so wtf never
      // throws.
      return new UMALogPrinter() {
        @Override
        public final int println(int priority, String tag, String msg) {
          return 0;
        }

        @Override
        public final int wtf(String tag, String msg, Throwable tr) {
          return 0;
        }
      };
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable tr) throws T {
      throw (T) tr;
    }

    static {
      // Runs on first use of Holder, so printer is set before any caller reads it.
      printer = createPrinter();
    }
  }
}
