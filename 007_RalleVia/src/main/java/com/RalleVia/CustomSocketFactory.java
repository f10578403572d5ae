package com.RalleVia;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes SSL sockets from the given {@link SSLContext}, for the connection check and for the
 * "https" scheme of the HTTP client. Which server certificates are accepted is left to the
 * context's trust managers.
 */
public class CustomSocketFactory implements SchemeLayeredSocketFactory {

    private final SSLContext sslContext;

    public CustomSocketFactory(SSLContext sslContext) {

        this.sslContext = sslContext;
    }

    /**
     * Opens an SSL connection to host:port and completes the handshake.
     */
    public SSLSocket createSocket(String host, int port) throws IOException {

        SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
        try {
            socket.startHandshake();
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }

    public Socket createSocket(HttpParams params) throws IOException {

        return sslContext.getSocketFactory().createSocket();
    }

    public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress,
            InetSocketAddress localAddress, HttpParams params) throws IOException {

        SSLSocket socket = (SSLSocket) (sock != null ? sock : createSocket(params));
        if (localAddress != null) {
            socket.bind(localAddress);
        }
        socket.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
        socket.startHandshake();
        return socket;
    }

    public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
            throws IOException {

        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, target, port, true);
        sslSocket.startHandshake();
        return sslSocket;
    }

    public boolean isSecure(Socket sock) {

        return sock instanceof SSLSocket;
    }
}
