/*
 * Tests that OpenDataImporterFactory looks up an importer in an RMI registry at a host and port.
 * OpenDataImporterServer.start provides the registry in the first test, and the other two cover a
 * port with no listener and a port out of range.
 */
package com.galvarex.alive.common.adapter3.openapi;

import static org.junit.Assert.assertNotNull;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;

import org.junit.Test;

public class OpenDataImporterTest {

    private static int freePort() throws Exception {
        // Port 0 makes the system pick a free port, and closing the socket frees it again, so the
        // port is very likely unused when the test reaches it.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void factoryFindsTheImporterInTheRegistry() throws Exception {
        int port = freePort();
        OpenDataImporterServer.start(port);
        assertNotNull(OpenDataImporterFactory.getOpenDataImporter3("127.0.0.1", port));
    }

    @Test(expected = RemoteException.class)
    public void factoryFailsWhereNoRegistryListens() throws Exception {
        // The RemoteException may come from the lookup or from the getStatus call; the test
        // accepts either.
        OpenDataImporterFactory.getOpenDataImporter3("127.0.0.1", freePort()).getStatus();
    }

    @Test(expected = IllegalArgumentException.class)
    public void factoryRejectsAnInvalidPort() throws Exception {
        // 70000 is above 65535, the largest TCP port.
        OpenDataImporterFactory.getOpenDataImporter3("localhost", 70000);
    }
}
