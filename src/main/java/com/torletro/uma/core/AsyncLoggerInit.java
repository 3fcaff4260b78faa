/*
 * Starts logger setup on a background thread and hands out the wrapped logger only after waiting
 * for it. The constructor queues run on a single-thread executor and shuts the executor down so it
 * takes no further work. run builds the config, initializes the connection queue and installs the
 * security provider. It then publishes the delegate as LogHolder.currentLogger under
 * LogHolder.LOCK, unless that is already PROVIDER.
 */
package com.torletro.uma.core;

import android.content.Context;

import com.google.android.gms.security.ProviderInstaller;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class AsyncLoggerInit extends UMALoggerDelegate.DelegatingUMALogger implements Runnable {
  public final Context context;
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  public final String serverName;
  public final FutureTask initTask = new FutureTask<>(this, null);
  public final String appKey;

  public AsyncLoggerInit(UMALogger logger, Context context, String appKey, String serverName) {
    super(logger);
    this.context = context;
    this.appKey = appKey;
    this.serverName = serverName;
    executor.execute(initTask);
    executor.shutdown();

  }

  /**
   * Waits at most 3 seconds for setup; a timeout or failure is logged and the call goes on.
   * Returns NO_OP while currentLogger is PROVIDER, else the delegate.
   */
  @Override
  public final UMALogger getDelegate() {
    try {
      initTask.get(3, TimeUnit.SECONDS);
    } catch (Throwable tr) {
      LogHolder.Logger2.error("AsyncInitTask", tr);
    }
    return LogHolder.currentLogger != UMALogger.PROVIDER ? delegate : UMALogger.NO_OP;
  }

  @Override
  public final void run() {
    // Any failure skips the remaining steps and is logged; currentLogger is set below only once the
    // connection queue is initialized. installIfNeeded is invoked by reflection.
    boolean queueReady = false;
    try {
      LogHolder.LogConfig config = LogHolder.LogConfig.create(context, appKey, serverName);
      LogHolder.Logger2.initialize();
      delegate.initConnectionQueue(config.serverName, config.appKey);
      queueReady = true;
      final String providerName = ProviderInstaller.PROVIDER_NAME;
      ProviderInstaller.class.
          getMethod("installIfNeeded", Context.class).
          invoke(null, LogHolder.appContext);
    } catch (Throwable tr) {
      LogHolder.Logger2.error("AsyncInitTask", tr);
    }
    synchronized (LogHolder.LOCK) {
      if (queueReady && LogHolder.currentLogger != UMALogger.PROVIDER) {
        LogHolder.currentLogger = delegate;
      }
    }
  }
}
