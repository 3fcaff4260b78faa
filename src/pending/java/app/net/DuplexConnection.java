package app.net;

import okio.BufferedSink;
import okio.BufferedSource;

import websocket.WebSocketSession;

public final class DuplexConnection extends WebSocketSession.Streams {
  public final BufferedSource source;
  public final BufferedSink sink;
  public final StreamCoordinator connection;

  public DuplexConnection(BufferedSource source, BufferedSink sink, StreamCoordinator connection) {
    // The first argument is passed through as true. The source and sink are also kept here for
    // direct access.
    super(true, source, sink);
    this.source = source;
    this.sink = sink;
    this.connection = connection;
  }

  /**
   * Closing hands off to the coordinator instead of closing the streams directly.
   */
  @Override public final void close() {
    connection.complete(true, true, null);
  }
}
