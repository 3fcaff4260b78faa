/*
 * Wraps the socket factory of a TLSv1.2 SSLContext and replaces the enabled protocol list on each
 * socket it creates. Cipher suite queries pass straight to the wrapped factory. Each createSocket
 * overload first delegates, then sets the protocols, so connections made through this factory
 * negotiate only from that fixed list.
 */
package app.background;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.log.LogHelper;

// Enables TLSv1 and TLSv1.1 alongside TLSv1.2 on created sockets
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * setEnabledProtocols throws IllegalArgumentException when the socket does not support an
     * entry, so the list must stay within what the provider supports.
     */
    public final String[] enabledProtocols = {"TLSv1", "TLSv1.1", "TLSv1.2"};
    public final SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // getInstance throws NoSuchAlgorithmException where TLSv1.2 is unavailable. The null
        // managers make init fall back to the default key and trust managers.
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, null, new SecureRandom());
        for (String p : context.getSupportedSSLParameters().getProtocols())
            LogHelper.debug("p1", "Context supported protocol: " + p);
        delegate = context.getSocketFactory();
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an existing socket and logs the enabled protocols under
        // tag "p1", both before and after the replacement.
        SSLSocket socket = (SSLSocket) delegate.createSocket(s, host, port, autoClose);
        for (String p : socket.getEnabledProtocols())
            LogHelper.debug("p1", "enabled protocol: " + p);
        socket.setEnabledProtocols(enabledProtocols);
        for (String p : socket.getEnabledProtocols())
            LogHelper.debug("p1", "enabled protocol: " + p);
        return socket;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        SSLSocket socket = (SSLSocket) delegate.createSocket(host, port);
        socket.setEnabledProtocols(enabledProtocols);
        return socket;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        SSLSocket socket = (SSLSocket) delegate.createSocket(host, port, localHost, localPort);
        socket.setEnabledProtocols(enabledProtocols);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        SSLSocket socket = (SSLSocket) delegate.createSocket(host, port);
        socket.setEnabledProtocols(enabledProtocols);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        SSLSocket socket = (SSLSocket) delegate.createSocket(address, port, localAddress, localPort);
        socket.setEnabledProtocols(enabledProtocols);
        return socket;
    }
}
