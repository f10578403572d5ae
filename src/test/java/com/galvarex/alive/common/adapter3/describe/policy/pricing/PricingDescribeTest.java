/*
 * Checks that pricing describe objects read their attributes from a parsed XML element through
 * load and write them back through makeXMLElement. parse turns a string into its root element, and
 * serialize turns a node back into text. Each test can then compare the written XML with a literal
 * string. It can also load that text into a fresh object to confirm a second round trip gives the
 * same result.
 */
package com.galvarex.alive.common.adapter3.describe.policy.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class PricingDescribeTest {

    private static Node parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    private static String serialize(Node node) throws Exception {
        StringWriter out = new StringWriter();
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // Dropping the XML declaration lets the output begin at the root tag, which the literal
        // expected strings need.
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.transform(new DOMSource(node), new StreamResult(out));
        return out.toString();
    }

    @Test
    public void cpuRateLoadsItsEnumsAndWritesBackUnderItsOwnTag() throws Exception {
        CPURateDescribe rate = new CPURateDescribe();
        // The enum attributes arrive as ghz and Monthly, yet load maps them to GHz and MONTHLY, so
        // the spelling differs from the constants only by case.
        assertTrue(rate.load(parse("<cpuRate cpuBase=\"ghz\" inheritPolicy=\"base\">"
                + "<cpuGHzBased chargePeriod=\"Monthly\" baseRate=\"2.5\" chargeOnPowerState=\"never\"/></cpuRate>")));
        assertEquals(CPURateDescribe.CPUBase.GHz, rate.getCpuBase());
        assertEquals("base", rate.getInheritPolicy());
        MeteringDescribe ghz = rate.getCpuGHzBased();
        assertEquals(MeteringDescribe.ChargePeriod.MONTHLY, ghz.getChargePeriod());
        assertEquals(Double.valueOf(2.5), ghz.getBaseRate());
        assertNull(ghz.getChargeOnPowerState()); // not one of its constants

        String written = serialize(rate.makeXMLElement());
        // Writing leaves out inheritPolicy even though it was read, and it also skips the null
        // chargeOnPowerState. The enums come out in their constant spelling.
        assertEquals("<cpuRate cpuBase=\"GHz\"><cpuGHzBased baseRate=\"2.5\" chargePeriod=\"MONTHLY\"/></cpuRate>", written);
        // Loading the written text into a new object and writing again must reproduce it exactly,
        // so the written form is itself valid input.
        CPURateDescribe again = new CPURateDescribe();
        assertTrue(again.load(parse(written)));
        assertEquals(written, serialize(again.makeXMLElement()));
    }

    @Test
    public void inheritedRateFactorWithoutItsValueIsReadAndWrittenBack() throws Exception {
        RateFactorDescribe factor = new RateFactorDescribe();
        assertTrue(factor.load(parse("<rateFactor contextMeteringItem=\"cpu\" inheritPolicy=\"base\"/>")));
        // A missing rateFactor attribute stays null rather than getting a default number, and load
        // still reports success.
        assertNull(factor.getRateFactor());
        assertEquals("<rateFactor contextMeteringItem=\"cpu\"/>", serialize(factor.makeXMLElement()));
    }

    @Test
    public void policyRefReadsItsPolicyUuid() throws Exception {
        UUID uuid = UUID.randomUUID();
        TagBasedPolicyRefDescribe ref = new TagBasedPolicyRefDescribe();
        assertTrue(ref.load(parse("<policyRef key=\"env\" value=\"prod\" policyUUID=\"" + uuid + "\" priority=\"1\"/>")));
        assertEquals(uuid, ref.getPolicyUUID());

        TagBasedPolicyRefDescribe bad = new TagBasedPolicyRefDescribe();
        // A malformed policyUUID does not fail the load: it returns true, the UUID is left null,
        // and the other attributes, such as key, are still read.
        assertTrue(bad.load(parse("<policyRef key=\"env\" value=\"prod\" policyUUID=\"not-a-uuid\" priority=\"1\"/>")));
        assertNull(bad.getPolicyUUID());
        assertEquals("env", bad.getKey());
    }
}
