/*
 * Checks that SolutionUpgradeChecker keys its state on a marker file under ANALYTICS_CONF. Also
 * checks that CompatibilityProperties reads vrops-compatibility.properties from USER_CONF, or from
 * ALIVE_BASE/user/conf when USER_CONF is empty. Every test changes JVM-wide system properties, and
 * the @After method restores the two captured ones and clears ANALYTICS_CONF.
 */
package com.vmware.vrops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.configuration.ConfigurationException;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

public class VropsConfTest {
    private static final Logger logger = LogManager.getLogger(VropsConfTest.class);
    /**
     * Instance fields, so they are captured again for each test before it sets the properties.
     */
    private final String userConf = System.getProperty("USER_CONF");
    private final String aliveBase = System.getProperty("ALIVE_BASE");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void restore() {
        restore("USER_CONF", userConf);
        restore("ALIVE_BASE", aliveBase);
        // ANALYTICS_CONF is cleared rather than restored, whatever it held before.
        System.clearProperty("ANALYTICS_CONF");
    }

    /**
     * System.setProperty rejects a null value, so a property that was unset before the test is
     * cleared instead.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @Test
    public void solutionUpgradeIsWaitedForWhileItsMarkerFileExists() throws Exception {
        File conf = tmp.newFolder("analytics");
        System.setProperty("ANALYTICS_CONF", conf.getPath());
        // With no marker file, isReadyForUpgrade is false and the wait returns true at once, even
        // though the stop condition already holds.
        assertFalse(SolutionUpgradeChecker.isReadyForUpgrade());
        assertTrue(SolutionUpgradeChecker.waitForSolutionUpgrade(logger, () -> true));

        new File(conf, "_wait_for_solution_upgrade").createNewFile();
        // The marker's presence is what makes isReadyForUpgrade true.
        assertTrue(SolutionUpgradeChecker.isReadyForUpgrade());
        // still pending: the wait gives up once the stop condition holds
        assertFalse(SolutionUpgradeChecker.waitForSolutionUpgrade(logger, () -> true));
    }

    @Test
    public void compatibilityPropertiesComeFromUserConfOrAliveBase() throws Exception {
        File userConfDir = tmp.newFolder("conf");
        Files.write(new File(userConfDir, "vrops-compatibility.properties").toPath(), "collectorVersion=7\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("USER_CONF", userConfDir.getPath());
        CompatibilityProperties props = new CompatibilityProperties();
        props.load();
        assertEquals(Integer.valueOf(7), props.getCollectorVersion());

        File base = tmp.newFolder("base");
        File baseConf = new File(base, "user/conf");
        baseConf.mkdirs();
        Files.write(new File(baseConf, "vrops-compatibility.properties").toPath(), "collectorVersion=8\n".getBytes(StandardCharsets.UTF_8));
        // Set to "" rather than cleared, and the expected 8 shows an empty USER_CONF makes the
        // lookup fall back to ALIVE_BASE/user/conf.
        System.setProperty("USER_CONF", "");
        System.setProperty("ALIVE_BASE", base.getPath());
        // The same object is loaded a second time, and the expected 8 shows the reload replaces
        // the earlier value of 7.
        props.load();
        assertEquals(Integer.valueOf(8), props.getCollectorVersion());
    }

    @Test(expected = ConfigurationException.class)
    public void missingCompatibilityPropertiesFail() throws Exception {
        // The folder holds no properties file, so load must fail with ConfigurationException.
        System.setProperty("USER_CONF", tmp.newFolder("empty").getPath());
        new CompatibilityProperties().load();
    }
}
