/*
 * Stand-in for the LoadMaster appliance: its HTTPS /access API (stats, listvs, showvs, get, set), as the
 * LoadMaster adapter's ConnectToLoadMaster calls it. Serves, on 127.0.0.1, TLS 1.2 with a self-signed
 * certificate made at start (by the JDK's keytool), Basic authentication (401 + WWW-Authenticate first),
 * and 404 on /access while its API is disabled (until set?param=enableapi&value=yes). The virtual services,
 * sub-virtual services, real servers and the user are read from a model file on every request, so a run
 * can change them; the traffic counters grow by one second of each real server's rate per stats request.
 *
 * usage: LoadMasterAppliance PORT MODELFILE [--api-disabled]
 * model lines: user NAME PASSWORD | version TEXT | vs INDEX ADDRESS PORT PROT NICKNAME |
 *              subvs INDEX PARENTINDEX NAME | rs RSINDEX VSINDEX ADDRESS PORT WEIGHT CONNSPERSEC
 */
package com.rallevia.standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

public class LoadMasterAppliance {

    private static final int PKTS_PER_CONN = 20;
    private static final int BYTES_READ_PER_CONN = 4000;
    private static final int BYTES_WRITTEN_PER_CONN = 6000;

    private final File modelFile;
    private final HttpsServer server;
    private volatile boolean apiEnabled;
    /** connections served so far, per real server index */
    private final Map<String, Long> conns = new HashMap<>();

    /** The model file as read: the user, the firmware version and the split vs, subvs and rs lines. */
    private static class Model {
        String user = "", password = "", version = "";
        List<String[]> vs = new ArrayList<>(), subvs = new ArrayList<>(), rs = new ArrayList<>();
    }

    public LoadMasterAppliance(int port, File modelFile, boolean apiEnabled) throws Exception {
        this.modelFile = modelFile;
        this.apiEnabled = apiEnabled;
        // Listens only on the loopback address, so only clients on this machine can reach it. Port
        // 0 lets the system pick a free port, which getPort reports.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final SSLContext ssl = selfSignedContext();
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = ssl.getDefaultSSLParameters();
                p.setProtocols(new String[] {"TLSv1.2"});
                params.setSSLParameters(p);
            }
        });
        HttpContext ctx = server.createContext("/", this::handle);
        ctx.setAuthenticator(new BasicAuthenticator("LoadMaster") {
            @Override
            public boolean checkCredentials(String user, String password) {
                Model m = readModel();
                return m.user.equals(user) && m.password.equals(password);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: LoadMasterAppliance PORT MODELFILE [--api-disabled]");
            System.exit(2);
        }
        boolean enabled = !(args.length > 2 && args[2].equals("--api-disabled"));
        LoadMasterAppliance lm = new LoadMasterAppliance(Integer.parseInt(args[0]), new File(args[1]), enabled);
        System.out.println("LoadMaster appliance stand-in on https://127.0.0.1:" + lm.getPort() + " (model "
                + args[1] + ", API " + (enabled ? "enabled" : "disabled") + ")");
    }

    private static SSLContext selfSignedContext() throws Exception {
        File dir = Files.createTempDirectory("lm-standin").toFile();
        File ks = new File(dir, "lm.p12");
        String pass = Long.toHexString(System.nanoTime());
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "lm", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", ks.getPath(),
                "-storepass", pass, "-keypass", pass).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = new java.io.FileInputStream(ks)) {
            store.load(in, pass.toCharArray());
        }
        ks.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLSv1.2");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private Model readModel() {
        Model m = new Model();
        try {
            for (String line : Files.readAllLines(modelFile.toPath(), StandardCharsets.UTF_8)) {
                String[] w = line.trim().split("\\s+");
                if (w[0].isEmpty() || w[0].startsWith("#")) {
                    continue;
                }
                switch (w[0]) {
                    // The model holds a single user, and a later user line replaces an earlier
                    // one. A real appliance can have several users, but here only the last user
                    // line can log in.
                    case "user": m.user = w[1]; m.password = w[2]; break;
                    case "version": m.version = w[1]; break;
                    case "vs": m.vs.add(w); break;
                    case "subvs": m.subvs.add(w); break;
                    case "rs": m.rs.add(w); break;
                    default: break;
                }
            }
        } catch (IOException e) {
            System.err.println("cannot read model " + modelFile + ": " + e);
        }
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        synchronized (this) {
            Model m = readModel();
            if (!path.startsWith("/access/")) {
                status = 404;
                body = "Not Found";
            } else if (path.equals("/access/set") && "enableapi".equals(q.get("param"))) {
                apiEnabled = "yes".equals(q.get("value"));
                body = ok("<Success>Command completed ok</Success>");
            } else if (!apiEnabled) {
                status = 404;
                body = "Not Found";
            } else {
                switch (path) {
                    case "/access/stats": body = ok(data(stats(m))); break;
                    case "/access/listvs": body = ok(data(listvs(m))); break;
                    case "/access/showvs":
                        String[] vs = findVs(m, q.get("vs"), q.get("port"), q.get("prot"));
                        body = vs == null ? null : ok(data(vsBody(m, vs)));
                        if (body == null) {
                            status = 422;
                            body = fail(422, "Unknown VS");
                        }
                        break;
                    case "/access/get":
                        // Only the version parameter can be read here, and set accepts only
                        // enableapi. Any other parameter gives 422, whereas the appliance's get
                        // and set cover many settings.
                        if ("version".equals(q.get("param"))) {
                            body = ok(data(el("version", m.version)));
                        } else {
                            status = 422;
                            body = fail(422, "Unknown parameter");
                        }
                        break;
                    case "/access/set":
                        status = 422;
                        body = fail(422, "Unknown parameter");
                        break;
                    default:
                        status = 422;
                        body = fail(422, "Unknown command");
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=ISO-8859-1");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private String stats(Model m) {
        long totCps = 0, totConns = 0;
        StringBuilder vsXml = new StringBuilder(), rsXml = new StringBuilder();
        Map<String, long[]> perVs = new HashMap<>(); // vs index -> {cps, conns}
        for (String[] r : m.rs) {
            long cps = rate(r);
            // The counters do not follow the clock. Each stats request adds one second of each
            // server's rate, so a server at 5 connections per second goes 5, 10, 15 over three
            // requests, however far apart the requests are.
            long c = conns.merge(r[1], cps, Long::sum);
            String top = topVs(m, r[2]);
            long[] t = perVs.computeIfAbsent(top, k -> new long[2]);
            t[0] += cps;
            t[1] += c;
            totCps += cps;
            totConns += c;
            // ActivConns equals the connection rate, and Enable 1 and Persist 0 are fixed for
            // every server. They are derived or constant values, not a server's live state.
            rsXml.append("<Rs>").append(el("VSIndex", r[2])).append(el("RSIndex", r[1])).append(el("Addr", r[3]))
                    .append(el("Port", r[4])).append(el("Enable", "1")).append(el("Weight", r[5]))
                    .append(el("ActivConns", cps)).append(el("Persist", 0)).append(traffic("", c))
                    .append(el("ConnsPerSec", cps)).append("</Rs>\n");
        }
        for (String[] v : m.vs) {
            // A VS's counters sum its own servers and, through topVs, the servers of its SubVSs.
            // ErrorCode 0 and Enable 1 are fixed. A VS with no servers reports zeros.
            long[] t = perVs.getOrDefault(v[1], new long[2]);
            vsXml.append("<Vs>").append(el("VSAddress", v[2])).append(el("VSPort", v[3])).append(el("VSProt", v[4]))
                    .append(el("Index", v[1])).append(el("ErrorCode", 0)).append(el("Enable", 1))
                    .append(traffic("Total", t[1])).append(el("ActiveConns", t[0])).append(el("ConnsPerSec", t[0]))
                    .append("</Vs>\n");
        }
        // Traffic comes from connections by fixed ratios: 20 packets and 4000 + 6000 bytes per
        // connection. A total of 5 connections per second gives 50000 bytes, 400000 bits and 100
        // packets per second.
        long bytesPerSec = totCps * (BYTES_READ_PER_CONN + BYTES_WRITTEN_PER_CONN);
        long totBytes = totConns * (BYTES_READ_PER_CONN + BYTES_WRITTEN_PER_CONN);
        return "\n<VStotals>" + el("ConnsPerSec", totCps) + el("TotalConns", totConns) + el("BitsPerSec", 8 * bytesPerSec)
                + el("TotalBits", 8 * totBytes) + el("BytesPerSec", bytesPerSec) + el("TotalBytes", totBytes)
                + el("PktsPerSec", totCps * PKTS_PER_CONN) + el("TotalPackets", totConns * PKTS_PER_CONN)
                + "</VStotals>\n" + vsXml + rsXml;
    }

    /** Connection, packet and byte counters for c connections; prefix "Total" names them as in a Vs. */
    private static String traffic(String prefix, long c) {
        long read = c * BYTES_READ_PER_CONN, written = c * BYTES_WRITTEN_PER_CONN;
        return el(prefix + "Conns", c) + el(prefix + "Pkts", c * PKTS_PER_CONN) + el(prefix + "Bytes", read + written)
                + el(prefix + "Bits", 8 * (read + written)) + el("BytesRead", read) + el("BytesWritten", written);
    }

    private static long rate(String[] rs) {
        // A weight of 0 stands for a down server here: it gets no connections, and showvs reports
        // it Down. Status comes from the weight alone, not from any health check.
        return Long.parseLong(rs[5]) > 0 ? Long.parseLong(rs[6]) : 0;
    }

    /** The index of the virtual service that owns vsIndex: its parent when vsIndex is a SubVS. */
    private static String topVs(Model m, String vsIndex) {
        for (String[] s : m.subvs) {
            if (s[1].equals(vsIndex)) {
                return s[2];
            }
        }
        return vsIndex;
    }

    private String listvs(Model m) {
        StringBuilder sb = new StringBuilder("\n");
        for (String[] v : m.vs) {
            sb.append("<VS>").append(vsBody(m, v)).append("</VS>\n");
        }
        for (String[] s : m.subvs) {
            sb.append("<VS>").append(vsBody(m, s)).append("</VS>\n");
        }
        return sb.toString();
    }

    /** The fields of a VS ("vs" line) or SubVS ("subvs" line) with its real servers and SubVSs. */
    private String vsBody(Model m, String[] v) {
        boolean sub = v[0].equals("subvs");
        String idx = v[1];
        StringBuilder children = new StringBuilder();
        int nSub = 0, nRs = 0;
        for (String[] s : m.subvs) {
            if (s[2].equals(idx)) {
                nSub++;
                children.append("<SubVS>").append(el("Status", "Up")).append(el("VSIndex", s[1]))
                        .append(el("Name", s[3])).append(el("Enable", "Y")).append("</SubVS>");
            }
        }
        for (String[] r : m.rs) {
            if (r[2].equals(idx)) {
                nRs++;
                children.append("<Rs>").append(el("Status", Long.parseLong(r[5]) > 0 ? "Up" : "Down"))
                        .append(el("VSIndex", idx)).append(el("RsIndex", r[1])).append(el("Addr", r[3]))
                        .append(el("Port", r[4])).append(el("Weight", r[5])).append(el("Enable", "Y")).append("</Rs>");
            }
        }
        // Every VS and SubVS reports Status Up and Enable Y, whatever the state of its real
        // servers.
        StringBuilder sb = new StringBuilder().append(el("Status", "Up")).append(el("Index", idx));
        if (!sub) {
            sb.append(el("VSAddress", v[2])).append(el("VSPort", v[3]));
        }
        // A SubVS has no address or port in the model, and it reports protocol tcp whatever its
        // parent VS uses.
        return sb.append(el("NickName", sub ? v[3] : v[5])).append(el("Enable", "Y"))
                .append(el("Protocol", sub ? "tcp" : v[4])).append(el("MasterVS", nSub))
                .append(el("MasterVSID", sub ? v[2] : "0")).append(el("NumberOfRSs", nSub + nRs))
                .append(children).toString();
    }

    /** showvs: by address, port and protocol, or by index alone. */
    private static String[] findVs(Model m, String vs, String port, String prot) {
        for (String[] v : m.vs) {
            if (port == null ? v[1].equals(vs) : v[2].equals(vs) && v[3].equals(port) && v[4].equals(prot)) {
                return v;
            }
        }
        for (String[] s : m.subvs) {
            if (port == null && s[1].equals(vs)) {
                return s;
            }
        }
        return null;
    }

    private static String el(String tag, Object text) {
        String t = String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + tag + ">" + t + "</" + tag + ">";
    }

    private static String data(String inner) {
        return "<Success><Data>" + inner + "</Data></Success>";
    }

    private static String ok(String inner) {
        return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Response stat=\"200\" code=\"ok\">" + inner + "</Response>\n";
    }

    private static String fail(int stat, String error) {
        return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Response stat=\"" + stat + "\" code=\"fail\">"
                + el("Error", error) + "</Response>\n";
    }
}
