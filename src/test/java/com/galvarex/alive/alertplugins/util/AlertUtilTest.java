/*
 * Exercises AlertUtil's lookups and notification text over server data loaded once per class by
 * AlertPluginExample.load. storedAlert chains getAlert with constructAlertBase to get the
 * AlertBase for a resource and an alert name. id turns the names used in that data into the ids
 * the lookups take. Two tests replace a bean registered in SpringService: the symptom test puts
 * the old bean back in a finally block, and the certificate test registers a service built from a
 * lambda.
 */
package com.galvarex.alive.alertplugins.util;

import static com.vmware.vcops.plugins.AlertPluginExample.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.dataobject.events.AlertBase;
import com.vmware.statsplatform.persistence.SpringService;
import com.vmware.statsplatform.persistence.certificate.CertificateData;
import com.vmware.statsplatform.persistence.certificate.ICertificateDataService;
import com.vmware.statsplatform.persistence.impl.SymptomDataService;
import com.vmware.vcops.platform.api.model.certificate.CertificateTrustObject;
import com.vmware.vcops.platform.api.model.certificate.CertificateTrustObject.CertificateTrustObjectType;
import com.vmware.vcops.plugins.AlertPluginExample;

import java.nio.file.Paths;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** AlertUtil's jobs over the example's server data (stubs/alert-example.txt). */
public class AlertUtilTest {
    /** A self-signed certificate for CN=smtp.example.test, DER in hex, as the server stores it. */
    private static final String CERT = "308201513081f8a003020102020900e519adebae649581300a06082a8648ce3d040302301c311a301806035504031311736d"
            + "74702e6578616d706c652e746573743020170d3236313231303232343032385a180f32313236313131363232343032385a30"
            + "1c311a301806035504031311736d74702e6578616d706c652e746573743059301306072a8648ce3d020106082a8648ce3d03"
            + "010703420004b966d6a08fdd1eadfbde185427a39d0206b6093335fec978150aec997cc22ab337c683c754e45dc9528ef35c"
            + "652ec3899e838e25236b97308716eebfca6165f7a321301f301d0603551d0e04160414546a431cd3ed22375f8489f6cbcba7"
            + "17d988cb87300a06082a8648ce3d040302034800304502201611f9820ad54a234af6a7be39ccd24bac16bc8031e30295a78f"
            + "c0ac2c0a757d02210086159d93f9d2a49c73567062f28faed95a98c741dc513035134af911c0f311ea";

    @BeforeClass
    public static void loadServerData() throws Exception {
        AlertPluginExample.load(Paths.get("stubs/alert-example.txt"));
    }

    /**
     * Used only with resource and alert pairs the data holds; getAlert gives null for a pair it
     * lacks, as asserted for resource 8.
     */
    private static AlertBase storedAlert(int resourceId, String name) {
        return AlertUtil.constructAlertBase(AlertUtil.getAlert(resourceId, id(name)));
    }

    @Test
    public void alertObjectIsBuiltFromTheStoredAlert() {
        AlertBase alert = storedAlert(7, "vm-cpu");
        // The fields are compared as one list, so a mismatch shows all of them at once.
        assertEquals(Arrays.asList(7, 15, 19, 4, 0, "HEALTH", "AlertDefinition-VmCpu", id("rc-1")), Arrays.asList(alert.getResourceId(),
                alert.getType(), alert.getSubtype(), alert.getCriticality(), alert.getStatus(), alert.getImpact(), alert.getAlertDefinitionId(),
                alert.getRootCauseID()));
        List<Boolean> triggered = new ArrayList<>();
        // The ss-cpu alarm holds two symptoms, and the expected true, false follows the order in
        // which that set iterates.
        for (AlertBase.AlarmSymptomDef symptom : alert.getAlarms().get("ss-cpu").getAlarmSymptoms()) {
            triggered.add(symptom.isTriggered());
        }
        assertEquals(Arrays.asList(true, false), triggered);
        assertEquals(null, AlertUtil.getAlert(8, id("vm-cpu")));
        // Two local active alerts are expected, and the lookup by three alert ids gives one alert
        // per id, including vm2-gone.
        assertEquals(2, AlertUtil.getLocalActiveAlerts().size());
        assertEquals(3, AlertUtil.getAlertsByAlertIds(new TreeSet<>(Arrays.asList(id("vm-cpu").getUUID(), id("esx-mem").getUUID(),
                id("vm2-gone").getUUID()))).size());
    }

    @Test
    public void notificationTextNamesTheAlertItsSymptomsAndRootCause() {
        AlertBase alert = storedAlert(7, "vm-cpu");
        // Type, subtype and criticality are turned into names, and convertHREvalue(2.6) is
        // expected to give immediate.
        assertEquals(Arrays.asList("Application", "Performance", "critical", "immediate"), Arrays.asList(AlertUtil.getAlertTypeName(alert.getType()),
                AlertUtil.getAlertSubTypeName(alert.getSubtype()), AlertUtil.getAlertCriticalityName(alert.getCriticality()), AlertUtil.convertHREvalue(2.6)));
        Set<AlertBase.AlarmSymptomDef> symptoms = alert.getAlarms().get("ss-cpu").getAlarmSymptoms();
        AlarmResult alarm = AlertUtil.getAlarms(symptoms).get(0);
        // Resource name and kind, reason, mail message and first attribute key are joined with
        // spaces, so one assert checks all five.
        assertEquals("vm-01 VirtualMachine HT ABOVE CPU usage is 95% (threshold 90%) cpu|usage_average", alarm.getResName() + " " + alarm.getResKind()
                + " " + alarm.getReason() + " " + alarm.getMessageForMail() + " " + alarm.getAttrKey().get(0));
        assertEquals("memory usage above 85", AlertUtil.getAlarm(6, id("alarm-esx")).getMessageForMail());
        // Only the untriggered symptom is returned, keyed by its definition id; it is the false in
        // the list checked above.
        assertEquals(Collections.singleton("SymptomDefinition-ready"), AlertUtil.getNonTriggeredSymptoms(symptoms).keySet());
        // The expected text is upper case with CRLF line ends. Each root cause gets a numbered
        // line with its symptom count, then a group line with triggered out of total, then one
        // indented line per symptom. startsWith stops before the time, so the time itself is not
        // checked.
        String rows = AlertUtil.getAlertRootRowsForPlugin(alert, false);
        assertTrue(rows, rows.startsWith("1. VM-01   OCCURED AT "));
        assertTrue(rows, rows.contains("(2 SYMPTOMS)\r\n  CPU    (1 of 2)\r\n    80% - HT ABOVE - CPU|USAGE_AVERAGE\r\n    40% - HT ABOVE - CPU|READYPCT\r\n2. WEB"));
    }

    @Test
    public void rootCauseRowsListSymptomsThatAreNoLongerStored() {
        // Kept so the finally block can restore the loaded symptom service for the other tests.
        Object symptoms = SpringService.getInstance().getBean(SpringService.Beans.DataService.SYMPTOM);
        // A new SymptomDataService takes its place, and the test treats it as holding none of the
        // loaded symptom definitions.
        SpringService.registerBean(SpringService.Beans.DataService.SYMPTOM, new SymptomDataService());
        try {
            String rows = AlertUtil.getAlertRootRowsForPlugin(storedAlert(7, "vm-cpu"), false);
            // The row is still listed with its stored value, 80%, but the reason and metric key
            // between the dashes are empty.
            assertTrue(rows, rows.contains("\r\n    80% -  - \r\n"));
        } finally {
            SpringService.registerBean(SpringService.Beans.DataService.SYMPTOM, symptoms);
        }
    }

    @Test
    public void resourceContextListsParentsAdapterInstancesAndChildHealth() {
        List<String> parents = new ArrayList<>();
        // Parents are turned into name/kind strings and sorted, so the check does not depend on
        // the order in which they are returned.
        for (ResourceResult parent : AlertUtil.getParentResources(7)) {
            parents.add(parent.getName() + "/" + parent.getResourceKind());
        }
        Collections.sort(parents);
        assertEquals(Arrays.asList("Prod/Env", "Web/Tier", "esx-01/HostSystem"), parents);
        assertEquals(id("vc-01").getUUID(), AlertUtil.getAdapterInstanceResources(7).get(0).getUuid());
        // More than the direct parents come back: Shop is not among those listed above.
        assertTrue(AlertUtil.getAllParentResources(storedAlert(7, "vm-cpu")).contains(id("Shop").getUUID()));
        List<String> health = new ArrayList<>();
        // The map is keyed by the alert's UUID and lists the health of each contained resource,
        // vm-01 at 25 and vm-02 at 75.
        for (AlertUtil.ResourceHealthInfo info : AlertUtil.getRelatedContainersHealths(Collections.singleton(id("esx-mem")), true).get(id("esx-mem").getUUID())) {
            health.add(info.getResourceName() + "=" + info.getHealth());
        }
        assertEquals(Arrays.asList("vm-01=25", "vm-02=75"), health);
    }

    @Test
    public void certificatesOfATrustObjectAreReadFromHex() {
        CertificateTrustObjectType type = CertificateTrustObjectType.OUTBOUND_PLUGIN;
        // Both entries are for the same trust object type; only the first holds text that yields a
        // certificate.
        List<CertificateData> stored = Arrays.asList(
                new CertificateData(Collections.singletonList(new CertificateTrustObject(type, "smtp-1")), CERT),
                new CertificateData(Collections.singletonList(new CertificateTrustObject(type, "smtp-2")), "3082ffff"));
        // The service is given as a lambda cast to ICertificateDataService, so that interface has
        // a single abstract method; here it returns both entries.
        SpringService.registerBean(SpringService.Beans.DataService.CERTIFICATE, (ICertificateDataService) () -> stored);
        Collection<Certificate> certs = AlertUtil.getCertificates(type, "smtp-1");
        // Only the smtp-1 entry applies, so exactly one certificate is read, with the subject
        // given in the field's comment.
        assertEquals("CN=smtp.example.test", ((X509Certificate) certs.iterator().next()).getSubjectX500Principal().getName());
        assertEquals(1, certs.size());
        // smtp-2's hex yields no certificate, and the lookup answers with an empty collection
        // rather than an exception.
        assertTrue(AlertUtil.getCertificates(type, "smtp-2").isEmpty());
    }
}
