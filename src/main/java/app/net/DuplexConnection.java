/*
 * Pairs an OkHttp exchange's source and sink as RealWebSocket streams, passing true as the client
 * flag. close hands off to Exchange.bodyComplete instead of closing the source and sink directly.
 */
package app.net;

import okio.BufferedSink;
import okio.BufferedSource;

import okhttp3.internal.connection.Exchange;
import okhttp3.internal.ws.RealWebSocket;

public final class DuplexConnection extends RealWebSocket.Streams {
  public final BufferedSource source;
  public final BufferedSink sink;
  public final Exchange connection;

  public DuplexConnection(BufferedSource source, BufferedSink sink, Exchange connection) {
    super(true, source, sink);
    this.source = source;
    this.sink = sink;
    this.connection = connection;
  }

  @Override public final void close() {
    connection.bodyComplete(-1L, true, true, null);
  }
}
