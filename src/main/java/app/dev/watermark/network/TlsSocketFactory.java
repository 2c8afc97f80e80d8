/*
 * SSLSocketFactory wrapper that lets the wrapped factory create every socket, then limits SSL
 * sockets to TLSv1.2. DownloadTask and FileDownloader install it as the default HTTPS factory, and
 * ServiceHolder.enableTls12 gives it to OkHttp.
 */
package app.dev.watermark.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * setEnabledProtocols replaces the whole list, so older protocols such as TLSv1 are turned
     * off.
     */
    private static final String[] TLS_PROTOCOLS = {"TLSv1.2"};
    final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    private Socket enableProtocols(Socket socket) {
        // Plain sockets pass through unchanged.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites are left entirely to the wrapped factory.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // Each overload follows the same pattern: the delegate creates the socket, then it is
        // restricted.
        Socket s = delegate.createSocket(host, port);
        return enableProtocols(s);
    }

    @Override
    public Socket createSocket(String host, int port,
                               InetAddress localHost, int localPort)
            throws IOException {
        Socket s = delegate.createSocket(host, port, localHost, localPort);
        return enableProtocols(s);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket s = delegate.createSocket(host, port);
        return enableProtocols(s);
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        Socket s = delegate.createSocket(address, port, localAddress, localPort);
        return enableProtocols(s);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket, such as one opened through a proxy;
        // autoClose closes that socket together with the new one.
        Socket s = delegate.createSocket(socket, host, port, autoClose);
        return enableProtocols(s);
    }
}
