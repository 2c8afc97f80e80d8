/*
 * Wraps another SSLSocketFactory and, after each createSocket overload lets the delegate build the
 * socket, limits any resulting SSLSocket to the protocols in ENABLED_PROTOCOLS. Cipher suite
 * queries go straight to the delegate, so protocol selection is the only behavior that differs
 * from the wrapped factory.
 */
package app.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * These values are passed to setEnabledProtocols, which throws IllegalArgumentException if the
     * platform does not support a listed protocol.
     */
    private static final String[] ENABLED_PROTOCOLS = {"TLSv1.2"};
    final SSLSocketFactory delegate;


    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    private Socket enableTls(Socket socket) {
        // A socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(ENABLED_PROTOCOLS);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException {
        Socket socket = delegate.createSocket(s, i);
        // enableTls changes the socket in place, so its return value is not needed.
        enableTls(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException {
        Socket socket = delegate.createSocket(s, i, inetAddress, i1);
        enableTls(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        Socket socket = delegate.createSocket(inetAddress, i);
        enableTls(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
        Socket socket = delegate.createSocket(inetAddress, i, inetAddress1, i1);
        enableTls(socket);
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
        // This overload layers TLS over an already connected socket, and the boolean tells the
        // delegate whether closing the new socket also closes the underlying one.
        Socket sock = delegate.createSocket(socket, s, i, b);
        enableTls(sock);
        return sock;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
