package com.RalleVia;

import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * The calls of the LoadMaster /access API that the adapter makes, on one LoadMaster.
 */
public class LoadMasterAPI {

    private final String ip;
    private final String certFile;
    private final Credentials creds;
    private int port = 443;

    /**
     * @param ip the LoadMaster address
     * @param certFile path to the authentication certificate; null when the certificate is not checked
     * @param user the LoadMaster user
     * @param pass the user's password
     */
    public LoadMasterAPI(String ip, String certFile, String user, String pass) {

        this.ip = ip;
        this.certFile = certFile;
        this.creds = new UsernamePasswordCredentials(user, pass);
    }

    public void SetAPIPort(int port) {

        this.port = port;
        ConnectToLoadMaster.setWuiPort(port);
    }

    public boolean CheckConnection() {

        return ConnectToLoadMaster.CheckConnection(ip);
    }

    public boolean IsAPIEnabled() {

        return ConnectToLoadMaster.isAPIEnabled(url("get?param=version"), creds, ip, certFile);
    }

    public boolean IsCorrectCredentials() {

        return ConnectToLoadMaster.isCorrectCredentials(url("get?param=version"), creds, ip, certFile);
    }

    public void EnableAPI(boolean enable) {

        query("set?param=enableapi&value=" + (enable ? "yes" : "no"));
    }

    public LoadMasterResponse ShowStats() {

        return query("stats");
    }

    public LoadMasterResponse ListVirtualServices() {

        return query("listvs");
    }

    public LoadMasterResponse ShowVirtualService(String vs, String port, String prot) {

        return query("showvs?vs=" + vs + "&port=" + port + "&prot=" + prot);
    }

    private LoadMasterResponse query(String command) {

        return new LoadMasterResponse(ConnectToLoadMaster.queryLoadMaster(url(command), creds, ip, certFile));
    }

    private String url(String command) {

        return "https://" + ip + ":" + port + "/access/" + command;
    }
}
