package com.galvarex.alive.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void threadPoolRunsMoreWorkThanItsQueueHoldsAndSurvivesFailingItems() {
        final AtomicInteger done = new AtomicInteger();
        List<WorkItem> items = new ArrayList<WorkItem>();
        // one thread, a queue of 10: the submitter blocks instead of being rejected
        ThreadPool pool = new ThreadPool(1, "test");
        for (int i = 0; i < 25; i++) {
            final boolean fails = i % 5 == 0;
            WorkItem item = new WorkItem() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    if (fails) {
                        throw new IllegalStateException("failing work item");
                    }
                    done.incrementAndGet();
                }
            };
            items.add(item);
            pool.addWork(item);
        }
        pool.stop();
        assertEquals(20, done.get());
        assertEquals(0, pool.numberWorkItems());
        for (WorkItem item : items) {
            assertFalse(item.isScheduled());
        }
    }

    @Test
    public void scientificFormatterRoundsToSignificantPlaces() {
        assertEquals("123.46", ScientificFormatter.format(123.456789, 3));
        assertEquals("1235.0", ScientificFormatter.formatEventMessage(1234.5678));
        assertEquals("0.012", ScientificFormatter.formatExact(0.012345, 3));
        assertEquals("1.23E-4", ScientificFormatter.formatExact(0.000123456, 3));
    }

    @Test
    public void pathSubstitutorReplacesPropertiesAndOldVariableNames() {
        System.setProperty("ALIVE_BASE", "/opt/alive");
        assertEquals("/opt/alive/user/conf", PathSubstitutor.replace("${ALIVE_BASE}/user/conf"));
        // 6.0 names map to their 5.8 equivalents when nothing else matched
        assertEquals("/opt/alive/user", PathSubstitutor.replace("${VCOPS_BASE}/user"));
        assertEquals("${NO_SUCH_VARIABLE}/x", PathSubstitutor.replace("${NO_SUCH_VARIABLE}/x"));
    }

    @Test
    public void loadDefaultUnitsReadsUnitPropertiesOfUserConf() throws Exception {
        File conf = tmp.newFolder("conf");
        Files.write(new File(conf, "unit.properties").toPath(), ("time.sec.namekey=11\ntime.sec.conversionfactor=1000\ntime.sec.rank=2\n"
                + "time.ms.namekey=10\ntime.ms.conversionfactor=1\ntime.ms.rank=1\n"
                + "time.min.namekey=12\n" // no rank or factor: skipped
                + "bogus.namekey=5\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("USER_CONF", conf.getPath());

        TreeSet<IUnitExtractor.UnitDefinitionContainer> time = LoadDefaultUnits.getInstance().getUnitTypes().get("time");
        assertEquals(1, LoadDefaultUnits.getInstance().getUnitTypes().size());
        assertEquals(2, time.size());
        assertEquals("ms", time.first().unitId);
        assertEquals(1000, time.last().conversionFactor);
    }
}
