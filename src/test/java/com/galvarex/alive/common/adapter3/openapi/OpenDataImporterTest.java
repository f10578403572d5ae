package com.galvarex.alive.common.adapter3.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;

public class OpenDataImporterTest {

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void factoryFindsTheImporterThatKeepsResourcesAndMetricData() throws Exception {
        int port = freePort();
        OpenDataImporterServer.start(port);
        OpenDataImporter3 importer = OpenDataImporterFactory.getOpenDataImporter3("127.0.0.1", port);

        ResourceKey web = new ResourceKey("web01", "Server", "MyAdapter");
        ResourceKey db = new ResourceKey("db01", "Server", "MyAdapter");
        MetricKey cpu = new MetricKey("cpu", "usage");
        ResourceData webData = new ResourceData(web);
        webData.addData(Arrays.asList(new MetricData(cpu, 1000L, 12.5), new MetricData(cpu, 2000L, 13.5)));
        ResourceData dbData = new ResourceData(db);
        dbData.setDisableResourceCreation(true);

        OpenDataImporter3.PushResult pushed = importer.addResourceData("MyAdapter", Arrays.asList(webData, dbData));
        assertEquals(Collections.singletonList(db), new ArrayList<ResourceKey>(pushed.getFailedResources()));

        Map<Integer, ResourceKey> found = importer.lookupResource("Server", "MyAdapter", "web01");
        assertEquals(Collections.singletonList(web), new ArrayList<ResourceKey>(found.values()));
        assertTrue(importer.lookupResource("Server", "MyAdapter", "db01").isEmpty());
        Collection<MetricData> latest = importer.getMetricValuesFromMemory(Arrays.asList(web, db), Arrays.asList(cpu)).get(web);
        assertEquals(13.5, latest.iterator().next().getValue(), 0);
        assertEquals(Collections.singletonList(web), new ArrayList<ResourceKey>(importer.getMonitoringResources("MyAdapter")));
    }

    @Test(expected = RemoteException.class)
    public void factoryFailsWhereNoRegistryListens() throws Exception {
        OpenDataImporterFactory.getOpenDataImporter3("127.0.0.1", freePort()).getStatus();
    }

    @Test(expected = IllegalArgumentException.class)
    public void factoryRejectsAnInvalidPort() throws Exception {
        OpenDataImporterFactory.getOpenDataImporter3("localhost", 70000);
    }
}
