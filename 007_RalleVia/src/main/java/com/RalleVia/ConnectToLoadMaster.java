package com.RalleVia;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains functionality to connect to a LoadMaster using the LoadMaster HTTP API
 */
public class ConnectToLoadMaster {

    private static final Logger log = LoggerFactory.getLogger(ConnectToLoadMaster.class);
    private static boolean authtype = true;
    private static int PORT = 443;
    private static String SSLProtocol = "TLSv1.2";

    /**
     * sets the PORT number to be used for SSL connections to the LoadMaster API
     */
    public static void setWuiPort(int port) {

        PORT = port;
    }

    /**
     * allows control over which SSLProtocol is used when trying to connect to a LoadMaster
     */
    public static void setSSLProtocol(String protocol) {

        SSLProtocol = protocol;
    }

    /**
     * Returns whether the remote LoadMaster API is accessible using the given credentials and authentication cert.
     * TODO: Note that there is significant overlap between this method and
     * {@link isCorrectCredentials} and {@link queryLoadMaster}
     * The overlap should be reduced.
     *
     * @param url The HTTP GET URL. It represents the API text with which to query a LoadMaster.
     * @param defaultCreds The {@link Credentials} instance used to authenticate with the LoadMaster.
     * @param host String. The LoadMaster IP address.
     * @param certFile String. Path to the script's public certificate. can by null, in which case the cert will not be checked.
     * @return boolean indicator of whether the API call was successful.
     */
    public static boolean isAPIEnabled(String url, Credentials defaultCreds,
            String host, String certFile){
        boolean retValue = true;

        log.info(" ------> [queryLoadMaster] url.: " + url);
        try {
            Certificate cert = ReadAuthenticationCertificate(certFile);
            DefaultHttpClient httpClient = createHttpClient(host,
                     cert, defaultCreds);
            HttpGet get = new HttpGet(url);

            HttpResponse response = httpClient.execute(get);

            StatusLine sline = response.getStatusLine();
            int statusCode = sline.getStatusCode();

            log.info(" ------> [queryLoadMaster] statusCode.: " + statusCode);
            // A 404 from the loadmaster indicates either the API is not enabled,
            // or the URL was not correct.
            // A 401 here indicates these credentials cannot be used.
            if (statusCode == 404 || statusCode == 401) retValue = false;

        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | IOException | CertificateException e) {
            log.error(e.toString() + " caught. Details: " + e.getMessage());
            retValue = false;
        }

        return retValue;
    }

    /**
     * Returns whether the remote LoadMaster is accepting the given credentials AND their associated authentication cert.
     * TODO: Note that there is significant overlap between this method and
     * {@link queryLoadMaster} and {@link isAPIEnabled}
     * The overlap should be reduced.
     *
     * @param url The HTTP GET URL. It represents the API text with which to query a LoadMaster.
     * @param defaultCreds The {@link Credentials} instance used to authenticate with the LoadMaster.
     * @param host String. The LoadMaster IP address.
     * @param certFile String. Path to the script's public certificate. can by null, in which case the cert will not be checked.
     * @return boolean indicator of whether the API call with these credentials / cert was successful.
     */
    public static boolean isCorrectCredentials(String url, Credentials defaultCreds,
            String host, String certFile){
        boolean retValue = true;

        try {
            Certificate cert = ReadAuthenticationCertificate(certFile);
            DefaultHttpClient httpClient = createHttpClient(host,
                     cert, defaultCreds);
            HttpGet get = new HttpGet(url);

            HttpResponse response = httpClient.execute(get);

            StatusLine sline = response.getStatusLine();
            int statusCode = sline.getStatusCode();

            if (statusCode == 401) retValue = false;

        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | IOException | CertificateException e) {
            log.error(e.toString() + " caught. Details: " + e.getMessage());
            retValue = false;
        }

        return retValue;
    }

    private static String UrlEncodeParams(String url) {
        String newUrl = "";
        final String[] initialParts = url.split("\\?");
        String retval = url;

        if (initialParts != null && initialParts.length > 1
                && initialParts[1].contains("=")) {
            newUrl = initialParts[0] + "?";

            final String[] paramParts = initialParts[1].split("\\&");

            for (int i = 0; i < paramParts.length; i++) {
                final String[] equalParts = paramParts[i].split("=", 2);
                if (equalParts != null) {
                    try {
                        equalParts[1] = URLEncoder.encode(
                                equalParts[1], "UTF-8");
                    } catch (Exception e) {
                        log.error(e.toString() + " caught. Details: "
                                + e.getMessage());
                    }

                    if (equalParts.length == 2) {
                        newUrl += "&" + equalParts[0] + "=" + equalParts[1];
                    }
                }
            }
            if (newUrl.contains("?&")) {
                newUrl = newUrl.replace("?&", "?");
            }

            retval = newUrl;
        }
        return retval;
    }

    /**
     * Queries the LoadMaster using the provided credentials.
     *
     * @param url The HTTP GET URL. It represents the API text with which to query a LoadMaster.
     * @param defaultCreds The {@link Credentials} instance used to authenticate with the LoadMaster.
     * @param host String. The LoadMaster IP address.
     * @param certFile String. Path to the script's public certificate. If null, the cert will not be checked.
     * @return A BufferedReader instance to get information from the API call's response.
     */
    public static BufferedReader queryLoadMaster(String url, Credentials defaultCreds,
            String host, String certFile) {

        url = UrlEncodeParams(url);
        log.info(" ------> [queryLoadMaster] url.: " + url);
        log.info(" ------> [queryLoadMaster] PORT: " + PORT);
        BufferedReader reader = null;
        try {
            Certificate cert = ReadAuthenticationCertificate(certFile);
            DefaultHttpClient httpClient = createHttpClient(host,
                    cert, defaultCreds);
            HttpGet get = new HttpGet(url);

            HttpResponse response = httpClient.execute(get);

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            }

            StatusLine sline = response.getStatusLine();
            handleStatusCode(sline, "get", null, null, null);

        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | IOException | CertificateException ex) {
            log.error(ex.toString() + " caught. Details: " + ex.getMessage());
        }
        return reader;
    }

    /**
     * Queries a LoadMaster's HTTP API, allowing for HTTP POST params
     *
     * @param postParams {@link List} of name/value pairs holding the HTTP POST params.
     * @param url The HTTP POST URL. It represents the API text with which to query a LoadMaster.
     * @param defaultCreds The {@link Credentials} instance used to authenticate with the LoadMaster.
     * @param host String. The LoadMaster IP address.
     * @param certFile String. Path to the script's public certificate. If null, the cert will not be checked.
     * @return A BufferedReader instance to get information from the API call's response.
     */
    public static BufferedReader queryLoadMasterPOST(List postParams, String url,
            Credentials defaultCreds, String host, String certFile) {

        url = UrlEncodeParams(url);
        BufferedReader reader = null;
        try {
            Certificate cert = ReadAuthenticationCertificate(certFile);
            DefaultHttpClient httpClient = createHttpClient(host,
                    cert, defaultCreds);
            HttpPost httpost = new HttpPost(url);
            httpost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
            HttpResponse response = httpClient.execute(httpost);

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                reader = new BufferedReader(new InputStreamReader(response
                        .getEntity().getContent()));
            }

            StatusLine sline = response.getStatusLine();
            handleStatusCode(sline, "get", null, null, null);

        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | IOException | CertificateException ex) {
            log.error(ex.toString() + " caught. Details: " + ex.getMessage());
        }
        return reader;
    }

    /**
     * Checks the SSL connection to a given address and PORT.
     *
     * @param hostname String. When using HTTPS, this is the hostname within the cert provided by the Python script.
     * @return boolean - True if connection successful. False otherwise.
     */
    public static boolean CheckConnection(String hostname) {

        boolean retvalue = true;
        try {
            SSLContext sc = SSLContext.getInstance(SSLProtocol);
            sc.init(null, getTrustingManager(), new java.security.SecureRandom());
            CustomSocketFactory sf = new CustomSocketFactory(sc, false);
            SSLSocket socket = sf.createSocket(hostname, PORT);
            socket.close();
        } catch (NoSuchAlgorithmException | IOException | KeyManagementException e) {
            log.error(e.toString() + " caught. Details: " + e.getMessage());
            retvalue = false;
        }

        return retvalue;
    }

    /**
     * Downloads a file from a LoadMaster
     *
     * @param filePath Where to save the file on the local machine.
     * @param url Where to get the file from on the LoadMaster
     * @param defaultCreds The {@link Credentials} instance used to authenticate with the LoadMaster.
     * @param host String. The LoadMaster IP address.
     * @param certFile String. Path to the script's public certificate. If null, the cert will not be checked.
     * @return BufferedReader instance to hold an XML-API response stream if successful. null if an error was encountered.
     */
    public static BufferedReader downloadFileFromLoadMaster(String filePath,
            String url, Credentials defaultCreds, String host, String certFile) {

        url = UrlEncodeParams(url);
        BufferedReader reader = null;

        try {
            byte[] buffer = new byte[1024];
            Certificate cert = ReadAuthenticationCertificate(certFile);
            DefaultHttpClient httpClient = createHttpClient(host,
                    cert, defaultCreds);
            HttpGet get = new HttpGet(url);

            HttpResponse response = httpClient.execute(get);

            int rspCode = response.getStatusLine().getStatusCode();
            if (rspCode >= 200 && rspCode < 300) {
                InputStream input = response.getEntity().getContent();
                OutputStream output = new FileOutputStream(filePath);

                int length;
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                output.close();

                final String rspStr = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><Response stat=\""
                        + rspCode + "\" code=\"ok\"/>";
                final InputStream is = new ByteArrayInputStream(rspStr.getBytes());
                reader = new BufferedReader(new InputStreamReader(is));
            } else {
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    reader = new BufferedReader(new InputStreamReader(response
                            .getEntity().getContent()));
                }

            }
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | IOException | CertificateException ex) {
            log.error(ex.toString() + " caught. Details: " + ex.getMessage());
        }
        return reader;
    }

    /**
     * Reads an x509 cert from file
     *
     * @param certString The path to the public cert file that the python script requires.
     * @return {@link Certificate}
     */
    public static java.security.cert.Certificate ReadAuthenticationCertificate(
            String certString) {

        java.security.cert.Certificate cert = null;

        if(certString != null){
            try {
                File certFile = new File(certString);
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                BufferedInputStream in = new BufferedInputStream(
                        new FileInputStream(
                                certFile));
                while (in.available() > 0) {
                    cert = certFactory.generateCertificate(in);
                }
                in.close();
            } catch (CertificateException | IOException ex) {
                log.error(ex.toString() + " caught. Details: " + ex.getMessage());
                if (cert == null) {
                    throw new IllegalArgumentException("Unable to read certificate file: " + certString, ex);
                }
            }
        }

        return cert;
    }

    private static DefaultHttpClient createHttpClient(String host,
           Certificate cert, Credentials defaultCreds) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, IOException, CertificateException {
        authtype = (cert != null) ? true: false;
        DefaultHttpClient httpClient = httpClientTrustValidCert(host, cert);

        httpClient.getCredentialsProvider().setCredentials(
                AuthScope.ANY, defaultCreds
                );

        return httpClient;

    }

    /**
     * Uploads a file to the LoadMaster
     *
     * @param postUrl Where to send the file on the LoadMaster.
     * @param defaultcreds The {@link Credentials} instance used to authenticate and authorise the upload.
     * @param host String. The LoadMaster IP address.
     * @param authenticationCertFile String. The path to the public cert file that the python script requires.
     * @param fileToPost Where to get the file from on the local machine.
     * @return BufferedReader instance to hold an XML-API response stream if successful. null if an error was encountered.
     */
    public static BufferedReader postFileToLoadMaster(String postUrl, Credentials defaultcreds, String host,
            String authenticationCertFile, String fileToPost) {

        postUrl = UrlEncodeParams(postUrl);

        Certificate cert = ReadAuthenticationCertificate(authenticationCertFile);

        BufferedReader rd = null;
        try {

            // Credentials are also passed in the URL
            String name = URLEncoder.encode(defaultcreds.getUserPrincipal().getName(), "UTF-8").replace("+", "%20");
            String pass = URLEncoder.encode(defaultcreds.getPassword(), "UTF-8").replace("+", "%20");
            postUrl.lastIndexOf("https://");
            String s2 = postUrl.substring(8);
            postUrl = "https://" + name + ":" + pass + "@" + s2;

            DefaultHttpClient httpclient = createHttpClient(host,
                    cert, defaultcreds);

            HttpPost httpPost = new HttpPost(postUrl);
            FileEntity fileEntity = new FileEntity(new File(fileToPost));

            httpPost.setEntity(fileEntity);

            HttpResponse response = httpclient.execute(httpPost);

            HttpEntity entity = response.getEntity();

            if (entity != null) {
                rd = new BufferedReader(new InputStreamReader(response
                        .getEntity().getContent()));
            }

            StatusLine sline = response.getStatusLine();
            handleStatusCode(sline, "post", defaultcreds, host, cert);

        } catch (ConnectException | ConnectTimeoutException e) {
            log.error("Connection timed out.");
            log.error("Please Make sure you provided the correct LoadMaster Address and Credentials.");
            log.error(e.toString() + " caught. Details: "
                    + e.getMessage());
        } catch (NoRouteToHostException e) {
            log.error("No route to host.");
            log.error(e.toString() + " caught. Details: "
                    + e.getMessage());
        } catch (SSLPeerUnverifiedException e) {
            log.error("Please provide the correct LoadMaster Certificate and Credentials.");
            log.error(e.toString() + " caught. Details: "
                    + e.getMessage());
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException | IOException | CertificateException e) {
            log.error(e.toString() + " caught. Details: "
                    + e.getMessage());
        }

        return rd;
    }

    /**
     * Builds a HTTPClient object
     *
     * @param host The LoadMaster address, used to test the SSL connection.
     * @param cert A pre-existing certificate, from which the trust manager will be derived.
     * @return DefaultHttpClient
     */
    private static DefaultHttpClient httpClientTrustValidCert(String host,
            Certificate cert) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, IOException, CertificateException {
        DefaultHttpClient httpClient = new DefaultHttpClient();

        SSLContext sslctx = SSLContext.getInstance(SSLProtocol);
        SecureRandom srand = new SecureRandom();

        if (authtype) {
            sslctx.init(null, new TrustManager[]{new MyTrustManager(cert)}, srand);
        } else {
            sslctx.init(null, getTrustingManager(), srand);
        }

        CustomSocketFactory sf = new CustomSocketFactory(sslctx, authtype);
        SSLSocket socket = sf.createSocket(host, PORT);
        socket.close();

        Scheme scheme = new Scheme("https", PORT, sf);
        httpClient.getConnectionManager().getSchemeRegistry().register(scheme);

        return httpClient;
    }

    /*
    Gives you an array of {@link TrustManager} instances.
    The checkServerTrusted and checkClientTrusted methods don't do anything, so any cert will be accepted.
     */
    private static TrustManager[] getTrustingManager(){
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {

            public java.security.cert.X509Certificate[] getAcceptedIssuers() {

                return null;
            }

            public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
            }

            public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
            }

        }};

        return trustAllCerts;
    }



    private static class MyTrustManager implements X509TrustManager {

        private final X509TrustManager trustManager;
        private static final String ALIAS = "LMcertAlias";

        public MyTrustManager(Certificate cert) throws KeyStoreException,
                 IOException, NoSuchAlgorithmException, CertificateException {

            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            store.setCertificateEntry(ALIAS, cert);

            TrustManagerFactory trustMgrFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustMgrFactory.init(store);

            trustManager = getX509TrustManager(trustMgrFactory.getTrustManagers());
        }

        public void checkClientTrusted(X509Certificate[] xcs, String string)
                 throws CertificateException {
            trustManager.checkClientTrusted(xcs, string);
        }

        public void checkServerTrusted(X509Certificate[] xcs, String string)
                 throws CertificateException {
            trustManager.checkServerTrusted(xcs, string);
        }

        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return trustManager.getAcceptedIssuers();
        }

        private static X509TrustManager getX509TrustManager(TrustManager[] managers) {
            for (TrustManager tm : managers) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }

            return null;
        }
    }

    private static void handleStatusCode(StatusLine sline, String callType, Credentials credentials, String host, Certificate cert) {
        switch (sline.getStatusCode()) {
            case 401:
                log.error(sline.getReasonPhrase());
                log.error("Please provide the correct username or password.");
                break;
            case 422:
                switch(callType) {
                    case "get":
                        log.error("Configuration not applied to LoadMaster");
                        break;
                    case "post":
                        log.error("Invalid Exchange SSL Certificate or passphrase.");
                        break;
                }

                break;
            case 404:
                log.error("Please ensure remote access is enabled on the LoadMaster");
                break;
        }
    }
}
