package com.vmware.vcops.common.problems.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.vmware.vcops.common.problems.bean.Problem;

public class ProblemsReaderTest {
    @ClassRule
    public static TemporaryFolder conf = new TemporaryFolder();

    @Test
    public void listsAndReturnsProblemsOfUserConfProblemsXml() throws Exception {
        // ProblemsReader takes its path from USER_CONF when the class is first used
        System.setProperty("USER_CONF", conf.getRoot().getPath());
        ProblemsReader reader = new ProblemsReader();
        assertNull(reader.getProblemNamesList());
        assertNull(reader.getProblem(0));

        File xml = new File(conf.getRoot(), "support/problems.xml");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), ("<Problems>"
                + "<Problem name=\"High CPU\"><Rootcause inputSource=\"top\" processName=\"java\" metricName=\"cpu\""
                + " thresholdValue=\"90\" operator=\"&gt;\"/></Problem>"
                + "<Problem name=\"Disk full\"/>"
                + "</Problems>").getBytes(StandardCharsets.UTF_8));

        assertEquals(Arrays.asList("High CPU", "Disk full"), reader.getProblemNamesList());
        Problem cpu = reader.getProblem(0);
        assertEquals("java", cpu.getRootCauses().get(0).getProcessName());
        assertEquals(">", cpu.getRootCauses().get(0).getOperator());
        assertEquals("Disk full", reader.getProblem(1).getName());
        assertNull(reader.getProblem(2));
    }
}
