package com.galvarex.alive.common.adapter3;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HttpsConnection returns an https URLConnection.
 * 
 */
public class HttpsConnection
{
    /**
     * Return an https URLConnection using the given socket factory
     * and hostname verifier.  
     * Turns off UserInteraction and turns on DoOutput; the request method is GET.
     *
     * @param address to connect to
     * @param socketFactory a socket factory
     * @param verifier a hostname verifier
     * 
     * @return https URL connection
     * 
     * @throws IOException, NoSuchAlgorithmException, KeyManagementException
     */
    public static URLConnection getConnection(String address, SSLSocketFactory socketFactory, HostnameVerifier verifier) throws 
    IOException, NoSuchAlgorithmException, KeyManagementException
    {
        HttpsURLConnection cnx = null;
        URL url = new URL(address);
        // Throws ClassCastException if the address is not https. openConnection does not connect
        // yet, so the caller can still set request properties.
        cnx = (HttpsURLConnection)url.openConnection();
        cnx.setAllowUserInteraction(false);
        cnx.setDoOutput(true);
        cnx.setRequestMethod("GET");
        // Applies to this connection only.
        cnx.setHostnameVerifier(verifier);
        cnx.setSSLSocketFactory(socketFactory);        
        return cnx;
    }
}
