/*
 * Reads and writes the guest OS rate part of VC pricing as a list of NamedMeteringDescribe entries
 * under the guestOSRates element name. getTags hands each entry from acceptDescribe to
 * addGuesOSRate, which adds it to the list through addDescribe instead of replacing a single
 * value. setTags writes the whole list back with appendDescribeList. There are no attributes.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vc;

import static com.galvarex.alive.common.adapter3.describe.policy.vc.VcDescribeConstants.*;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.NamedMeteringDescribe;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class VcPricingGuestOsRateDescribe extends AbstractSettingsDescribe {
	private static final long serialVersionUID = -7058140829455248006L;
	private static final Logger logger = LogManager.getLogger(VcPricingGuestOsRateDescribe.class);

    /**
     * Starts null. addGuesOSRate passes both the getter and the setter, so addDescribe can work
     * with the current list and store one back.
     */
    private List<NamedMeteringDescribe> guestOSRates;

    public List<NamedMeteringDescribe> getGuestOSRates() {
        return guestOSRates;
    }

    public void setGuestOSRates(List<NamedMeteringDescribe> guestOSRates) {
        this.guestOSRates = guestOSRates;
    }

    public void addGuesOSRate(NamedMeteringDescribe guestOSRate) {
        addDescribe(guestOSRate, this::getGuestOSRates, this::setGuestOSRates);
    }

    @Override
    protected void getTags(Node node) {
        acceptDescribe(node, VC_PRICING_GUEST_OS_RATE_GUEST_OS_RATES, NamedMeteringDescribe::new, this::addGuesOSRate);
    }

    @Override
    protected void setTags(Document doc, Element root) {
        appendDescribeList(doc, root, VC_PRICING_GUEST_OS_RATE_GUEST_OS_RATES, this::getGuestOSRates);
    }

    /**
     * Empty: no attributes are read or written for this element.
     */
    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {

    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {

    }
}
