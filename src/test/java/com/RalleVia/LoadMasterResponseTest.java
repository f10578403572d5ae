/*
 * Tests how LoadMasterResponse turns an XML reply into a list of maps, and how LoadMasterAPI
 * behaves against a port with nothing listening. The parse helper wraps a string in the
 * BufferedReader the response class reads from. Each test checks getAllParsedXMLMaps or the two
 * boolean probes.
 */
package com.RalleVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LoadMasterResponseTest {

    private static List<Map<String, String>> parse(String xml) {
        return new LoadMasterResponse(new BufferedReader(new StringReader(xml))).getAllParsedXMLMaps();
    }

    @Test
    public void oneMapPerElementWithTextChildrenInDocumentOrder() {
        // Three maps are expected, for VS, InterceptOpts and Rs, each holding only its text
        // children. Response, Success and Data give none, and VS keeps MasterVSID although
        // InterceptOpts sits between it and Index.
        List<Map<String, String>> maps = parse("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
                + "<Response stat=\"200\" code=\"ok\"><Success><Data>\n"
                + "<VS><Index>2</Index><InterceptOpts><Opt>a</Opt></InterceptOpts><MasterVSID>0</MasterVSID>\n"
                + "<Rs><VSIndex>2</VSIndex><RsIndex>5</RsIndex><DnsName></DnsName><Addr> 10.1.1.1 </Addr></Rs></VS>\n"
                + "</Data></Success></Response>");

        assertEquals(3, maps.size());
        assertEquals("2", maps.get(0).get("Index"));
        assertEquals("0", maps.get(0).get("MasterVSID"));
        assertEquals("a", maps.get(1).get("Opt"));
        assertEquals("5", maps.get(2).get("RsIndex"));
        // The spaces around the Addr text are trimmed, and the empty DnsName element is kept as an
        // empty string rather than dropped.
        assertEquals("10.1.1.1", maps.get(2).get("Addr"));
        assertEquals("", maps.get(2).get("DnsName"));
    }

    @Test
    public void noAnswerOrNoXmlGivesNoMaps() {
        // A null reader, as when no answer came, and a body that is not XML both give an empty
        // list rather than an exception.
        assertTrue(new LoadMasterResponse(null).getAllParsedXMLMaps().isEmpty());
        assertTrue(parse("Not Found").isEmpty());
    }

    @Test
    public void unreachableLoadMasterHasNoApiAndNoValidCredentials() throws Exception {
        int closed;
        // Binding port 0 takes a free port, and closing the socket at once leaves a port with
        // nothing listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        LoadMasterAPI api = new LoadMasterAPI("127.0.0.1", null, "bal", "1fourall");
        api.SetAPIPort(closed);
        // With the connection refused, both probes answer false instead of throwing.
        assertFalse(api.IsAPIEnabled());
        assertFalse(api.IsCorrectCredentials());
    }
}
