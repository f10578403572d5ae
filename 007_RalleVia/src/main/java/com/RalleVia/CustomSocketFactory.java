package com.RalleVia;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes SSL sockets from the given {@link SSLContext}, for the connection check and for the
 * "https" scheme of the HTTP client. Which server certificates are accepted is left to the
 * context's trust managers; when asked to (where they check certificates), the handshake also
 * checks that the certificate is issued for the host connected to.
 */
public class CustomSocketFactory implements SchemeLayeredSocketFactory {

    private final SSLContext sslContext;
    private final boolean verifyHostname;

    /**
     * @param verifyHostname whether the server certificate must be issued for the host connected to
     */
    public CustomSocketFactory(SSLContext sslContext, boolean verifyHostname) {

        this.sslContext = sslContext;
        this.verifyHostname = verifyHostname;
    }

    /**
     * Opens an SSL connection to host:port and completes the handshake.
     */
    public SSLSocket createSocket(String host, int port) throws IOException {

        SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
        checkHostname(socket);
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
        checkHostname(socket);
        socket.startHandshake();
        return socket;
    }

    public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
            throws IOException {

        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, target, port, true);
        checkHostname(sslSocket);
        sslSocket.startHandshake();
        return sslSocket;
    }

    public boolean isSecure(Socket sock) {

        return sock instanceof SSLSocket;
    }

    private void checkHostname(SSLSocket socket) {

        if (verifyHostname) {
            SSLParameters sslParams = socket.getSSLParameters();
            sslParams.setEndpointIdentificationAlgorithm("HTTPS");
            socket.setSSLParameters(sslParams);
        }
    }
}
